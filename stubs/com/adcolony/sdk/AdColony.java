package com.adcolony.sdk;

import android.app.Activity;

/** Stand-in for the AdColony SDK's AdColony entry point: requests are never filled and nothing calls back. */
public final class AdColony {

    private AdColony() {
    }

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
    }

    /** Not kept, since no reward is ever given. */
    public static void setRewardListener(AdColonyRewardListener listener) {
    }

    /** Never fills and calls nothing back (the app re-requests on "not filled", which would loop). */
    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
    }
}
