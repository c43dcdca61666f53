/*
 * Tests of the Call Logs section (Fragment1), reached through Accounts. PhoneData seeds the
 * phone's call log, and registeredElsewhere posts a registration to the local server so lookups of
 * that number find a record. openCallLogs registers the user, opens the section and waits until
 * the adapter holds the expected number of calls. tap clicks a row and waits for a new dialog that
 * is not a ProgressDialog. The tests cover date labels and headers, the lookup popup and its
 * notification, and the search quota kept in AppPreference.
 */
package com.rendatra.mntp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.provider.CallLog;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatra.common.AppPreference;
import com.rendatra.common.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call log, a number's lookup and popup, and the search quota. */
public class CallLogTest extends AppTestBase {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; the long literal makes the final product a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Another install registers this number on the server, as SendLocation does. */
    static void registeredElsewhere(String number, String location, String playerId) throws Exception {
        // The field names and the table name are the ones the app sends, and the table name
        // matches the one registered stores.
        ArrayList<org.apache.http.NameValuePair> fields = new ArrayList<org.apache.http.NameValuePair>();
        fields.add(new KeyValuePair("mobile_number", number));
        fields.add(new KeyValuePair("datetime", "16 Dec,2026 10:00:00"));
        fields.add(new KeyValuePair("location", location));
        fields.add(new KeyValuePair("tblNm", "ind_rt"));
        fields.add(new KeyValuePair("player_id", playerId));
        new HttpRequest().postData("http://localhost/MobileTracker/LocationTracker_android.php", fields);
    }

    private Fragment1 openCallLogs(int calls) throws Exception {
        registered("9811100000");
        final Fragment1 logs = (Fragment1) openSection(startAccounts(), "Call Logs");
        final int count = calls;
        // The call log loads in the background, so the test waits until the adapter exists and
        // holds exactly the expected count.
        waitFor("the call log", () -> logs.contactlist.getAdapter() != null && logs.contactlist.getAdapter().getCount() == count);
        return logs;
    }

    private static Dialog tap(Fragment1 logs, int position) throws Exception {
        // The previous dialog is remembered so that only a newer dialog ends the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        // The click goes to the wrapped ListView inside contactlist, which is the view that owns
        // the item listener.
        logs.contactlist.getWrappedList().performItemClick(null, position, position);
        // A ProgressDialog does not end the wait; only another dialog that is showing does.
        waitFor("the number's details", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingACallShowsTheNumbersOperatorRegionAndCountry() throws Exception {
        registeredElsewhere("9876500001", "13.0,77.6", "player-friend");
        PhoneData.install();
        long now = System.currentTimeMillis();
        // Three calls: one a minute old, one a day old with no contact name, and one five days old
        // from abroad.
        PhoneData.call("+919876500001", CallLog.Calls.OUTGOING_TYPE, now - 60000, "Friend");
        PhoneData.call("9000011111", CallLog.Calls.MISSED_TYPE, now - DAY, null);
        PhoneData.call("+15555550100", CallLog.Calls.INCOMING_TYPE, now - 5 * DAY, "Abroad");
        Fragment1 logs = openCallLogs(3);
        assertEquals("Today", Fragment1.cdate.get(0));
        assertEquals("Yesterday", Fragment1.cdate.get(1));
        TextView missed = (TextView) logs.contactlist.getAdapter().getView(1, null, logs.contactlist.getWrappedList()).findViewById(R.id.name);
        // A call with no name shows as Unknown, and a missed call is drawn in red.
        assertEquals("Unknown", missed.getText().toString());
        assertEquals(Color.RED, missed.getCurrentTextColor());

        // Row 0 is the newest call, the number registeredElsewhere put on the server.
        Dialog popup = tap(logs, 0);
        assertEquals("+919876500001", text(popup.getWindow().getDecorView(), R.id.mobno));
        assertEquals("Airtel", text(popup.getWindow().getDecorView(), R.id.company));
        assertEquals("Mobile Number", text(popup.getWindow().getDecorView(), R.id.city));
        assertEquals("Karnataka", text(popup.getWindow().getDecorView(), R.id.state));
        assertEquals("India", text(popup.getWindow().getDecorView(), R.id.cont));
        assertNotNull(((ImageView) popup.findViewById(R.id.img1)).getDrawable());
        // On fresh preferences the first lookup raises the search count from 0 to 1.
        assertEquals(1, new AppPreference(app).getAdCount());
        // The searched user is told who searched, with that number masked as they have not unlocked it.
        String notified = ShadowLog.getLogsForTag("OneSignalExample").get(0).msg;
        assertTrue(notified, notified.startsWith("postNotification Success") && notified.contains("****1****0 just searched for you!"));

        // Row 2 is the foreign number, which is expected to give the Unknown Number alert.
        tap(logs, 2);
        AlertDialog unknown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unknown Number", shadowOf(unknown).getTitle().toString());
    }

    @Test
    public void olderCallsAreGroupedUnderTheirOwnDates() throws Exception {
        PhoneData.install();
        // These days cover the st, nd, rd and th suffixes, including the 11th, 12th, 21st, 22nd
        // and 23rd.
        int[] days = {1, 2, 3, 4, 5, 11, 12, 21, 22, 23};
        for (int day : days) {
            PhoneData.call("98765000" + day, CallLog.Calls.INCOMING_TYPE, new GregorianCalendar(2025, Calendar.MARCH, day, 12, 30).getTimeInMillis(), "C" + day);
        }
        final Fragment1 logs = openCallLogs(days.length);
        // Labels run newest first, in the list's order.
        final String[] labels = {"23rd Mar", "22nd Mar", "21st Mar", "12th Mar", "11th Mar", "5th Mar", "4th Mar", "3rd Mar", "2nd Mar", "1st Mar"};
        CallAdapter dates = (CallAdapter) logs.contactlist.getAdapter();
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], Fragment1.cdate.get(i));
            if (i > 0) {
                // Every row is on its own date, so neighbouring rows must have different header
                // ids.
                assertNotEquals(labels[i], dates.getHeaderId(i - 1), dates.getHeaderId(i));
            }
            // Fast scrolling has a section per date too.
            assertEquals(labels[i], i, dates.getSectionForPosition(i));
        }
        // Asking for section 10, one past the last section (9), gives the last position, 9.
        assertEquals(labels.length - 1, dates.getPositionForSection(labels.length));
        // A call made at 12:30 is shown as 12:30 PM.
        assertEquals("12:30 PM", Fragment1.ctime.get(0));

