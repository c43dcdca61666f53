/*
 * loadList refills the contacts field from the Contacts provider's phone rows, sorted by display
 * name. It then gives the inherited contactlist a new adapter and shows either the list or the
 * empty panel. The adapter puts a sticky header over each group of rows whose names share a first
 * letter. Each tapped item is the number, not the contact.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The phone's contacts under letter headers. It is the Call Logs screen with another list: a tap
 * runs the same number lookup and result popup.
 */
public class Fragment5 extends Fragment1 {

    /**
     * There is one entry per phone row, so a contact with two numbers appears twice.
     */
    private final ArrayList<Product> contacts = new ArrayList<Product>();

    public Fragment5() {
        // The inherited permission list is narrowed to contact reading only.
        permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // Accounts hands the result of this code (its PERMISSION_REQUEST_CODE_CALL) back here.
        PERMISSION_REQUEST_CODE_CONTACT = 201;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent builds the whole view; only the empty panel's text is changed here.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.tv_no_call_logs)).setText("No contacts found");
        return rootView;
    }

    @Override
    void loadList() {
        // Cleared first so a reload does not append the same rows again.
        contacts.clear();
        // The projection order is 0 number, 1 display name, 2 photo URI, and the reads below rely
        // on it. COLLATE LOCALIZED sorts by the device locale, which keeps rows with the same
        // first letter together.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        // A null cursor leaves the list empty, so the empty panel is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row with no display name becomes "Unknown" and is therefore grouped under U.
                String name = cursor.getString(1);
                contacts.add(new Product(cursor.getString(0), name == null ? "Unknown" : name, cursor.getString(2)));
            }
            cursor.close();
        }
        // A new adapter is set on every load, so the list view rebuilds all its rows.
        contactlist.setAdapter(new ContactAdapter());
        contactlist.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        ll_no_record_found.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        // The item is the number, which the Call Logs tap handler looks up.
        @Override
        public Object getItem(int position) {
            return contacts.get(position).cno;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.call_details_adapter, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(contacts.get(position).cname);
            ((TextView) convertView.findViewById(R.id.no)).setText(contacts.get(position).cno);
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.header, parent, false);
            }
            // Header id 0 shows "#"; any other id is the letter turned back into a char, so id 65
            // shows "A".
            long letter = getHeaderId(position);
            ((TextView) convertView.findViewById(R.id.text1)).setText(letter == 0 ? "#" : String.valueOf((char) letter));
            return convertView;
        }

        // Contacts are grouped by the first letter of their name.
        @Override
        public long getHeaderId(int position) {
            // "alice" and "Anna" both give 'A' (65) and share one header; an empty name gives 0.
            String name = contacts.get(position).cname;
            return name.isEmpty() ? 0 : Character.toUpperCase(name.charAt(0));
        }
    }
}
