/*
 * Prepares Robolectric's emulated phone before the app runs. setUp starts the stub server once per
 * JVM, then sets the clock, the Android ID, the SIM country, an installed Maps package, a billing
 * bind that reaches StoreStandIn, granted permissions, a GPS fix and the notification sound. It
 * returns the store so callers can mark items as owned. The nested @Implements classes are
 * shadows: two leave TabHost to its framework code, and one answers geocoder lookups from a fixed
 * table.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.android.vending.billing.StoreStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, and no more: the emulated phone's state (clock, SIM
 * country, Google Maps installed, a notification sound, the store's billing stand-in bound, a location fix, the
 * geocoder's answers, the permissions a user grants) and the app's stand-in server on this machine.
 */
public class EmulatedPhone {

    public static final String SIM_COUNTRY = "in";
    /**
     * setUp writes this into Settings.Secure.ANDROID_ID, so the app reads the same ID on every
     * run.
     */
    public static final String ANDROID_ID = "9774d56d682e549c";
    /**
     * The GPS fix matches the Bengaluru entry in HostGeocoder, so the reported position and a
     * geocoded "Bengaluru" agree.
     */
    public static final double LATITUDE = 12.9716, LONGITUDE = 77.5946;

    /**
     * Static, so it lasts for the whole JVM and is shared by every setUp call in it.
     */
    private static StubServer server;

    /**
     * Starts the server before anything else, then changes only Robolectric shadow state. Tests
     * call storeStandIn.addOwnedItem on the returned store to make the app see purchases.
     */
    public static StoreStandIn setUp() {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Sets the emulated clock to the host's wall time, so app timestamps and the fix time set
        // below use the same clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(SIM_COUNTRY);

        // A minimal package record with its own ApplicationInfo under the same name. It is enough
        // for package lookups of Maps to find it installed.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);

        StoreStandIn store = new StoreStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);

        // Granted up front, so the app's permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location, the GPS provider and a last known fix are all set, so a
        // getLastKnownLocation(GPS) call returns the fix without waiting for updates.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The phone's notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return store;
    }

    /** The server this run started, or null when one was already running. */
    public static StubServer server() {
        return server;
    }

    // The server answers on port 80 of this machine; a server already running there is used as it is.
    private static synchronized void startServer() {
        // Synchronized, with a null check, so concurrent or repeated setUp calls start at most one
        // server. After a failed start it stays null and later calls try port 80 again.
        if (server == null) {
            try {
                server = StubServer.start(80);
            } catch (UncheckedIOException alreadyRunning) {
                System.out.println("Using the server already running on port 80");
            }
        }
    }

    /** The phone's own TabHost, in place of Robolectric's stand-in for it, which makes no tabs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The phone's geocoder: a small gazetteer of the places the app asks for. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {

        /**
         * Keys are lower-cased in Locale.US, and each value is {latitude, longitude}.
         */
        private static final HashMap<String, double[]> PLACES = new HashMap<String, double[]>();

        static {
            // Each row is {name, latitude, longitude}. The numbers are autoboxed into Double,
            // which is why the casts below succeed.
            Object[][] places = {
                    {"India", 20.5937, 78.9629}, {"United States", 37.0902, -95.7129}, {"Canada", 56.1304, -106.3468},
                    {"United Kingdom", 55.3781, -3.4360}, {"Germany", 51.1657, 10.4515}, {"Australia", -25.2744, 133.7751},
                    {"Pakistan", 30.3753, 69.3451}, {"Dominican Republic", 18.7357, -70.1627},
                    {"United Arab Emirates", 23.4241, 53.8478}, {"Cote d'Ivoire", 7.5400, -5.5471},
                    {"Russia", 61.5240, 105.3188}, {"Kazakhstan", 48.0196, 66.9237}, {"Nepal", 28.3949, 84.1240},
                    {"Sri Lanka", 7.8731, 80.7718}, {"Singapore", 1.3521, 103.8198},
                    {"Karnataka", 15.3173, 75.7139}, {"Delhi", 28.6139, 77.2090}, {"Maharashtra", 19.7515, 75.7139},
                    {"Tamil Nadu", 11.1271, 78.6569}, {"West Bengal", 22.9868, 87.8550}, {"Andhra Pradesh", 15.9129, 79.7400},
                    {"Mumbai", 19.0760, 72.8777}, {"Kolkata", 22.5726, 88.3639}, {"Chennai", 13.0827, 80.2707},
                    {"Bengaluru", 12.9716, 77.5946}, {"Hyderabad", 17.3850, 78.4867}, {"Pune", 18.5204, 73.8567},
                    {"Ahmedabad", 23.0225, 72.5714}, {"Jaipur", 26.9124, 75.7873}, {"Lucknow", 26.8467, 80.9462},
                    {"California", 36.7783, -119.4179}, {"New York", 40.7128, -74.0060}, {"London", 51.5074, -0.1278}};
            for (Object[] place : places) {
                PLACES.put(((String) place[0]).toLowerCase(Locale.US), new double[]{(Double) place[1], (Double) place[2]});
            }
        }

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so code that checks Geocoder.isPresent() goes on to
            // use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            // Matching ignores case and surrounding spaces. For example, " mumbai " becomes
            // "mumbai" and yields 19.0760, 72.8777.
            double[] place = name == null ? null : PLACES.get(name.trim().toLowerCase(Locale.US));
            if (place != null && maxResults > 0) {
                Address address = new Address(Locale.getDefault());
                // The feature name keeps the caller's spelling, trimmed, not the table's.
                address.setFeatureName(name.trim());
                address.setLatitude(place[0]);
                address.setLongitude(place[1]);
                found.add(address);
            }
            return found;
        }
    }
}
