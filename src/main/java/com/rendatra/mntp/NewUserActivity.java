/*
 * Signs a new user in by phone number and records where they are. The user picks a country from a
 * dropdown that starts prefilled from the SIM or network country, then types a mobile number. The
 * search button first asks Firebase to send a one-time code and, once a code is typed and a
 * verification id is held, signs in with it. On success verificationSuccess stores the number and
 * table name, starts device registration, sends the location, opens Accounts and closes this
 * screen. Meanwhile a GoogleApiClient, connected in onStart and disconnected in onStop, keeps
 * latlng updated, and verificationSuccess reads it.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatra.common.Common_Functions;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the GoogleApiClient connection callbacks and as the fused location listener,
 * so onConnected, onConnectionFailed and onLocationChanged are called on this instance.
 */
public class NewUserActivity extends AppCompatActivity implements LocationListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code sent with the fine-location permission request in
     * handlePermissionsAndGetLocation.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * text_color and primary_color are parsed from the theme_color preferences in onCreate;
     * counter_value_viewadd comes from the counter preferences and defaults to 1 when never
     * stored. Being static, they hold the last screen's values at class level.
     */
    public static int text_color,primary_color,counter_value_viewadd,icon;
    public EditText mo_no;

    TextView homedetail;
    Button search;
    CustomAutoCompleteTextView enter_country;
    String aph3_final,vc_name = "Search Queries";
    EditText countryEdit;
    LinearLayout home_layout;
    String countryAlpha3 = "";
    ImageView flagImage;
    FrameLayout frame;
    /**
     * a2 holds an upper-case two-letter country code. getUserCountry sets it from the SIM or
     * network, or searchbyIP sets it on a background thread. onCreate reads it to prefill the
     * country. As a static it keeps its value from an earlier instance.
     */
    public static String pstate = "",operator = "",state = "",a2 = "";
    SharedPreferences color;

    ArrayList<String> alpha2 = new ArrayList<String>();
    ArrayList<String> alpha3 = new ArrayList<String>();

    public static double lat,longti;
    ConnectionDetector connectionDetector;
    String alph3 = "",response;
    private ActionBar actionBar;

    //To get the last counter values
    SharedPreferences sharedpreferences,sharedpreferences1,spone;
    Cursor cursor;
    Long c_time;
    int counter;
    String hms,address,number1,number = "",status,nexttime_pbar,date,prev_time,next_time,a = "";
    private Toolbar toolbar;

    SqlLiteDbHelper dbHelper;
    /**
     * mobno starts with the number saved in the DigitsAuth preferences. A valid search tap
     * replaces it with the typed number, without the dial code, and verificationSuccess saves it
     * back.
     */
    private String timestamp = "",player_id="",purchased_status="no",mobno="",gcmregid = "";
    private FirebaseAuth mAuth;
    /**
     * mVerificationId is set by onCodeSent, and the next search tap with a typed code verifies
     * against it. currentDateandTime is formatted once, when the screen is created, using the
     * pattern dd MMM,yyyy HH:mm:ss.
     */
    private String mVerificationId,currentDateandTime;
    private EditText  mVerificationField;
    /**
     * The force-resend token from onCodeSent; resendVerificationCode takes a token of this type to
     * request a fresh SMS.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private static final String TAG = "OTP";
    private boolean mVerificationInProgress = false;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Selectors for the branches of updateUI(int, FirebaseUser, PhoneAuthCredential).
     */
    private static final int STATE_INITIALIZED = 1,STATE_CODE_SENT = 2,STATE_VERIFY_FAILED = 3,STATE_VERIFY_SUCCESS = 4,STATE_SIGNIN_FAILED = 5,STATE_SIGNIN_SUCCESS = 6;

    //Location
    Location mCurrentLocation;
    private GoogleApiClient googleApiClient;
    /**
     * Location update intervals in milliseconds, used by createLocationRequest: about one fix
     * every 10 s, and never faster than every 5 s.
     */
    private static final long INTERVAL = 10000 , FASTEST_INTERVAL = 5000;
    LocationRequest mLocationRequest;
    /**
     * Written as "latitude,longitude", for example 12.5 and 77.25 give "12.5,77.25". onConnected,
     * onLocationChanged and updateUI() write it, and it stays null until a fix arrives.
     * verificationSuccess passes it to SendLocation.
     */
    private String latlng;

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Held as a field so both buttons of the location-settings dialog can dismiss it.
     */
    private AlertDialog alert;
    /**
     * Starts with the DigitsAuth preference value and is overwritten by the SIM-country lookup in
     * onCreate, where it is built as lower-case alpha-3 plus "_rt", e.g. "IND" gives "ind_rt".
     */
    private String tblname;

    CountryAdapter cadapter;
    Dialog dialog2;
    int fl;
    int i;
    Integer[] icons;
    long millis, millis1;
    String num1;
    ProgressBar progressBar;
    LinearLayout re;
    String search_alpha3;
    String start_time_pbar;
    int total_amount;
    ArrayList<String> l1 = new ArrayList<String>();
    ArrayList<String> s_data = new ArrayList<String>();
    ArrayList<String> co = new ArrayList<String>();
    String fla = "", countcode = "", country = "";

    /**
     * Must run before startLocationUpdates, which passes mLocationRequest to the fused provider.
     * onCreate calls it before it builds the client, which connects later in onStart.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    ProgressDialog progressDialog;

    /**
     * Sets up the theme, the phone-auth callbacks, the country data and dropdown, and the search
     * button handler. Every step sits in one try. Any exception, for example Color.parseColor
     * throwing IllegalArgumentException on a stored colour string it cannot parse, skips all the
     * setup after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user);

        try{

           String fontPath = com.rendatra.common.Constant.FONT_ADOBE_CLEAN_REGULAR;
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
            color = getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            text_color = Color.parseColor(color.getString("text_color", ""));
            primary_color = Color.parseColor(color.getString("primary_color", ""));
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle("");
            toolbar.setBackgroundColor(primary_color);
            TextView tv_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
            tv_title.setTextColor(text_color);

            home_layout = (LinearLayout) findViewById(R.id.home_layout);
            dbHelper = new SqlLiteDbHelper(getActivity());
            mAuth = FirebaseAuth.getInstance();
            // SimpleDateFormat uses the default locale. The time is taken here, so the time sent
            // with the location is when the screen opened, not when sign-in finished.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm:ss");
            currentDateandTime = sdf.format(new Date());
            mVerificationField = (EditText) findViewById(R.id.field_verification_code);
            spone = getSharedPreferences("OneSignalPref", Context.MODE_PRIVATE);


            // Firebase reports the outcome of verifyPhoneNumber through these callbacks. Each one
            // dismisses the loader that the search tap showed.
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    Log.d(TAG, "onVerificationCompleted:" + credential);
                    mVerificationInProgress = false;
                    hideLoader();
                    signInWithPhoneAuthCredential(credential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Log.w(TAG, "onVerificationFailed", e);
                    mVerificationInProgress = false;

                    hideLoader();

                    // Only these two failure kinds show a message. Every failure still reaches
                    // STATE_VERIFY_FAILED, which keeps the code field visible for another try.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        Toast.makeText(getActivity(),"Invalid phone number",Toast.LENGTH_SHORT).show();
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                                Snackbar.LENGTH_SHORT).show();
                    }

                    updateUI(STATE_VERIFY_FAILED);
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    hideLoader();
                    Toast.makeText(getActivity(),"OTP Sent",Toast.LENGTH_SHORT).show();
                    mVerificationId = verificationId;
                    mResendToken = token;
                    updateUI(STATE_CODE_SENT);
                }
            };

            homedetail = (TextView) findViewById(R.id.home_detail);
            homedetail.setFocusable(true);
            homedetail.setFocusableInTouchMode(true);
            search = (Button) findViewById(R.id.search);
            search.setBackgroundResource(R.drawable.rounded_corner4);
            // The cast needs rounded_corner4 to inflate as a shape (GradientDrawable). setColor
            // then fills the rounded background with the theme colour.
            GradientDrawable drawable = (GradientDrawable) search.getBackground();
            drawable.setColor(primary_color);
            search.setTextColor(text_color);
            search.setTypeface(tf, Typeface.BOLD);
            mo_no = (EditText) findViewById(R.id.mo_no);

            enter_country = (CustomAutoCompleteTextView) findViewById(R.id.enter_country);
            countryEdit = (EditText) findViewById(R.id.e2);
            flagImage = (ImageView) findViewById(R.id.c_flag);

            // The country name field is display-only; the code fills it from the SIM lookup or
            // from a dropdown pick.
            countryEdit.setFocusable(false);
            countryEdit.setFocusableInTouchMode(false);
            countryEdit.setCursorVisible(false);

            connectionDetector = new ConnectionDetector(getActivity());
            sharedpreferences = getActivity().getSharedPreferences("Identifier_regid", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedpreferences.edit();
            // Copies splash.regId into the Identifier_regid preferences under "android_id" each
            // time this screen is created.
            ed.putString("android_id", splash.regId);
            ed.commit();


            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DigitsAuth", Context.MODE_PRIVATE);
            sharedPreferences.getString("Auth", null);
            mobno = sharedPreferences.getString("Mobno", null);
            tblname = sharedPreferences.getString("Tablename", null);

            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);

            SharedPreferences shared = getActivity().getSharedPreferences("GcmRegisterId", Context.MODE_PRIVATE);
            gcmregid = (shared.getString("GcmId", null));

            sharedpreferences1 = getActivity().getSharedPreferences("counter", Context.MODE_PRIVATE);

            // Counter state read from the counter preferences; the counter falls back to 1 and the
            // strings fall back to "".
            counter_value_viewadd = sharedpreferences1.getInt("counter",1);
            status = sharedpreferences1.getString("status", "");
            date = sharedpreferences1.getString("current_date", "");
            prev_time = sharedpreferences1.getString("previous_date", "");
            next_time = sharedpreferences1.getString("next_time", "");



            SharedPreferences sp = getActivity().getSharedPreferences("OneSignalPref", Context.MODE_PRIVATE);
            sp.getString("OneSignalId", null);
            sp.getString("Userid", null);
            // Only logs a Base64 round trip of abc1; nothing is stored.
            saveSomeText(abc1);

            createLocationRequest();
            // Building the client here does not connect it; onStart connects it, and
            // mLocationRequest already exists by the time onConnected runs.
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

            // Called for its side effect on a2, which the country lookup below reads; the returned
            // lower-case code is ignored.
            getUserCountry(getActivity().getApplicationContext());

            LocationManager_check locationManagerCheck = new LocationManager_check(this);

            // With no location service available, shows a dialog that cannot be cancelled and that
            // either opens the location settings or closes.
            if (!locationManagerCheck.isLocationServiceAvailable()){

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You need to activate location service to use this feature. Please turn on network or GPS mode in location settings")
                        .setTitle("Turn Your GPS On!")
                        .setCancelable(false)
                        .setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                        alert.dismiss();

                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        alert.dismiss();

                                    }
                                });
                alert = builder.create();
                alert.show();

            }


            // Columns used: 0 country name, 1 dial code, 2 alpha-2 code (flag drawable name), 3
            // alpha-3 code. With several rows the last one wins. With none, the country fields
            // stay blank and tblname keeps its stored value.
            Cursor c1 = dbHelper.Get_country_bygetsimcountry(a2);
            // Created on the main thread, so searchbyIP can post its toast to the UI through it.
            mHandler = new Handler();
            while (c1.moveToNext()) {
                countryAlpha3 = c1.getString(3);
                tblname = countryAlpha3.toLowerCase()+"_rt";
                countryEdit.setText(c1.getString(0));
                code_value = c1.getString(1);
                enter_country.setText(code_value);
                try {
                    Resources res = getActivity().getApplicationContext().getResources();
                    // The flag drawable is named by the lower-case alpha-2 code, e.g. "IN" looks
                    // up "in". When no drawable matches, getIdentifier returns 0 and getDrawable
                    // throws, so only the flag stays unset.
                    int id = res.getIdentifier(c1.getString(2).toLowerCase(), "drawable",
                            getActivity().getApplicationContext().getPackageName());
                    Drawable drawable1 = res.getDrawable(id);
                    flagImage.setImageDrawable(drawable1);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            c1.close();

            // Clears the chosen country name and flag whenever the dial-code text gets shorter. A
            // partly erased code therefore cannot keep showing the old country. Typing more
            // characters, or replacing text with the same length, keeps them.
            TextWatcher txwatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    prevLength = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    currLength = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(currLength<prevLength){
                        countryEdit.setText("");
                        flagImage.setImageDrawable(null);
                    }
                }
            };

            enter_country.addTextChangedListener(txwatcher);

            countrycode.clear();
            isdcountry.clear();
            alpha2.clear();
            // Get_ISD rows fill the parallel lists in the same order: code, name, alpha-2,
            // alpha-3. flag holds the flag drawable id as text, and the text is "0" when no
            // drawable matches.
            Cursor cc = dbHelper.Get_ISD();
            while (cc.moveToNext()) {
                countrycode.add(cc.getString(1));
                countryname.add(cc.getString(0));
                alpha2.add(cc.getString(2));
                alpha3.add(cc.getString(3));
                flag.add(getResources().getIdentifier(cc.getString(2).toLowerCase(), "drawable", getActivity().getPackageName()) + "");
                isdcountry.add(new Country(cc.getString(1), cc.getString(0)));
            }
            cc.close();
            // The four join-then-split passes below build arrays that must stay index-aligned with
            // countrycode for the loop below. For example, ["1","44"] becomes "1~44" and then
            // {"1","44"}. A value containing "~" would add an extra entry. String.split drops
            // trailing empty strings, so an empty last value would remove one. Either case shifts
            // or shortens the arrays.
            for (int i = 0; i < countrycode.size(); i++) {
                if (i < countrycode.size() - 1) {
                    code = code + countrycode.get(i) + "~";
                } else if (i == countrycode.size() - 1) {
                    code = code + countrycode.get(i);
                }
            }
            c_code = code.split("~");

            for (int i = 0; i < countryname.size(); i++) {
                if (i < countryname.size() - 1) {
                    coun = coun + countryname.get(i) + "~";
                } else if (i == countryname.size() - 1) {
                    coun = coun + countryname.get(i);
                }
            }
            c_country = coun.split("~");

            for (int i = 0; i < alpha2.size(); i++) {
                if (i < alpha2.size() - 1) {
                    alpha2Joined = alpha2Joined + alpha2.get(i) + "~";
                } else if (i == alpha2.size() - 1) {
                    alpha2Joined = alpha2Joined + alpha2.get(i);
                }
            }
            c_alpha2 = alpha2Joined.split("~");

            for (int i = 0; i < alpha3.size(); i++) {
                if (i < alpha3.size() - 1) {
                    alph3 = alph3 + alpha3.get(i) + "~";
                } else if (i == alpha3.size() - 1) {
                    alph3 = alph3 + alpha3.get(i);
                }
            }
            c_alpha3 = alph3.split("~");
            for (int i = 0; i < flag.size(); i++) {
                if (i < flag.size() - 1) {
                    flagsJoined = flagsJoined + flag.get(i) + "~";
                } else if (i == flag.size() - 1) {
                    flagsJoined = flagsJoined + flag.get(i);
                }
            }
            flags = flagsJoined.split("~");
            // Builds one map per country, taking the same index i from each split array. This
            // relies on every array being as long as countrycode.
            aList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < countrycode.size(); i++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("code", c_code[i]);
                hm.put("country", c_country[i]);
                hm.put("flag", flags[i]);
                hm.put("alpha2", c_alpha2[i]);
                hm.put("alpha3", c_alpha3[i]);
                aList.add(hm);
            }
            String[] from = {"code", "country", "flag", "alpha2", "alpha3"};

            // SimpleAdapter binds from-keys to view ids pairwise, up to the three ids given. Only
            // code, country and flag are drawn. alpha2 and alpha3 stay in each map for the click
            // listener. The flag text is parsed as a drawable id for the ImageView.
            SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), aList, R.layout.autocomplete_layout_home, from,
                    new int[]{R.id.txt_code, R.id.txt, R.id.flag});

            enter_country.setAdapter(adapter);
            enter_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                        long id) {
                    try {


                        // The item is one of the maps built above. Its values become the current
                        // selection, and code_value later forms the "+code" prefix of the number.
                        HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);

                        flag_value = hm.get("alpha2");
                        alpha3_value = hm.get("alpha3");
                        code_value = hm.get("code");
                        country_value = hm.get("country");
                        // The search handler finds the country again by this displayed name.
                        countryEdit.setText(country_value);


                        // If no flag drawable matches, the empty catch leaves whatever image was
                        // showing.
                        try {
                            Resources res = getActivity().getApplicationContext().getResources();
                            int id1 = res.getIdentifier(flag_value.toLowerCase(), "drawable",
                                    getActivity().getApplicationContext().getPackageName());
                            Drawable drawable1 = res.getDrawable(id1);
                            flagImage.setImageDrawable(drawable1);
                        } catch (Exception e) {

                        }



                        // Moves focus off the dropdown onto the search button once a country is
                        // picked.
                        search.setFocusable(true);
                        search.setFocusableInTouchMode(true);
                        search.requestFocus();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                private String getItem(SimpleAdapter adapter) {
                    return null;
                }
            });


            enter_country.setTypeface(tf, Typeface.BOLD);
            homedetail.setTypeface(tf, Typeface.BOLD);
            countryEdit.setTypeface(tf, Typeface.BOLD);
            search.setTypeface(tf, Typeface.BOLD);
            mo_no.setTypeface(tf);
            // Validates country, connectivity and number, then either starts phone verification or
            // checks a typed code. The checks run in order and only the first failing one shows a
            // message.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        final String country_val_final = countryEdit.getText().toString();
                        number1 = mo_no.getText().toString().trim();


                        // Looks the country up by the displayed name and keeps column 3, the
                        // alpha-3 code, in lower case.
                        Cursor c2 = dbHelper.Get_val_bycountry(country_val_final);

                        // The last row wins. With no rows, aph3_final stays empty.
                        aph3_final = null;
                        while (c2.moveToNext()) {
                            aph3_final = c2.getString(3).toLowerCase();
                        }
                        c2.close();


                        if (!connectionDetector.isConnectingToInternet()) {
                            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        } else {
                            try {

                                // An empty code field is reported first. A code whose name did not
                                // match any country row is reported as invalid.
                                if (enter_country.getText().toString().trim().length() == 0) {
                                    Toast.makeText(getActivity().getApplicationContext(), "Enter Country First", Toast.LENGTH_SHORT).show();

                                } else if (aph3_final == null || aph3_final.length() == 0) {
                                    enter_country.requestFocus();

                                    Toast.makeText(getActivity().getApplicationContext(), "Invalid Country", Toast.LENGTH_SHORT).show();

                                } else {


                                    // Requires at least five characters of raw text, so spaces
                                    // count toward the length.
                                    if(!mo_no.getText().toString().equalsIgnoreCase("") && mo_no.getText().toString().length()>=5) {

                                        if(validatePhoneNumber()){
                                            Common_Functions.HideKeyboard(getContext(),search);

                                            // After the first valid tap the button reads "Next"
                                            // and the code field appears, ready for the code from
                                            // the SMS.
                                            search.setText("Next");
                                            mVerificationField.setVisibility(View.VISIBLE);

                                            mobno = mo_no.getText().toString().trim();


                                            showLoader();
                                            // Both a typed code and a stored verification id are
                                            // needed to check a code. Otherwise a new code is
                                            // requested: on the first tap, dial code 44 and number
                                            // 12345 send "+44 12345".
                                            if (mVerificationField.getText().toString().trim().length() > 0 && mVerificationId != null && mVerificationId.length() > 0) {
                                                verifyPhoneNumberWithCode(mVerificationId, mVerificationField.getText().toString().trim());
                                            } else {
                                                startPhoneNumberVerification("+" + code_value + " " + mo_no.getText().toString().trim());
                                            }
                                        }



                                    }else{
                                        Toast.makeText(getActivity().getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each call creates a new dialog and stores it in progressDialog; hideLoader dismisses
     * whichever dialog the field holds at that moment. Back or an outside touch also closes it.
     */
    private void showLoader() {

        progressDialog = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
        progressDialog.setMessage("Please wait");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    private void hideLoader(){
        progressDialog.dismiss();
    }


    /**
     * Gets a country code from the server when getUserCountry cannot use the phone's own data. It
     * posts action=ip to get_country.php under R.string.url, and the result lands in the shared a2
     * field.
     */
    class searchbyIP extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg) {
            try {

                ArrayList<NameValuePair> parm1 = new ArrayList<NameValuePair>();
                parm1.add(new KeyValuePair("action", "ip"));

                HttpRequest handler = new HttpRequest();
                // Any network or JSON exception ends in the catch below and leaves a2 unchanged.
                response = handler.postData(getResources().getString(R.string.url) + "get_country.php", parm1);

                if (response != null) {

                    JSONObject jsonresponse = new JSONObject(response);
                    JSONArray results = jsonresponse.getJSONArray("result");
                        // Takes the first element of the result array; an empty array throws
                        // JSONException, which the catch below swallows.
                        a2 = results.getJSONObject(0).getString("country_code");

                }
                else
                {
                    // doInBackground runs off the main thread, so the toast goes through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getActivity().getApplicationContext(), "Try Again Later", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }
    }


    /**
     * The GCM id is read after register() is called. The same value is sent as both "infotech"
     * and "identifier".
     */
    class DeviceReg extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            GCMRegistrar.checkDevice(getActivity());
            GCMRegistrar.checkManifest(getActivity());

            GCMRegistrar.register(getActivity(), com.rendatra.common.Constant.SENDER_ID);
            String regId = GCMRegistrar.getRegistrationId(getActivity());

            SharedPreferences sharedPreferencesgcm = getActivity().getSharedPreferences("GcmRegisterId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferencesgcm.edit();
            // clear() wipes every key in GcmRegisterId first, so the file keeps only GcmId.
            editor.clear();

            editor.putString("GcmId", regId);
            editor.commit();

            //Manufacture
            String currentmodel = Build.MODEL.trim();
            String devicemanufacturer = Build.MANUFACTURER.trim();
            String release = android.os.Build.VERSION.RELEASE.trim();
            // Joined with no separator, e.g. manufacturer "Acme" and model "X1" give "AcmeX1".
            String man_model = devicemanufacturer + currentmodel;

            ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
            parms.add(new KeyValuePair("infotech", regId));
            parms.add(new KeyValuePair("wt", man_model));
            parms.add(new KeyValuePair("os", release));
            parms.add(new KeyValuePair("type","android"));
            parms.add(new KeyValuePair("identifier", regId));

            HttpRequest phpd = new HttpRequest();
            try {
                // The server response is only logged; failures are caught and printed.
                String response = phpd.postData(getResources().getString(R.string.url) + "device_registration.php?", parms);
                Log.d("splash","Response : " + response);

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


    List<HashMap<String, String>> aList;
    ArrayAdapter<String> adapter;
    Properties properties;
    JSONArray data_json;
    String country_name;
    int primarary_col_val,text_color_val;
    int per;
    private String calling_num;

    String alpha22 = "";

    /**
     * Parallel lists filled row by row from Get_ISD; index i refers to the same country in each.
     */
    ArrayList<String> countrycode = new ArrayList<String>();
    ArrayList<String> countryname = new ArrayList<String>();
    ArrayList<String> flag = new ArrayList<String>();

    /**
     * c_code starts empty; the other arrays stay null until onCreate splits the joined strings.
     */
    String[] c_code = new String[0],c_country,c_alpha2,c_alpha3,flags;
    /**
     * Accumulators for the join loops in onCreate; they start at "" and grow with each join.
     */
    String code = "";
    String coun = "";
    String alpha2Joined = "";
    String flagsJoined = "";

    String operator_name, operator_state;

    /**
     * Country pairs of dial code and name, filled alongside the lists above.
     */
    ArrayList<Country> isdcountry = new ArrayList<Country>();

    long millis2;

    String[] data;
    String nexttime_prf,previoustime_pref,currentdate_pref;
    Long percentage, nexttime, current_time;


    /**
     * Returns the lower-case two-letter country code and stores it upper-case in a2. It tries the
     * SIM country first, then the network country on phones that are not CDMA. Example: a SIM code
     * of "in" sets a2 to "IN" and returns "in". CDMA phones start searchbyIP and return null. Any
     * exception also returns null.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // Only a value of exactly two characters is accepted; anything else falls through to
            // the network or server lookup.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                a2 = simCountry.toUpperCase().toString();
                return simCountry.toLowerCase(Locale.US);

            }
            else
            {
                // CDMA phones skip the network country and ask the server instead, so a2 arrives
                // later on a background thread.
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    final String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        a2 = networkCountry.toUpperCase().toString();
                        return networkCountry.toLowerCase(Locale.US);
                    }
                }
                else //CDMA
                {
                    new searchbyIP().execute();
                }
            }
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * Encodes the text's bytes in the default charset as Base64, whose DEFAULT flag ends the
     * output with a newline, then decodes it back. The only effect is two log lines, and the
     * decoded text equals the input.
     */
    public void saveSomeText(String s) {
            String text = s;
        String text64 = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);


        Log.d("encrypt",""+text64);



        String text1 = new String(Base64.decode(text64, Base64.DEFAULT));

        Log.d("dcrypt",""+text1);


    }

    StringBuilder sb,al2;

    /**
     * Treats the toolbar up action as back and returns true to mark it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return true;
    }

    public void DataLoaded() {

    }
    String [] arr;

    private Handler mHandler;

    String alpha2new;

    boolean show_result_after_add = false;


    TableRow name_linear;
    int prevLength,currLength;

    /**
     * Only rejects an empty number and shows a toast; it does no format check.
     */
    private boolean validatePhoneNumber() {
        String phoneNumber = mo_no.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(),"Invalid phone number",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    int ad_status;
    private String location = "";
    /**
     * Its only use shown is the logging call in onCreate.
     */
    String abc1 = "http://app.example/search/search.php?";
    TextView textViewTime;
    Long t_hrs, count_time;
    String strTime;
    Handler button_text_handler;
    Runnable button_text_runnable;
    Long temp;

    /**
     * Every updateUI overload with a state argument funnels into the three-argument form, filling
     * the missing user or credential with the current user or null.
     */
    private void updateUI(int uiState) {
        updateUI(uiState, mAuth.getCurrentUser(), null);
    }

    /**
     * A null user maps to STATE_INITIALIZED and any other user to STATE_SIGNIN_SUCCESS.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            updateUI(STATE_SIGNIN_SUCCESS, user);
        } else {
            updateUI(STATE_INITIALIZED);
        }
    }

    private void updateUI(int uiState, FirebaseUser user) {
        updateUI(uiState, user, null);
    }

    private void updateUI(int uiState, PhoneAuthCredential cred) {
        updateUI(uiState, null, cred);
    }

    /**
     * The initial and code-sent states change nothing. Both failure states keep the code field
     * visible. Both success states end in verificationSuccess, which leaves this screen.
     */
    private void updateUI(int uiState, FirebaseUser user, PhoneAuthCredential cred) {
        switch (uiState) {
            case STATE_INITIALIZED:

                break;
            case STATE_CODE_SENT:

                break;
            case STATE_VERIFY_FAILED:

                mVerificationField.setVisibility(View.VISIBLE);
                break;
            case STATE_VERIFY_SUCCESS:

                // The SMS code can be null, e.g. when Firebase verified the number without an SMS,
                // so it is checked before it fills the field.
                if (cred != null) {
                    if (cred.getSmsCode() != null) {
                        mVerificationField.setText(cred.getSmsCode());
                    }
                }
                verificationSuccess();

                break;
            case STATE_SIGNIN_FAILED:
                mVerificationField.setVisibility(View.VISIBLE);
                break;
            case STATE_SIGNIN_SUCCESS:
                verificationSuccess();
                break;
        }


    }

    /**
     * Order on success: start device registration, save the sign-in data, send the location, then
     * open Accounts. Exceptions are printed, and the screen then stays open.
     */
    private void verificationSuccess() {

        try {
            SharedPreferences sharedPreferences = getSharedPreferences("DigitsAuth",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();


            new DeviceReg().execute();

            editor.putString("Auth","true");
            editor.putString("Mobno",mobno);
            editor.putString("Tablename",tblname);
            editor.apply();
            // commit writes synchronously, so the saved values are on disk before the next screen
            // starts.
            editor.commit();


            // Sends the number, the time the screen opened, latlng (null if no fix came yet), the
            // table name and the stored Userid, which defaults to "".
            SendLocation gd = new SendLocation(this,mobno,currentDateandTime,latlng,tblname,spone.getString("Userid",""));
            gd.execute(getResources().getString(R.string.url)+"LocationTracker_android.php");

            Intent intent = new Intent(getActivity(),Accounts.class);
            // finish() only schedules the close, so startActivity on the next line still runs from
            // this activity.
            finish();
            startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Waits up to 10 seconds for automatic code retrieval; passing the activity ties the callbacks
     * to its lifecycle. Results arrive in mCallbacks.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                10,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
        mVerificationInProgress = true;
    }

    /**
     * Combines the id from onCodeSent with the typed code; the outcome arrives in
     * signInWithPhoneAuthCredential.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Same request as startPhoneNumberVerification, with a 60-second timeout, plus the token from
     * onCodeSent to force a new SMS.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }

    /**
     * The listener is bound to this activity. Every outcome dismisses the loader. Success goes to
     * STATE_VERIFY_SUCCESS with the credential, and failure goes to STATE_SIGNIN_FAILED, with a
     * toast when the typed code was invalid.
     */
    private void signInWithPhoneAuthCredential(final PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        hideLoader();
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            updateUI(STATE_VERIFY_SUCCESS,credential);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getActivity(),"Invalid code",Toast.LENGTH_SHORT).show();
                            }
                            updateUI(STATE_SIGNIN_FAILED);
                        }
                    }
                });
    }


    /**
     * On Android 6.0 and later without fine-location permission, asks for it and returns at once.
     * Otherwise starts updates and copies any current fix into latlng. onConnected calls this when
     * a permission check fails.
     */
    private void handlePermissionsAndGetLocation() {
        Log.v(">>>>", "handlePermissionsAndGetLocation");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
        }
        startLocationUpdates();
        updateUI();
    }

    /**
     * Copies mCurrentLocation into latlng; it changes no views despite the name.
     */
    private void updateUI() {

        Log.d(TAG,"UI update initiated .............");
        if (null != mCurrentLocation) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());
            latlng = lat + "," + lng;
            Log.e("Update UI",lat);
            Log.e("Update UI",lng);

        } else {
            Log.d(TAG,"location is null ...............");
        }

    }

    /**
     * Connecting reports back through onConnected or onConnectionFailed; exceptions are printed
     * and location stays unset.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            googleApiClient.connect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Location updates stop with the screen; onStart connects again and onConnected restarts them.
    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; for any other status it shows the library's
     * error dialog, using request code 0.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean result = false;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            result = true;
        }
        else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
        }
        return result;
    }

    /**
     * Reads the last known location into latlng and starts periodic updates. On Android 6.0 and
     * later it needs both fine and coarse permission, and otherwise shows a toast and asks for
     * permission. Below 6.0 it reads and starts without checking.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            Log.d(TAG,"onConnected - isConnected ...............: " + googleApiClient.isConnected());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if (mCurrentLocation != null) {
                        Log.d("DEBUG", "current location: " + mCurrentLocation.toString());
                        double currentlatitude = mCurrentLocation.getLatitude();
                        double currentlongitude = mCurrentLocation.getLongitude();
                        Log.e("OnConnected",String.valueOf(currentlatitude));
                        Log.e("OnConnected",String.valueOf(currentlongitude));
                        latlng = String.valueOf(currentlatitude) + ","
                                + String.valueOf(currentlongitude);

                    } else {
                        startLocationUpdates();

                    }
                } else {
                    Toast.makeText(getActivity(),"Permission Denied",Toast.LENGTH_LONG).show();
                    handlePermissionsAndGetLocation();
                }
            }else{
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (mCurrentLocation != null) {
                    Log.d("DEBUG", "current location: " + mCurrentLocation.toString());
                    double currentlatitude = mCurrentLocation.getLatitude();
                    double currentlongitude = mCurrentLocation.getLongitude();
                    Log.e("OnConnected",String.valueOf(currentlatitude));
                    Log.e("OnConnected",String.valueOf(currentlongitude));
                    latlng = String.valueOf(currentlatitude) + ","
                            + String.valueOf(currentlongitude);
                }
                startLocationUpdates();
            }
            // Runs on every path; startLocationUpdates itself does nothing on Android 6.0 and
            // later without both permissions.
            startLocationUpdates();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Needs a connected client and mLocationRequest from createLocationRequest. Fixes arrive in
     * onLocationChanged until onStop removes this listener.
     */
    private void startLocationUpdates() {
        Log.i("TAG", "StartLocationUpdates");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
            }
        }
        else {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        }
    }
    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Only logs, so latlng keeps whatever value it had.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG,"Connection failed: " + connectionResult.toString());
    }
    /**
     * Each new fix replaces mCurrentLocation and rewrites latlng in the same "latitude,longitude"
     * form.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG,"Firing onLocationChanged..............................................");
        mCurrentLocation = location;

        String lat = String.valueOf(mCurrentLocation.getLatitude());
        String lng = String.valueOf(mCurrentLocation.getLongitude());
        latlng = lat + "," + lng;
        Log.e("On Location Changed",lat);
        Log.e("On Location Changed",lng);
    }

    /**
     * Values from the latest dropdown pick; code_value is also set by the SIM lookup in onCreate
     * and forms the "+code" prefix of the verified number.
     */
    String alpha3_value = "";
    String country_value = "";
    String code_value = "";
    String flag_value = "";
    /**
     * Returns this activity, so the getContext() calls in this class resolve to it.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Returns this activity, so the getActivity() calls in this class resolve to it.
     */
    private Context getActivity() {
        return this;
    }

}
