/*
 * Runs a dialing-code lookup screen: the user types a code into countri, taps findisd, and findIsd
 * queries SqlLiteDbHelper and shows a dialog with the matching country names, two-letter codes,
 * three-letter codes and, for a single match, a flag. Banner and interstitial ads run unless the
 * purchase preferences "full_combo" or "ad_unlimited" are "yes". When an interstitial is shown,
 * its close listener carries on the action held in ad_status: 0 runs findIsd and 1 starts the map
 * activity through the shared Intent i. The dialog also passes the country text to
 * GeocodingLocation, whose reply reaches GeocoderHandler and fills lat and longt, which the map
 * button then puts into i. onResume re-applies the Accounts theme colors to the toolbar, status
 * bar and find button.
 */
package com.rendatra.mntp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class Fragment3_1 extends Fragment {
    public static final String TAG = Fragment3_1.class.getSimpleName();
    TextView isdcodes,isdcodes11,test3,test4,t1;
    EditText countri;
    /**
     * Parallel result lists filled row by row in findIsd, so index n of country, alpha2 and alpha3
     * comes from the same cursor row; country is first filled with every name from Get_Country in
     * onCreateView.
     */
    ArrayList<String> country = new ArrayList<String>();
    ArrayList<String> alpha2 = new ArrayList<String>();
    ArrayList<String> alpha3 = new ArrayList<String>();
    /**
     * Holds drawable resource ids as strings, looked up from each row's lowercased two-letter
     * code.
     */
    ArrayList<String> flag = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    SharedPreferences In_app_purchase,color;
    String co,isd;
    String full_combo_enable,ad_unlimited_enable,theme_unlimited_enable,unlimited_query_enable,primarary_col_val,text_color_val;
    Button findisd,clear;
    Dialog d;
    String coun_val_final,alpha2_val_final,alpha_3_final;
    Cursor c;
    StringBuilder sb,sb1,i1;
    /**
     * Text lengths recorded by the first watcher on countri so that afterTextChanged can tell
     * whether characters were removed.
     */
    int lengthBefore,lengthAfter;
    SqlLiteDbHelper dbhelper;
    AdRequest adRequest;
    LinearLayout ad_layout,popup_isd_country;
    Drawable res;
    int resID;
    private InterstitialAd interstitial;
    StringBuilder al2,al3;
    Intent i;
    /**
     * Coordinates written by GeocoderHandler; a reply with any what other than 1 sets both back to
     * 0.
     */
    double lat,longt;
    ImageView flag1;
    View rootView;
    /**
     * Chooses what runs once an interstitial closes or cannot be shown: 0 runs findIsd, 1 starts
     * the map activity with i.
     */
    int ad_status=0;

    public Fragment3_1(){}

    String mTag = "";
    /**
     * Keeps a caller-supplied tag; the no-argument constructor leaves mTag as "".
     */
    public Fragment3_1(String tag) {
        mTag = tag;
    }

    public static Fragment3_1 newInstance() {
        Fragment3_1 fragmentFirst = new Fragment3_1();
        return fragmentFirst;
    }

    /**
     * Returns the MD5 digest of s as lowercase hex, two characters per byte, so the 16 digest
     * bytes always give 32 characters; returns "" if the MD5 algorithm is unavailable.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF treats the byte as unsigned: byte -1 becomes 255 and prints
                // "ff" instead of "ffffffff", and byte 10 prints "a", which the loop below pads to
                // "0a".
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

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment3_1, container, false);
        // Purchase flags are read once per view creation; a missing "full_combo" or "ad_unlimited"
        // key counts as "no", so ads are shown by default.
        In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
        full_combo_enable = In_app_purchase.getString("full_combo", "no");
        ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "no");
        theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "");
        dbhelper = new SqlLiteDbHelper(getActivity());
        i =new Intent(getActivity(),Map1.class);
        final AdView adView = (AdView)rootView.findViewById(R.id.adView);
        t1 = (TextView) rootView.findViewById(R.id.title5);
        String android_id = Secure.getString(getActivity().getContentResolver(), Secure.ANDROID_ID);
        md5(android_id).toUpperCase();
        // For purchasers no ads are loaded and interstitial stays null, so displayInterstitial may
        // only be reached on the non-purchase path, as both of its callers check.
        if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {

        }else {
            adRequest = Common_Functions.getAdRequest();
            adView.loadAd(adRequest);
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);
            interstitial.loadAd(adRequest);
            // Closing the interstitial is what continues the user's action: the next ad is
            // requested first, then ad_status picks between findIsd and opening the map.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdClosed() {
                    try{
                        super.onAdClosed();
                        interstitial.loadAd(adRequest);
                        if (ad_status == 0) {
                            findIsd();
                        } else {
                            startActivity(i);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load is requested again straight away, so displayInterstitial may
                    // find a loaded ad on a later tap.
                    interstitial.loadAd(adRequest);
                }
            });
        }
        findisd=(Button)rootView.findViewById(R.id.findisd);
        clear=(Button)rootView.findViewById(R.id.clear);
        test3=(TextView)rootView.findViewById(R.id.test3);
        test4=(TextView)rootView.findViewById(R.id.test4);
        isdcodes=(TextView)rootView.findViewById(R.id.isdcodes);
        isdcodes11=(TextView)rootView.findViewById(R.id.isdcodes11);
        countri=(EditText)rootView.findViewById(R.id.country11);
        flag1=(ImageView)rootView.findViewById(R.id.flag1);
        String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        t1.setTypeface(tf);
        isdcodes.setTypeface(tf, Typeface.BOLD);
        findisd.setTypeface(tf, Typeface.BOLD);
        clear.setTypeface(tf, Typeface.BOLD);
        countri.setTypeface(tf, Typeface.BOLD);
        isdcodes.setTypeface(tf, Typeface.BOLD);
        isdcodes11.setTypeface(tf, Typeface.BOLD);

        // Removes the flag shown for the last result once the user deletes characters from the
        // code, since it no longer matches the text.
        TextWatcher txwatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lengthBefore= s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthAfter= s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is cleared only when the text got shorter. For example, deleting from
                // "91" to "9" gives lengthBefore=2 and lengthAfter=1.
                if(lengthAfter<lengthBefore)
                {
                    flag1.setImageDrawable(null);
                }
            }
        };

        countri.addTextChangedListener(txwatcher);
        // Column 0 of each Get_Country row is the country name; the cursor is closed once all rows
        // are read.
        c = dbhelper.Get_Country();
        country.clear();
        while (c.moveToNext()) {
            country.add(c.getString(0));
        }
        c.close();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
            }
        });
        // Returns the screen to its input state: the find button shows again, result texts and the
        // code field are emptied, and test3 and test4 are hidden.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear.setVisibility(View.GONE);
                findisd.setVisibility(View.VISIBLE);
                isdcodes.setText("");
                isdcodes11.setText("");
                countri.setEnabled(true);
                countri.setText("");
                test3.setVisibility(View.INVISIBLE);
                test4.setVisibility(View.INVISIBLE);
            }
        });
        findisd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code does nothing; otherwise ad_status 0 makes a closed interstitial
                // continue into findIsd.
                if(!countri.getText().toString().equals("")) {
                    ad_status = 0;
                    if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                        findIsd();
                    } else {
                        displayInterstitial();
                    }
                }
            }
        });
        countri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
            return rootView;
    }

    /**
     * Looks up the entered code with Get_Country_ISD, reading column 0 as country name, 1 as
     * two-letter code and 2 as three-letter code, then joins each list into one string and builds
     * the result dialog. A Resources.NotFoundException from any step is caught and printed, and
     * the dialog is then not shown.
     */
    public void findIsd()
    {
        try {
            countri.setEnabled(true);
            co= countri.getText().toString();
            c = dbhelper.Get_Country_ISD(co);
            country.clear();
            alpha2.clear();
            alpha3.clear();
            // With no rows the cursor is still closed and only a toast is shown; both branches
            // close c.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // isd keeps the country name of the last row read.
                    isd = c.getString(0);
                    country.add(c.getString(0));
                    alpha2.add(c.getString(1));
                    alpha3.add(c.getString(2));
                    // getIdentifier returns 0 when no drawable is named after the lowercased code,
                    // so that 0 is stored as "0".
                    flag.add("" + getResources().getIdentifier(c.getString(1).toLowerCase(),"drawable", getActivity().getPackageName()));
                }
                c.close();
                coun_val_final = "";
                alpha2_val_final = "";
                alpha_3_final = "";
                // Joins names with "\n " between them and nothing after the last; for example
                // ["A", "B", "C"] gives "A\n B\n C", and a single entry is used as it is.
                for (int i = 0; i < country.size(); i++) {
                    if (country.size() > 1) {
                        if (i < country.size() - 1) {
                            coun_val_final = coun_val_final + country.get(i) +"\n ";
                        } else
                            coun_val_final = coun_val_final + country.get(i);
                    } else
                        coun_val_final = country.get(i);

                }
                // The two-letter codes are joined with "  |  ", so ["AA", "BB"] gives "AA  |  BB";
                // the three-letter loop below follows the same rule.
                for (int i = 0; i < alpha2.size(); i++) {
                    if (alpha2.size() > 1) {
                        if (i < alpha2.size() - 1) {
                            alpha2_val_final = alpha2_val_final + alpha2.get(i) + "  |  ";
                        } else
                            alpha2_val_final = alpha2_val_final + alpha2.get(i);
                    } else
                        alpha2_val_final = alpha2.get(i);

                }
                for (int i = 0; i < alpha3.size(); i++) {
                    if (alpha3.size() > 1) {
                        if (i < alpha3.size() - 1) {
                            alpha_3_final = alpha_3_final + alpha3.get(i) + "  |  ";
                        } else
                            alpha_3_final = alpha_3_final + alpha3.get(i);
                    } else
                        alpha_3_final = alpha3.get(i);

                }
                String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
                {
                    clear.setVisibility(View.GONE);
                    findisd.setVisibility(View.VISIBLE);
                    // A new dialog is built for every successful lookup and is shown only after
                    // all its listeners are set.
                    d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.popup_2);
                    popup_isd_country = (LinearLayout)d.findViewById(R.id.popup_isd_country);
                    Common_Functions.HideKeyboard(getContext(), popup_isd_country);
                    GradientDrawable gd = new GradientDrawable();
                    // Draws an 8-pixel border in the theme's primary color around the popup.
                    gd.setStroke(8, Accounts.primary_color);
                    popup_isd_country.setBackgroundDrawable(gd);
                    TextView title = (TextView) d.findViewById(R.id.title);
                    title.setTypeface(tf);
                    final AdView adView1 = (AdView) d.findViewById(R.id.adView1);
                    String android_id = Secure.getString(getActivity().getContentResolver(), Secure.ANDROID_ID);
                    md5(android_id).toUpperCase();
                    // Purchasers get the dialog banner hidden; others reuse the adRequest built in
                    // onCreateView.
                    if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                        adView1.setVisibility(View.GONE);
                    }else {
                        adView1.loadAd(adRequest);
                    }
                    TextView isd_info = (TextView) d.findViewById(R.id.isd_info);
                    isd_info.setTypeface(tf);
                    TextView country_info = (TextView) d.findViewById(R.id.country_info);
                    country_info.setTypeface(tf);
                    ImageView img = (ImageView) d.findViewById(R.id.img1);
                    TextView py_id = (TextView) d.findViewById(R.id.py_id);
                    py_id.setTypeface(tf);
                    TextView py_inv = (TextView) d.findViewById(R.id.py_inv);
                    py_inv.setTypeface(tf);
                    TextView a1 = (TextView) d.findViewById(R.id.alpha1);
                    a1.setTypeface(tf);
                    TextView a2 = (TextView) d.findViewById(R.id.alpha2);
                    a2.setTypeface(tf);
                    Button map_pay = (Button) d.findViewById(R.id.map_pay);
                    map_pay.setTypeface(tf);
                    map_pay.setTextColor(Accounts.text_color);
                    map_pay.setBackgroundResource(R.drawable.rounded_corner4);
                    // The cast assumes rounded_corner4 inflates as a GradientDrawable so that it
                    // can be tinted with the primary color.
                    GradientDrawable d1 = (GradientDrawable) map_pay.getBackground();
                    d1.setColor(Accounts.primary_color);
                    TextView alpha1 = (TextView) d.findViewById(R.id.a1);
                    alpha1.setTypeface(tf);
                    alpha1.setText("" + alpha2_val_final);
                    // The drawable name is the text of the two-letter field; it is only used when
                    // exactly one country matched, so it is a single code with no separators, e.g.
                    // "AA" becomes "aa".
                    String mDrawableName = alpha1.getText().toString();
                    // Several matches have no single flag, so both the dialog image and the screen
                    // flag are hidden.
                    if (country.size() > 1) {
                        img.setVisibility(View.GONE);
                        flag1.setVisibility(View.GONE);
                    } else {
                        Resources resources = getActivity().getApplicationContext().getResources();
                        final int resourceId = resources.getIdentifier(mDrawableName.toLowerCase(), "drawable",
                                getActivity().getApplicationContext().getPackageName());

                        // If no drawable matched, resourceId is 0 and getDrawable throws
                        // Resources.NotFoundException, which the outer catch handles.
                        img.setImageDrawable(resources.getDrawable(resourceId));
                        flag1.setImageDrawable(resources.getDrawable(resourceId));
                    }
                    TextView alpha2 = (TextView) d.findViewById(R.id.a2);
                    alpha2.setTypeface(tf);
                    alpha2.setText("" + alpha_3_final);
                    Button close_pay1 = (Button) d.findViewById(R.id.close_pay1);
                    close_pay1.setTypeface(tf);

                    // Dismissing also empties the joined strings so a later lookup does not start
                    // from them.
                    close_pay1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            coun_val_final="";
                            alpha2_val_final="";
                            alpha_3_final="";
                        }
                    });


                    isd_info.setText("+" + co);
                    country_info.setText("" + coun_val_final);
                    String address = country_info.getText().toString();
                    GeocodingLocation locationAddress2 = new GeocodingLocation();
                    // The geocoding reply is handled by GeocoderHandler; until it arrives, lat and
                    // longt keep whatever values were last set.
                    locationAddress2.getAddressFromLocation(address, getActivity().getApplicationContext(), new GeocoderHandler());
                    map_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // Extras read by Map1: the joined country names, the type "isd", the
                            // code with a leading "+", and the coordinates.
                            i.putExtra("name", coun_val_final);
                            i.putExtra("type", "isd");
                            i.putExtra("code", "+" + co);
                            try {
                                i.putExtra("lat", lat);
                            }catch (Exception e){e.printStackTrace();}
                            try {
                                i.putExtra("long", longt);
                            }catch (Exception e){e.printStackTrace();}


                            // ad_status 1 makes a closed interstitial open the map instead of
                            // repeating the lookup.
                            ad_status=1;
                            if(full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes")) {
                                startActivity(i);
                            }else {
                                displayInterstitial();
                            }
                        }
                    });
                    d.show();
                }
            }
            else
            {
                c.close();
                Toast.makeText(getActivity(),"ISD Code Details Not Found",Toast.LENGTH_LONG).show();
            }
        }
        catch (Resources.NotFoundException re)
        {
            re.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored theme strings are kept in fields, while the colors actually applied come from
        // Accounts.
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Status bar coloring needs API 21 or later, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for setStatusBarColor to have an effect.
        if (Build.VERSION.SDK_INT > 20) {
            Window window = getActivity().getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Accounts.primary_color);
        }
        // The background is set again before tinting so the find button picks up the current
        // primary color after each resume.
        findisd.setBackgroundResource(R.drawable.rounded_corner4);
        findisd.setTextColor(Accounts.text_color);
        GradientDrawable d = (GradientDrawable) findisd.getBackground();
        d.setColor(Accounts.primary_color);
    }
    /**
     * Shows the interstitial if one is loaded and leaves the pending action to onAdClosed;
     * otherwise runs the action chosen by ad_status at once, so the user is never blocked waiting
     * for an ad.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {

            interstitial.show();
        }else
        {
            if(ad_status==0)
            {
                findIsd();
            }else
                startActivity(i);

        }


    }

    /**
     * Receives the geocoding result: what 1 carries "lat_geo" and "long_geo" in its bundle, and
     * any other value resets both coordinates to 0.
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

}
