/*
 * Reads lat, long, name, code and type from the launching intent and sets the title. When the map
 * is ready, it adds a titled marker and centers the camera on the place.
 */
package com.rendatra.mntp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map of an ISD or STD code's place: a marker at the given latitude and longitude, titled
 * with its name and code.
 */
public class Map1 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map1);
        // The extras must be present; a missing lat or long reads as 0.0.
        Bundle extras = getIntent().getExtras();
        final LatLng place = new LatLng(extras.getDouble("lat"), extras.getDouble("long"));
        final String title = extras.getString("name") + " (" + extras.getString("code") + ")";
        setTitle(title);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // showInfoWindow opens the marker's title at once, without a tap.
                googleMap.addMarker(new MarkerOptions().position(place).title(title)).showInfoWindow();
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(place));
                // A type of "std" gets the closer zoom 10; any other type, or none, gets zoom 4.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo("std".equals(getIntent().getStringExtra("type")) ? 10.0f : 4.0f));
            }
        });
    }
}
