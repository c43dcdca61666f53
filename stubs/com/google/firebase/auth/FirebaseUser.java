package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser: a phone-number user signed in by the stand-in. */
public final class FirebaseUser {

    private final String phoneNumber;
    private final String uid;

    FirebaseUser(String phoneNumber, String uid) {
        this.phoneNumber = phoneNumber;
        this.uid = uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUid() {
        return uid;
    }
}
