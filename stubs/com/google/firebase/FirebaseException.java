package com.google.firebase;

/** Stand-in for Firebase's FirebaseException: the base of the stand-in's sign-in errors. */
public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
