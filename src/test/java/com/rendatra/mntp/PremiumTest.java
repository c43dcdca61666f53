/*
 * Opens the Premium section and checks the product list, a purchase that the store answers with an
 * error, and a restore that finds nothing. open registers a number, opens the section and waits
 * until the products layout shows. Both tests then check that nothing was recorded in the
 * In_app_purchase preferences.
 */
package com.rendatra.mntp;

import android.view.View;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium, against the store's stand-in; no purchase is ever paid or verified. */
public class PremiumTest extends AppTestBase {

    private In_App_purchase open() throws Exception {
        registered("9811100000");
        final In_App_purchase premium = (In_App_purchase) openSection(startAccounts(), "Premium");
        waitFor("the products", () -> premium.getView().findViewById(R.id.in_app_layout).getVisibility() == View.VISIBLE);
        return premium;
    }

    @Test
    public void productsAreListedAndABuyEndsUnpaid() throws Exception {
        final In_App_purchase premium = open();
        View screen = premium.getView();
        assertEquals("Full Combo", text(screen, R.id.Full_Combo));
        assertEquals("All premium features in one pack", text(screen, R.id.Full_Combo_info));
        assertEquals("$4.99", text(screen, R.id.price_full_combo));
        assertEquals("Unlock Number", text(screen, R.id.unlocknumber_text));
        assertEquals("$0.99", text(screen, R.id.price_unlocknumber));

        // The store answers the purchase with response 1, so an error dialog appears, the price
        // label stays, and neither product key is written.
        screen.findViewById(R.id.price_ad_unlimited).performClick();
        waitFor("the store's answer", () -> "Error purchasing: IabResult: Unable to buy item (response: 1)"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("$1.99", text(screen, R.id.price_ad_unlimited));
        assertNull(prefs("In_app_purchase").getString("ad_unlimited", null));
        assertNull(prefs("In_app_purchase").getString("full_combo", null));
    }

    @Test
    public void restoreFindsNothingEvenForAnUnsignedPurchase() throws Exception {
        // full_combo is owned in the store before the screen opens, yet restore reports nothing
        // and leaves the price and the preferences unchanged.
        store.addOwnedItem("full_combo");
        In_App_purchase premium = open();
        premium.onOptionsItemSelected(new RoboMenuItem(R.id.restore));
        waitFor("the restore", () -> "Nothing to restore".equals(toast()));
        assertEquals("$4.99", text(premium.getView(), R.id.price_full_combo));
        assertTrue(prefs("In_app_purchase").getAll().isEmpty());
    }
}
