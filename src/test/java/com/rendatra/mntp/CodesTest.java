/*
 * Tests of the ISD Codes and STD Codes sections, each a ViewPager with a by-name tab and a by-code
 * tab. tab registers a user, starts Accounts, opens the section, moves to the tab and finds that
 * tab's fragment by its class. Name lookups go through pick, which types into the dropdown and
 * fires its item listener with the matching row; code lookups type a code and press the find
 * button. mapAfter waits for the fragment's coordinates, presses the popup's map button and
 * returns the GoogleMap of the started Map1 activity, so the marker can be checked.
 */
package com.rendatra.mntp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** ISD and STD codes, and the code's map. */
public class CodesTest extends AppTestBase {

    /**
     * Kept so that mapAfter can take the Map1 intent this activity fires.
     */
    private Accounts accounts;

    private Fragment tab(String section, int position) {
        registered("9811100000");
        accounts = startAccounts();
        Fragment swipe = openSection(accounts, section);
        ((ViewPager) swipe.getView().findViewById(R.id.pager)).setCurrentItem(position);
        idle();
        for (Fragment tab : swipe.getChildFragmentManager().getFragments()) {
            // ISD tab 0 is Fragment3 and tab 1 is Fragment3_1; STD tab 0 is Fragment4 and tab 1 is
            // Fragment4_1. Any section not starting with ISD counts as STD.
            if (tab.getClass() == (section.startsWith("ISD") ? position == 0 ? Fragment3.class : Fragment3_1.class
                    : position == 0 ? Fragment4.class : Fragment4_1.class)) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** Types into a dropdown field and picks the row the dropdown lists with that text. */
    private static void pick(AutoCompleteTextView field, String typed, String key) throws Exception {
        field.setText(typed);
        final ListAdapter rows = field.getAdapter();
        // The dropdown filters in the background, so the test waits for rows before reading them.
        waitFor("the dropdown", () -> rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // A row is either a Map, compared by the value under key, or a plain value compared as
            // it is, as with the city rows where key is null.
            if ((row instanceof Map ? ((Map<?, ?>) row).get(key) : row).equals(typed)) {
                // A new ListView holding the dropdown's adapter is passed as the parent of the
                // click, so a listener reading the item from its parent gets the matched row.
                ListView list = new ListView(field.getContext());
                list.setAdapter(rows);
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                idle();
                return;
            }
        }
        // No row equal to the typed text was listed.
        throw new AssertionError("no row " + typed);
    }

    private GoogleMap mapAfter(Dialog popup, int mapButton, Callable<Boolean> geocoded) throws Exception {
        // The map button is pressed only once the condition reports coordinates.
        waitFor("the geocoder", geocoded);
        click(popup.getWindow().getDecorView(), mapButton);
        Map1 map = (Map1) started(accounts, Map1.class);
        final GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                shown[0] = googleMap;
            }
        });
        return shown[0];
    }

    @Test
    public void aCountrysCodeAndItsMap() throws Exception {
        final Fragment3 byCountry = (Fragment3) tab("ISD Codes", 0);
        pick((AutoCompleteTextView) byCountry.getView().findViewById(R.id.country), "India", "country");
        Dialog popup = ShadowDialog.getLatestDialog();
        View shown = popup.getWindow().getDecorView();
        assertEquals("+91", text(shown, R.id.isd_info));
        assertEquals("India", text(shown, R.id.country_info));
        assertEquals("IN", text(shown, R.id.a1));
        assertEquals("IND", text(shown, R.id.a2));
        // A latitude other than 0 is taken as the sign that geocoding finished.
        GoogleMap map = mapAfter(popup, R.id.map_pay, () -> byCountry.lat != 0);
        assertEquals("India (+91)", map.getMarkers().get(0).getTitle());
        // Longitude is compared with a tolerance of 1e-9.
        assertEquals(78.9629, map.getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void aCodeListsEveryCountryThatDialsIt() {
        Fragment3_1 byCode = (Fragment3_1) tab("ISD Codes", 1);
        View view = byCode.getView();
        ((EditText) view.findViewById(R.id.country11)).setText("1");
        click(view, R.id.findisd);
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Names are joined with a newline; the two- and three-letter codes are joined with a
        // spaced bar.
        assertEquals("Canada\n United States", text(shown, R.id.country_info));
        assertEquals("CA  |  US", text(shown, R.id.a1));
        assertEquals("CAN  |  USA", text(shown, R.id.a2));

        ((EditText) view.findViewById(R.id.country11)).setText("999");
        click(view, R.id.findisd);
        assertEquals("ISD Code Details Not Found", toast());
    }

    @Test
    public void aCitysStdCodeAndItsMap() throws Exception {
        final Fragment4 byCity = (Fragment4) tab("STD Codes", 0);
        // City rows are plain strings, so no key is passed.
        pick((AutoCompleteTextView) byCity.getView().findViewById(R.id.city), "Mumbai", null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("022", text(popup.getWindow().getDecorView(), R.id.std_info));
        assertEquals("Mumbai", text(popup.getWindow().getDecorView(), R.id.city_info));
        GoogleMap map = mapAfter(popup, R.id.map_city, () -> byCity.lat != 0);
        // The marker title shows the code without its leading zero, while the popup shows 022.
        assertEquals("Mumbai (22)", map.getMarkers().get(0).getTitle());
        assertEquals(19.0760, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void aStdCodeWithOrWithoutItsZeroFindsItsCity() {
        Fragment4_1 byCode = (Fragment4_1) tab("STD Codes", 1);
        View view = byCode.getView();
        // Both forms of the code must lead to the same city and the same displayed code, 022.
        for (String code : new String[]{"022", "22"}) {
            ((EditText) view.findViewById(R.id.country1)).setText(code);
            click(view, R.id.findstd);
            View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("022", text(shown, R.id.std_info));
            assertEquals("Mumbai", text(shown, R.id.city_info));
        }
        ((EditText) view.findViewById(R.id.country1)).setText("999");
        click(view, R.id.findstd);
        assertEquals("STD Code Details Not Found", toast());
    }
}
