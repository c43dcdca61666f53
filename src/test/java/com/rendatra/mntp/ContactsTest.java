/*
 * Tests the Contacts section (Fragment5): it seeds two contacts, opens the section through
 * Accounts and waits for both rows, then taps the first and waits for its details dialog. Next it
 * passes permission results straight to Accounts. A granted call-phone result must start an
 * ACTION_CALL intent for the tapped number, and a denied read-contacts result must show the
 * no-records view and hide the list.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Contacts, their lookup through the Call Logs code, and the permission answers. */
public class ContactsTest extends AppTestBase {

    @Test
    public void tappingAContactShowsTheSameDetailsAndCalls() throws Exception {
        PhoneData.install();
        PhoneData.contact("Asha", "+919811012345");
        PhoneData.contact("Bala", "9000022222");
        registered("9811100000");
        final Accounts accounts = startAccounts();
        final Fragment5 contacts = (Fragment5) openSection(accounts, "Contacts");
        waitFor("the contacts", () -> contacts.contactlist.getAdapter() != null && contacts.contactlist.getAdapter().getCount() == 2);
        // Adapter items are phone numbers, and the first contact's number comes first.
        assertEquals("+919811012345", contacts.contactlist.getAdapter().getItem(0));

        final Dialog before = ShadowDialog.getLatestDialog();
        contacts.contactlist.getWrappedList().performItemClick(null, 0, 0);
        // Only a new dialog that contains the company view ends the wait.
        waitFor("the number's details", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.company) != null);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Asha", text(popup, R.id.co_name));
        assertEquals("Vodafone", text(popup, R.id.company));
        assertEquals("Delhi", text(popup, R.id.state));

        // Request code 201 with a grant should place the call to the contact tapped above.
        accounts.onRequestPermissionsResult(201, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = org.robolectric.Shadows.shadowOf(accounts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919811012345", call.getDataString());

        // A denied contacts result must switch the section to its empty state.
        accounts.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, contacts.ll_no_record_found.getVisibility());
        assertEquals(View.GONE, contacts.contactlist.getVisibility());
    }
}
