package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyInterstitial: never handed out, since no request is filled. */
public final class AdColonyInterstitial {

    AdColonyInterstitial() {
    }

    public boolean isExpired() {
        return true;
    }

    /** Shows nothing; returns false. */
    public boolean show() {
        return false;
    }
}
