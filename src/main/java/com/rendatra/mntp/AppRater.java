/*
 * Keeps a launch count and the first launch time in the apprater preferences. The rate dialog
 * appears once both thresholds are met. app_launched is meant to run on each start. Rating or
 * declining sets dontshowagain, which stops all further counting. "Remind me later" leaves the
 * flag unset, so the dialog comes back on every later launch that still meets the thresholds.
 */
package com.rendatra.mntp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.rendatra.common.Constant;

/**
 * Counts the app's launches and, once it has been used for a few days, asks the user to rate it.
 */
public class AppRater {

    private static final String PREF_NAME = "apprater";
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The count goes up before the check, so the 7th launch can itself show the prompt.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current time is saved
        // only once.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.commit();
        // Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; the 24L keeps the product in
        // long arithmetic.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, editor);
        }
    }

    /**
     * The editor is the one from app_launched, reused here to write the flag.
     */
    static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the store opens, so the prompt stops even if the
                        // link cannot be opened.
                        editor.putBoolean("dontshowagain", true).commit();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(Constant.MARKET_URI + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the market link, the failure is only logged and
                            // the flag stays set.
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
