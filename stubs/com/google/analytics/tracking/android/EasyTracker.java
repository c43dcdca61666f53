package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics' EasyTracker: only records the last activity started and stopped;
 * nothing is sent anywhere.
 */
public final class EasyTracker {

    private static EasyTracker instance;

    private volatile String lastStarted;
    private volatile String lastStopped;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        lastStarted = activity.getClass().getName();
    }

    public void activityStop(Activity activity) {
        lastStopped = activity.getClass().getName();
    }

    /** Class name of the last activity passed to activityStart, or null. */
    public String getLastStartedActivity() {
        return lastStarted;
    }

    /** Class name of the last activity passed to activityStop, or null. */
    public String getLastStoppedActivity() {
        return lastStopped;
    }
}
