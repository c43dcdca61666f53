/*
 * A drawer entry pairing a title, an icon resource id and the fragment it opens, with an optional
 * highlight colour.
 */
package com.rendatra.mntp;

import android.support.v4.app.Fragment;

/**
 * One entry of the navigation drawer: a title and icon, and the fragment it shows.
 */
public class MaterialSection {

    private final String title;
    private final int icon;
    private final Fragment targetFragment;
    /**
     * Stays 0 until set; NavDrawerListAdapter treats 0 as no colour and draws even the selected
     * title black.
     */
    private int sectionColor;

    public MaterialSection(String title, int icon, Fragment targetFragment) {
        this.title = title;
        this.icon = icon;
        this.targetFragment = targetFragment;
    }

    /**
     * Returns this so the colour can be chained onto the constructor call.
     */
    public MaterialSection setSectionColor(int color) {
        sectionColor = color;
        return this;
    }

    public int getSectionColor() {
        return sectionColor;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }
}
