package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps SDK's Marker: remembers its position and title. */
public final class Marker {

    private final LatLng position;
    private final String title;

    /** Public only so the stand-in GoogleMap, in another package, can create markers. */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    /** The renderer is not rebuilt: there is no info window to draw. */
    public void showInfoWindow() {
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
