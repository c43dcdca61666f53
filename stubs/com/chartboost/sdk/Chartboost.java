package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost SDK's Chartboost entry point: no ad is ever cached or shown and the
 * delegate is never called.
 */
public final class Chartboost {

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Does nothing; no success or failure callback follows. */
    public static void cacheRewardedVideo(String location) {
    }

    /** Not kept, since it would never be called. */
    public static void setDelegate(ChartboostDelegate delegate) {
    }

    /** No interstitial is ever open, so the back press is never consumed. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    /** Does nothing: there is never a video to show. */
    public static void showRewardedVideo(String location) {
    }
}
