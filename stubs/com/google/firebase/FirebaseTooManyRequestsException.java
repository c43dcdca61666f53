package com.google.firebase;

/** Stand-in for Firebase's FirebaseTooManyRequestsException (the stand-in never throws it). */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
