/*
 * Shows a store screen for five one-time products, marks the ones already owned and starts
 * purchases through the in-app billing helper kept in the shared static Accounts.mHelper.
 * onCreateView builds the screen, creates the helper and, once setup succeeds, queries the
 * inventory. Price-button clicks and the restore menu item set type, is_from_purchase and
 * is_from_restore and then query again. mGotInventoryListener reads those flags to choose between
 * showing prices only, marking owned products, or launching a purchase flow. A finished purchase
 * reaches mPurchaseFinishedListener, which marks the product by its key and records "yes" in the
 * In_app_purchase preferences.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.rendatra.common.Constant;
import com.rendatra.util.IabHelper;
import com.rendatra.util.IabResult;
import com.rendatra.util.Inventory;
import com.rendatra.util.Purchase;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;

@SuppressLint("NewApi")
public class In_App_purchase extends Fragment {

    /**
     * Alphabet of 36 characters filled by the static block below; RandomString draws each payload
     * character from it, so its length sets the range of random.nextInt.
     */
    private static final char[] symbols = new char[36];
    static final String TAG = "hello";
    /**
     * Store prices shown on the five price buttons while a product is unowned; this class only
     * reads these fields and none of its methods assigns them.
     */
    public static String full_combo_price, ad_unlimited_price, theme_unlimited_price, psearch_price, unloack_number_price;
    public static TextView Full_Combo, Full_Combo_info;
    public static TextView ad_unlimited, ad_unlimited_info, price_ad_unlimited;
    public static TextView theme_unlimited, theme_unlimited_info;
    public static TextView psearch, psearch_info;
    public static TextView unlock_number, unlock_number_info, price_psearch, price_unloack_number, price_full_combo, price_theme_unlimited;
    /**
     * Titles and descriptions copied onto the row labels each time an inventory query finishes;
     * like the prices, they are read here but never assigned by this class.
     */
    public static String title_full_combo, description_fullcombo, title_ad_unlimited, description_ad_unlimited, title_theme_unlimited, description_theme_unlimited, title_psearch, description_psearch, title_unlock_number, description_unloack_number;
    /**
     * Preferences file "In_app_purchase", which holds a "yes" or "no" string per product under the
     * keys full_combo, ad_unlimited, theme_unlimited, unlock_number and private_search.
     */
    SharedPreferences In_app_purchase;
    View rootView;
    String response;
    /**
     * Latest random payload; it is regenerated in onCreateView and again before each purchase
     * flow, so it always holds the value from the most recent launch.
     */
    String payload;
    /**
     * Product keys queried together on every inventory request, in the order full combo, ad
     * unlimited, theme unlimited, private search, unlock number.
     */
    ArrayList<String> SKU = new ArrayList<>();
    LinearLayout in_app_layout;
    /**
     * Progress dialog shown while the first inventory query runs; only the success path of
     * mGotInventoryListener dismisses it.
     */
    public ProgressDialog pdia;

    IInAppBillingService mService;

    // Alphabet for payload strings: digits followed by lowercase letters.
    static {
        // Indices 0 to 9 get '0' to '9'; for example idx 3 gives (char)('0' + 3) = '3'.
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        // Indices 10 to 35 get the lowercase letters: idx 10 gives 'a' + 0 = 'a' and idx 35 gives
        // 'a' + 25 = 'z'.
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    /**
     * Handles the result of a consume call: a success shows the ad-removal message through alert,
     * and a failure shows the error through complain.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.e(TAG, "Consumption successful. Provisioning.");
                alert("You have purchased for removing ads from your app.");
            } else {
                complain("Error while consuming: " + result);
            }
            Log.e(TAG, "End consumption flow.");
        }
    };

    /**
     * Which price button started the current flow: 0 means none, and 1 to 5 mean full combo, ad
     * unlimited, theme unlimited, private search and unlock number. The inventory listener resets
     * it to 0 after each successful query.
     */
    private int type = 0;
    /**
     * is_from_restore and is_from_purchase are set by clicks or the restore menu and cleared after
     * each successful inventory query; is_already_restored is set once in onCreateView when any
     * stored product flag is "yes".
     */
    private boolean is_from_restore = false, is_already_restored = false, is_from_purchase = false;

    private String tblname, mobno;
    /**
     * Color used for the "Purchased" label and its border, kept apart from Accounts.primary_color,
     * which styles buttons that can still be bought.
     */
    private int color = Color.parseColor("#388E3C");


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The whole setup runs in one try block, so a failure at any step is printed and the
        // method still returns rootView, which may be only partly set up or null if inflation
        // failed.
        try {
            rootView = inflater.inflate(R.layout.activity_main_inapp, container, false);

            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            String full_combo_enable = In_app_purchase.getString("full_combo", "no");
            String ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "no");
            String theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "no");
            String unlock_number_enable = In_app_purchase.getString("unlock_number", "no");
            String psearch_enable = In_app_purchase.getString("private_search", "no");
            // If any product is already recorded as bought, the first inventory result is checked
            // per product instead of only showing prices; see the branch on is_already_restored in
            // mGotInventoryListener.
            if (full_combo_enable.equals("yes") || ad_unlimited_enable.equals("yes") || theme_unlimited_enable.equals("yes") || unlock_number_enable.equals("yes") || psearch_enable.equals("yes")){
                is_already_restored = true;
            }

            // A new helper replaces the shared one each time the view is created; onDestroy
            // disposes it, and every click and the restore menu use this instance.
            Accounts.mHelper = new IabHelper(getActivity(), Constant.base64EncodedPublicKey);

            price_full_combo = (TextView) rootView.findViewById(R.id.price_full_combo);
            price_ad_unlimited = (TextView) rootView.findViewById(R.id.price_ad_unlimited);
            price_theme_unlimited = (TextView) rootView.findViewById(R.id.price_theme_unlimited);
            price_psearch = (TextView) rootView.findViewById(R.id.price_privatesearch);
            price_unloack_number = (TextView) rootView.findViewById(R.id.price_unlocknumber);


            Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_ADOBE_CLEAN_REGULAR);
            Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_ADOBE_CLEAN_LIGHT);


            Full_Combo = (TextView) rootView.findViewById(R.id.Full_Combo);
            Full_Combo.setTypeface(tf1);
            Full_Combo_info = (TextView) rootView.findViewById(R.id.Full_Combo_info);
            Full_Combo_info.setTypeface(tf2);

            ad_unlimited = (TextView) rootView.findViewById(R.id.ad_unlimited);
            ad_unlimited.setTypeface(tf1);
            ad_unlimited_info = (TextView) rootView.findViewById(R.id.ad_unlimited_info);
            ad_unlimited_info.setTypeface(tf2);


            theme_unlimited = (TextView) rootView.findViewById(R.id.theme_unlimited);
            theme_unlimited.setTypeface(tf1);
            theme_unlimited_info = (TextView) rootView.findViewById(R.id.theme_unlimited_info);
            theme_unlimited_info.setTypeface(tf2);

            psearch = (TextView) rootView.findViewById(R.id.privatesearch_text);
            psearch.setTypeface(tf1);
            psearch_info = (TextView) rootView.findViewById(R.id.privatesearch_info);
            psearch_info.setTypeface(tf2);

            unlock_number = (TextView) rootView.findViewById(R.id.unlocknumber_text);
            unlock_number.setTypeface(tf1);
            unlock_number_info = (TextView) rootView.findViewById(R.id.unloacknumber_info);
            unlock_number_info.setTypeface(tf2);


            in_app_layout = (LinearLayout) rootView.findViewById(R.id.in_app_layout);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DigitsAuth", Context.MODE_PRIVATE);
            // The mobile number and table name default to null when the DigitsAuth preferences
            // lack them; they are only used as form values by updatepurchase.
            mobno = sharedPreferences.getString("Mobno", null);
            tblname = sharedPreferences.getString("Tablename", null);


            try {
                In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            SharedPreferences pref=getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
            pref.getString("restore","");

            pdia = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage("Please Wait...");
            // Stays on screen until mGotInventoryListener finishes a successful query;
            // setCanceledOnTouchOutside(false) keeps a stray tap from dismissing it before then.
            pdia.show();


            // 36 characters from a 36-symbol alphabet give 36^36 possible payloads; this first
            // value is replaced again before any purchase flow is launched.
            RandomString randomString = new RandomString(36);
            payload = randomString.nextString();

            SKU.add(Constant.INAPP_KEY_FULL_COMBO);
            SKU.add(Constant.INAPP_KEY_AD_UNLIMITED);
            SKU.add(Constant.INAPP_KEY_THEME_UNLIMITED);
            SKU.add(Constant.INAPP_KEY_PRIVATE_SEARCH);
            SKU.add(Constant.INAPP_KEY_UNLOCK_NUMBER);


            // SDK_INT > 20 means API 21 or later, the first level where Window.setStatusBarColor
            // exists; older devices keep their default status bar.
            if (android.os.Build.VERSION.SDK_INT > 20) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Accounts.primary_color);
            }

            MaterialNavigationDrawer.toolbar.setTitleTextColor(Accounts.text_color);

            MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
            MaterialNavigationDrawer.view_nav_drawer.setBackgroundColor(Accounts.primary_color);

            // One rounded outline drawable with a 5-pixel stroke in the primary color is used as
            // the background of all five price buttons.
            GradientDrawable d1 = new GradientDrawable();
            d1.setCornerRadius(10);
            d1.setStroke(5, Accounts.primary_color);

            price_full_combo.setBackgroundDrawable(d1);
            price_full_combo.setTextColor(Accounts.primary_color);


            price_ad_unlimited.setBackgroundDrawable(d1);
            price_ad_unlimited.setTextColor(Accounts.primary_color);


            price_theme_unlimited.setBackgroundDrawable(d1);
            price_theme_unlimited.setTextColor(Accounts.primary_color);

            price_psearch.setBackgroundDrawable(d1);
            price_psearch.setTextColor(Accounts.primary_color);

            price_unloack_number.setBackground(d1);
            price_unloack_number.setTextColor(Accounts.primary_color);

            Accounts.mHelper.enableDebugLogging(true);
            Log.e(TAG, "Starting setup.");
            // Setup is asynchronous, so the first inventory query is only started from this
            // callback. If setup fails, no query runs, the listener is never called and the
            // progress dialog is never dismissed.
            Accounts.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.e(TAG, "Setup finished.");


                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    } else {

                        Log.e(TAG, "SKU: " + SKU);
                        // The true argument asks the helper to fetch product details along with
                        // purchases for every key in SKU.
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);
                        Log.e(TAG, "Setup successful. Querying inventory.");
                    }
                }
            });

            // Each price button follows the same pattern: it sets both flags and its own type (1
            // here), then queries the inventory again. The purchase flow is launched from
            // mGotInventoryListener only if that product turns out not to be owned.
            price_full_combo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        is_from_purchase = true;
                        is_from_restore = true;
                        type = 1;
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same pattern with type 2, which makes the inventory listener launch the ad-unlimited
            // purchase when it is not owned.
            price_ad_unlimited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        is_from_purchase = true;
                        is_from_restore = true;
                        type = 2;
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same pattern with type 3 for the theme-unlimited product.
            price_theme_unlimited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        is_from_purchase = true;
                        is_from_restore = true;
                        type = 3;
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Same pattern with type 4 for the private-search product.
            price_psearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        is_from_purchase = true;
                        is_from_restore = true;
                        type = 4;
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Same pattern with type 5 for the unlock-number product, the only one whose purchase
            // also notifies the server.
            price_unloack_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        is_from_purchase = true;
                        is_from_restore = true;
                        type = 5;
                        Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            // Without this call the fragment gets no onCreateOptionsMenu callback, and the restore
            // item would not appear.
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }



    /**
     * Receives the result of every purchase flow launched in mGotInventoryListener. Failures and
     * payload checks end with an alert; otherwise the product key picks which method marks it
     * purchased.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);


            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            } else {


                // The key checks are separate ifs rather than an else-if chain; a purchase has one
                // key, so at most one of them matches.
                if (purchase.getSku().equals(Constant.INAPP_KEY_FULL_COMBO)) {
                     fullComboPurchased();
                }

                if (purchase.getSku().equals(Constant.INAPP_KEY_AD_UNLIMITED)) {
                    adUnlimitedPurchased();
                }


                if (purchase.getSku().equals(Constant.INAPP_KEY_THEME_UNLIMITED)) {
                    themeUnlimitedPurchased();
                }

                if (purchase.getSku().equals(Constant.INAPP_KEY_PRIVATE_SEARCH)) {
                    privateSearchPurchased();
                }


                if (purchase.getSku().equals(Constant.INAPP_KEY_UNLOCK_NUMBER)) {
                    unlockNumberPurchased();
                }

                Log.e(TAG, "Purchase successful.");

            }
        }
    };

    /**
     * Marks the unlock-number button as purchased, starts the server update, stores "yes" under
     * unlock_number and disables further clicks. The server task runs even when this is reached
     * while restoring from inventory rather than from a new purchase.
     */
    private void unlockNumberPurchased() {
        try {
            price_unloack_number.setText("Purchased");
            price_unloack_number.setTextColor(color);

            GradientDrawable d3 = new GradientDrawable();
            d3.setCornerRadius(10);
            d3.setStroke(5, color);

            price_unloack_number.setBackgroundDrawable(d3);

            // Starts the background post to the server; the task runs on its own thread, so the
            // preference write below does not wait for the response.
            new updatepurchase().execute();


            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = In_app_purchase.edit();
            ed.putString("unlock_number", "yes");
            // commit writes synchronously, so the flag is on disk before the method returns and
            // the next onCreateView sees it.
            ed.commit();


            price_unloack_number.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same marking steps for private search: purchased label and border, "yes" under
     * private_search, and clicks disabled.
     */
    private void privateSearchPurchased() {
        try {
            price_psearch.setText("Purchased");
            price_psearch.setTextColor(color);

            GradientDrawable d3 = new GradientDrawable();
            d3.setCornerRadius(10);
            d3.setStroke(5, color);


            price_psearch.setBackgroundDrawable(d3);


            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = In_app_purchase.edit();
            ed.putString("private_search", "yes");
            ed.commit();

            price_psearch.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same marking steps for theme unlimited, stored under theme_unlimited.
     */
    private void themeUnlimitedPurchased() {
        try {
            price_theme_unlimited.setText("Purchased");
            price_theme_unlimited.setTextColor(color);

            GradientDrawable d3 = new GradientDrawable();
            d3.setCornerRadius(10);
            d3.setStroke(5, color);

            price_theme_unlimited.setBackgroundDrawable(d3);

            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = In_app_purchase.edit();
            ed.putString("theme_unlimited", "yes");
            ed.commit();

            price_theme_unlimited.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same marking steps for ad unlimited, stored under ad_unlimited.
     */
    private void adUnlimitedPurchased() {
        try {
            price_ad_unlimited.setText("Purchased");
            price_ad_unlimited.setTextColor(color);

            GradientDrawable d2 = new GradientDrawable();
            d2.setCornerRadius(10);
            d2.setStroke(5, color);

            price_ad_unlimited.setBackgroundDrawable(d2);

            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = In_app_purchase.edit();
            ed.putString("ad_unlimited", "yes");
            ed.commit();


            price_ad_unlimited.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The full combo covers every product, so all five buttons are restyled and disabled together
     * and all five preference keys are set to "yes" in one commit.
     */
    private void fullComboPurchased() {

        try {
            // One drawable in the purchased color serves as the background for all five buttons.
            GradientDrawable d1 = new GradientDrawable();
            d1.setCornerRadius(10);
            d1.setStroke(5, color);


            price_full_combo.setBackgroundDrawable(d1);
            price_ad_unlimited.setBackgroundDrawable(d1);
            price_theme_unlimited.setBackgroundDrawable(d1);
            price_psearch.setBackgroundDrawable(d1);
            price_unloack_number.setBackgroundDrawable(d1);


            price_full_combo.setText("Purchased");
            price_ad_unlimited.setText("Purchased");
            price_theme_unlimited.setText("Purchased");
            price_psearch.setText("Purchased");
            price_unloack_number.setText("Purchased");


            price_full_combo.setTextColor(color);
            price_ad_unlimited.setTextColor(color);
            price_theme_unlimited.setTextColor(color);
            price_psearch.setTextColor(color);
            price_unloack_number.setTextColor(color);

            price_full_combo.setClickable(false);
            price_ad_unlimited.setClickable(false);
            price_theme_unlimited.setClickable(false);
            price_psearch.setClickable(false);
            price_unloack_number.setClickable(false);


            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = In_app_purchase.edit();
            ed.putString("full_combo", "yes");
            ed.putString("private_search", "yes");
            ed.putString("unlock_number", "yes");
            ed.putString("theme_unlimited", "yes");
            ed.putString("ad_unlimited", "yes");
            ed.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles every inventory query: the first one after setup, one per price-button click and one
     * per restore. It labels the rows, then uses the flags to choose between showing prices,
     * marking owned products and launching a purchase. On success it always dismisses the dialog,
     * shows the layout and resets the flags.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            try {
                Log.e(TAG, "Query inventory finished.");

                // inventory is used before result is checked; a null inventory throws here and
                // goes to the outer catch, which also skips the dialog dismissal.
                Log.e(TAG, inventory.toString());


                Full_Combo.setText(title_full_combo);
                ad_unlimited.setText(title_ad_unlimited);
                theme_unlimited.setText(title_theme_unlimited);
                psearch.setText(title_psearch);
                unlock_number.setText(title_unlock_number);


                Full_Combo_info.setText(description_fullcombo);
                ad_unlimited_info.setText(description_ad_unlimited);
                theme_unlimited_info.setText(description_theme_unlimited);
                psearch_info.setText(description_psearch);
                unlock_number_info.setText(description_unloack_number);


                // getPurchase gives null for a product not owned; each null is tested before the
                // payload check below.
                Purchase full_combo_purchase = inventory.getPurchase(Constant.INAPP_KEY_FULL_COMBO);
                Purchase ad_unlimited_Purchase = inventory.getPurchase(Constant.INAPP_KEY_AD_UNLIMITED);
                Purchase theme_unlimited_purchase = inventory.getPurchase(Constant.INAPP_KEY_THEME_UNLIMITED);
                Purchase private_search_purchase = inventory.getPurchase(Constant.INAPP_KEY_PRIVATE_SEARCH);
                Purchase unloack_number_purchase = inventory.getPurchase(Constant.INAPP_KEY_UNLOCK_NUMBER);


                try {
                    // On failure the alert is shown and the method returns before the dialog
                    // dismissal and flag reset at the end, so the flags keep their values until
                    // the next successful query.
                    if (result.isFailure()) {
                        complain("Failed to query inventory: " + result);
                        return;
                    } else {


                        // These flags record which products this query marked as owned; the
                        // purchase and toast decisions below read them.
                        boolean is_full_combo_purchased = false, is_ad_purchased = false, is_theme_purchased = false, is_psearch_purchased = false, is_unlock_purchased = false;

                        // This branch runs only on a first load with no stored "yes" flag and no
                        // click or restore pending. It only shows prices and restyles the
                        // full-combo button, without looking at the inventory purchases.
                        if (!is_already_restored && !is_from_restore) {
                            price_full_combo.setText(full_combo_price);
                            price_full_combo.setTextColor(Accounts.primary_color);

                            GradientDrawable d1 = new GradientDrawable();
                            d1.setCornerRadius(10);
                            d1.setStroke(5, Accounts.primary_color);


                            price_full_combo.setBackgroundDrawable(d1);

                            price_ad_unlimited.setText(ad_unlimited_price);
                            price_theme_unlimited.setText(theme_unlimited_price);
                            price_psearch.setText(psearch_price);
                            price_unloack_number.setText(unloack_number_price);

                        } else {

                            // An owned full combo marks all five products, and the single-product
                            // checks in the else branch are skipped. That leaves is_ad_purchased
                            // and the other three single-product flags false.
                            if (full_combo_purchase != null && verifyDeveloperPayload(full_combo_purchase)) {
                                is_full_combo_purchased = true;
                                fullComboPurchased();

                            } else {

                                // With no full combo owned, the full-combo button gets its price
                                // and primary-color style back, and then each single product is
                                // checked on its own.
                                price_full_combo.setText(full_combo_price);
                                price_full_combo.setTextColor(Accounts.primary_color);

                                GradientDrawable d1 = new GradientDrawable();
                                d1.setCornerRadius(10);
                                d1.setStroke(5, Accounts.primary_color);


                                price_full_combo.setBackgroundDrawable(d1);


                                if (ad_unlimited_Purchase != null && verifyDeveloperPayload(ad_unlimited_Purchase)) {
                                    is_ad_purchased = true;
                                    adUnlimitedPurchased();

                                } else {
                                    price_ad_unlimited.setText(ad_unlimited_price);
                                }


                                if (theme_unlimited_purchase != null && verifyDeveloperPayload(theme_unlimited_purchase)) {
                                    is_theme_purchased = true;
                                    themeUnlimitedPurchased();

                                } else {
                                    price_theme_unlimited.setText(theme_unlimited_price);
                                }

                                if (private_search_purchase != null && verifyDeveloperPayload(private_search_purchase)) {
                                    is_psearch_purchased = true;
                                    privateSearchPurchased();

                                } else {
                                    price_psearch.setText(psearch_price);
                                }


                                if (unloack_number_purchase != null && verifyDeveloperPayload(unloack_number_purchase)) {
                                    is_unlock_purchased = true;
                                    unlockNumberPurchased();

                                } else {
                                    price_unloack_number.setText(unloack_number_price);
                                }

                            }

                            // For a click, the button's type chooses the product. If this query
                            // found that product not owned, a purchase flow is launched; otherwise
                            // the toast says the purchase was restored. For example, type 3 with
                            // theme unlimited not found launches the flow with request code 10002.
                            if (is_from_purchase) {

                                // Each launch draws a fresh payload into the shared payload field.
                                // Request codes run from 10000 for the full combo to 10004 for
                                // unlock number, one per product.
                                if (type == 1 && !is_full_combo_purchased) {
                                    RandomString randomString = new RandomString(36);
                                    payload = randomString.nextString();

                                    // The null check only guards flagEndAsync; launchPurchaseFlow
                                    // on the next line is called on the helper either way.
                                    if (Accounts.mHelper != null) Accounts.mHelper.flagEndAsync();
                                    Accounts.mHelper.launchPurchaseFlow(getActivity(), Constant.INAPP_KEY_FULL_COMBO, 10000,
                                            mPurchaseFinishedListener, payload);
                                } else if (type == 2 && !is_ad_purchased) {
                                    RandomString randomString = new RandomString(36);
                                    payload = randomString.nextString();

                                    if (Accounts.mHelper != null) Accounts.mHelper.flagEndAsync();
                                    Accounts.mHelper.launchPurchaseFlow(getActivity(), Constant.INAPP_KEY_AD_UNLIMITED, 10001,
                                            mPurchaseFinishedListener, payload);
                                } else if (type == 3 && !is_theme_purchased) {
                                    RandomString randomString = new RandomString(36);
                                    payload = randomString.nextString();

                                    if (Accounts.mHelper != null) Accounts.mHelper.flagEndAsync();
                                    Accounts.mHelper.launchPurchaseFlow(getActivity(), Constant.INAPP_KEY_THEME_UNLIMITED, 10002,
                                            mPurchaseFinishedListener, payload);


                                } else if (type == 4 && !is_psearch_purchased) {
                                    RandomString randomString = new RandomString(36);
                                    payload = randomString.nextString();

                                    if (Accounts.mHelper != null) Accounts.mHelper.flagEndAsync();
                                    Accounts.mHelper.launchPurchaseFlow(getActivity(), Constant.INAPP_KEY_PRIVATE_SEARCH, 10003,
                                            mPurchaseFinishedListener, payload);


                                } else if (type == 5 && !is_unlock_purchased) {
                                    RandomString randomString = new RandomString(36);
                                    payload = randomString.nextString();

                                    if (Accounts.mHelper != null) Accounts.mHelper.flagEndAsync();
                                    Accounts.mHelper.launchPurchaseFlow(getActivity(), Constant.INAPP_KEY_UNLOCK_NUMBER, 10004,
                                            mPurchaseFinishedListener, payload);


                                } else {
                                    Toast.makeText(getContext(), "Previous purchases restored successfully", Toast.LENGTH_SHORT).show();
                                }


                            } else {

                                // Without a click this is either a restore request or a first load
                                // with stored flags. The success toast appears only when
                                // is_from_restore is set. "Nothing to restore" appears whenever no
                                // product was found, including on a first load where the stored
                                // flags said "yes".
                                if (is_full_combo_purchased || is_ad_purchased || is_psearch_purchased || is_theme_purchased || is_unlock_purchased) {
                                    if (is_from_restore)
                                        Toast.makeText(getContext(), "Previous purchases restored successfully", Toast.LENGTH_SHORT).show();

                                } else if (!is_full_combo_purchased && !is_ad_purchased && !is_psearch_purchased && !is_theme_purchased && !is_unlock_purchased) {
                                    Toast.makeText(getContext(), "Nothing to restore", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }

                        // Reached only on the success path; resetting type and both flags here
                        // makes the next query a plain refresh unless a click or the restore menu
                        // sets them again.
                        pdia.dismiss();
                        in_app_layout.setVisibility(View.VISIBLE);
                        is_from_purchase = false;
                        is_from_restore = false;
                        type = 0;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Reads the purchase's payload but returns true for any purchase, so each check through this
     * method passes for a non-null purchase; a null argument throws NullPointerException.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {

        purchase.getDeveloperPayload();
        return true;
    }


    /**
     * Failures are shown the same way as other messages: complain only passes the text to alert.
     */
    void complain(String message) {
        alert(message);
    }

    /**
     * Builds a dialog whose OK button has no listener, so pressing it just closes the dialog.
     * getActivity must be non-null, so this only works while the fragment is attached.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.e(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the click and restore state and disposes the shared helper created in onCreateView;
     * the try block keeps a failure in dispose from escaping the lifecycle callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            is_from_restore = false;
            is_from_purchase = false;
            type = 0;


            Accounts.mHelper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the restore menu, whose restore item is handled in onOptionsItemSelected.
        getActivity().getMenuInflater().inflate(
                R.menu.restore, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Restore sets only is_from_restore, so the inventory listener checks each product and
        // ends in the toast branch without launching a purchase.
        if (item.getItemId() == R.id.restore) {
            is_from_restore = true;
            Accounts.mHelper.queryInventoryAsync(true, SKU, mGotInventoryListener);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        try {
            // Forces the restore item to show as an icon; if the item is missing, findItem returns
            // null and the resulting exception is caught and printed.
            menu.findItem(R.id.restore).setIcon(R.drawable.ic_action_name).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the stored mobile number, table name and a "Yes" purchase value to the server endpoint
     * built from R.string.url plus "unlocknum_android.php". The response is only logged, and
     * nothing happens on the UI thread afterwards.
     */
    class updatepurchase extends AsyncTask<Void, Void, Void> {
        private String response;

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> keyValuePairs1 = new ArrayList<NameValuePair>();

            keyValuePairs1.add(new KeyValuePair("mobile_number", mobno));
            keyValuePairs1.add(new KeyValuePair("tblNm", tblname));
            keyValuePairs1.add(new KeyValuePair("purchasedVal", "Yes"));


            Log.e("Location Service", "Calling Server Method");

            HttpRequest httpRequest = new HttpRequest();

            try {

                // Runs on the background thread. If postData throws, response stays null and the
                // log call is skipped, because the exception is caught and only printed.
                response = httpRequest.postData(getResources().getString(R.string.url) + "unlocknum_android.php", keyValuePairs1);
                Log.e("Response", response);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }


    }


    /**
     * Makes random payload strings of a fixed length from the 36-symbol alphabet, using
     * SecureRandom.
     */
    public class RandomString {

        private final Random random = new SecureRandom();

        private final char[] buf;

        public RandomString(int length) {
            // Lengths below 1 are rejected at construction, so nextString never returns an empty
            // string.
            if (length < 1)
                throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
        }

        /**
         * Overwrites the shared buffer on each call and returns a copy of it, since the
         * String(char[]) constructor copies the array. Earlier results stay unchanged even though
         * the buffer is reused.
         */
        public String nextString() {
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }

    }


}
