/*
 * Shows the phone's call log in a sticky-header list and, when an entry is tapped, looks the
 * number up on a server behind an ad gate that purchase flags can switch off. onCreateView
 * resolves the country code, reads the offshore code, asks for call-log permissions and starts
 * call_details, whose result fills the static lists the adapter reads. A tap leads to an
 * interstitial, a rewarded video or the 12-hour popup; their callbacks continue with
 * AsyncGetPlayerID when ad_status is 0 or open the map intent when it is 1. AsyncGetPlayerID may
 * notify the searched user, then chains searchcalllog, which fills the fields showcustompopup
 * displays.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.rendatra.common.AppPreference;
import com.rendatra.common.Common_Functions;
import com.rendatra.common.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Fragment1 extends Fragment implements StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, View.OnClickListener {

    public static final String TAG = Fragment1.class.getSimpleName();

    /**
     * Parallel lists with one entry per call-log row, kept index-aligned so position i in each
     * describes the same call; call_details.onPostExecute replaces their contents on the main
     * thread, and the adapter is built on cno.
     */
    public static ArrayList<String> cname = new ArrayList <String>();
    public static ArrayList<String> cno = new ArrayList <String>();
    public static ArrayList<String> cdate=new ArrayList<String>();
    public static ArrayList<String> ctime=new ArrayList<String>();
    public static ArrayList<String> coperator=new ArrayList<String>();
    public static ArrayList<Drawable> ctype = new ArrayList<Drawable>();
    public static ArrayList<String> ctype1=new ArrayList<String>();
    public static ArrayList<String> isdcode=new ArrayList<String>();
    /**
     * Set by searchcalllog from the local database row matching the number's mobile prefix; reset
     * to 0 and "" before each lookup, so a prefix with no row leaves these values.
     */
    public static int icon;
    public static String poperator="";
    public static String pstate="";

    // Two-letter country code taken from the SIM, the network or the IP lookup
    static String simCountryCode = "";
    // Offshore code of that country, read from the local database
    static String offshoreCode = "";

    boolean show_result_after_add=false;

    StringBuilder sb;
    SqlLiteDbHelper dbHelper;
    /**
     * Shared coordinates read by the map button: whichever of GeocoderHandler, AsyncGetPlayerID or
     * searchcalllog wrote last decides what is sent.
     */
    public static double lat;
    public static double longti;
    SharedPreferences In_app_purchase;

    public static String operator="";


    String hms;
    Long nexttime;
    Long current_time;
    Long percentage;
    Long t_hrs;
    String number1;
    String Identifier_calllog;
    StickyListHeadersListView contactlist;
    Cursor cur;
    Cursor c;
    CallAdapter call;
    ConnectionDetector cd;
    /**
     * Non-null only while a call-log load is running; loadList checks it so a second load is not
     * started, and call_details clears it when it finishes.
     */
    private call_details objCallDetails;
    private AppPreference appPreference;
    int per;
    Long temp;
    String[] arr;
    String[] alpha3;

    String coun;
    String country_c;
    Handler button_text_handler;
    Runnable button_text_runnable;

    private Typeface tf;
    String numberfinder;

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Decides what an ad callback does once the ad ends: 0 runs the number lookup (set on list
     * tap), 1 opens the map intent (set by the map button).
     */
    int ad_status = 0;

    AdRequest adRequest, adRequest1;
    public InterstitialAd interstitial, interstitial1;

    public static Fragment1 newInstance() {
        Fragment1 fragment = new Fragment1();
        return fragment;
    }

    /**
     * True until the first call_details run finishes: that run shows a progress dialog and creates
     * the adapter, later runs only notify it.
     */
    private boolean is_from_oncreate = true;


    int total_amount;
    String status, date, prev_time, next_time;

    private String operator_state, operator_name, mobile_prefix, country_name, alpha2new;
    ProgressBar progressBar;
    Integer[] icons;

    TableRow name_linear;
    ProgressWheel progressWheel;

    /**
     * Filled from the AsyncGetPlayerID reply; location is expected as "latitude,longitude" text.
     */
    private String location = "";
    private String timestamp = "";
    private String player_id = "";
    private String purchased_status = "";
    /**
     * The user's own number from the DigitsAuth preferences, used as the sender in the "just
     * searched for you" notification.
     */
    private String mobno1 = "";
    private String gcmregid = "";

    private TextView tv_mobno;
    Dialog dialog1, dialog2;

    SharedPreferences sharedpreferences, sharedpreferences1;

    String start_time_pbar;
    String nexttime_pbar;
    Long c_time;
    Long count_time;
    SharedPreferences color;
    String primarary_col_val;
    String text_color_val;


    Timer t;
    ArrayList<String> country = new ArrayList<String>();
    String countri = "";
    String vc_name = "Search Queries";


    TextView textViewTime;

    /**
     * Shared by AsyncGetPlayerID and searchcalllog: both write response, and searchcalllog's
     * onPostExecute reads data_json to choose between the popup and the "Unknown Number" dialog.
     */
    JSONArray data_json;
    String response;

    LinearLayout ll_no_record_found;


    Properties properties;

    String full_combo_enable;
    String ad_unlimited_enable;
    String theme_unlimited_enable;
    String unlimited_query_enable;
    private String psearch_enable = "";

    private ProgressDialog pdia;

    String countcode;

    /**
     * Ticks the countdown in the 12-hour popup; cancelled by the cancel button, on dismiss, when
     * the countdown reaches zero and in onDestroy.
     */
    private Timer updateTimer;
    private Date dt1;
    /**
     * Milliseconds left until the current half-day limit; it reaches zero or below when the limit
     * has passed.
     */
    private long remaining_mills;

    private AdColonyAdOptions ad_options;
    private AdColonyInterstitial adColony;
    private AdColonyInterstitialListener listener;
    private UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * True while an AdColony interstitial is loaded and usable; the view-ad button checks it
     * before calling adColony.show().
     */
    private boolean is_cached_adcolony_ad = false;
    private String cbLocation = "Default";

    /**
     * Continues the pending action when a Unity rewarded video ends; the other callbacks only log
     * or do nothing.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.e("Contacts", "Unity in Call Screen");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            try {
                // A skipped video earns nothing; a completed or errored finish resets the search
                // count and then runs the lookup or opens the map as ad_status says.
                if (finishState != UnityAds.FinishState.SKIPPED) {
                    appPreference.setAdCount(0);
                    if (ad_status == 0) {
                        new AsyncGetPlayerID().execute();
                    } else {
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    /**
     * Compares year, month and day-of-month with "now minus one day", so the time of day does not
     * matter; on the first of a month, a call on the last day of the previous month counts,
     * including across a year change.
     */
    public static boolean isYesterday(long date) {
        Calendar now = Calendar.getInstance();
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(date);
        now.add(Calendar.DATE, -1);
        return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
    }
    /**
     * Needed to read the call log; requested together in onCreateView on Android M and later.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Returns true below Android M, for a null context or a null array; otherwise returns false at
     * the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex digits, or "" if
     * the MD5 algorithm is not available; a null argument throws, since only
     * NoSuchAlgorithmException is caught.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask turns a signed byte into 0..255, so byte -1 gives "ff" rather than
                // "ffffffff"; the loop then pads one-digit values, so 0x0a becomes "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Builds the screen, reads purchase flags and saved state, sets up ads when they are not
     * switched off, loads the call log when permissions allow and wires the list tap; any
     * exception is logged and the view built so far is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment1, container, false);

            // Sets simCountryCode before the offshore lookup below; on the IP path the lookup runs
            // in the background, so the query can run before its reply arrives.
            getUserCountry(getActivity().getApplicationContext());
            dbHelper = new SqlLiteDbHelper(getActivity());
            cd = new ConnectionDetector(getActivity());

            is_from_oncreate = true;

            String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
            tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);
            interstitial1 = new InterstitialAd(getActivity());
            interstitial1.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);

            appPreference = new AppPreference(getContext());
            // Each flag is the text "yes" when bought; getString with a default of "" leaves them
            // non-null, so the equals calls throughout this class are safe from a null flag.
            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", 0);
            full_combo_enable = In_app_purchase.getString("full_combo", "");
            ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "");
            theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "");
            psearch_enable = In_app_purchase.getString("private_search", "");

            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            // Created once and reused: the map button adds its extras, and the ad callbacks start
            // it when ad_status is 1.
            intent = new Intent(getActivity(), Map.class);
            String android_id = Settings.Secure.getString(
                    getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            ll_no_record_found = (LinearLayout) rootView.findViewById(R.id.ll_call_log_no_record);

            String device_id = md5(android_id).toUpperCase();


            SharedPreferences sharedPreferences = getActivity().getSharedPreferences
                    ("DigitsAuth", Context.MODE_PRIVATE);
            String mdigitf = sharedPreferences.getString("Auth", null);
            mobno1 = sharedPreferences.getString("Mobno", null);


            SharedPreferences sharedPreferences3 = getActivity().getSharedPreferences
                    ("GcmRegisterId", Context.MODE_PRIVATE);
            gcmregid = sharedPreferences3.getString("GcmId", null);

            TextView tv_no_call_logs = (TextView) rootView.findViewById(R.id.tv_no_call_logs);
            tv_no_call_logs.setTypeface(tf);

            // When either purchase flag is "yes" no ad SDK is set up or loaded; the lifecycle
            // methods check the same flags before calling Chartboost.
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                adRequest = Common_Functions.getAdRequest();
                adRequest1 = Common_Functions.getAdRequest();

                setupVideoAds();

                adView.loadAd(adRequest);
                adView.loadAd(adRequest1);

                interstitial.loadAd(adRequest);
                // The interstitial's listener carries the flow forward: closing an ad reloads the
                // next one and runs the pending action chosen by ad_status.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            super.onAdClosed();
                            // Cleared here so the next onResume reloads the call log again.
                            is_ad_shown = false;
                            interstitial.loadAd(adRequest);
                            if (ad_status == 0) {
                                new AsyncGetPlayerID().execute();
                            } else {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // A failed load asks for another ad straight away, so displayInterstitial
                        // has a chance to find one loaded later.
                        interstitial.loadAd(adRequest);
                    }
                });
            }

            // Counter state saved under "counter"; the view-ad counter defaults to 1 when nothing
            // was saved.
            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);
            Home.counter_value_viewadd = sharedpreferences1.getInt("counter", 1);
            status = sharedpreferences1.getString("status", "");
            date = sharedpreferences1.getString("current_date", "");
            prev_time = sharedpreferences1.getString("previous_date", "");
            next_time = sharedpreferences1.getString("next_time", "");

            if (!cd.isConnectingToInternet()) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }


            // Sticky List....
            contactlist = (StickyListHeadersListView) rootView.findViewById(R.id.contactlist);
            contactlist.setOnHeaderClickListener(this);
            contactlist.setOnStickyHeaderChangedListener(this);
            contactlist.setOnStickyHeaderOffsetChangedListener(this);
            contactlist.setDrawingListUnderStickyHeader(true);
            contactlist.setAreHeadersSticky(true);


            // Keeps column 3 of the last matching row; if no row matches, offshoreCode keeps its
            // previous static value.
            Cursor countryCursor = dbHelper.Get_country_bygetsimcountry(simCountryCode);
            while (countryCursor.moveToNext()) {
                offshoreCode = countryCursor.getString(3);
            }
            countryCursor.close();

            // Below Android M permissions are granted at install, so the list loads directly; on
            // newer versions the permission result comes back through requestgranted or
            // requestdismiss.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                loadList();
            } else {
                if (!hasPermissions(getActivity().getApplicationContext(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
                } else {
                    loadList();
                }
            }


            // ISD codes from column 1 of the local table; call_details.onPostExecute clears this
            // list again when a load finishes.
            isdcode.clear();
            c = dbHelper.Get_ISD();
            while (c.moveToNext()) {
                isdcode.add(c.getString(1));
            }
            c.close();

            country.clear();

            // A tap stores the number and starts the paid, ad or limit path; nothing runs without
            // a connection.
            contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> parent, View view, int position, long id) {


                    try {
                        country.clear();
                        // The adapter's items are the phone number strings, so the cast gives the
                        // number shown in that row.
                        String number = (String) contactlist.getItemAtPosition(position);
                        number1 = number;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        // 0 means the ad callbacks run the number lookup rather than open the map.
                        ad_status = 0;
                        Log.e("Count", "" + appPreference.getAdCount());
                        if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                            Log.e("Full Combo", "yes");
                            new AsyncGetPlayerID().execute();
                        } else {
                            // searchcalllog adds one to this count for each lookup whose reply
                            // parses; at the limit the user must wait or watch a rewarded video.
                            if (appPreference.getAdCount() >= Constant.TOTAL_ALLOW_SEARCH_COUNT) {
                                Log.e("Show 12 Hour", "yes");
                                show12HourPopup();
                            } else {
                                Log.e("Ad", "yes");
                                displayInterstitial();
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    Intent intent;

    /**
     * Places the call for the number shown in the detail popup; tv_mobno is assigned in
     * showcustompopup, so that popup must have been built first.
     */
    public void RequestPermissionCallBack() {
        try {
            if (!hasPermissions(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG)
                        .show();
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + tv_mobno.getText().toString()));
                startActivity(callIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the three rewarded-video SDKs and registers their callbacks; each reward callback
     * resets the search count so the gated action can go on.
     */
    private void setupVideoAds() {
        try {
            UnityAds.initialize(getActivity(), Constant.UNITY_AD_KEY, unityAdsListener);
            UnityAds.setListener(unityAdsListener);

            Chartboost.startWithAppId(getActivity(), Constant.CHARTBOOST_AD_KEY, Constant.CHARTBOOST_AD_SIGNATURE);
            Chartboost.onCreate(getActivity());
            Chartboost.cacheRewardedVideo(cbLocation);
            Chartboost.setDelegate(delegate);

            AdColonyAppOptions app_options = new AdColonyAppOptions().setUserID("unique_user_id");
            AdColony.configure(getActivity(), app_options, Constant.ADCOLONY_APP_ID, Constant.ADCOLONY_ZONE_ID);

            AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                    .setUserAge(26)
                    .setUserEducation("bachelors_degree")
                    .setUserGender("male");

            ad_options = new AdColonyAdOptions()
                    .enableConfirmationDialog(true)
                    .enableResultsDialog(true)
                    .setUserMetadata(metadata);

            // Resets the count before comparing it with the limit, then runs the action chosen by
            // ad_status.
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward reward) {
                    appPreference.setAdCount(0);
                    if (appPreference.getAdCount() < Constant.TOTAL_ALLOW_SEARCH_COUNT) {
                        if (ad_status == 0) {
                            new AsyncGetPlayerID().execute();
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            });

            // Tracks whether an AdColony ad is ready: a filled request stores it, opening or a
            // failed fill clears the flag, and an expiring ad triggers a new request; onResume
            // also requests one when none is held or it has expired.
            listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial ad1) {
                    adColony = ad1;
                    is_cached_adcolony_ad = true;
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    is_cached_adcolony_ad = false;
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    is_cached_adcolony_ad = false;
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    is_cached_adcolony_ad = false;
                    AdColony.requestInterstitial(Constant.ADCOLONY_ZONE_ID, this, ad_options);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean is_ad_shown = false;

    /**
     * Decides whether the search limit can be lifted without an ad: more than 12 hours since the
     * last search, or a move into the other half of the day, resets the count and continues;
     * otherwise it shows a popup counting down to the current half-day limit, with a button that
     * plays a rewarded video.
     */
    public void show12HourPopup() {
        try {
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String curr_date = f1.format(new java.util.Date());
            Date hour_date1 = f1.parse(curr_date);
            // If the stored last-search time does not parse with this pattern, the outer catch
            // ends the method with no popup and no search.
            Date last_s_date = f1.parse(appPreference.getLastSearchDateTime());
            long diff_in_sec = (hour_date1.getTime() - last_s_date.getTime()) / 1000;
            // More than 12 hours since the last search
            if (diff_in_sec > 43200) {
                appPreference.setAdCount(0);
                if (ad_status == 0) {
                    new AsyncGetPlayerID().execute();
                } else {
                    startActivity(intent);
                }
            } else {
                // h is the 24-hour hour, 0 to 23; the is12Hours flag records which half of the day
                // the count was last reset in.
                SimpleDateFormat f = new SimpleDateFormat("HH");
                int h = Integer.parseInt(f.format(new java.util.Date()));
                // Example: flag true (reset in the morning) and h = 14 means the afternoon has
                // started, so the flag becomes false and the count is reset; flag false and h = 9
                // does the reverse.
                if (appPreference.is12Hours() && h >= 12) {
                    appPreference.setIS12Hours(false);
                    appPreference.setAdCount(0);
                    if (ad_status == 0) {
                        new AsyncGetPlayerID().execute();
                    } else {
                        startActivity(intent);
                    }
                } else if (!appPreference.is12Hours() && h < 12) {
                    appPreference.setIS12Hours(true);
                    appPreference.setAdCount(0);
                    if (ad_status == 0) {
                        new AsyncGetPlayerID().execute();
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // Reached only when the flag already matches the current half, so the
                    // setIS12Hours calls below store the value it already holds.
                    java.text.SimpleDateFormat format;
                    Date hour_date;
                    if (h >= 12) {
                        appPreference.setIS12Hours(false);
                        format = new java.text.SimpleDateFormat("HH:mm:ss");
                        // The limit is parsed as a bare time of day, and dt1 below is parsed the
                        // same way from the current time, so both share one day and their
                        // difference is the time left today.
                        hour_date = format.parse("" + Constant.SEARCH_10_QUERY_TIME_LIMIT2);
                    } else {
                        appPreference.setIS12Hours(true);
                        format = new java.text.SimpleDateFormat("hh:mm:ss");
                        hour_date = format.parse("" + Constant.SEARCH_10_QUERY_TIME_LIMIT1);
                    }
                    final java.text.SimpleDateFormat finalFormat = format;
                    final Date finalHour_date = hour_date;
                    // The current time is formatted and parsed back so it carries only the time of
                    // day, like the limit.
                    String dt = format.format(new java.util.Date());
                    dt1 = format.parse(dt);

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_add);
                    TextView tv_text1 = (TextView) dialog.findViewById(R.id.tv_text1);
                    TextView tv_text2 = (TextView) dialog.findViewById(R.id.tv_text2);
                    Button btn_view_add = (Button) dialog.findViewById(R.id.btn_view_add);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

                    String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
                    tv_text1.setTypeface(tf);
                    tv_text2.setTypeface(tf);

                    // Buttons take the theme colours from Accounts, as the detail popup does.
                    btn_view_add.setBackgroundResource(R.drawable.rounded_corner4);
                    GradientDrawable d = (GradientDrawable) btn_view_add.getBackground();
                    d.setColor(Accounts.primary_color);
                    btn_view_add.setTextColor(Accounts.text_color);

                    btn_cancel.setBackgroundResource(R.drawable.rounded_corner4);
                    GradientDrawable d1 = (GradientDrawable) btn_cancel.getBackground();
                    d1.setColor(Accounts.primary_color);
                    btn_cancel.setTextColor(Accounts.text_color);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke(8, Accounts.primary_color);

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            updateTimer.cancel();

                        }
                    });
                    // Tries Unity first, then a cached AdColony ad, then Chartboost; when none is
                    // ready the user only sees a message and no reward callback will fire.
                    btn_view_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            if (UnityAds.isReady("rewardedVideo")) {
                                UnityAds.show(getActivity(), "rewardedVideo");
                            } else if (is_cached_adcolony_ad) {
                                adColony.show();
                            } else if (Chartboost.hasRewardedVideo(cbLocation)) {
                                Chartboost.showRewardedVideo(cbLocation);
                            } else {
                                Common_Functions.popupOKDialog(getContext(), "No offers available. Please check back again in some time", false);
                            }
                        }
                    });
                    final TextView tv = (TextView) dialog.findViewById(R.id.tv);

                    updateTimer = new Timer();
                    // Runs every 1000 ms, starting at once, on the timer's own thread.
                    updateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                String dt = finalFormat.format(new java.util.Date());
                                dt1 = finalFormat.parse(dt);
                                // Example: 3,723,000 ms left gives 1 hour, 2 minutes and 3
                                // seconds, shown as "01:02:03" after zero-padding.
                                remaining_mills = finalHour_date.getTime() - dt1.getTime();
                                long diffHours = remaining_mills / (60 * 60 * 1000) % 24;
                                long diffMinutes = remaining_mills / (60 * 1000) % 60;
                                long diffSeconds = remaining_mills / 1000 % 60;

                                String h = String.valueOf(diffHours);
                                if (h.length() == 1) {
                                    h = "0" + h;
                                }
                                String m = String.valueOf(diffMinutes);
                                if (m.length() == 1) {
                                    m = "0" + m;
                                }
                                String s = String.valueOf(diffSeconds);
                                if (s.length() == 1) {
                                    s = "0" + s;
                                }

                                // At or past the limit the count is reset and the pending action
                                // runs on the main thread, since the timer thread cannot touch
                                // views or start activities.
                                if (remaining_mills <= 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            appPreference.setAdCount(0);
                                            if (ad_status == 0) {
                                                new AsyncGetPlayerID().execute();
                                            } else {
                                                startActivity(intent);
                                            }
                                        }

                                    });
                                    updateTimer.cancel();
                                    dialog.dismiss();
                                } else {
                                    final String diff = h + ":" + m + ":" + s;
                                    // The label is a view, so the text is set from the main
                                    // thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv.setText(diff);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 0, 1000);

                    // However the popup closes, its countdown stops with it.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            updateTimer.cancel();
                        }
                    });
                    dialog.show();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only the rewarded-video callbacks act: a completed video resets the count, closing continues
     * when the count is below the limit, and a failed load caches another; the interstitial
     * callbacks allow requests and display and do nothing else.
     */
    public ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {

        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

        }

        @Override
        public void willDisplayInterstitial(String location) {

        }

        @Override
        public void didDismissInterstitial(String location) {

        }

        @Override
        public void didCloseInterstitial(String location) {

        }

        @Override
        public void didClickInterstitial(String location) {

        }

        @Override
        public void didDisplayInterstitial(String location) {
        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {

        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {

        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Chartboost.cacheRewardedVideo(cbLocation);
        }

        @Override
        public void didDismissRewardedVideo(String location) {

        }

        @Override
        public void didCloseRewardedVideo(String location) {
            // Continues with the lookup or the map only when the count is below the limit, which a
            // completed video has just reset.
            if (appPreference.getAdCount() < Constant.TOTAL_ALLOW_SEARCH_COUNT) {
                if (ad_status == 0) {
                    new AsyncGetPlayerID().execute();
                } else {
                    startActivity(intent);
                }
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            appPreference.setAdCount(0);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {

        }

        @Override
        public void willDisplayVideo(String location) {
        }

        @Override
        public void didCacheInPlay(String location) {

        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        }

        @Override
        public void didInitialize() {
        }
    };

    /**
     * Applies the saved theme colours to the toolbar and status bar, reloads the call log unless
     * an interstitial is up, and asks AdColony for an ad when none is held or it has expired.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            primarary_col_val = color.getString("primary_color", "");
            text_color_val = color.getString("text_color", "");

            MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists from API 21, hence the check for versions above 20.
            if (Build.VERSION.SDK_INT > 20) {
                window.setStatusBarColor(Accounts.primary_color);
            }

            // displayInterstitial sets is_ad_shown before showing the ad and onAdClosed clears it,
            // so no reload starts while that flag is set.
            if (!is_ad_shown) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    loadList();
                } else {
                    // Without both permissions nothing loads here; the permission result path
                    // handles the load.
                    if (hasPermissions(getActivity().getApplicationContext(), permissions)) {
                        loadList();
                    }
                }
            }

            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                Chartboost.onResume(getActivity());
                if (adColony == null || adColony.isExpired()) {
                    AdColony.requestInterstitial(Constant.ADCOLONY_ZONE_ID, listener, ad_options);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the lifecycle to Chartboost only when ads are on, matching the purchase check that
     * decided whether Chartboost was started.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                Chartboost.onStart(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                Chartboost.onPause(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                Chartboost.onStop(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the popup countdown and releases Chartboost and the Unity listener so no callback
     * reaches this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (updateTimer != null) {
                updateTimer.cancel();
            }
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
            } else {
                Chartboost.onDestroy(getActivity());
                UnityAds.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the number-details popup from the fields searchcalllog filled; if a field is missing,
     * the inner catch leaves the remaining text unset but the popup still shows with its buttons
     * working.
     */
    public void showcustompopup() {
        try {

            dialog1 = new Dialog(getActivity());
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.popup);

            LinearLayout layout_custom_popup = (LinearLayout) dialog1.findViewById(R.id.layout_custom_popup);

            tv_mobno = (TextView) dialog1.findViewById(R.id.mobno);
            TextView company = (TextView) dialog1.findViewById(R.id.company);
            TextView city = (TextView) dialog1.findViewById(R.id.city);
            final TextView state = (TextView) dialog1.findViewById(R.id.state);
            final TextView countr = (TextView) dialog1.findViewById(R.id.cont);
            TextView co_name = (TextView) dialog1.findViewById(R.id.co_name);

            ImageView companyicon = (ImageView) dialog1.findViewById(R.id.companyicon);
            ImageView flag = (ImageView) dialog1.findViewById(R.id.img1);
            name_linear = (TableRow) dialog1.findViewById(R.id.name_linear);

            Button close = (Button) dialog1.findViewById(R.id.close);
            Button mapbu = (Button) dialog1.findViewById(R.id.mapbu);
            Button call1 = (Button) dialog1.findViewById(R.id.call);
            Button msgbtn = (Button) dialog1.findViewById(R.id.msg);

            tv_mobno.setTypeface(tf);
            company.setTypeface(tf);
            city.setTypeface(tf);
            state.setTypeface(tf);
            countr.setTypeface(tf);
            co_name.setTypeface(tf);
            msgbtn.setBackgroundResource(R.drawable.rounded_corner4);
            GradientDrawable d = (GradientDrawable) msgbtn.getBackground();
            d.setColor(Accounts.primary_color);
            msgbtn.setTextColor(Accounts.text_color);
            msgbtn.setTypeface(tf);

            mapbu.setBackgroundResource(R.drawable.rounded_corner4);
            GradientDrawable d1 = (GradientDrawable) mapbu.getBackground();
            d1.setColor(Accounts.primary_color);
            mapbu.setTextColor(Accounts.text_color);
            mapbu.setTypeface(tf);

            call1.setBackgroundResource(R.drawable.rounded_corner4);
            GradientDrawable d2 = (GradientDrawable) call1.getBackground();
            d2.setColor(Accounts.primary_color);
            call1.setTextColor(Accounts.text_color);
            call1.setTypeface(tf);

            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(8, Accounts.primary_color);
            layout_custom_popup.setBackgroundDrawable(gd);

            // Banner inside the popup; hidden when ads are bought, otherwise it loads with the
            // request built in onCreateView.
            AdView adView1 = (AdView) dialog1.findViewById(R.id.adView1);
            String android_id = Settings.Secure.getString(
                    getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            String device_id = md5(android_id).toUpperCase();

            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                adView1.setVisibility(View.GONE);
            } else {
                adView1.loadAd(adRequest);
            }

            try {

                state.setText("" + operator_state);

                // Example: for India the city row reads "Mobile Number"; a state of "A;B" shows
                // city A and state B; a state mentioning "mobile" or "geographic" shows "Mobile
                // Number" and "Nationwide".
                if (country_name.equals("India")) {
                    city.setText("Mobile Number");
                } else if (operator_state.contains(";")) {
                    String[] op = operator_state.split(";");
                    city.setText(op[0]);
                    state.setText(op[1]);
                } else if (operator_state.contains("mobile") || operator_state.contains("geographic")) {
                    city.setText("Mobile Number");
                    state.setText("Nationwide");
                }


                // retrieveContactRecord also shows or hides the name row, so the name appears only
                // for a number saved in contacts.
                if (retrieveContactRecord(number1) == "") {
                    name_linear.setVisibility(View.GONE);
                } else {
                    co_name.setText("" + retrieveContactRecord(number1));
                }
                tv_mobno.setText("" + number1);
                company.setText("" + operator_name);
                countr.setText("" + country_name);

                Resources resources = getActivity().getApplicationContext().getResources();
                int resourceId = 0;
                // Android resource names must be valid Java identifiers and "do" is a Java
                // keyword, so that country's flag is stored as "dom".
                if (alpha2new.equalsIgnoreCase("do")) {
                    resourceId = resources.getIdentifier("dom",
                            "drawable", getActivity().getApplicationContext().getPackageName());
                } else {
                    resourceId = resources.getIdentifier(alpha2new.toLowerCase(),
                            "drawable", getActivity().getApplicationContext().getPackageName());
                }

                // getIdentifier gives 0 when no drawable has that name, getDrawable then throws,
                // and the catch below skips the geocoding that follows.
                companyicon.setImageDrawable(resources.getDrawable(resourceId));
                flag.setImageDrawable(resources.getDrawable(resourceId));

                // Geocodes the state text; GeocoderHandler receives the result and overwrites lat
                // and longti, which the map button reads.
                String address = state.getText().toString();
                GeocodingLocation.getAddressFromLocation(address,
                        getActivity().getApplicationContext(), new GeocoderHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opens the map after an ad unless ads are bought; it needs a connection and sets
            // ad_status to 1 so the ad callbacks open the map rather than search.
            mapbu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = "no";
                        ad_status = 1;
                        // Example: a server location of "12.5,77.25" gives lat 12.5, longti 77.25
                        // and code "yes"; with no location the code stays "no" and the map gets
                        // the coordinates from the geocoder or the local database.
                        if (location != null && !location.isEmpty() && location != " ") {
                            String[] loc = location.split(",");
                            lat = Double.parseDouble(loc[0]);
                            longti = Double.parseDouble(loc[1]);
                            code = "yes";
                        }
                        try {
                            intent.putExtra("lat", lat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            intent.putExtra("long", longti);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("name", retrieveContactRecord(tv_mobno.getText().toString()));
                        intent.putExtra("number", number1);
                        intent.putExtra("code", code);
                        intent.putExtra("offshore", offshoreCode);
                        intent.putExtra("regid", gcmregid);
                        intent.putExtra("timestamp", timestamp);
                        intent.putExtra("operator_state", state.getText().toString().trim());
                        intent.putExtra("country_name", countr.getText().toString().trim());
                        intent.putExtra("is_from_home", "n");

                        //if Full Combo Purchase then no Ad otherwise Ad
                        if(full_combo_enable.equals("yes")||ad_unlimited_enable.equals("yes"))
                        {
                            startActivity(intent);
                        }
                        else {
                            displayInterstitial();
                        }
                    }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Without the call permission it only asks for it with code 301; with it, the call is
            // placed and the call log reloaded.
            call1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!hasPermissions(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    PERMISSION_REQUEST_CODE_CONTACT);
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + number1.toString()));
                            startActivity(callIntent);
                            loadList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            msgbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String number = number1.toString();
                    // An sms: URI with ACTION_VIEW opens the messaging app addressed to the
                    // number.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
                    startActivity(smsIntent);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog1.dismiss();
                }
            });
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Request code of the call permission; Accounts hands its result back to this screen.
    int PERMISSION_REQUEST_CODE_CONTACT = 301;

    // Loads the list this screen shows: the call log.
    void loadList() {
        // A call while a load is running is dropped; call_details clears objCallDetails when it
        // finishes, so the next call starts a new load.
        if (objCallDetails == null) {
            objCallDetails = new call_details();
            objCallDetails.execute();
        }
    }

    /**
     * Runs when the call-log permissions are granted, loading the list that onCreateView could
     * not.
     */
    public void requestgranted() {
        try
        {
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when those permissions are refused, showing the no-record panel in place of the list.
     */
    public void requestdismiss() {
        try {
            contactlist.setVisibility(View.GONE);
            ll_no_record_found.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no interstitial is loaded the user is not blocked: the action chosen by ad_status runs
     * straight away.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                is_ad_shown = true;
                interstitial.show();
            } else {
                if (ad_status == 0) {
                    new AsyncGetPlayerID().execute();
                } else {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the geocoding result: what = 1 carries lat_geo and long_geo; any other value resets
     * both coordinates to 0.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Bundle bundle;
            switch(message.what)
            {
                case 1:
                    bundle = message.getData();
                    lat = bundle.getDouble("lat_geo");
                    longti = bundle.getDouble("long_geo");
                    break;
                default:
                    lat = 0;
                    longti = 0;
                    break;
            }

        }
    }

    /**
     * Looks the number up through the contacts PhoneLookup filter and returns the first matching
     * display name, or "" when there is no match or the query throws; it also shows or hides
     * name_linear, which showcustompopup assigns, so it must not run before that popup is built.
     */
    public String retrieveContactRecord(String phoneNo) {
        String contactName = "";
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
            String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
            ContentResolver cr = getActivity().getContentResolver();
            if (cr != null) {
                Cursor resultCur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                if (resultCur != null) {
                    if (resultCur.moveToNext()) {
                        String contactId = resultCur.getString(resultCur.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        contactName = resultCur.getString(resultCur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                    resultCur.close();
                }
            }
        } catch (Exception e) {
            contactName = "";
        }
        if (contactName.length() > 0) {
            name_linear.setVisibility(View.VISIBLE);
        } else {
            name_linear.setVisibility(View.GONE);
        }
        return contactName;
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {}
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {}
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {}

    /**
     * Tries the SIM country, then the network country on non-CDMA phones, and otherwise starts the
     * IP lookup; a two-letter code is stored upper-case in simCountryCode and returned lower-case,
     * and null is returned when none is found or an exception occurs.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                simCountryCode = simCountry.toUpperCase().toString();
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    simCountryCode = networkCountry.toUpperCase().toString();
                    return networkCountry.toLowerCase(Locale.US);
                }
            } else {
                new searchbyIP().execute();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Asks the server for the country of the device's IP and stores result[0].country_code in
     * simCountryCode; any failure is logged and leaves the old value.
     */
    class searchbyIP extends AsyncTask <Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try {
                ArrayList <NameValuePair> keyValuePairs1 = new ArrayList <NameValuePair>();
                keyValuePairs1.add(new KeyValuePair("action", "ip"));

                HttpRequest httpRequest = new HttpRequest();
                response = httpRequest.postData(getResources().getString(R.string.url)+"get_country.php",keyValuePairs1);

                JSONObject object = new JSONObject(response);
                JSONArray jsonarray=object.getJSONArray("result");

                simCountryCode=jsonarray.getJSONObject(0).getString("country_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Shows a progress dialog, posts the tapped number to the server and, from the reply, may push
     * a "just searched for you" notification to the searched user; it then starts searchcalllog,
     * which dismisses that dialog.
     */
    class AsyncGetPlayerID extends AsyncTask <Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage("Fetching Number Details");
            pdia.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                Log.d("doinback", "do in back");
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();

                String pragma;
                // Keeps a leading plus and drops every other non-digit: "+91 98-76" becomes
                // "+919876", and "(020) 123" becomes "020123".
                if (number1.startsWith("+"))
                {
                    String temp = number1.substring(1, number1.length());
                    pragma = "+" + temp.replaceAll("[^0-9]", "");
                } else
                {
                    pragma = number1.replaceAll("[^0-9]", "");
                }
                keyValuePairs.add(new KeyValuePair("number", pragma));
                keyValuePairs.add(new KeyValuePair("offshore", offshoreCode.toLowerCase()));
                keyValuePairs.add(new KeyValuePair("regid", gcmregid));

                HttpRequest httpRequest = new HttpRequest();
                response = httpRequest.postData(getResources().getString(R.string.url) +
                        "contact_get_location.php?", keyValuePairs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null response leaves data_json as the previous task set it; if that is null
                // the loop throws, the catch logs it and searchcalllog still runs.
                if (response != null) {
                    JSONObject object = new JSONObject(response);
                    data_json = object.getJSONArray("result");
                }
                for (int i = 0; i < data_json.length(); i++) {
                    // Only records carrying all four keys and a non-empty player_id are used;
                    // later records overwrite the fields set by earlier ones.
                    if (
                            data_json.getJSONObject(i).has("location") && data_json.getJSONObject(i).has("datetime") &&
                            data_json.getJSONObject(i).has("player_id") && data_json.getJSONObject(i).has("purchased_unlock_num")) {
                        if (data_json.getJSONObject(i).getString("player_id").length() > 0) {
                            location = data_json.getJSONObject(i).getString("location");
                            if (location != null && !location.isEmpty() && location != " ") {
                                String[] loc = location.split(",");
                                lat = Double.parseDouble(loc[0]);
                                longti = Double.parseDouble(loc[1]);
                            }
                            timestamp = data_json.getJSONObject(i).getString("datetime");
                            player_id = data_json.getJSONObject(i).getString("player_id");
                            purchased_status = data_json.getJSONObject(i).getString("purchased_unlock_num");
                            String msg;
                            // The searched user is told who searched: this user's own number, masked
                            // unless the searched user has unlocked numbers.
                            if (purchased_status.equals("no")) {
                                String decodenumber = decodeMob(mobno1.trim());
                                msg = decodenumber + " just searched for you!";
                            } else {
                                msg = mobno1.trim() + " just searched for you!";
                            }

                            // The notification goes out only when the private-search purchase flag
                            // is unset and a player id is present.
                            if ((psearch_enable == null) || psearch_enable == "") {
                                if (player_id != null && !player_id.isEmpty()) {
                                    send_notification(msg, player_id);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the reply parsed, so the details lookup and the dialog dismissal
            // always follow.
            new searchcalllog().execute();
        }
    }

    /**
     * Sends one push through OneSignal to a single player id with the message as its English
     * content; the result is only logged, and a JSON build error is logged and sends nothing.
     */
    static void send_notification(String msg, String userid) {
        try {
            JSONObject contents = new JSONObject();
            contents.put("en", msg);
            JSONObject notification = new JSONObject();
            notification.put("contents", contents);
            notification.put("include_player_ids", new JSONArray().put(userid));
            OneSignal.postNotification(notification,
                    new OneSignal.PostNotificationResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.e("OneSignalExample", "postNotification Success: " + response.toString());
                        }

                        @Override
                        public void onFailure(JSONObject response) {
                            Log.e("OneSignalExample", "postNotification Failure: " + response.toString());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Masks every digit except the middle one and the last one
    public String decodeMob(String tempmob) {
        // Example: "9876543210" has length 10, so p = 5 and positions 5 and 10 stay, giving
        // "****5****0"; a two-digit number keeps both digits and an empty string returns "".
        String t2 = "";
        int p = tempmob.trim().length() / 2;
        for (int i = 1; i <= tempmob.length(); i++) {
            if (i == p) {
                t2 = t2 + tempmob.substring(p - 1, p);
            } else if (i == tempmob.length()) {
                t2 = t2 + tempmob.substring(tempmob.length() - 1, tempmob.length());
            }
            else {
                t2 = t2 + "*";
            }
        }
        return t2;
    }

    /**
     * Posts the normalised number for its operator and country details, counts the search, then
     * looks the mobile prefix up in the local database; onPostExecute shows the detail popup or an
     * "Unknown Number" dialog.
     */
    class searchcalllog extends AsyncTask <Void ,Void , Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();

                String pragma;
                // Same normalisation as AsyncGetPlayerID: a leading plus is kept and every other
                // non-digit removed.
                if (number1.startsWith("+")) {
                    String temp=number1.substring(1,number1.length());
                    pragma="+"+temp.replaceAll("[^0-9]","");
                }
                else {
                    pragma=number1.replaceAll("[^0-9]","");
                }
                keyValuePairs.add(new KeyValuePair("pragma",pragma));
                keyValuePairs.add(new KeyValuePair("offshore",offshoreCode.toLowerCase().trim()));
                keyValuePairs.add(new KeyValuePair("infotech",gcmregid));


                HttpRequest httpRequest = new HttpRequest();
                // A failed request or reply leaves no details, so onPostExecute asks to try again.
                data_json = null;
                response = httpRequest.postData(getResources().getString(R.string.url)+"contact_detail_new.php?", keyValuePairs);

                JSONObject object = new JSONObject(response);
                data_json = object.getJSONArray("result");

                // Counts a search only once the reply has parsed into a result array, so a failed
                // request does not use up the allowance.
                appPreference.setAdCount(appPreference.getAdCount()+1);


                // When the reply holds several records the last one's values are the ones kept.
                for (int i = 0; i < data_json.length(); i++) {
                    operator_state=data_json.getJSONObject(i).getString("operator_state");
                    operator_name=data_json.getJSONObject(i).getString("operator_name");
                    if(data_json.getJSONObject(i).has("mobile_prefix"))
                    mobile_prefix=data_json.getJSONObject(i).getString("mobile_prefix");
                    else
                    mobile_prefix="";
                    country_name=data_json.getJSONObject(i).getString("country_name");
                    alpha2new = data_json.getJSONObject(i).getString("alpha2");


                }
                try {
                    // A number shorter than the prefix throws here and skips the lookup below
                    if(country_name.equals("India"))
                        number1.substring(0, 4);
                    else if(country_name.equals("in"))
                    {
                        country_name="India";
                        number1.substring(0, 4);
                    }
                    else
                        number1.substring(0, 3);
                    // Leading zeros are dropped, so "0712" is looked up as "712"; an empty or
                    // non-numeric prefix throws here and skips the database lookup.
                    int prefix = Integer.parseInt(mobile_prefix);
                    c = dbHelper.Get_ContactDetails(String.valueOf(prefix));
                    // Reset before the loop, so a prefix with no row leaves empty values; with
                    // several rows the last one wins.
                    pstate = "";icon=0;lat=0.0;longti = 0.0;

                    while(c.moveToNext())
                    {
                        pstate = c.getString(2);
                        icon = c.getInt(3);
                        lat = c.getDouble(4);
                        longti = c.getDouble(5);
                    }
                    c.close();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // pdia was shown by AsyncGetPlayerID, which always starts this task, so it is set
            // here.
            pdia.dismiss();
            try {

                // An empty result means the server did not know the number; a null data_json
                // throws here and the catch shows "Try again".
                if(data_json.toString().equals("[]")) {
                    new AlertDialog.Builder(getActivity(),R.style.Theme_MyDialog)
                            .setTitle("Unknown Number")
                            .setCancelable(false)
                            .setMessage("Please try again")
                            .setNegativeButton("OK", null)
                            .create()
                            .show();
                }
                else
                {
                    showcustompopup();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the call log in the background into its own lists and copies them into the static
     * lists on the main thread, then shows the list or the empty panel.
     */
    public class call_details extends AsyncTask <Void, Object, Void>
    {

        ProgressDialog pd;
        // The call log is read into the task's own lists off the main thread; onPostExecute hands
        // them to the lists the screen shows, so those change only on the main thread.
        ArrayList<String> cname = new ArrayList<String>(), cno = new ArrayList<String>(), cdate = new ArrayList<String>(),
                ctime = new ArrayList<String>(), coperator = new ArrayList<String>(), ctype1 = new ArrayList<String>();
        ArrayList<Drawable> ctype = new ArrayList<Drawable>();

        /**
         * Replaces the contents in place rather than the list object, so the adapter, which holds
         * Fragment1.cno, sees the new data after notifyDataSetChanged.
         */
        private <T> void show(ArrayList<T> shown, ArrayList<T> read) {
            shown.clear();
            shown.addAll(read);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first load shows a dialog; refreshes from onResume or after a call run
            // silently.
            if(is_from_oncreate) {
                pd = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
                pd.setMessage("Please wait, loading call logs");
                pd.setCanceledOnTouchOutside(true);
                pd.setCancelable(true);
                pd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Uri callUri = Uri.parse("content://call_log/calls");
                // Sorted by date descending, so the newest call comes first.
                Cursor managedCursor = getActivity().managedQuery(callUri, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");

                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
                int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

                cname.clear();
                cno.clear();
                cdate.clear();
                ctime.clear();
                coperator.clear();
                ctype.clear();
                ctype1.clear();


                while (managedCursor.moveToNext())
                {
                    String phNumber = managedCursor.getString(number);
                    String callType = managedCursor.getString(type);
                    String callDate = managedCursor.getString(date);
                    String name1 = managedCursor.getString(name);

                    // The call log stores the call time as epoch milliseconds in text form.
                    final Date callDayTime = new Date(Long.valueOf(callDate));
                    cno.add(phNumber);

                    String dir = "";

                    // Outgoing, incoming and missed get their own icon; any other type code gets
                    // the cancel icon and the label "CANCEL", so ctype and ctype1 still get one
                    // entry per call.
                    int dircode = Integer.parseInt(callType);
                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            dir = "OUTGOING";
                            ctype.add(getResources().getDrawable(R.drawable.ic_outgoing));
                            ctype1.add("OUTGOING");
                            break;
                        case CallLog.Calls.INCOMING_TYPE:
                            dir = "INCOMING";
                            ctype.add(getResources().getDrawable(R.drawable.ic_incomeing));
                            ctype1.add("INCOMING");
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            dir = "MISSED";
                            ctype.add(getResources().getDrawable(R.drawable.ic_misscall));
                            ctype1.add("MISSED");
                            break;
                    }
                    try {
                        if (dir.equals("")) {
                            ctype.add(getResources().getDrawable(R.drawable.cancel));
                            ctype1.add("CANCEL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing cached name, or the literal text "null", is shown as
                        // "Unknown".
                        if(name1==null||name1.equals("null"))
                        {
                            cname.add("Unknown");
                        }
                        else
                            cname.add(name1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cname.add("Unknown");
                    }

                    try {
                        Calendar c=Calendar.getInstance();
                        c.setTime(callDayTime);
                        // Labels are "Today", "Yesterday" or an ordinal day with month: day 1
                        // gives "1st", 11 gives "11th", 21 gives "21st", 22 gives "22nd" and 13
                        // gives "13th".
                        if(DateUtils.isToday(c.getTimeInMillis()))
                        {
                            cdate.add("Today");
                        }
                        else if(isYesterday(c.getTimeInMillis()))
                        {
                            cdate.add("Yesterday");
                        }
                        else {
                            String day = ""+ DateFormat.format("d", callDayTime);
                            java.text.SimpleDateFormat format=null;

                            if (day.endsWith("1")&&!day.endsWith("11"))
                                format=new SimpleDateFormat("d'st' MMM");
                            else if (day.endsWith("2")&&!day.endsWith("12"))
                                format=new SimpleDateFormat("d'nd' MMM");
                            else if (day.endsWith("3")&&!day.endsWith("13"))
                                format=new SimpleDateFormat("d'rd' MMM");
                            else
                                format=new SimpleDateFormat("d'th' MMM");

                            String current_date = format.format(new Date(c.getTimeInMillis()));
                            cdate.add(current_date);
                        }
                        String am_pm="";
                        if (c.get(Calendar.AM_PM)==Calendar.PM)
                            am_pm="PM";
                        else
                            am_pm="AM";
                        // Calendar.HOUR runs 0 to 11, so 0 is shown as 12: a call at 00:05 reads
                        // "12:05 AM" and one at 13:07 reads "01:07 PM".
                        ctime.add(String.format("%02d",c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR))+":"+String.format("%02d",c.get(Calendar.MINUTE))+" "+am_pm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            try {
                show(Fragment1.cname, cname);
                show(Fragment1.cno, cno);
                show(Fragment1.cdate, cdate);
                show(Fragment1.ctime, ctime);
                show(Fragment1.coperator, coperator);
                show(Fragment1.ctype, ctype);
                show(Fragment1.ctype1, ctype1);
                // The first load creates the adapter; later loads reuse it because show refilled
                // the same list objects.
                if (is_from_oncreate) {
                    pd.dismiss();
                    call = new CallAdapter(getActivity(), Fragment1.cno);
                    contactlist.setAdapter(call);
                } else {
                    call.notifyDataSetChanged();
                }

                // An empty call log, or one that could not be read, shows the no-record panel.
                if (cno.size() > 0) {
                    ll_no_record_found.setVisibility(View.GONE);
                    contactlist.setVisibility(View.VISIBLE);
                } else {
                    contactlist.setVisibility(View.GONE);
                    ll_no_record_found.setVisibility(View.VISIBLE);
                }
                isdcode.clear();
                country.clear();
                is_from_oncreate = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared even after an exception, so loadList can always start the next load.
            objCallDetails = null;
        }
    }

    /**
     * Counts down to nexttime_pbar, showing the time left as HH:MM:SS in textViewTime and the
     * elapsed share of the window since start_time_pbar in progressBar; those fields and dialog2
     * must be assigned before it starts ticking.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass( long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

            long millis = millisUntilFinished;

                // Example: 3,723,000 ms gives 1 hour, then 62 − 60 = 2 minutes and 3723 − 3720 = 3
                // seconds, shown as "01:02:03".
                hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
            System.out.println(hms);

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
                String strTime = sdf1.format(calendar.getTime());

                // All three times are parsed as bare times of day, so they fall on the same day
                // and can be subtracted.
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("HH:mm:ss");
            try {

                Date date = sdf.parse(nexttime_pbar);
                System.out.println(nexttime_pbar);
                nexttime = date.getTime();

                Date ctime = sdf.parse(strTime);
                System.out.println(strTime);
                current_time = ctime.getTime();

                System.out.println("current_time in milliseconds : " + current_time);

                count_time = (nexttime - current_time);

                Date start_hrs = sdf.parse(start_time_pbar);
                System.out.println(start_time_pbar);
                t_hrs = start_hrs.getTime();

                // Example: start 10:00:00, end 12:00:00, now 11:30:00 gives 30 of 120 minutes
                // left, so percentage is 25 and the bar shows 75.
                percentage = (count_time * 100) / (nexttime - t_hrs);

                per = percentage.intValue();
                int abc = 100 - per;
                progressBar.setProgress(abc);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            textViewTime.setText(hms);

            // "00:00:01" is the last value shown before the countdown ends, and onFinish does
            // nothing, so the dialog is closed here.
            if (hms.equals("00:00:01")) {
                dialog2.dismiss();
            }
        }
    }
}
