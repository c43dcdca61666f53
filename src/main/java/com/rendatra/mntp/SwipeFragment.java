/*
 * Builds a ViewPager joined to a tab strip. tabTitles supplies the tab names and the page count,
 * createTab the page for each position, and subclasses override both to show other pages. onResume
 * repaints the strip from the colours held in Accounts.
 */
package com.rendatra.mntp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ISD codes in two swipeable tabs: search by country and search by code.
 */
public class SwipeFragment extends Fragment {

    private TabLayout tabs;

    String[] tabTitles() {
        return new String[]{"Country", "ISD Code"};
    }

    Fragment createTab(int position) {
        // Position 0 gives the first tab's page; any other position gives the second.
        return position == 0 ? new Fragment3() : new Fragment3_1();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.swipe_tabs, container, false);
        final String[] titles = tabTitles();
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                // The page count comes from the titles, so a subclass keeps tabs and pages in step
                // by returning matching arrays.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView has set tabs; repainting here picks up a theme changed while
        // this screen was hidden.
        super.onResume();
        tabs.setBackgroundColor(Accounts.primary_color);
        tabs.setTabTextColors(Accounts.text_color, Accounts.text_color);
        tabs.setSelectedTabIndicatorColor(Accounts.text_color);
    }
}
