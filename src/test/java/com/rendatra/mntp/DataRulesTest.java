/*
 * Checks the bundled country tables read through SqlLiteDbHelper, the ISD filter of CountryAdapter
 * and the number masking in Fragment1. The rows helper turns each cursor into pipe-joined strings,
 * so every assertion compares whole rows in column order. The adapter test builds its Country list
 * from the same Get_ISD rows that the query test counts, then filters that list.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local data the screens read, and the rules applied to it. */
public class DataRulesTest extends AppTestBase {

    /**
     * Reads every row left in the cursor, joining its columns with "|" in column order, and closes
     * the cursor, so a cursor can be read only once; a row India, 91, IN, IND becomes
     * "India|91|IN|IND", and a null column would appear as "null".
     */
    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            rows.add(String.join("|", row));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void queriesAnswerInTheColumnOrderTheirCallersRead() {
        SqlLiteDbHelper db = new SqlLiteDbHelper(app);
        assertEquals(Arrays.asList("India|91|IN|IND"), rows(db.Get_country_bygetsimcountry("in")));
        assertEquals(Arrays.asList("Cote d'Ivoire|225|CI|CIV"), rows(db.Get_val_bycountry("Cote d'Ivoire")));
        // The table holds 15 countries, and Get_Country must return the same rows in the same
        // order as Get_ISD; the adapter test below relies on that count when its filter is
        // cleared.
        assertEquals(15, rows(db.Get_ISD()).size());
        assertEquals(rows(db.Get_ISD()), rows(db.Get_Country()));
        assertEquals(Arrays.asList("91|IN|IND"), rows(db.Get_ISD("India")));
        assertEquals(Arrays.asList("India|91|IN"), rows(db.Get_Isd_byname("india")));
        // A shared code returns every country that has it, here two rows.
        assertEquals(Arrays.asList("Canada|CA|CAN", "United States|US|USA"), rows(db.Get_Country_ISD("+1")));
        assertEquals(Arrays.asList("22"), rows(db.Get_STD("Mumbai")));
        assertEquals(Arrays.asList("9876|Airtel|Karnataka|0|12.9716|77.5946"), rows(db.Get_ContactDetails("9876")));
        assertTrue(rows(db.Get_City()).contains("Bengaluru"));
    }

    @Test
    public void countryAdapterFiltersByIsdCodeOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Country> countries = new ArrayList<Country>();
        // fields[1] is passed to Country first and fields[0] second, and the view text "+91 India"
        // checked below shows which is the code and which the name.
        for (String row : rows(new SqlLiteDbHelper(app).Get_ISD())) {
            String[] fields = row.split("\\|");
            countries.add(new Country(fields[1], fields[0]));
        }
        CountryAdapter adapter = new CountryAdapter(activity, countries);
        // A "9" query matches a code holding that digit anywhere, so 49 is kept as well as 91,
        // while 1 is dropped; idle lets the posted results reach the adapter.
        adapter.getFilter().filter("9");
        idle();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(text(adapter.getView(i, null, null), R.id.iscount));
        }
        assertTrue(shown.contains("+91 India"));
        assertTrue(shown.contains("+49 Germany"));
        assertFalse(shown.contains("+1 Canada"));
        // The phone works out the next query on a worker thread (here the test's, as Robolectric's
        // filter runs at once); the list shown meanwhile stays as it is.
        List<Country> before = new ArrayList<Country>();
        for (int i = 0; i < adapter.getCount(); i++) {
            before.add(adapter.getItem(i));
        }
        // performFiltering is called on its own, without publishResults, so computing the result
        // for "1" must not change what getCount and getItem return.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, "1"));
        assertEquals(before.size(), adapter.getCount());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i), adapter.getItem(i));
        }
        // Names are not searched: "India" matches no code, and an empty query brings back all 15
        // rows.
        adapter.getFilter().filter("India");
        idle();
        assertEquals(0, adapter.getCount());
        adapter.getFilter().filter("");
        idle();
        assertEquals(15, adapter.getCount());
    }

    @Test
    public void aSearchedNumberIsMaskedButForItsMiddleAndLastDigits() {
        // The kept middle digit is at index length/2 - 1, plus the last digit: index 4 ('5') of
        // ten digits, and index 1 ('2') of the five digits "12345".
        assertEquals("****5****0", new Fragment1().decodeMob("9876543210"));
        assertEquals("*2**5", new Fragment1().decodeMob("12345"));
    }
}
