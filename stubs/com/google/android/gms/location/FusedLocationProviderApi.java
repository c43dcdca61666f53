/*
 * Serves locations from Android's LocationManager, found through the client's context.
 * getLastLocation returns the later of the GPS and network fixes. Each listener gets one
 * forwarding Android listener that replaces any earlier one, uses the request's interval clamped
 * at 0, and is kept only if some provider accepted it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: hands on to Android's own
 * LocationManager (GPS, plus network when enabled).
 */
public final class FusedLocationProviderApi {

    private static final String TAG = "FusedLocationStandIn";

    /** The Android listener registered for each gms listener, so a new request replaces the old. */
    private final Map<LocationListener, android.location.LocationListener> registered = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newer of the last known GPS and network fixes, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location gps = lastKnown(lm, LocationManager.GPS_PROVIDER);
        Location network = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null) {
            return gps;
        }
        return network.getTime() > gps.getTime() ? network : gps;
    }

    /** Updates are delivered on the main looper. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        LocationManager lm = locationManager(client);
        if (lm == null) {
            return;
        }
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = listener::onLocationChanged;
        long interval = Math.max(0, request.interval);
        boolean any = request(lm, LocationManager.GPS_PROVIDER, interval, forward);
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            any |= request(lm, LocationManager.NETWORK_PROVIDER, interval, forward);
        }
        if (any) {
            registered.put(listener, forward);
        }
    }

    /** Stops the updates this listener asked for. */
    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener old = registered.remove(listener);
        LocationManager lm = locationManager(client);
        if (old != null && lm != null) {
            lm.removeUpdates(old);
        }
    }

    private static boolean request(LocationManager lm, String provider, long interval,
            android.location.LocationListener forward) {
        try {
            lm.requestLocationUpdates(provider, interval, 0f, forward, Looper.getMainLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "no updates from " + provider, e);
            return false;
        }
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        if (lm == null) {
            return null;
        }
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        Context context = client.getContext();
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
