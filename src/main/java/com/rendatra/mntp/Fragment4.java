/*
 * Lets the user pick a city from an autocomplete list filled from the SQLite helper, then shows a
 * dialog with that city's STD code and a button that opens the map screen. Users without a "yes"
 * full_combo or ad_unlimited purchase flag get banner ads and an interstitial before each step,
 * and ad_status records which step should run after it: 0 opens the dialog, 1 opens the map. The
 * dialog starts a geocoding request whose handler writes lat and longt, which the map button later
 * puts into the shared Intent i. onResume loads the theme_color preferences that findCity reads to
 * colour the map button.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class Fragment4 extends Fragment {
    View rootView;
    public static final String TAG = Fragment4.class.getSimpleName();
    /**
     * color is assigned only in onResume, so findCity depends on onResume having run before a city
     * is chosen.
     */
    SharedPreferences In_app_purchase,color;

    //ad banner var
    LinearLayout ad_layout;
    /**
     * Purchase flags are read once in onCreateView. A "yes" in full_combo or ad_unlimited turns
     * off every ad path in this class.
     */
    String full_combo_enable,ad_unlimited_enable,theme_unlimited_enable;
    String unlimited_query_enable;
    Dialog d;
    AutoCompleteTextView city;
    SqlLiteDbHelper dbhelper;
    Cursor c;
    ArrayAdapter<String> adapter;
    /**
     * Holds the STD code found by the latest findCity call, or "" when the lookup returned no
     * rows.
     */
    String std;
    /**
     * Backing list of the autocomplete adapter. It is cleared before each refill so a recreated
     * view does not get duplicate cities.
     */
    ArrayList<String> cities = new ArrayList<>();
    TextView stdcodes,cityname,t1,test5,test6;
    Intent i;
    /**
     * Filled asynchronously by GeocoderHandler. They stay at 0.0 until the first reply, or hold
     * the previous city's values until a new reply arrives.
     */
    double lat,longt;
    AdapterView<?> parent;
    /**
     * The last dropdown selection, kept so that findCity can still read it when it runs later from
     * the interstitial's onAdClosed.
     */
    int position;
    String primarary_col_val,text_color_val;
    String mTag="";
    AdRequest adRequest;

    public static Fragment4 newInstance() {
        Fragment4 fragment = new Fragment4();
        return fragment;
    }

    public Fragment4(){
    }
    public Fragment4(String tag){
        mTag = tag;
    }

    //AdMob Interstital to load on selecting dropdown values
    private InterstitialAd interstitial;
    /**
     * 0 means the next step after an interstitial is findCity; 1 means it is starting the map
     * activity.
     */
    int ad_status=0;

    /**
     * Hashes the bytes of s with MD5 and renders the 16-byte digest as 32 lowercase hex
     * characters. If the MD5 algorithm is unavailable it returns an empty string.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff". Single digits are padded, so 0x0A becomes "a" and then "0a".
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment4, container, false);

        // Mode 0 is Context.MODE_PRIVATE.
        In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", 0);
        full_combo_enable = In_app_purchase.getString("full_combo","no");
        ad_unlimited_enable = In_app_purchase.getString("ad_unlimited","no");
        theme_unlimited_enable = In_app_purchase.getString("theme_unlimited","");

        // One Intent is built per view and reused. findCity's map button overwrites its extras on
        // every press.
        i = new Intent(getActivity(), Map1.class);
        dbhelper = new SqlLiteDbHelper(getActivity());
        t1=(TextView) rootView.findViewById(R.id.title);
        final AdView adView = (AdView) rootView.findViewById(R.id.adView);
        String android_id = Secure.getString(getActivity().getContentResolver(),
                Secure.ANDROID_ID);
        final String deviceId = md5(android_id).toUpperCase();

        //Checking whether user is unlimited ad user(i.e paid ones)
        if((full_combo_enable.equals("yes"))||(ad_unlimited_enable.equals("yes"))){

        }else{
            // Only unpaid users reach this branch. For paid users adRequest and interstitial stay
            // null, which is why later ad calls sit behind the same purchase check.
            adRequest = Common_Functions.getAdRequest();
            adView.loadAd(adRequest);

            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(Constant.ADMOB_INTERSTITIAL_ID);
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {


                }

                @Override
                public void onAdFailedToLoad(int errorCode){
                    super.onAdFailedToLoad(errorCode);
                    // A failed load is retried at once with the same request, with no delay or
                    // retry limit.
                    interstitial.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {
                    try {
                        super.onAdClosed();
                        // The next interstitial is preloaded before the deferred step runs, so the
                        // following selection can show an ad again.
                        interstitial.loadAd(adRequest);
                        if(ad_status==0){
                            findCity();
                        }else{
                            startActivity(i);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        stdcodes=(TextView) rootView.findViewById(R.id.stdcodes);
        test5=(TextView) rootView.findViewById(R.id.test5);
        test6=(TextView) rootView.findViewById(R.id.test6);
        city=(AutoCompleteTextView) rootView.findViewById(R.id.city);
        cityname=(TextView) rootView.findViewById(R.id.cityname);
        String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        t1.setTypeface(tf);
        stdcodes.setTypeface(tf,Typeface.BOLD);
        test5.setTypeface(tf,Typeface.BOLD);
        test6.setTypeface(tf,Typeface.BOLD);
        cityname.setTypeface(tf,Typeface.BOLD);
        city.setTypeface(tf,Typeface.BOLD);

        // Column 0 of each Get_City row becomes one suggestion.
        c = dbhelper.Get_City();
        cities.clear();
        while (c.moveToNext())
        {
           cities.add(c.getString(0));
        }
        c.close();
        adapter=new ArrayAdapter<String>(getActivity(),R.layout.row, cities);
        city.setAdapter(adapter);

        // Measures the height hidden by the soft keyboard; the result is not used
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rootView.getRootView()
                                .getHeight();
                        int heightDiff = screenHeight - r.bottom;
                    }
                });
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent1, View view, int position1, long id) {
              parent=parent1;
              position=position1;
                // Resetting to 0 makes a closing interstitial open the STD dialog instead of the
                // map.
                ad_status=0;

                if((full_combo_enable.equals("yes"))||(ad_unlimited_enable.equals("yes"))){
                    findCity();
                }else{
                    displayInterstitial();
                }
            }
        });

        city.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout pass of the field, for example when the keyboard opens or
                // the close button empties the text. It blanks the result labels whenever the
                // field is empty.
                if(city.getText().toString().length()<1)
                {
                    stdcodes.setText("");
                    cityname.setText("");
                }
            }
        });

        return rootView;
    }

    //Dialog to show STD Code
    public void findCity(){
        try {
            String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

            // position was reported by the dropdown, and getItem reads the adapter's current
            // filtered list, so it maps to the tapped city.
            String citi=adapter.getItem(position);
            c=dbhelper.Get_STD(citi);
            std="";
            // Only the last row's column 0 is kept. With no rows, std stays "".
            while(c.moveToNext()){
                std=c.getString(0);
            }
            c.close();

            test5.setVisibility(View.GONE);
            test6.setVisibility(View.GONE);

            d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.popup1);

            LinearLayout popup_isd_name= (LinearLayout) d.findViewById(R.id.popup_isd_name);

            Common_Functions.HideKeyboard(getContext(),popup_isd_name);

            GradientDrawable gd = new GradientDrawable();
            // Only an 8-pixel border in the theme's primary colour is set; no fill colour is
            // given.
            gd.setStroke(8, Accounts.primary_color);
            popup_isd_name.setBackgroundDrawable(gd);

            TextView title1=(TextView)d.findViewById(R.id.title1);
            title1.setTypeface(tf);

            TextView py_id1=(TextView)d.findViewById(R.id.py_id1);
            py_id1.setTypeface(tf);

            TextView py_inv1=(TextView)d.findViewById(R.id.py_inv1);
            py_inv1.setTypeface(tf);


            TextView isd_info=(TextView) d.findViewById(R.id.std_info);
            isd_info.setTypeface(tf);

            TextView country_info=(TextView) d.findViewById(R.id.city_info);
            country_info.setTypeface(tf);

            Button close_pay=(Button) d.findViewById(R.id.city_pay);
            close_pay.setTypeface(tf);

            Button map_pay=(Button) d.findViewById(R.id.map_city);
            map_pay.setTypeface(tf);
            map_pay.setTextColor(Accounts.text_color);
            map_pay.setBackgroundResource(R.drawable.rounded_corner4);
            GradientDrawable d1 = (GradientDrawable) map_pay.getBackground();
            // With no saved primary_color, parseColor receives "" and throws
            // IllegalArgumentException. The outer catch then ends findCity before d.show(), so no
            // dialog appears.
            d1.setColor(Color.parseColor(color.getString("primary_color","")));

            final AdView adView1 = (AdView) d.findViewById(R.id.adView1);

            String android_id = Secure.getString(getActivity().getContentResolver(),
                    Secure.ANDROID_ID);
            final String deviceId = md5(android_id).toUpperCase();

            //Checking whether user is unlimited ad user(i.e paid ones)
            if((full_combo_enable.equals("yes"))||(ad_unlimited_enable.equals("yes"))){
                adView1.setVisibility(View.GONE);
            }else{
                // Reuses the request built in onCreateView, which exists only on this unpaid path.
                adView1.loadAd(adRequest);
            }

            close_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    // Emptying the text lets the layout-change listener clear the stdcodes and
                    // cityname labels.
                    city.setText("");
                }
            });

            // The trunk prefix 0 is added for display, so a stored "22" shows as "022". The Intent
            // extra "code" gets std without it.
            isd_info.setText("0"+std);
            country_info.setText(""+citi);

            final String address = country_info.getText().toString();

            final GeocodingLocation locationAddress = new GeocodingLocation();
            // Geocoding finishes later through GeocoderHandler. A map press before the reply sends
            // 0.0 coordinates, or the previous city's ones.
            locationAddress.getAddressFromLocation(address,
                    getActivity().getApplicationContext(), new GeocoderHandler());

            map_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    i.putExtra("type","std");
                    i.putExtra("name",citi);
                    i.putExtra("lat",lat);
                    i.putExtra("long",longt);
                    i.putExtra("code",std);

                    // Marks the map as the step to run after the interstitial, either in
                    // onAdClosed or directly in displayInterstitial.
                    ad_status=1;

                    //Checking whether user is unlimited ad user(i.e paid ones)
                    if((full_combo_enable.equals("yes"))||(ad_unlimited_enable.equals("yes"))){
                        startActivity(i);
                    }else{
                        displayInterstitial();
                    }



                }
            });
            d.show();

        } catch (Exception e) {
            e.printStackTrace();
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
    public void onResume()
    {
        super.onResume();

        // Reloaded on every resume, so colour changes made elsewhere apply when the user returns.
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color","");
        text_color_val = color.getString("text_color","");

        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Only on API 21 and later. The status bar colour shows only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if(Build.VERSION.SDK_INT > 20) {
            Window window = getActivity().getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Accounts.primary_color);
        }
    }

    /**
     * If an ad is loaded it is shown, and the deferred step runs from onAdClosed. Otherwise the
     * step chosen by ad_status runs at once, so the user is never stuck waiting for an ad. Callers
     * reach this only on the unpaid path, where interstitial is not null.
     */
    public void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }else
        {
            if(ad_status==0){
                findCity();
            }else{
                startActivity(i);
            }
        }
    }

    /**
     * Created in findCity on the thread that calls it and receives the result of
     * getAddressFromLocation.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // A message with what == 1 carries the coordinates under lat_geo and long_geo. Any
                // other code resets both to 0.0, so an old city's position is not reused.
                case 1:
                    Bundle bundle = message.getData();
                    lat=bundle.getDouble("lat_geo");
                    longt=bundle.getDouble("long_geo");
                    break;
                default:
                    lat=0.0;
                    longt=0.0;
            }
        }
    }

}
