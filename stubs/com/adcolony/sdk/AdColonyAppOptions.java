package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyAppOptions: accepts settings and ignores them. */
public final class AdColonyAppOptions {

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
