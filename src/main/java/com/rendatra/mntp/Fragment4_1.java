/*
 * Looks up a city by the STD code typed into the input field, shows the code and city name in a
 * popup, and can open the Map1 screen for that city. The purchase flags read in onCreateView
 * decide whether the lookup and the map launch run directly or go through an interstitial ad
 * first. ad_status records which of the two actions is pending, so the ad's close callback or
 * displayInterstitial can resume it. Opening the popup also starts geocoding the city name, and
 * GeocoderHandler later stores the coordinates in lat and longt for the map intent. onCreateView
 * must run before findCity or displayInterstitial, because it creates the views, the database
 * helper, the intent and the ad objects they use.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatra.common.Common_Functions;
import com.rendatra.common.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Fragment4_1 extends Fragment {
    public static final String TAG = Fragment4_1.class.getSimpleName();
    Cursor cursor;
    SqlLiteDbHelper dbhelper;
    /**
     * Read from the theme_color preferences in onResume, but the colors actually applied come from
     * the Accounts fields.
     */
    String primarary_col_val,text_color_val;
    String mTag = "";
    public Fragment4_1() {
    }
    SharedPreferences In_app_purchase;
    /**
     * Read once in onCreateView. A value of "yes" in full_combo or ad_unlimited turns off every ad
     * in this fragment and lets both actions run straight away.
     */
    String full_combo_enable,ad_unlimited_enable,unlimited_query_enable,theme_unlimited_enable;
    /**
     * Created once in onCreateView and reused, so each map tap overwrites the previous extras
     * before launching Map1.
     */
    Intent intent;
    public Fragment4_1(String str) {
        super();
        mTag = str;
    }

    public static Fragment4_1 newInstance() {
        Fragment4_1 fragment = new Fragment4_1();
        return fragment;
    }
    SharedPreferences color;
    TextView isdcodes,t1,stdcodes11,test7,test8;
    EditText city;
    Button find,fclear;
    ArrayAdapter<String> adapter;
    ArrayList<String> cities = new ArrayList<String>();
    String city_name;
    View rootView;

    /**
     * Hashes the string's bytes in the platform default charset and writes each byte as two hex
     * digits. The 0xFF mask stops negative bytes from becoming long sign-extended hex, and the
     * loop pads single digits, so byte 0x0A becomes "a" and then "0a". The 16 digest bytes give 32
     * lowercase characters, and the method returns an empty string if MD5 is unavailable.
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
     * Written asynchronously by GeocoderHandler. A map tap sends whatever was last stored here:
     * 0.0 before any result arrives, or the previous city's values if geocoding has not finished
     * yet.
     */
    double lat;
    double longt;
    LinearLayout ad_layout;
    AdRequest adRequest;
    private InterstitialAd interstitial;
    /**
     * 0 means the pending action is findCity and 1 means starting the Map1 intent. It is set just
     * before displayInterstitial and read after the ad closes, or right away when no ad is loaded.
     */
    int ad_status=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment4_1, container,
                false);
        // Mode 0 is Context.MODE_PRIVATE.
        In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", 0);
        full_combo_enable = In_app_purchase.getString("full_combo", "no");
        ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "no");
        theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "");
        dbhelper = new SqlLiteDbHelper(getActivity());
        intent= new Intent(getActivity(),Map1.class);
        t1 = (TextView)rootView.findViewById(R.id.title1);
        AdView adView = (AdView)rootView.findViewById(R.id.adView);
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String deviceIdForGoogleAd = Fragment4_1.md5(android_id).toUpperCase();
        // For ad-free users adRequest and interstitial stay null. Every later use of them
        // (displayInterstitial, adView1.loadAd) sits behind the same flag test, so the null values
        // are never reached.
        if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")){

        }
        else{
            adRequest = Common_Functions.getAdRequest();
            adView.loadAd(adRequest);
            interstitial = new InterstitialAd(getActivity());

// Insert the Ad Unit ID
            interstitial.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);
            interstitial.loadAd(adRequest);

