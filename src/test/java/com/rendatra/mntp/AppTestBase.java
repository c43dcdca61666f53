/*
 * Sets up Robolectric tests of the app: before each test it fetches the application context and
 * calls EmulatedPhone.setUp, keeping the returned store for subclasses. Helpers seed the
 * preferences of a registered user, start Accounts and open a drawer section by its title, and
 * advance the main looper so posted work runs. waitFor polls a condition between short real sleeps
 * so background threads can finish. started takes the next intent an activity fired and builds an
 * activity of the expected class from it. The tests in this document call registered before
 * startAccounts.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on the emulated phone (EmulatedPhone) with the stand-in server, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context app;
    protected StoreStandIn store;

    /**
     * JUnit runs this before every test, so each test gets a new context and a new store from
     * EmulatedPhone.
     */
    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        store = EmulatedPhone.setUp();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A user who has registered this number: the state NewUserActivity leaves behind. */
    protected void registered(String number) {
        // Writes the same keys and values the registration flow leaves, so the activity started
        // next sees a registered user.
        prefs("theme_color").edit().putString("primary_color", "#28AFC5").putString("text_color", "#FFFFFF").commit();
        prefs("DigitsAuth").edit().putString("Auth", "true").putString("Mobno", number).putString("Tablename", "ind_rt").commit();
    }

    protected Accounts startAccounts() {
        // setup() drives the activity through create, start and resume; the idle after it runs
        // work those steps posted.
        Accounts accounts = Robolectric.buildActivity(Accounts.class).setup().get();
        idle();
        return accounts;
    }

    protected Fragment openSection(Accounts accounts, String title) {
        // Searches the static list of drawer items, so it relies on Accounts having filled that
        // list during setup.
        for (MaterialSection section : NavDrawerListAdapter.navDrawerItems1) {
            if (section.getTitle().equals(title)) {
                accounts.onClick(section);
                idle();
                return section.getTargetFragment();
            }
        }
        // Reached only when no drawer item has exactly this title; the match is case sensitive.
        throw new AssertionError("no section " + title);
    }

    protected static void idle() {
        // Advances the paused main looper clock by 100 ms, running every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; background work (AsyncTasks, server calls) goes on meanwhile. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, each advancing the looper 100 ms and sleeping 25 ms of real time, so
        // the wait gives up after about 5 s real and 20 s looper time.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // A real sleep, unlike idle, lets threads other than the main one make progress.
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts shown in a view tree, one per line. */
    protected static String texts(View view) {
        // INVISIBLE and GONE subtrees both add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and EditTexts are TextViews too, so their text is included.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static Activity started(Activity from, Class<? extends Activity> type) {
        // Taking the intent removes it from the shadow's queue, so a second call sees the next
        // started activity.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        // The activity is built from the fired intent, so it receives that intent's extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
