package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Stand-in for Firebase Auth's FirebaseAuthException: an error with an error code. */
public class FirebaseAuthException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** e.g. "ERROR_INVALID_PHONE_NUMBER" or "ERROR_INVALID_VERIFICATION_CODE". */
    public String getErrorCode() {
        return errorCode;
    }
}
