package com.rendatra.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The search quota: how many searches were made, when the count last changed and which half of
 * the day (before noon or not) it belongs to.
 */
public class AppPreference {

    private static final String PREF_NAME = "AppPreference";
    private static final String KEY_AD_COUNT = "ad_count";
    private static final String KEY_LAST_SEARCH = "last_search_date_time";
    private static final String KEY_IS_12_HOURS = "is_12_hours";
    // The format show12HourPopup parses the stored time with.
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd hh:mm:ss a";

    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getAdCount() {
        return preferences.getInt(KEY_AD_COUNT, 0);
    }

    // Every change of the count is a search or a reset, so its time is kept as the last search time.
    public void setAdCount(int count) {
        preferences.edit()
                .putInt(KEY_AD_COUNT, count)
                .putString(KEY_LAST_SEARCH, new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date()))
                .commit();
    }

    public String getLastSearchDateTime() {
        return preferences.getString(KEY_LAST_SEARCH, new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date()));
    }

    public boolean is12Hours() {
        return preferences.getBoolean(KEY_IS_12_HOURS, false);
    }

    public void setIS12Hours(boolean is12Hours) {
        preferences.edit().putBoolean(KEY_IS_12_HOURS, is12Hours).commit();
    }
}
