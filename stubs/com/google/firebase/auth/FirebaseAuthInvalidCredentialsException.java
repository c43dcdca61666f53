package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a bad phone number or code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
