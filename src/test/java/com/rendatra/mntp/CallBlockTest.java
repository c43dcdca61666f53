/*
 * Tests of the Call Blocking section opened from the Accounts drawer. One test adds numbers
 * through the add menu item and CallBlockAddUser, checks the list against the no-records view, and
 * removes rows one by one while checking the blocked_user_list preferences. The other test denies
 * the call-phone permission and expects the settings view. block runs the whole add flow for one
 * number and then refreshes the screen.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call blocking. */
public class CallBlockTest extends AppTestBase {

    /**
     * Opens the add screen from the menu, fills in number and name, saves, and requires the screen
     * to close.
     */
    private void block(Accounts accounts, Fragment_Call_Block screen, String number, String name) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CallBlockAddUser add = (CallBlockAddUser) started(accounts, CallBlockAddUser.class);
        ((EditText) add.findViewById(R.id.block_add_number)).setText(number);
        ((EditText) add.findViewById(R.id.block_add_name)).setText(name);
        add.findViewById(R.id.block_add_save).performClick();
        assertTrue(add.isFinishing());
        // onResume is called by hand so the list is read again after the save.
        screen.onResume();
    }

    @Test
    public void blockedNumbersAreListedAndEachRowRemovesItself() {
        registered("9811100000");
        Accounts accounts = startAccounts();
        Fragment_Call_Block screen = (Fragment_Call_Block) openSection(accounts, "Call Blocking");
        View root = screen.getView();
        // Before anything is blocked, only the empty-state view is expected.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_call_block_no_records).getVisibility());

        // Saving with an empty number must be refused with a toast while the add screen stays
        // open.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        CallBlockAddUser refused = (CallBlockAddUser) started(accounts, CallBlockAddUser.class);
        refused.findViewById(R.id.block_add_save).performClick();
        assertEquals("Enter a number to block", toast());
        assertFalse(refused.isFinishing());

        block(accounts, screen, "+911234567890", "Spam");
        // An empty name is allowed; only the number is required.
        block(accounts, screen, "9000012345", "");
        ListView list = (ListView) root.findViewById(R.id.lv_block_contact);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the row order, so the name may be in either row.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Spam") || texts(list.getAdapter().getView(1, null, list)).contains("Spam"));

        // getView with a null convertView builds a new row, so each click works on the current
        // first entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.block_remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // One preference entry is left for the one remaining blocked number.
        assertEquals(1, prefs("blocked_user_list").getAll().size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.block_remove).performClick();
        // Removing the last entry switches back to the empty state and hides the list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_call_block_no_records).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withoutThePermissionsItOffersTheSettings() {
        registered("9811100000");
        // The permission is denied before Accounts starts.
        shadowOf((Application) app).denyPermissions(Manifest.permission.CALL_PHONE);
        Accounts accounts = startAccounts();
        Fragment_Call_Block screen = (Fragment_Call_Block) openSection(accounts, "Call Blocking");
        // A result of -1 is PackageManager.PERMISSION_DENIED, passed straight to the activity.
        accounts.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("Permission Denied", toast());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.ll_call_block_setting).getVisibility());
    }
}
