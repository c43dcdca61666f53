/*
 * Sets up a FragmentTabHost with two tabs and paints it from the colours in Accounts. colourTabs
 * fills the strip with the primary colour and marks the current tab light grey, and it runs on
 * every tab change and on each resume. The host, its tab widget and the heading view are kept in
 * static fields, so code outside this class reaches the views of the most recently created
 * instance.
 */
package com.rendatra.mntp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * The Theme section: a primary colour tab and a text colour tab. The tabs take the primary
 * colour and the current one is light; the colour fragments recolour these views when a choice
 * is applied.
 */
public class Theme_TabFragment extends Fragment {

    public static FragmentTabHost mTabHost;
    public static TabWidget TabWidget_theme;
    public static TextView theme_t1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.theme_tabs, container, false);
        theme_t1 = (TextView) rootView.findViewById(R.id.theme_t1);
        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must come before addTab, because the host needs the activity, the child manager
        // and the content container to create the tab fragments.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("primary").setIndicator("Primary Color"), Fragment_PrimaryColor.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("text").setIndicator("Text Color"), Fragment_TextColor.class, null);
        TabWidget_theme = mTabHost.getTabWidget();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                colourTabs();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        colourTabs();
        // A white text colour is swapped for black on the heading; any other text colour is used
        // as is.
        theme_t1.setTextColor(Accounts.text_color == Color.WHITE ? Color.BLACK : Accounts.text_color);
    }

    private void colourTabs() {
        TabWidget_theme.setBackgroundColor(Accounts.primary_color);
        // With two tabs and the second one current, tab 0 gets the primary colour and tab 1 the
        // light grey.
        for (int i = 0; i < TabWidget_theme.getTabCount(); i++) {
            TabWidget_theme.getChildTabViewAt(i).setBackgroundColor(
                    i == mTabHost.getCurrentTab() ? Color.parseColor("#EFEFEF") : Accounts.primary_color);
        }
    }
}
