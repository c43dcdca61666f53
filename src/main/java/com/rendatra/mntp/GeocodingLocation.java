package com.rendatra.mntp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Looks up a place name with Android's Geocoder off the main thread. The handler gets message 1
 * with "lat_geo" and "long_geo" when the place is found, otherwise message 0.
 */
public class GeocodingLocation {

    public static void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain(handler, 0);
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(locationAddress, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat_geo", addresses.get(0).getLatitude());
                        bundle.putDouble("long_geo", addresses.get(0).getLongitude());
                        message.what = 1;
                        message.setData(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.sendToTarget();
            }
        }.start();
    }
}
