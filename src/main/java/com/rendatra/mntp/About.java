/*
 * Inflates the about layout and fills its version line from the package manager. On resume it
 * repaints the shared drawer toolbar with the current theme color from Accounts.
 */
package com.rendatra.mntp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About: the app's name and version.
 */
public class About extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);
        // Stays empty if the lookup fails, so the line then reads only "Version ".
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.about_version)).setText("Version " + version);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is a static shared by every drawer section, so each section sets its color
        // again when it comes back to the front.
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
    }
}
