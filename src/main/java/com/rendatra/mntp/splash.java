/*
 * Shows the splash layout, stores the theme defaults and push ids in SharedPreferences and the
 * device id in regId, then after a fixed delay opens the next screen and finishes. Only the
 * delayed step decides where to go, from the stored "Auth" flag.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.onesignal.OneSignal;

/**
 * The launcher screen. On the first run it stores the default theme; it keeps the device id,
 * stores this install's push id, then opens the registration screen, or the app once the number
 * is verified.
 */
public class splash extends Activity {

    private static final int SPLASH_TIME_MILLIS = 1500;
    public static final String DEFAULT_PRIMARY_COLOR = "#28AFC5";
    public static final String DEFAULT_TEXT_COLOR = "#FFFFFF";

    // The device id, which NewUserActivity stores as Identifier_regid/android_id.
    public static String regId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        SharedPreferences color = getSharedPreferences("theme_color", MODE_PRIVATE);
        // If either colour is missing both are written, so a stored primary colour is reset to the
        // default when only the text colour is absent.
        if (!color.contains("primary_color") || !color.contains("text_color")) {
            color.edit()
                    .putString("primary_color", DEFAULT_PRIMARY_COLOR)
                    .putString("text_color", DEFAULT_TEXT_COLOR)
                    .commit();
        }

        regId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        OneSignal.startInit(this).init();
        // This is a callback, so the ids may be stored after onCreate has returned.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // Nothing is stored while the push user id is null; the registration id is stored
                // even when null.
                if (userId != null) {
                    getSharedPreferences("OneSignalPref", MODE_PRIVATE).edit()
                            .putString("Userid", userId)
                            .putString("OneSignalId", registrationId)
                            .commit();
                }
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String auth = getSharedPreferences("DigitsAuth", MODE_PRIVATE).getString("Auth", null);
                // Only the exact string "true" leads to Accounts; a missing flag or any other
                // value opens NewUserActivity.
                Class<?> next = "true".equals(auth) ? Accounts.class : NewUserActivity.class;
                startActivity(new Intent(splash.this, next));
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, SPLASH_TIME_MILLIS);
    }
}
