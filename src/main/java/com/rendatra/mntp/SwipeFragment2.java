package com.rendatra.mntp;

import android.support.v4.app.Fragment;

/**
 * STD codes in two swipeable tabs: search by city and search by code.
 */
public class SwipeFragment2 extends SwipeFragment {

    @Override
    String[] tabTitles() {
        return new String[]{"City", "STD Code"};
    }

    @Override
    Fragment createTab(int position) {
        return position == 0 ? new Fragment4() : new Fragment4_1();
    }
}
