/*
 * Drives the Accounts activity for a registered number through its drawer sections, About and
 * Help, the back key and other keys, a subheader's colour, exiting with two back presses, and the
 * rating prompt. Sections are opened with openSection. Each is checked against the action bar
 * title and against the fragment held in frame_container. The rating test keeps the apprater
 * preferences across three starts, so its steps must run in their written order.
 */
package com.rendatra.mntp;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer and its sections, About and Help. */
public class DrawerTest extends AppTestBase {

    @Test
    public void eachSectionShowsItsScreenUnderItsTitle() {
        registered("9876543210");
        Accounts accounts = startAccounts();
        assertEquals("Home", accounts.getSupportActionBar().getTitle());
        String[] titles = {"Home", "Contacts", "Call Logs", "Call Blocking", "ISD Codes", "STD Codes",
                "Number Submission", "Theme", "Premium", "About", "Help"};
        // The drawer's static item list must match the titles one for one and in order, so an
        // added or moved item fails here before any screen opens.
        assertEquals(titles.length, NavDrawerListAdapter.navDrawerItems1.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], NavDrawerListAdapter.navDrawerItems1.get(i).getTitle());
            // Each section must put the fragment openSection returns into frame_container and
            // bring it to resumed state, not only change the title.
            Fragment shown = openSection(accounts, titles[i]);
            assertEquals(titles[i], accounts.getSupportActionBar().getTitle());
            assertSame(shown, accounts.getSupportFragmentManager().findFragmentById(R.id.frame_container));
            assertTrue(shown.isResumed());
        }
    }

    @Test
    public void aboutShowsTheVersionAndHelpLeadsToNumberSubmission() {
        registered("9876543210");
        Accounts accounts = startAccounts();
        openSection(accounts, "About");
        assertTrue(texts(accounts.findViewById(R.id.frame_container)).contains("Version 1.0"));
        openSection(accounts, "Help");
        click(accounts.findViewById(R.id.frame_container), R.id.submit_no);
        assertTrue(accounts.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Fragment_Submit_Number);
        assertEquals("Submit A Number", accounts.getSupportActionBar().getTitle());
    }

    @Test
    public void backOffHomeGoesHomeOnceAndOtherKeysStay() {
        registered("9876543210");
        Accounts accounts = startAccounts();
        openSection(accounts, "About");
        // A key other than back must neither start an activity nor finish the current one.
        accounts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(accounts).getNextStartedActivity());
        assertFalse(accounts.isFinishing());
        // Back from a section other than Home starts Accounts again and finishes this instance, so
        // Home comes back in one step.
        accounts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Accounts.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void aSubheaderTakesItsTitleColourFromTheTheme() {
        registered("9876543210");
        MaterialSubheader subheader = new MaterialSubheader(startAccounts());
        // The colour must equal the primary theme colour saved by registered, and the title
        // TextView, the second child of the subheader's view, must be drawn in it.
        assertEquals(Color.parseColor("#28AFC5"), subheader.getTitleColor());
        assertEquals(subheader.getTitleColor(), ((TextView) ((ViewGroup) subheader.getView()).getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void backTwiceOnHomeExits() {
        registered("9876543210");
        Accounts accounts = startAccounts();
        // On Home the first back only shows a toast; the second finishes the activity and starts
        // Exiter.
        accounts.onBackPressed();
        assertFalse(accounts.isFinishing());
        assertEquals("Press back again to exit", toast());
        accounts.onBackPressed();
        assertTrue(accounts.isFinishing());
        assertEquals(Exiter.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askingForARatingWaitsForEnoughLaunchesAndDays() {
        registered("9876543210");
        // With the count two below LAUNCHES_UNTIL_PROMPT and the first launch four days back, the
        // first start shows no dialog and the second does, which requires each start to add one
        // launch and four days to meet the wait.
        prefs("apprater").edit().putLong("launch_count", AppRater.LAUNCHES_UNTIL_PROMPT - 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        startAccounts();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        startAccounts();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Mobile Number Tracker", shadowOf(ask).getTitle().toString());

        // Moving the first launch to now leaves the day wait unmet, so a third start opens no new
        // dialog and the latest one stays the dismissed one.
        prefs("apprater").edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        ask.dismiss();
        startAccounts();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
