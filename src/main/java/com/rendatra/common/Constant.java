package com.rendatra.common;

/**
 * App-wide constants: font paths in assets, ad and push ids, search limits, store product ids.
 */
public class Constant {

    public static final String FONT_ADOBE_CLEAN_LIGHT = "fonts/AdobeClean-Light.ttf";
    public static final String FONT_ADOBE_CLEAN_REGULAR = "fonts/AdobeClean-Regular.ttf";

    public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String UNITY_AD_KEY = "0000000";
    public static final String CHARTBOOST_AD_KEY = "000000000000000000000000";
    public static final String CHARTBOOST_AD_SIGNATURE = "0000000000000000000000000000000000000000";
    public static final String ADCOLONY_APP_ID = "app0000000000000000";
    public static final String ADCOLONY_ZONE_ID = "vz0000000000000000";

    public static final String SENDER_ID = "000000000000";
    public static final String MARKET_URI = "market://details?id=";
    public static final String GOOGLE_MAP_GEOCODE_KEY = "";

    // Searches allowed before the 12-hour popup, and the end of each half day: the morning limit is
    // read with "hh:mm:ss", the afternoon one with "HH:mm:ss".
    public static final int TOTAL_ALLOW_SEARCH_COUNT = 10;
    public static final String SEARCH_10_QUERY_TIME_LIMIT1 = "11:59:59";
    public static final String SEARCH_10_QUERY_TIME_LIMIT2 = "23:59:59";

    public static final String INAPP_KEY_FULL_COMBO = "full_combo";
    public static final String INAPP_KEY_AD_UNLIMITED = "ad_unlimited";
    public static final String INAPP_KEY_THEME_UNLIMITED = "theme_unlimited";
    public static final String INAPP_KEY_PRIVATE_SEARCH = "private_search";
    public static final String INAPP_KEY_UNLOCK_NUMBER = "unlock_number";

    // The store's licence key for this app goes here; this build has none, so no purchase verifies.
    public static final String base64EncodedPublicKey = "";
}
