/*
 * Shows each BlockedContact as a row with its name and number, reusing recycled row views when the
 * list hands one back. The list is the caller's own object, not a copy. A row's Remove button
 * deletes that number's key from the blocked_user_list preferences, drops the contact from the
 * same list and redraws the rows, so the stored entries and the shown ones change together. The
 * caller's ListView and empty panel are changed only when the last row is removed.
 */
package com.rendatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.mntp.R;
import com.rendatra.objects.BlockedContact;

import java.util.ArrayList;

/**
 * Rows of the blocked list; a row's Remove unblocks its number, and removing the last one shows
 * the empty panel.
 */
public class BlockContactAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Any removal made here is also seen by whoever else holds this list.
     */
    private final ArrayList<BlockedContact> list;
    private final LinearLayout noRecord;
    private final ListView listView;

    public BlockContactAdapter(Activity activity, ArrayList<BlockedContact> list, LinearLayout noRecord, ListView listView) {
        this.activity = activity;
        this.list = list;
        this.noRecord = noRecord;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BlockedContact getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a removal: the row with id 2 gets id 1
        // once row 0 is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.block_contact_row, parent, false);
        }
        // Made final so the click handler bound below removes the contact this row was drawn for.
        final BlockedContact contact = list.get(position);
        ((TextView) convertView.findViewById(R.id.block_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.block_number)).setText(contact.getNumber());
        convertView.findViewById(R.id.block_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is the preference key, so removing the key unblocks that number;
                // commit writes it before the shown list changes.
                activity.getSharedPreferences("blocked_user_list", Context.MODE_PRIVATE).edit()
                        .remove(contact.getNumber()).commit();
                // list.remove(Object) drops the first element that equals this contact.
                list.remove(contact);
                notifyDataSetChanged();
                if (list.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    noRecord.setVisibility(View.VISIBLE);
                }
            }
        });
        return convertView;
    }
}
