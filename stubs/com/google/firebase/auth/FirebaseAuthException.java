package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in for Firebase Auth's FirebaseAuthException: an error with an error code. */
public class FirebaseAuthException extends FirebaseException {

    /** errorCode is e.g. "ERROR_INVALID_PHONE_NUMBER" or "ERROR_INVALID_VERIFICATION_CODE". */
    public FirebaseAuthException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
