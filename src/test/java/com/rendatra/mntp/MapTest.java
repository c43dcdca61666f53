/*
 * Searches a number from Home, then checks the Map screen for a registered number and for an
 * unregistered one. search registers the searcher, types and submits the number, and checks the
 * extras on the intent. It then starts Map and keeps its GoogleMap in the map field once the map
 * is ready. The tests wait for the server's answer before they read markers, the camera or
 * dialogs.
 */
package com.rendatra.mntp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's search and the number's map. */
public class MapTest extends AppTestBase {

    /**
     * One-slot array, so the anonymous OnMapReadyCallback can hand the map out; it stays null
     * until getMapAsync calls back.
     */
    private GoogleMap[] map = new GoogleMap[1];

    private Map search(String number) {
        registered("9811100000");
        Accounts accounts = startAccounts();
        View home = accounts.findViewById(R.id.frame_container);
        ((EditText) home.findViewById(R.id.home_number)).setText(number);
        click(home, R.id.home_search);
        Intent open = shadowOf(accounts).peekNextStartedActivity();
        // The search must mark itself as coming from Home and pass the searcher's country, IND for
        // this Indian number.
        assertEquals("y", open.getStringExtra("is_from_home"));
        assertEquals("IND", open.getStringExtra("offshore"));
        Map screen = (Map) started(accounts, Map.class);
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return screen;
    }

    @Test
    public void aRegisteredNumberIsShownWhereItsUserLastWas() throws Exception {
        // The number is registered without a leading 0, so searching "09811122233" checks that the
        // 0 is ignored.
        CallLogTest.registeredElsewhere("9811122233", "28.61,77.2", "player-home");
        final Map screen = search("09811122233");
        assertTrue(texts(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView()).contains("About this map"));
        // The updated-time line becomes visible only once the user's location has come back from
        // the server.
        waitFor("the user's location", () -> screen.findViewById(R.id.map_updatedtime).getVisibility() == View.VISIBLE);
        assertEquals("Last Updated: 16 Dec,2026 10:00:00", text(screen.getWindow().getDecorView(), R.id.map_updatedtime));
        assertEquals(28.61, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(77.2, map[0].getCameraPosition().target.longitude, 1e-9);
        // The search notifies the found user's player id with the searcher's number masked as
        // decodeMob does, 9811100000 becoming ****1****0.
        String notified = ShadowLog.getLogsForTag("OneSignalExample").get(0).msg;
        assertTrue(notified, notified.contains("[\"player-home\"]") && notified.contains("****1****0 just searched for you!"));
    }

    @Test
    public void anUnregisteredNumberShowsItsCountryAndAnInvite() throws Exception {
        final Map screen = search("9000099999");
        waitFor("the invite", () -> ShadowDialog.getLatestDialog().findViewById(R.id.map_invite_tv1) != null);
        Dialog invite = ShadowDialog.getLatestDialog();
        // With no user to show, the marker is placed from the number's country.
        assertEquals(20.5937, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        // OK on the invite opens an SMS to the searched number whose body invites them to download
        // the app.
        click(invite.getWindow().getDecorView(), R.id.mapinfo_btn_ok);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("sms:9000099999", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Download Mobile Number Tracker"));
    }
}
