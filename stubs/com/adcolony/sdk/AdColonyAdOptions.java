package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyAdOptions: accepts settings and ignores them. */
public final class AdColonyAdOptions {

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
