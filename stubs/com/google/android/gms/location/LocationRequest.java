package com.google.android.gms.location;

/** Stand-in for Google Play services' LocationRequest: how often updates are wanted. */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Accepted; Android's LocationManager has no fastest interval, so it is not used. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Accepted; the stand-in always asks for GPS (and network, when enabled). */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
