/*
 * Collects a country dialling code, a phone number and an email address, and sends them as query
 * parameters of an HTTP GET on a background task. onCreateView loads country rows from the local
 * database into parallel arrays, feeds them to an autocomplete that shows flags, and wires the
 * text watcher, the item click and the submit button. onResume applies theme colours and pre-fills
 * the form from the country reported by the SIM or the network. The submit click checks
 * connectivity and then runs three validators in order, and only starts SubmitNumber when all of
 * them pass. SubmitNumber reads the ccode, mnum and emailadd fields set by that click, and after a
 * successful send it resets the form to the cur_* values stored by onResume.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatra.common.Common_Functions;
import com.rendatra.common.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class Fragment_Submit_Number extends Fragment {
    EditText countryEdit, number, email;
 /**
  * Written by the submit click just before SubmitNumber is started, then read on its worker
  * thread, so they must be assigned before execute() is called.
  */
 String ccode, mnum, emailadd;
    CustomAutoCompleteTextView l_enter_Country_code;
    ArrayAdapter<String> adapter;
    Button submit;
    TextView t1;
   /**
    * cur_code, cur_coun and cur_alp2 keep the last row matched in onResume, and SubmitNumber
    * restores the form to them after a send; they stay null if no row matched. userAlpha2 is set
    * by getUserCountry.
    */
   String cur_code, cur_coun, cur_alp2, userAlpha3, userAlpha2;
    String[] data;
    String full_combo_enable, ad_unlimited_enable, unlimited_query_enable, theme_unlimited_enable;
    String response;
    SharedPreferences In_app_purchase;
    SharedPreferences color;
    ImageView flagImage;
    SqlLiteDbHelper dbHelper;
    /**
     * Parallel lists filled one cursor row at a time, so index i refers to the same country in all
     * four.
     */
    ArrayList<String> countryname = new ArrayList<String>();
    ArrayList<String> countrycode = new ArrayList<String>();
    ArrayList<String> alpha2 = new ArrayList<String>();
    ArrayList<String> flag = new ArrayList<String>();
    String code = "";
    String c_name = "";
    String al3 = "";
    String alp2 = "";
    String alph3 = "";
    String flagIds = "";
    String unusedText = "";
    String fla = "";
    String alpha3_value = "";
    String country_value = "";
    String code_value = "";
    String flag_value = "";
    String primarary_col_val, text_color_val;
    String[] c_alpha2, c_alpha3, c_country, c_code = {};
    String[] flags;
    String search_alpha3;

    /**
     * Carry the text length from the before and on callbacks to afterTextChanged, which has no
     * other way to tell a deletion from an insertion.
     */
    int lengthBefore;
    int lengthAfter;

    AdRequest adRequest;
    ConnectionDetector connectionDetector;


    public static Fragment_Submit_Number newInstance() {

        return new Fragment_Submit_Number();
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 hex characters, or an
     * empty string when MD5 is unavailable; a null s throws at getBytes.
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
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                // instead of "ffffffff"; byte 10 gives "a", which the loop pads to "0a".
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception in the try block is caught below, so the method may return null (inflation
        // failed) or a partly wired view.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.submit_number, container, false);
            String fontPath1 = Constant.FONT_ADOBE_CLEAN_REGULAR;
            Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), fontPath1);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Missing keys default to "", which never equals "yes", so ads are shown unless a
            // purchase flag was saved.
            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
            full_combo_enable = In_app_purchase.getString("full_combo", "");
            ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "");

            theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "");
            dbHelper = new SqlLiteDbHelper(getActivity().getApplicationContext());


            t1 = (TextView) rootView.findViewById(R.id.textView1);
            t1.setTypeface(tf1);


            l_enter_Country_code = (CustomAutoCompleteTextView) rootView.findViewById(R.id.l_enter_Country_code);

            countryEdit = (EditText) rootView.findViewById(R.id.e2);
            countryEdit.setTypeface(tf1, Typeface.BOLD);

            flagImage = (ImageView) rootView.findViewById(R.id.c_flag);

            number = (EditText) rootView.findViewById(R.id.enter_Number);
            number.setTypeface(tf1);

            submit = (Button) rootView.findViewById(R.id.submit_nub_code);

            email = (EditText) rootView.findViewById(R.id.enter_email);
            email.setTypeface(tf1);


            AdView adView = (AdView) rootView.findViewById(R.id.adView);

            if (!full_combo_enable.equals("yes") && !ad_unlimited_enable.equals("yes")) {
                final String android_id = Secure.getString(getActivity().getContentResolver(),
                        Secure.ANDROID_ID);
                String deviceId = md5(android_id).toUpperCase();

                adRequest = Common_Functions.getAdRequest();
                adView.loadAd(adRequest);
            }
            connectionDetector = new ConnectionDetector(getActivity());

            l_enter_Country_code.setTypeface(tf1, Typeface.BOLD);


            submit.setTypeface(tf1, Typeface.BOLD);




            // Clears the selected country when the code text gets shorter
            TextWatcher txwatcher = new TextWatcher() {


                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // Typing one digit after "9" gives before 1 and after 2, so nothing is
                    // cleared; deleting it back gives 2 then 1, which clears the country name and
                    // flag. Replacing a selection with shorter text counts as shorter too.
                    lengthBefore = s.length();
                }


                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    lengthAfter = s.length();

                }


                public void afterTextChanged(Editable s) {
                    if (lengthAfter < lengthBefore) {

                        countryEdit.setText("");
                        flagImage.setImageDrawable(null);

                    }

                }
            };
            l_enter_Country_code.addTextChangedListener(txwatcher);

            // The lists and joined strings are fields, so a view created again starts them afresh.
            countryname.clear();
            countrycode.clear();
            alpha2.clear();
            flag.clear();
            c_name = code = alp2 = flagIds = "";

            int i;

            // Columns are read as 0 country name, 1 dialling code, 2 alpha-2 code.
            Cursor cc = dbHelper.Get_ISD();

            while (cc.moveToNext()) {

                countryname.add(cc.getString(0));
                countrycode.add(cc.getString(1));
                alpha2.add(cc.getString(2));

                // The lowercased alpha-2 code is used as the drawable name, so "IN" looks up
                // drawable "in". getIdentifier returns 0 when no such drawable exists, and that 0
                // is stored as text.
                flag.add("" + (getResources().getIdentifier(cc.getString(2).toLowerCase(), "drawable", getActivity().getPackageName())));

            }
            cc.close();

            // Joins with "~" and adds no trailing separator, so ["A","B"] becomes "A~B" and splits
            // back into two elements. An empty list leaves "" and splits to one empty element, but
            // the map loop below then runs zero times.
            for (i = 0; i < countryname.size(); i++) {
                if (i < countryname.size() - 1) {
                    c_name = c_name + countryname.get(i) + "~";
                } else if (i == countryname.size() - 1) {
                    c_name = c_name + countryname.get(i);
                }
            }

            c_country = c_name.split("~");

            for (i = 0; i < countrycode.size(); i++) {
                if (i < countrycode.size() - 1) {
                    code = code + countrycode.get(i) + "~";
                } else if (i == countrycode.size() - 1) {
                    code = code + countrycode.get(i);
                }
            }
            c_code = code.split("~");
            for (i = 0; i < alpha2.size(); i++) {
                if (i < alpha2.size() - 1) {
                    alp2 = alp2 + alpha2.get(i) + "~";
                } else if (i == alpha2.size() - 1) {
                    alp2 = alp2 + alpha2.get(i);
                }
            }
            c_alpha2 = alp2.split("~");

            for (i = 0; i < flag.size(); i++) {

                if (i < flag.size() - 1) {
                    flagIds = flagIds + flag.get(i) + "~";
                } else if (i == flag.size() - 1) {
                    flagIds = flagIds + flag.get(i);
                }
            }

            flags = flagIds.split("~");

            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

            // Indexes the four split arrays with the countrycode count, so each split must yield
            // exactly one element per cursor row.
            for (i = 0; i < countrycode.size(); i++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("alpha2", c_alpha2[i]);
                hm.put("code", c_code[i]);
                hm.put("country", c_country[i]);
                hm.put("flag", flags[i]);
                aList.add(hm);
            }

            String[] from = {"code", "country", "flag"};

            adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1);


            // This local SimpleAdapter shadows the adapter field and is the one given to the
            // autocomplete. The "flag" value is a resource id as text, which SimpleAdapter parses
            // as an image resource for the R.id.flag ImageView.
            SimpleAdapter adapter = new SimpleAdapter(getActivity()
                    .getBaseContext(), aList, R.layout.autocomplete_layout_home, from,
                    new int[]{R.id.txt_code, R.id.txt, R.id.flag});


            l_enter_Country_code.setAdapter(adapter);

            l_enter_Country_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The item is one of the HashMaps built above; its "alpha2" value names the
                    // flag drawable.
                    HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);


                    flag_value = hm.get("alpha2");
                    alpha3_value = hm.get("alpha3");
                    code_value = hm.get("code");
                    country_value = hm.get("country");

                    countryEdit.setText(country_value);

                    // A missing drawable (resource id 0) throws here, and the exception is
                    // swallowed, so the flag image stays as it was.
                    try {
                        Resources resources = getActivity().getApplicationContext().getResources();
                        final int resourceId = resources.getIdentifier(flag_value.toLowerCase(), "drawable",
                                getActivity().getApplicationContext().getPackageName());
                        flagImage.setImageDrawable(resources.getDrawable(resourceId));

                    } catch (Exception n) {
                    }
                }
            });


            // This local shadows the code field, and its value is only logged.
            String code = getResources().getConfiguration().locale.getISO3Country();
            Log.d("code", code);

            submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                     ccode = l_enter_Country_code.getText().toString();

                    mnum = number.getText().toString();
                    emailadd=email.getText().toString();

                    // The nested ifs stop at the first failed check: connectivity, then code, then
                    // number, then email. Each validator focuses its own field, but only the
                    // number and email checks show a toast.
                    if (!connectionDetector.isConnectingToInternet()) {

                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else if (isValidCcode(ccode)) {
                        if(isValidMobile(mnum))
                        {
                            if(isValidMail(emailadd))
                            {
                                new SubmitNumber().execute();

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

    @Override
    public void onResume() {
        super.onResume();
         // The stored colour strings are read into fields, but the colours applied below come from
         // the Accounts statics.
         color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");

        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Status bar colouring needs API 21 or higher, the first level above 20.
        if (Build.VERSION.SDK_INT > 20) {

            Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(Accounts.primary_color);
        }
        submit.setTextColor(Accounts.text_color);
        submit.setBackgroundResource(R.drawable.rounded_corner4);



        submit.setTextColor(Accounts.text_color);
        // The cast needs rounded_corner4 to inflate as a GradientDrawable (a shape drawable);
        // otherwise it throws ClassCastException here.
        GradientDrawable d = (GradientDrawable) submit.getBackground();
        d.setColor(Accounts.primary_color);

        // Called only for its side effect on userAlpha2. When neither the SIM nor the network
        // gives a two-letter code, userAlpha2 keeps its previous value, which is null on the first
        // run.
        getUserCountry(getActivity().getApplicationContext());

        // Columns are read as 0 name, 1 code, 2 alpha-2, 3 alpha-3; if several rows match, the
        // last one's values remain.
        Cursor c = dbHelper.Get_country_bygetsimcountry(userAlpha2);
        while (c.moveToNext()) {

            cur_code = c.getString(1);
            cur_coun = c.getString(0);
            cur_alp2 = c.getString(2);
            userAlpha3 = c.getString(3);
            countryEdit.setText(c.getString(0));

            l_enter_Country_code.setText(c.getString(1));
            try {

                Resources resources = getActivity().getApplicationContext().getResources();
                final int resourceId = resources.getIdentifier(c.getString(2).toLowerCase(), "drawable",
                        getActivity().getApplicationContext().getPackageName());
                flagImage.setImageDrawable(resources.getDrawable(resourceId));

            } catch (Exception e) {

                e.printStackTrace();
            }



        }
        c.close();
    }

    /**
     * Only checks for a non-empty value, so "+" passes; an empty value focuses the field with no
     * toast.
     */
    private boolean isValidCcode(String ccode) {

        boolean check;
        if (ccode.length() > 0) {
            check = true;
        } else {
            check = false;
            l_enter_Country_code.setFocusable(true);
            l_enter_Country_code.setFocusableInTouchMode(true);
            l_enter_Country_code.requestFocus();
        }
        return check;
    }

    private boolean isValidMobile(String phone2) {
        boolean check;
        // Only the length is checked: "12345" fails and "123456" passes, with no check that the
        // characters are digits.
        if (phone2.length() < 6) {
            check = false;
            number.setFocusable(true);
            number.setFocusableInTouchMode(true);
            number.requestFocus();
            Toast.makeText(getActivity(),"Enter valid mobile Number",Toast.LENGTH_SHORT).show();
        } else {
            check = true;
        }
        return check;
    }

    private boolean isValidMail(String email2) {

           String EMAIL_STRING ="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern p = Pattern.compile(EMAIL_STRING);
        Matcher m = p.matcher(email2);
        boolean check = m.matches();
        if (!check) {
            email.setFocusable(true);
            email.setFocusableInTouchMode(true);
            email.requestFocus();
            Toast.makeText(getActivity(),"Enter valid Email",Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    /**
     * Prefers the SIM country and falls back to the network country, skipping that fallback on
     * CDMA phones. It stores the code uppercased in userAlpha2 and returns it lowercased, for
     * example SIM "in" gives "IN" and "in". It returns null and leaves userAlpha2 unchanged when
     * neither source gives two letters or an exception occurs.
     */
    public String getUserCountry(Context context) {
        try {
            Log.d("inmethod", "inmethod");
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                userAlpha2 = simCountry.toUpperCase().toString();
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    userAlpha2 = networkCountry.toUpperCase().toString();
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A new instance is created on each valid submit click, because an AsyncTask can be executed
     * only once.
     */
    class SubmitNumber extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pdia;
        /**
         * Starts false and becomes true only when handleResponse returns. BasicResponseHandler
         * throws for status codes of 300 or above, so those responses count as failures.
         */
        private boolean submitted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage("Submitting number details");
            pdia.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Each value is URL-encoded as UTF-8, so "+91" is sent as "%2B91" and the plus is
                // not read as a space.
                String vurl = "http://apps.example/MobileTracker/NumberSubmit.php?&a=" + URLEncoder.encode(ccode, "UTF-8")
                        + "&b=" + URLEncoder.encode(mnum, "UTF-8") + "&e=" + URLEncoder.encode(emailadd, "UTF-8");
                HttpUriRequest httpRequest = new HttpGet(vurl);
                HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpRequest);
                new BasicResponseHandler().handleResponse(httpResponse);
                submitted = true;
            } catch (Exception ex) {
                // onPostExecute then asks the user to try again and keeps the form as it is.
                Log.e("Error Logout", ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen may have been left or recreated meanwhile; then there is nothing to update.
            if (!isAdded()) {
                return;
            }
            pdia.dismiss();
            if (!submitted) {
                Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                return;
            }
           Toast.makeText(getActivity(),"Thank you for submitting a number. We will verify and update our database if required.",2).show();
            // The code and country go back to the SIM- or network-based values from onResume, and
            // the number and email are emptied.
            l_enter_Country_code.setText(cur_code);
            countryEdit.setText(cur_coun);
            number.setText("");
            email.setText("");

            try {
                Resources resources = getActivity().getApplicationContext().getResources();
                final int resourceId = resources.getIdentifier(cur_alp2.toLowerCase(), "drawable",
                        getActivity().getApplicationContext().getPackageName());
                flagImage.setImageDrawable(resources.getDrawable(resourceId));

            } catch (Exception n) {
                n.printStackTrace();
            }
        }

    }
}
