/*
 * Launches the splash activity through the package's launch intent, runs two seconds of main
 * looper time, and reads which activity it started. A first run must store the default theme
 * colours and ids, then open registration. A registered user must go to Accounts with their saved
 * colour kept. SessionManager's login check and logout are checked separately.
 */
package com.rendatra.mntp;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen. */
public class StartTest extends AppTestBase {

    private Intent launch() {
        ActivityController<splash> controller = Robolectric.buildActivity(splash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Runs the tasks the splash posted with delays up to two seconds; anything due later has
        // not run when the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresThemeAndIdsThenOpensRegistration() {
        Intent next = launch();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("#28AFC5", prefs("theme_color").getString("primary_color", null));
        assertEquals("#FFFFFF", prefs("theme_color").getString("text_color", null));
        // The registration id kept by splash is the emulated phone's Android ID.
        assertEquals(EmulatedPhone.ANDROID_ID, splash.regId);
        assertFalse(prefs("OneSignalPref").getString("Userid", "").isEmpty());
    }

    @Test
    public void verifiedUserGoesStraightToTheAppAndKeepsTheirTheme() {
        registered("9876543210");
        // A colour already saved must survive the launch and not be reset to the default.
        prefs("theme_color").edit().putString("primary_color", "#E64A19").commit();
        Intent next = launch();
        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        assertEquals("#E64A19", prefs("theme_color").getString("primary_color", null));
    }

    @Test
    public void sessionManagerSendsOnlyALoggedOutUserToTheStart() {
        SessionManager session = new SessionManager(app);
        session.createLoginSession("a@b.example", "secret", "user");
        // The password handed to createLoginSession must not be written into the Android
        // preferences.
        assertFalse(prefs("Android").getAll().toString().contains("secret"));
        // While logged in, checkLogin starts nothing; after logout both logoutUser and checkLogin
        // send the user to splash, logoutUser with CLEAR_TOP and NEW_TASK.
        session.checkLogin();
        assertNull(shadowOf((Application) app).getNextStartedActivity());
        session.logoutUser();
        Intent out = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(splash.class.getName(), out.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, out.getFlags());
        session.checkLogin();
        assertEquals(splash.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