// Prepare an Interstitial Ad Listener
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {

                }

                // Starts loading the next interstitial at once, so the following action can show
                // one, and then resumes whichever action ad_status says was pending.
                public void onAdClosed() {
                    try{super.onAdClosed();
                        interstitial.loadAd(adRequest);


                        if(ad_status==0)
                        { findCity();}
                        else{ startActivity(intent);}


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {super.onAdFailedToLoad(errorCode);
                    // Each failure immediately requests another load, so failed loads repeat until
                    // one succeeds or the fragment goes away.
                    interstitial.loadAd(adRequest);

                }

            });
        }
        isdcodes =  (TextView)rootView.findViewById(R.id.stdcodes);
        stdcodes11 = (TextView)rootView.findViewById(R.id.stdcodes11);
        test7 = (TextView)rootView.findViewById(R.id.test7);
        test8 = (TextView)rootView.findViewById(R.id.test8);
        city = (EditText)rootView.findViewById(R.id.country1);
        find = (Button)rootView.findViewById(R.id.findstd);
        fclear = (Button)rootView.findViewById(R.id.fclear);
        final String fontPath1 = Constant.FONT_ADOBE_CLEAN_REGULAR;

// Loading Font Face
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);
        t1.setTypeface(tf);
        isdcodes.setTypeface(tf,Typeface.BOLD);
        stdcodes11.setTypeface(tf,Typeface.BOLD);

        test7.setTypeface(tf,Typeface.BOLD);

        test8.setTypeface(tf,Typeface.BOLD);
        city.setTypeface(tf, Typeface.BOLD);
        find.setTypeface(tf,Typeface.BOLD);
        fclear.setTypeface(tf,Typeface.BOLD);
        // Column 0 of every Get_City row goes into cities. The list is cleared first because
        // onCreateView runs again whenever the view is recreated, and the list would otherwise
        // collect duplicates.
        cursor = dbhelper.Get_City();
        cities.clear();
        while (cursor.moveToNext()) {
            cities.add(cursor.getString(0));

        }
        cursor.close();
        //For Clear Button
        fclear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fclear.setVisibility(View.GONE);
                find.setVisibility(View.VISIBLE);
                test7.setVisibility(View.INVISIBLE);
                test8.setVisibility(View.INVISIBLE);
                isdcodes.setText("");
                stdcodes11.setText("");
                city.setEnabled(true);
                city.setText("");
            }
        });
        // Runs on every layout pass and only logs the keyboard height; it changes nothing on
        // screen.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d("TAG", "keypadHeight = " + keypadHeight);
            }
        });

        find.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Marks the lookup as the pending action, so closing the ad runs findCity rather
                // than reopening the map from an earlier popup.
                ad_status=0;
                if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes"))

                {
                    findCity();
                }

                else{
                    displayInterstitial();

                }

            }
        });
        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        return rootView;
    }
    Dialog dialog;

    /**
     * Does nothing when the input is empty. Otherwise it queries Get_City_std and either shows a
     * toast when no row matches, or fills the popup, starts geocoding and shows the dialog. It
     * reassigns the shared cursor field and closes it on both branches.
     */
    public void findCity(){
        final String fontPath11 = Constant.FONT_ADOBE_CLEAN_REGULAR;

// Loading Font Face
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), fontPath11);
        if(!city.getText().toString().equals(""))
        {
            final String std_code = city.getText().toString();
            cursor = dbhelper.Get_City_std(std_code);


            if(cursor.getCount()>0) {
                // If several rows match, city_name keeps column 0 of the last row.
                while (cursor
                        .moveToNext()) {
                    city_name = cursor.getString(0);

                }
                cursor.close();
                // Shows the code with a leading zero: an input of "22" is shown as "022", and
                // "022" is left as it is.
                if(std_code.startsWith("0")){
                    isdcodes.setText(""+std_code);
                }
                else{
                    isdcodes.setText("0"+std_code);
                }


                // The main-screen result views are filled but kept hidden; the popup is where the
                // result is actually shown.
                isdcodes.setVisibility(View.GONE);
                stdcodes11.setVisibility(View.GONE);

                stdcodes11.setText(""+city_name);
                test7.setVisibility(View.GONE);
                test8.setVisibility(View.GONE);

                fclear.setVisibility(View.GONE);

                find.setVisibility(View.VISIBLE);

                // A new Dialog is built on every successful lookup, and the dialog field always
                // points at the latest one.
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.popup1);
                LinearLayout popup_isd_name = (LinearLayout)
                        dialog.findViewById(R.id.popup_isd_name);
                Common_Functions.HideKeyboard(getContext(),popup_isd_name);
                GradientDrawable gd = new GradientDrawable();
                // Draws an 8-pixel border in the current theme color around the popup.
                gd.setStroke(8, Accounts.primary_color);
                popup_isd_name.setBackgroundDrawable(gd);
                TextView title1 = (TextView)(dialog.findViewById(R.id.title1));
                title1.setTypeface(tf1);
                TextView py_id1 = (TextView)(dialog.findViewById(R.id.py_id1));
                py_id1.setTypeface(tf1);
                TextView py_inv1 = (TextView)(dialog.findViewById(R.id.py_inv1));
                py_inv1.setTypeface(tf1);
                TextView isd_info = (TextView) dialog
                        .findViewById(R.id.std_info);
                isd_info.setTypeface(tf1);

                TextView country_info = (TextView) dialog
                        .findViewById(R.id.city_info);
                country_info.setTypeface(tf1);

                Button close_pay = (Button) dialog
                        .findViewById(R.id.city_pay);
                close_pay.setTypeface(tf1);
                final Button map_pay = (Button) dialog
                        .findViewById(R.id.map_city);
                map_pay.setTypeface(tf1);
                map_pay.setTextColor(Accounts.text_color);
                map_pay.setBackgroundResource(R.drawable.rounded_corner4);
                // The cast only works because rounded_corner4 inflates to a GradientDrawable; any
                // other drawable type would throw ClassCastException here.
                GradientDrawable d1 = (GradientDrawable) map_pay.getBackground();
                d1.setColor(Accounts.primary_color);

                final AdView adView1 = (AdView)dialog.findViewById(R.id.adView1);
                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                final String deviceIdForGoogleAd = Fragment4_1.md5(android_id).toUpperCase();

                Log.d("android_id","android_id"+android_id);
                // adRequest is non-null in the else branch, because onCreateView creates it under
                // the same flag condition.
                if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                    adView1.setVisibility(View.GONE);
                } else{
                    adView1.loadAd(adRequest);
                }
                    close_pay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {


                            dialog.dismiss();
                            // Clears the input but leaves the hidden result views and the cursor
                            // state alone; the next tap on find starts a fresh lookup.
                            city.setText("");


                        }
                    });
                    if(std_code.startsWith("0")){
                        isd_info.setText(""+std_code);
                    }
                    else{
                        isd_info.setText("0"+std_code);
                    }



                    country_info.setText("" + city_name);
                    Log.d("std","std->"+city_name);

                    // Geocodes the name just written into the popup. The call returns before any
                    // result, and the coordinates arrive later through GeocoderHandler, which is
                    // bound to this UI thread's looper because it is created here.
                    String address = country_info.getText().toString();
                    GeocodingLocation locationAddress = new GeocodingLocation();
                    locationAddress.getAddressFromLocation(address,
                            getActivity().getApplicationContext(), new GeocoderHandler());

                    map_pay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Marks the map launch as the pending action, so closing the
                            // interstitial starts the map intent instead of another lookup.
                            ad_status=1;

                            intent.putExtra("type", "std");
                            intent.putExtra("name", city_name);
                            intent.putExtra("lat", lat);
                            intent.putExtra("long", longt);
                            intent.putExtra("code", std_code);

                            if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes"))
                            {
                                startActivity(intent);}
                            else{
                                displayInterstitial();
                            }
                        }
                    });

                    dialog.show();


            }
            else{
                cursor.close();
                Toast.makeText(getActivity(), "STD Code Details Not Found", Toast.LENGTH_LONG).show();
            }



        }
    }

    /**
     * A message with what == 1 carries lat_geo and long_geo in its data bundle. Any other code
     * resets both coordinates to 0, so a failed lookup does not leave the previous city's position
     * behind.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    lat = bundle.getDouble("lat_geo");
                    longt = bundle.getDouble("long_geo");
                    break;
                default:
                    lat=0;
                    longt=0;
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();




        // Re-reads the theme each time the fragment resumes. The toolbar, the status bar (API 21
        // and above) and the find button are then recolored from Accounts, so a theme change made
        // on another screen shows up here.
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // SDK_INT > 20 means API 21 and above, where Window.setStatusBarColor is available.
        if (android.os.Build.VERSION.SDK_INT > 20){
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Accounts.primary_color);}
        // The background is reset before the cast below, so getBackground returns the
        // GradientDrawable from rounded_corner4 and only its fill color is changed.
        find.setBackgroundResource(R.drawable.rounded_corner4);
        find.setTextColor(Accounts.text_color);
        GradientDrawable d = (GradientDrawable) find.getBackground();
        d.setColor(Accounts.primary_color);


    }
    /**
     * Expects interstitial to be non-null, which only holds when ads are enabled; both callers
     * check the purchase flags first. When the ad is not ready, the pending action runs at once
     * instead of waiting for a load.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        // If the ad is not loaded, continue without it
        else{
            if(ad_status==0) { findCity();} else{ startActivity(intent);}
        }
    }



}