        // A reload reads the call log off the main thread; the rows shown change only once it is done.
        PhoneData.call("9876500099", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), "New");
        logs.loadList();
        // The looper is not idled during the sleep, so no result can reach the list and cno must
        // still hold ten numbers.
        Thread.sleep(500);
        assertEquals(labels.length, Fragment1.cno.size());
        // waitFor idles the looper, which lets the reload finish and adds the eleventh call.
        waitFor("the new call", () -> Fragment1.cno.size() == labels.length + 1 && logs.contactlist.getAdapter().getCount() == labels.length + 1);
    }

    @Test
    public void afterTheFreeSearchesOnlyAVideoOrTheNextHalfDayUnlocksMore() throws Exception {
        PhoneData.install();
        PhoneData.call("+919876500001", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), "Friend");
        AppPreference quota = new AppPreference(app);
        // Marks the free searches as used up, so the next tap hits the limit.
        quota.setAdCount(Constant.TOTAL_ALLOW_SEARCH_COUNT);
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        // Stores the current half of the day, so the half-day has not changed yet.
        quota.setIS12Hours(morning);
        Fragment1 logs = openCallLogs(1);

        // With the quota used up, the tap shows a dialog offering a video and a countdown instead
        // of the details.
        Dialog wait = tap(logs, 0);
        assertTrue(texts(wait.getWindow().getDecorView()).contains("Watch Video"));
        // The countdown is expected in hh:mm:ss form, for example 05:12:40.
        waitFor("the countdown", () -> text(wait.getWindow().getDecorView(), R.id.tv).matches("\\d\\d:\\d\\d:\\d\\d"));
        click(wait.getWindow().getDecorView(), R.id.btn_view_add);
        assertEquals("No offers available. Please check back again in some time",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without an offer, no search is granted and the count stays at the limit.
        assertEquals(Constant.TOTAL_ALLOW_SEARCH_COUNT, quota.getAdCount());

        // A new half of the day renews the searches.
        quota.setIS12Hours(!morning);
        Dialog details = tap(logs, 0);
        assertEquals("Airtel", text(details.getWindow().getDecorView(), R.id.company));
        assertEquals(1, quota.getAdCount());

        // So does a last search more than 12 hours ago.
        quota.setAdCount(Constant.TOTAL_ALLOW_SEARCH_COUNT);
        quota.setIS12Hours(morning);
        // A last search 13 hours ago, written in AppPreference.DATE_TIME_FORMAT so the app can
        // read it back, is past the 12-hour limit.
        prefs("AppPreference").edit().putString("last_search_date_time",
                new SimpleDateFormat(AppPreference.DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis() - 13 * 3600 * 1000L))).commit();
        details = tap(logs, 0);
        assertEquals("Airtel", text(details.getWindow().getDecorView(), R.id.company));
        assertEquals(1, quota.getAdCount());
    }
}
