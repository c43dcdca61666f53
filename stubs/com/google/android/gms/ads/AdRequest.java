package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request that nothing ever fills. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
