/*
 * Answers call log and contacts queries in tests from two static lists, and install registers the
 * class for both authorities. call and contact add rows. query chooses the list by the URI's
 * authority, keeps only one number for phone lookup URIs, and copies the requested columns into a
 * MatrixCursor. install clears both lists, so running it first drops the rows left by an earlier
 * test.
 */
package com.rendatra.mntp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's call log and contacts, as the phone's providers answer them. */
public class PhoneData extends ContentProvider {

    /**
     * Static, so rows added through call and contact are seen by whatever instance Robolectric
     * created for each authority.
     */
    private static final List<Map<String, Object>> calls = new ArrayList<Map<String, Object>>();
    private static final List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();

    public static void install() {
        calls.clear();
        contacts.clear();
        // One class serves both authorities, and query tells them apart by the URI.
        Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
    }

    /** Calls are listed newest first, as the app asks. */
    public static void call(String number, int type, long date, String name) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.DURATION, 30);
        row.put(CallLog.Calls.CACHED_NAME, name);
        // Moves past every row newer than date and inserts there, keeping descending date order;
        // with dates 300 and 100, a new 200 lands at index 1, and a call with an equal date goes
        // ahead of the existing ones.
        int at = 0;
        while (at < calls.size() && (Long) calls.get(at).get(CallLog.Calls.DATE) > date) {
            at++;
        }
        calls.add(at, row);
    }

    public static void contact(String name, String number) {
        Map<String, Object> row = new HashMap<String, Object>();
        // _ID is the 1-based position at which the contact was added.
        row.put(ContactsContract.PhoneLookup._ID, contacts.size() + 1);
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        contacts.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any authority other than the contacts one is answered from the call rows; selection and
        // sortOrder are not applied, so the order is the list's own.
        List<Map<String, Object>> rows = calls;
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> contact : contacts) {
                // Phone lookup paths keep only contacts whose number equals the last path segment
                // exactly, so formatting must match; any other contacts path returns every
                // contact.
                if (!uri.getPath().startsWith("/phone_lookup") || contact.get(ContactsContract.CommonDataKinds.Phone.NUMBER).equals(uri.getLastPathSegment())) {
                    rows.add(contact);
                }
            }
        }
        // Without a projection the call columns are used, even for contacts, and a column missing
        // from a row comes back null.
        String[] columns = projection != null ? projection
                : new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
