/*
 * Fills a country-code autocomplete from the ISD table, preselects the SIM's country, and on
 * Search checks the input before starting the Map activity with the number and country. Picking a
 * row stores its alpha-3 and code. Typing anything else clears them through the text watcher, so
 * Search continues only with a picked country. The theme colors are applied again to the toolbar
 * and the button on every resume.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home: a country code and a number; Search shows where that number's user last was on the map.
 */
public class Home extends Fragment {

    // The stored "counter" of viewed ads, read by the call log screen.
    public static int counter_value_viewadd;

    private CustomAutoCompleteTextView codeView;
    private TextView countryView;
    private ImageView flagView;
    private EditText numberView;
    private Button search;
    private SqlLiteDbHelper dbHelper;
    /**
     * Together with code, this holds the picked country; an empty value means none is picked,
     * which searchNumber rejects as "Invalid Country".
     */
    private String alpha3 = "";
    private String code = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home, container, false);
        codeView = (CustomAutoCompleteTextView) rootView.findViewById(R.id.home_code);
        countryView = (TextView) rootView.findViewById(R.id.home_country);
        flagView = (ImageView) rootView.findViewById(R.id.home_flag);
        numberView = (EditText) rootView.findViewById(R.id.home_number);
        search = (Button) rootView.findViewById(R.id.home_search);
        dbHelper = new SqlLiteDbHelper(getActivity());

        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // The columns are read in the order 0 country name, 1 dialing code, 2 alpha-2, 3 alpha-3;
        // the SIM lookup below reads them the same way.
        Cursor c = dbHelper.Get_ISD();
        while (c.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("country", c.getString(0));
            row.put("code", c.getString(1));
            row.put("alpha2", c.getString(2));
            row.put("alpha3", c.getString(3));
            // Stored as text because SimpleAdapter treats a numeric string bound to an ImageView
            // as a drawable resource id.
            row.put("flag", "" + flagId(c.getString(2)));
            rows.add(row);
        }
        c.close();
        // Each row shows its code, country and flag; picking a row puts only its code into the
        // field.
        codeView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.autocomplete_layout_home,
                new String[]{"code", "country", "flag"}, new int[]{R.id.txt_code, R.id.txt, R.id.flag}));
        codeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter's filtered rows at the tapped position, which
                // is the row map.
                HashMap<?, ?> row = (HashMap<?, ?>) parent.getAdapter().getItem(position);
                showCountry((String) row.get("country"), (String) row.get("alpha2"), (String) row.get("alpha3"), (String) row.get("code"));
            }
        });
        // Another code clears the country until one is picked again.
        codeView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Any text other than the stored code clears the country, even a partial edit of
                // that same code.
                if (!s.toString().equals(code)) {
                    showCountry("", null, "", "");
                }
            }
        });

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty ISO; if the query finds no row, nothing is
        // preselected.
        Cursor sim = dbHelper.Get_country_bygetsimcountry(tm == null ? "" : tm.getSimCountryIso());
        if (sim.moveToFirst()) {
            showCountry(sim.getString(0), sim.getString(2), sim.getString(3), sim.getString(1));
            // This triggers the watcher, but the text equals the code that showCountry just
            // stored, so the country is kept; the two calls must stay in this order.
            codeView.setText(code);
        }
        sim.close();

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNumber();
            }
        });
        return rootView;
    }

    private int flagId(String alpha2) {
        // A drawable cannot be named do, a Java keyword, so that flag is looked up as dom; an
        // unknown name gives 0, which shows no flag.
        String name = "do".equalsIgnoreCase(alpha2) ? "dom" : alpha2.toLowerCase();
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    private void showCountry(String country, String alpha2, String alpha3, String code) {
        countryView.setText(country);
        // A null alpha2 clears the flag by setting resource 0.
        flagView.setImageResource(alpha2 == null ? 0 : flagId(alpha2));
        this.alpha3 = alpha3;
        this.code = code;
    }

    private void searchNumber() {
        // The checks below run in order: connection, typed code, picked country, then at least
        // five digits.
        String typedCode = codeView.getText().toString().trim();
        String number = numberView.getText().toString().trim();
        if (!new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
        } else if (typedCode.length() == 0) {
            Toast.makeText(getActivity(), "Enter Country First", Toast.LENGTH_SHORT).show();
        } else if (alpha3.length() == 0) {
            Toast.makeText(getActivity(), "Invalid Country", Toast.LENGTH_SHORT).show();
        } else if (number.replaceAll("[^0-9]", "").length() < 5) {
            Toast.makeText(getActivity(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), Map.class);
            intent.putExtra("name", "");
            intent.putExtra("number", number);
            intent.putExtra("offshore", alpha3);
            // The push registration id saved under GcmRegisterId is sent along, or empty if none
            // was saved.
            intent.putExtra("regid", getActivity().getSharedPreferences("GcmRegisterId", Context.MODE_PRIVATE).getString("GcmId", ""));
            intent.putExtra("operator_state", "");
            intent.putExtra("country_name", countryView.getText().toString());
            intent.putExtra("is_from_home", "y");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Setting the rounded shape first makes the background a GradientDrawable, which the cast
        // on the next line needs before it can take the theme fill.
        search.setBackgroundResource(R.drawable.rounded_corner4);
        ((GradientDrawable) search.getBackground()).setColor(Accounts.primary_color);
        search.setTextColor(Accounts.text_color);
    }
}
