package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyUserMetadata: accepts settings and ignores them. */
public final class AdColonyUserMetadata {

    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserEducation(String education) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }
}
