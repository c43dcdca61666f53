package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps SDK's Marker: remembers its position, title and whether its info window was shown. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    /** Public only so the stand-in GoogleMap, in another package, can create markers. */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
