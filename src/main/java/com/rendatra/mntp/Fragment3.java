/*
 * Shows a searchable list of countries loaded from a local database. When one is picked, it opens
 * a dialog with that country's dialling code, alpha-2 and alpha-3 codes and flag, plus a button
 * that opens a map screen. onCreateView reads purchase flags, turns the cursor rows into row maps
 * for the autocomplete adapter, and wires the listeners. A selection runs findCountry either
 * directly or through displayInterstitial. The interstitial's close callback then resumes the
 * pending step chosen by ad_status. Coordinates for the map arrive later through GeocoderHandler,
 * which writes the lat and longt fields read by the map button.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rendatra.common.Common_Functions;
import com.rendatra.common.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment3 extends Fragment {

    public static final String TAG = Fragment3.class.getSimpleName();

    /**
     * Created only when neither purchase flag is "yes"; displayInterstitial is only reached on
     * that same path, so it is set whenever it is shown.
     */
    private InterstitialAd interstitial;
    /**
     * Flags are read once in onCreateView and compared against "yes"; any other stored value
     * counts as not purchased.
     */
    SharedPreferences In_app_purchase;
    String full_combo_enable,ad_unlimited_enable, theme_unlimited_enable, unlimited_query_enable;
    /**
     * Saved by onItemClick so that findCountry, which may run later from the ad close callback,
     * can read the clicked row without the click arguments.
     */
    AdapterView<?> parent;
    View rootView;
    int position;
    SqlLiteDbHelper dbhelper;
    /**
     * These five lists are parallel: index i in each holds a column of the same cursor row from
     * Get_Country.
     */
    ArrayList<String> countrycode = new ArrayList<String>();
    ArrayList<String> country = new ArrayList<String>();
    ArrayList<String> alpha21 = new ArrayList<String>();
    ArrayList<String> alpha31 = new ArrayList<String>();
    ArrayList<String> flag = new ArrayList<String>();
    TextView test1, test2, count;
    /**
     * Written by beforeTextChanged and onTextChanged and compared in afterTextChanged for the same
     * edit.
     */
    int lengthBefore,lengthAfter;
    String[] data;
    CustomAutoCompleteTextView countri;
    String[] flags;
    Dialog d;
    /**
     * Pending action once an interstitial closes: 0 opens the country dialog via findCountry, 1
     * starts the map Intent i.
     */
    int ad_status=0;
    /**
     * One Intent to Map1 is built per view; each map click puts the same extra keys on it again,
     * replacing the earlier values.
     */
    Intent i=null;
    /**
     * Filled by GeocoderHandler; stays 0 until a result arrives and is reset to 0 on any message
     * other than 1.
     */
    double lat, longt;
    TextView t1, isdcodes;
    String[] c_country;
    String[] c_code = new String[0];
    String[] c_alpha2;
    String[] c_alpha3;
    /**
     * Scratch strings holding each list joined with "~"; onCreateView resets them before
     * rebuilding.
     */
    String coun = "", code = "", alp2 = "", alph3 = "", f = "",mTag="";
    String code_value, country_value;
    ArrayAdapter<String> adapter;
    ImageView flag1;
    Cursor c;
    String alpha2, alpha3, data_2, isd;
    LinearLayout ad_layout;
    AdRequest adRequest;
    String s;
    String primarary_col_val,text_color_val;
    SharedPreferences color;

    /**
     * The framework recreates fragments through the no-argument constructor, so after recreation
     * mTag is the empty string.
     */
    @SuppressLint("ValidFragment")
    public Fragment3(String mTag) {
        this.mTag=mTag;
    }

    public Fragment3() {
    }

    /**
     * Returns a fragment whose mTag is the empty string.
     */
    public static Fragment3 newInstance() {
        Fragment3 fragment = new Fragment3();
        return fragment;
    }


    /**
     * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex
     * characters. It returns the empty string if MD5 is unavailable, and a null s throws from
     * getBytes.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        String hash = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" and
                // byte 10 gives "a", which the loop below pads to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            hash = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception is printed and rootView is still returned, possibly with only part of its
        // listeners set, or null if inflation itself failed.
        try {
            rootView = inflater.inflate(R.layout.fragment3, container, false);

            // The "no" defaults mean a missing preference counts as not purchased.
            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", 0);
            full_combo_enable = In_app_purchase.getString("full_combo", "no");
            ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "no");
            theme_unlimited_enable=In_app_purchase.getString("theme_unlimited","");

            dbhelper = new SqlLiteDbHelper(getActivity());
            i = new Intent(getActivity(), Map1.class);


            AdView adView = (AdView) rootView.findViewById(R.id.adView);

            t1 = (TextView) rootView.findViewById(R.id.t1);
            countri = (CustomAutoCompleteTextView) rootView.findViewById(R.id.country);
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            md5(android_id).toUpperCase();

            // Banner and interstitial ads are set up only when neither the full combo nor the
            // ad-removal purchase is "yes".
            if (!full_combo_enable.equals("yes") && !ad_unlimited_enable.equals("yes")) {


                adRequest = Common_Functions.getAdRequest();
                adView.loadAd(adRequest);

                // Prepare the Interstitial Ad
                interstitial = new InterstitialAd(getActivity());
                // Insert the Ad Unit ID
                interstitial.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);

                // Loaded up front so an ad may already be ready at the first selection.
                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reload the ad, then continue with the pending action
                        try {
                            super.onAdClosed();
                            // A fresh ad is requested after each close so the next
                            // displayInterstitial call can show one.
                            interstitial.loadAd(adRequest);
                            if (ad_status == 0) {
                                findCountry();

                            } else {
                                startActivity(i);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Each failed load immediately requests another ad with the same request.
                        interstitial.loadAd(adRequest);
                    }

                    @Override
                    public void onAdLoaded() {
                    }


                });
            }

            isdcodes = (TextView) rootView.findViewById(R.id.isdcodes);

            test1 = (TextView) rootView.findViewById(R.id.test1);
            test2 = (TextView) rootView.findViewById(R.id.test2);
            count = (TextView) rootView.findViewById(R.id.count);

            String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;

            final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
            t1.setTypeface(tf);
            isdcodes.setTypeface(tf, Typeface.BOLD);
            test1.setTypeface(tf, Typeface.BOLD);
            test2.setTypeface(tf, Typeface.BOLD);
            count.setTypeface(tf, Typeface.BOLD);

            // Columns are read as 0 name, 1 dialling code, 2 alpha-2, 3 alpha-3.
            c = dbhelper.Get_Country();
            // The lists and joined strings are fields, so a view created again starts them afresh.
            country.clear();
            countrycode.clear();
            alpha21.clear();
            alpha31.clear();
            flag.clear();
            coun = code = alp2 = alph3 = f = "";
            while (c.moveToNext()) {
                country.add(c.getString(0));
                countrycode.add(c.getString(1));
                alpha21.add(c.getString(2));
                alpha31.add(c.getString(3));

                // resource id of the flag drawable named after the alpha-2 code
                flag.add("" + getResources().getIdentifier(c.getString(2).toLowerCase(), "drawable", getActivity().getPackageName()));
            }
            c.close();

            // Joins the values with "~", for example ["India","Iran"] gives "India~Iran", which
            // split then turns back into an array. Values must not contain "~", and a trailing
            // empty value would be dropped by split, or the arrays no longer line up with
            // countrycode.
            for (int i = 0; i < country.size(); i++) {

                if (i < country.size() - 1) {
                    coun = coun + country.get(i) + "~";
                } else if (i == country.size() - 1) {
                    coun = coun + country.get(i);
                }
            }

            c_country = coun.split("~");

            for (int j = 0; j < countrycode.size(); j++) {

                if (j < countrycode.size() - 1) {
                    code = code + countrycode.get(j) + "~";
                } else if (j == countrycode.size() - 1) {
                    code = code + countrycode.get(j);
                }
            }

            //get each country code value dynamically
            c_code = code.split("~");

            for (int k = 0; k < alpha21.size(); k++) {

                if (k < alpha21.size() - 1) {
                    alp2 = alp2 + alpha21.get(k) + "~";
                } else if (k == alpha21.size() - 1) {
                    alp2 = alp2 + alpha21.get(k);
                }
            }

            c_alpha2 = alp2.split("~");

            for (int l = 0; l < alpha31.size(); l++) {

                if (l < alpha31.size() - 1) {
                    alph3 = alph3 + alpha31.get(l) + "~";
                } else if (l == alpha31.size() - 1) {

                    alph3 = alph3 + alpha31.get(l);
                }
            }

            c_alpha3 = alph3.split("~");

            for (int j = 0; j < flag.size(); j++) {

                if (j < flag.size() - 1) {
                    f = f + flag.get(j) + "~";
                } else if (j == flag.size() - 1) {
                    f = f + flag.get(j);
                }
            }

            flags = f.split("~");

            // One map per row under the keys code, country, flag, alpha2 and alpha3; findCountry
            // reads these same keys back from the clicked item.
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < countrycode.size(); i++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("code", c_code[i]);
                hm.put("country", c_country[i]);
                hm.put("flag", flags[i]);
                hm.put("alpha2", c_alpha2[i]);
                hm.put("alpha3", c_alpha3[i]);
                aList.add(hm);
            }

            // Each suggestion row shows only the name and the flag. SimpleAdapter parses the flag
            // string as a drawable resource id for the ImageView.
            String[] from = {"country", "flag"};

            int[] to = {R.id.txt_code, R.id.flag};
            adapter = new ArrayAdapter<>
                (getActivity(),R.layout.simple_list_item_1 , country);

            final SimpleAdapter adapter1 = new SimpleAdapter(getActivity().getBaseContext(), aList, R.layout.autocomplete_layout,from, to);
            // Because the adapter is backed by aList, items from the item-click parent are
            // HashMaps, which findCountry relies on in its cast.
            countri.setAdapter(adapter1);

            try {


                TextWatcher txwatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // text length before the change
                        lengthBefore = s.length();

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // text length after the change
                        lengthAfter = s.length();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A shorter text after the change means characters were deleted. Example:
                        // "Ind" to "In" gives lengthBefore=3 and lengthAfter=2, so the flag is cleared.
                        // flag1 is assigned only in findCountry, so before the first selection the
                        // catch below absorbs the failure.
                        if (lengthAfter < lengthBefore) {
                            // text was deleted: clear the shown flag
                            try {
                                flag1.setImageDrawable(null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                countri.addTextChangedListener(txwatcher); //bind the listener
            } catch (Exception e) {
            }

            // On every layout pass this computes the keyboard height as the root view height minus
            // the bottom of the visible frame. For example, 1920 minus 1200 gives 720, and the
            // value is only logged.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int keypadHeight;
                        Rect rect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = rootView.getRootView().getHeight();
                        keypadHeight = screenHeight - rect.bottom;
                        Log.d("TAG", "keypadHeight = " + keypadHeight);
                    }
                }
        );



            countri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                        long rowId) {

                    try {

                        // Marks the dialog as the pending action, in case an interstitial is shown
                        // and its close callback continues instead.
                        ad_status = 0;
                        Fragment3.this.parent = parent;
                        Fragment3.this.position = position;

                        // Paying users go straight to the dialog; others go through
                        // displayInterstitial, which either shows an ad or falls back to
                        // findCountry.
                        if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {

                            findCountry();
                        } else {
                            displayInterstitial();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            countri.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    return rootView;

    }


    /**
     * Builds and shows the details dialog for the row saved in parent and position, so onItemClick
     * must have run first. A new Dialog is created on every call.
     */
    public void findCountry() {

        try {

            countri.getText().toString();

            String isd_val = countri.getText().toString();
            Cursor c1 = dbhelper.Get_Isd_byname(isd_val);

            //looping through all the elements in cursor

            while (c1.moveToNext()) {
                c1.getString(0).toString();
                c1.getString(1).toString();
                c1.getString(2).toString();
            }
            c1.close();

            String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
            final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

            // The cast holds because the adapter is the SimpleAdapter over the row maps built in
            // onCreateView.
            HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);

            final String alpha3_value = hm.get("alpha3");
            country_value = hm.get("country");
            code_value = hm.get("code");
            // The alpha-2 code doubles as the flag drawable name once lowercased, so "IN" looks up
            // the drawable named "in".
            final String flag_value = hm.get("alpha2");
            flag1 = (ImageView) rootView.findViewById(R.id.flag1);
            Common_Functions.HideKeyboard(getContext(),flag1);



            String co = country_value;
            // This setText must come before the flag is set below. It fires the TextWatcher, and
            // when the chosen name is shorter than the typed text, that watcher clears flag1. Setting
            // the flag afterwards keeps it visible.
            countri.setText(country_value);

            try {
                Resources resources = getActivity().getApplicationContext().getResources();
                // An unmatched name gives id 0, so getDrawable throws Resources.NotFoundException,
                // which is swallowed and leaves flag1 unchanged.
                final int resourceId = resources.getIdentifier(flag_value.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                flag1.setImageDrawable(resources.getDrawable(resourceId));
            } catch (Exception e) {
            }

            // Looked up by country name; the fields keep the last row's values, or their previous
            // values if no row matches.
            c = dbhelper.Get_ISD(co);

            //looping through all the elements in cursor
            while (c.moveToNext()) {
                isd = c.getString(0);
                alpha2 = c.getString(1);
                alpha3 = c.getString(2);
            }
            c.close();

            test1.setVisibility(View.GONE);
            test2.setVisibility(View.GONE);


            // The dialog is kept in the field d so the close button below dismisses the one most
            // recently shown.
            d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.popup2);

            LinearLayout popup_isd_countryname = (LinearLayout) d.findViewById(R.id.popup_isd_countryname);

            GradientDrawable gd = new GradientDrawable();

            // An 8-pixel border in the theme's primary colour frames the dialog content.
            gd.setStroke(8, Accounts.primary_color);

            popup_isd_countryname.setBackgroundDrawable(gd);



            TextView isd_info = (TextView) d.findViewById(R.id.isd_info);
            isd_info.setTypeface(tf);
            TextView country_info = (TextView) d.findViewById(R.id.country_info);
            country_info.setTypeface(tf);

            AdView adView1 = (AdView) d.findViewById(R.id.adView1);

            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            md5(android_id).toUpperCase();
            Log.d("android_id", "android_id" + android_id);

            // The dialog's own banner is loaded only for users without an ad-free purchase;
            // otherwise it is hidden.
            if (!full_combo_enable.equals("yes") && !ad_unlimited_enable.equals("yes")) {

                adRequest = Common_Functions.getAdRequest();
                adView1.loadAd(adRequest);
            } else {
                adView1.setVisibility(View.GONE);
            }


            TextView title = (TextView) d.findViewById(R.id.title);
            title.setTypeface(tf);

            TextView py_id = (TextView) d.findViewById(R.id.py_id);
            py_id.setTypeface(tf);

            TextView py_inv = (TextView) d.findViewById(R.id.py_inv);
            py_inv.setTypeface(tf);

            TextView a1 = (TextView) d.findViewById(R.id.alpha1);
            a1.setTypeface(tf);

            TextView a2 = (TextView) d.findViewById(R.id.alpha2);
            a2.setTypeface(tf);

            TextView alpha1 = (TextView) d.findViewById(R.id.a1);
            alpha1.setTypeface(tf);

            // The field alpha2 read from Get_ISD is used here, before the local TextView named
            // alpha2 further down hides it.
            alpha1.setText("" + alpha2);

            ImageView img = (ImageView) d.findViewById(R.id.img1);

            String mDrawableName = flag_value.toString();

            try {
                Resources resources = getActivity().getApplicationContext().getResources();
                int resourceId = resources.getIdentifier(mDrawableName.toLowerCase(), "drawable", getActivity().getApplicationContext().getPackageName());
                img.setImageDrawable(resources.getDrawable(resourceId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // From here on, the name alpha2 refers to this TextView, not to the String field.
            TextView alpha2 = (TextView) d.findViewById(R.id.a2);
            alpha2.setTypeface(tf);

            Button map_pay = (Button) d.findViewById(R.id.map_pay);
            map_pay.setTypeface(tf);
            map_pay.setTextColor(Accounts.text_color);
            map_pay.setBackgroundResource(R.drawable.rounded_corner4);

            // The cast holds only while rounded_corner4 inflates to a shape drawable, which yields
            // a GradientDrawable.
            GradientDrawable d1= (GradientDrawable)map_pay.getBackground();
            d1.setColor(Accounts.primary_color);


            Button close_pay1 = (Button) d.findViewById(R.id.close_pay1);
            close_pay1.setTypeface(tf);

            close_pay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    d.dismiss();
                }
            });

            // The dialling code is shown with a leading plus, so code "91" appears as "+91".
            isd_info.setText("+" + code_value);
            country_info.setText("" + country_value);


            // This replaces the text set above with the alpha-2 value of the selected adapter
            // row.
            alpha1.setText("" + flag_value);
            // A null alpha3 value in the row map would throw here and the dialog would not be
            // shown.
            alpha2.setText("" + alpha3_value.toUpperCase());


            // The country name shown in the dialog is the address handed to the geocoder.
            String address = country_info.getText().toString();

            GeocodingLocation locationAddress = new GeocodingLocation();
            // The result reaches GeocoderHandler later, so a map click before it arrives sends the
            // previous lat and longt, which are 0 at first.
            locationAddress.getAddressFromLocation(address, getActivity().getApplicationContext(), new GeocoderHandler());

            map_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marks the map as the pending action, so an interstitial's close callback
                    // starts the Intent instead of reopening the dialog.
                    ad_status = 1;
                    i.putExtra("type", "isd");
                    i.putExtra("name", country_value);
                    i.putExtra("code", "+" + code_value);
                    i.putExtra("lat", lat);
                    i.putExtra("long", longt);

                    if (!full_combo_enable.equals("yes") && !ad_unlimited_enable.equals("yes")) {
                        displayInterstitial();
                    } else {

                        startActivity(i);
                    }
                }
            });

            d.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored theme strings into fields, while the colours actually applied come from the
     * static fields on Accounts.
     */
    @Override
    public void onResume(){
        super.onResume();

        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val=color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");

        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Values above 20 mean API 21 or later, where setStatusBarColor exists. It takes effect
        // only with system bar backgrounds drawn and translucent status cleared.
        if (Build.VERSION.SDK_INT > 20) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Accounts.primary_color);
        }
    }

    /**
     * Returns null whatever adapter is passed.
     */
    private String getItem(SimpleAdapter adapter) {

        return null;
    }


    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        // A loaded ad is shown and the pending action runs from onAdClosed. Otherwise the action
        // chosen by ad_status runs at once, without an ad.
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else if (ad_status == 0) {
                findCountry();
            }else
                startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Created in findCountry on the main thread, so handleMessage runs there and writes the
     * coordinates read by the map button.
     */
    @SuppressLint("HandlerLeak")
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {

            // Message 1 carries the coordinates in its Bundle under "lat_geo" and "long_geo"; any
            // other code resets both to 0.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    lat = bundle.getDouble("lat_geo");
                    longt = bundle.getDouble("long_geo");
                    break;

                default:
                    lat = 0;
                    longt = 0;

            }
        }


    }

}
