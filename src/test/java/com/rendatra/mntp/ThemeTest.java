/*
 * Robolectric tests of the Theme section, opened from the Accounts screen through helpers of
 * AppTestBase. Each test switches the section's TabHost to the primary or text tab, taps colour
 * swatches, and checks the saved "theme_color" preferences, the toolbar colour, toasts and the
 * next started activity. The second test relies on the starting colours, text #FFFFFF and primary
 * #28AFC5, which it asserts after each refusal.
 */
package com.rendatra.mntp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme. */
public class ThemeTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so these start as null in every test and
     * the first tab() call in each test starts Accounts afresh.
     */
    private Accounts accounts;
    private Fragment theme;

    private View tab(int index, String tag) {
        registered("9811100000");
        if (accounts == null) {
            accounts = startAccounts();
            theme = openSection(accounts, "Theme");
        }
        // mTabHost is static, so it points at the host of the Theme fragment most recently shown.
        // Idling afterwards lets the tab's child fragment attach before it is looked up by tag.
        Theme_TabFragment.mTabHost.setCurrentTab(index);
        idle();
        // An unknown tag gives null here, and getView() then throws a NullPointerException.
        return theme.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps a primary colour swatch and confirms "Apply new theme?". */
    private void applyPrimary(int swatch) {
        click(tab(0, "primary"), swatch);
        // Choosing a primary colour opens a confirmation dialog, and it is the latest dialog
        // shown.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Apply new theme?", text(confirm, R.id.tv_text));
        click(confirm, R.id.btn_ok);
    }

    @Test
    public void aPresetIsAppliedSavedAndTheAppRestarts() {
        applyPrimary(R.id.img_color1);
        assertEquals("#03A9F4", prefs("theme_color").getString("primary_color", null));
        assertEquals("img_color1", prefs("theme_color").getString("imageview", null));
        assertEquals(Color.parseColor("#03A9F4"), ((ColorDrawable) MaterialNavigationDrawer.toolbar.getBackground()).getColor());
        // After a new primary colour, Accounts starts the splash activity, which is the app's
        // restart.
        assertEquals(splash.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());

        // A text colour is saved as soon as it is tapped, with no confirmation dialog.
        click(tab(1, "text"), R.id.img_color1);
        assertEquals("#000000", prefs("theme_color").getString("text_color", null));
        assertEquals(Color.BLACK, Accounts.text_color);
    }

    @Test
    public void aShadeTooCloseToTheOtherColourIsRefused() {
        // Text #7C4DFF is within 100 of the primary #28AFC5 on every channel.
        click(tab(1, "text"), R.id.img_color5);
        assertEquals("select other shade", toast());
        assertEquals("#FFFFFF", prefs("theme_color").getString("text_color", null));

        click(tab(1, "text"), R.id.img_color1);
        // The check also runs the other way: a primary swatch is compared with the current text
        // colour, here #000000.
        applyPrimary(R.id.img_color9);
        assertEquals("select other shade", toast());
        assertEquals("#28AFC5", prefs("theme_color").getString("primary_color", null));
    }

    @Test
    public void aCustomColourNeedsPremium() {
        // The custom colour panel stays hidden until premium is bought. Tapping add_custom only
        // opens the Premium purchase screen, and nothing is saved.
        assertTrue(tab(0, "primary").findViewById(R.id.fl_customcolor).getVisibility() != View.VISIBLE);
        click(tab(0, "primary"), R.id.add_custom);
        assertTrue(accounts.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof In_App_purchase);
        assertEquals("Premium", accounts.getSupportActionBar().getTitle());
        assertNull(prefs("In_app_purchase").getString("theme_unlimited", null));
    }
}
