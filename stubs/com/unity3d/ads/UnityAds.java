package com.unity3d.ads;

import android.app.Activity;

/** Stand-in for the Unity Ads SDK's UnityAds: nothing is ever ready and no listener is called. */
public final class UnityAds {

    private UnityAds() {
    }

    /** How a shown ad ended. COMPLETED and ERROR are there so the app's non-skipped branch has values. */
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /** Error kinds; none, since the stand-in never reports one. */
    public enum UnityAdsError {
    }

    /** Does nothing; the listener is not kept, since it would never be called. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static void setListener(IUnityAdsListener listener) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Does nothing: there is never an ad to show. */
    public static void show(Activity activity, String placementId) {
    }
}
