/*
 * Turns the drawer's section list into rows, each showing the section's icon and title, and
 * setSelected picks the one row whose title takes its section colour. The list lives in a static
 * field, so each adapter constructed replaces it for every reader of that field.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer, one per section; the selected one is drawn in its section colour.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    // The sections of the drawer shown last.
    public static ArrayList<MaterialSection> navDrawerItems1 = new ArrayList<MaterialSection>();

    private final LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until setSelected is called.
     */
    private int selected = -1;

    public NavDrawerListAdapter(Context context, ArrayList<MaterialSection> items) {
        inflater = LayoutInflater.from(context);
        navDrawerItems1 = items;
    }

    public void setSelected(int position) {
        selected = position;
        // Redraws the rows so both the old and the new selection change colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return navDrawerItems1.size();
    }

    @Override
    public MaterialSection getItem(int position) {
        return navDrawerItems1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        MaterialSection section = getItem(position);
        ((ImageView) convertView.findViewById(R.id.section_icon)).setImageResource(section.getIcon());
        TextView title = (TextView) convertView.findViewById(R.id.section_title);
        title.setText(section.getTitle());
        // A row gets its section colour only if it is selected and the colour is non-zero; e.g. a
        // selected row with colour 0 is black like the rest.
        title.setTextColor(position == selected && section.getSectionColor() != 0 ? section.getSectionColor() : Color.BLACK);
        return convertView;
    }
}
