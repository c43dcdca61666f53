package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser: a phone-number user signed in by the stand-in. */
public final class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
