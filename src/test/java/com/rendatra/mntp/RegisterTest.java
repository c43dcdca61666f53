/*
 * Walks NewUserActivity through registration: the prefilled country, sending a code, refusing a
 * wrong code and accepting the right one. It then checks what reaches preferences and the server,
 * and that location updates end with the screen. open seeds the theme and push user id, builds the
 * activity, idles it, and keeps its controller so a test can pause and stop it. The other tests
 * check form validation messages in order and the GPS prompt when both location providers are off.
 */
package com.rendatra.mntp;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering the phone's number. */
public class RegisterTest extends AppTestBase {

    /**
     * Set by open; lets the first test pause and stop the activity once registration is done.
     */
    private ActivityController<NewUserActivity> controller;

    private NewUserActivity open() {
        // The theme splash stores on a first run.
        prefs("theme_color").edit().putString("primary_color", "#28AFC5").putString("text_color", "#FFFFFF").commit();
        // This user id later appears in the server's location answer for the registered number.
        prefs("OneSignalPref").edit().putString("Userid", "player-reg").commit();
        controller = Robolectric.buildActivity(NewUserActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void type(NewUserActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void verifiedNumberIsRegisteredAndOpensTheApp() throws Exception {
        final NewUserActivity screen = open();
        // The country name, code and flag are filled in for India before anything is typed.
        assertEquals("India", text(screen.getWindow().getDecorView(), R.id.e2));
        assertEquals("91", text(screen.getWindow().getDecorView(), R.id.enter_country));
        assertNotNull(((ImageView) screen.findViewById(R.id.c_flag)).getDrawable());

        type(screen, R.id.mo_no, "9845012345");
        click(screen.getWindow().getDecorView(), R.id.search);
        waitFor("the code to be sent", () -> "OTP Sent".equals(toast()));

        // A five-digit code is refused; the six-digit 123456 is then accepted.
        type(screen, R.id.field_verification_code, "12345");
        click(screen.getWindow().getDecorView(), R.id.search);
        waitFor("the wrong code to be refused", () -> "Invalid code".equals(toast()));

        type(screen, R.id.field_verification_code, "123456");
        click(screen.getWindow().getDecorView(), R.id.search);
        waitFor("the app to open", () -> screen.isFinishing());
        started(screen, Accounts.class);
        // Registration stores the auth flag, the number and ind_rt as the table name.
        assertEquals("true", prefs("DigitsAuth").getString("Auth", null));
        assertEquals("9845012345", prefs("DigitsAuth").getString("Mobno", null));
        assertEquals("ind_rt", prefs("DigitsAuth").getString("Tablename", null));
        final String deviceId = prefs("GcmRegisterId").getString("GcmId", "");
        assertFalse(deviceId.isEmpty());
        // The device id reaches the server only after the screen has finished, so it is waited
        // for.
        waitFor("the device to reach the server", () -> EmulatedPhone.server().deviceIds().contains(deviceId));

        final ArrayList<org.apache.http.NameValuePair> search = new ArrayList<org.apache.http.NameValuePair>();
        // The number is looked up written as "+91 98450 12345", and the answer must carry the
        // emulated phone's coordinates followed by a datetime.
        search.add(new KeyValuePair("number", "+91 98450 12345"));
        search.add(new KeyValuePair("offshore", "ind"));
        waitFor("the location to reach the server", () -> new HttpRequest()
                .postData(app.getString(R.string.url) + "contact_get_location.php", search)
                .contains("\"location\":\"" + EmulatedPhone.LATITUDE + "," + EmulatedPhone.LONGITUDE + "\",\"datetime\""));
        assertTrue(new HttpRequest().postData(app.getString(R.string.url) + "contact_get_location.php", search).contains("player-reg"));

        // The finished screen asks for no more location fixes.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Updates are requested while the screen runs, and pause with stop must remove every
        // listener.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        controller.pause().stop();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void formChecksAnswerBeforeAnyCodeIsSent() {
        NewUserActivity screen = open();
        // A four-digit number is refused first; with a valid number, a code of 9 is refused and
        // the code field stays hidden, an empty code asks for a country, and with no active
        // network the connection error is shown.
        type(screen, R.id.mo_no, "1234");
        click(screen.getWindow().getDecorView(), R.id.search);
        assertEquals("Invalid Mobile Number", toast());

        type(screen, R.id.enter_country, "9");
        type(screen, R.id.mo_no, "9845012345");
        click(screen.getWindow().getDecorView(), R.id.search);
        assertEquals("Invalid Country", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.field_verification_code).getVisibility());

        type(screen, R.id.enter_country, "");
        click(screen.getWindow().getDecorView(), R.id.search);
        assertEquals("Enter Country First", toast());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(screen.getWindow().getDecorView(), R.id.search);
        assertEquals("Internet Connection Error", toast());
    }

    @Test
    public void locationOffAsksToTurnItOn() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so the screen has no location source and must ask for GPS as it
        // opens.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn Your GPS On!", shadowOf(dialog).getTitle().toString());
    }
}
