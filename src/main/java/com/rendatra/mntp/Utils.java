package com.rendatra.mntp;

import android.view.View;

/**
 * View helpers for the navigation drawer.
 */
public class Utils {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
