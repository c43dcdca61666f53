package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdListener: no-op callbacks (the stand-in ads never call them). */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
