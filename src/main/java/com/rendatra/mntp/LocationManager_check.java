/*
 * Takes the system LocationManager once when built and reports whether either location provider is
 * turned on.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether location is switched on (GPS or network).
 */
public class LocationManager_check {

    private final LocationManager locationManager;

    public LocationManager_check(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationServiceAvailable() {
        // One provider is enough, so GPS off with network location on gives true; a missing
        // service gives false.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
