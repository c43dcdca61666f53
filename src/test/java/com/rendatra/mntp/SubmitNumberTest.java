/*
 * Fills and submits the Number Submission form inside Accounts. fill sets the code, number and
 * email and clicks submit. countries reads every row of the code field's adapter, so the list can
 * be compared across visits. One test covers the field checks and a successful submission that
 * clears number and email. The other covers a server refusal and a submission still in flight when
 * the user leaves the section.
 */
package com.rendatra.mntp;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Submitting a number. */
public class SubmitNumberTest extends AppTestBase {

    /**
     * Clicks right after setting the text, so a check that shows a toast on the spot can be
     * asserted at once, while server answers need waitFor.
     */
    private static void fill(View form, String code, String number, String email) {
        ((EditText) form.findViewById(R.id.l_enter_Country_code)).setText(code);
        ((EditText) form.findViewById(R.id.enter_Number)).setText(number);
        ((EditText) form.findViewById(R.id.enter_email)).setText(email);
        click(form, R.id.submit_nub_code);
    }

    private static List<Object> countries(View form) {
        SimpleAdapter rows = (SimpleAdapter) ((AutoCompleteTextView) form.findViewById(R.id.l_enter_Country_code)).getAdapter();
        // A null query restores the full list before it is read; under Robolectric the filter
        // applies at once, so getCount already reflects it.
        rows.getFilter().filter(null);
        List<Object> all = new ArrayList<Object>();
        for (int i = 0; i < rows.getCount(); i++) {
            all.add(rows.getItem(i));
        }
        return all;
    }

    @Test
    public void checkedFormReachesTheServerAndIsReset() throws Exception {
        registered("9811100000");
        final View form = openSection(startAccounts(), "Number Submission").getView();
        // An empty code shows no toast and instead moves focus to the code field.
        fill(form, "", "9876543210", "me@mail.example");
        assertTrue(form.findViewById(R.id.l_enter_Country_code).isFocused());
        // A five-digit number is refused, and then an email with no dot in its domain.
        fill(form, "91", "12345", "me@mail.example");
        assertEquals("Enter valid mobile Number", toast());
        fill(form, "91", "9876543210", "me@mail");
        assertEquals("Enter valid Email", toast());

        fill(form, "91", "9876543210", "me@mail.example");
        waitFor("the thanks", () -> toast().startsWith("Thank you for submitting a number."));
        // The server records code, number and email joined by spaces; afterwards number and email
        // are cleared, while the code and its country name stay.
        assertTrue(EmulatedPhone.server().submittedNumbers().contains("91 9876543210 me@mail.example"));
        assertEquals("", text(form, R.id.enter_Number));
        assertEquals("", text(form, R.id.enter_email));
        assertEquals("91", text(form, R.id.l_enter_Country_code));
        assertEquals("India", text(form, R.id.e2));
        // A submission refused by the form never reached the server.
        assertFalse(EmulatedPhone.server().submittedNumbers().contains("91 12345 me@mail.example"));
    }

    @Test
    public void aRefusedOrUnfinishedSubmissionIsNotTakenForSent() throws Exception {
        registered("9811100000");
        Accounts accounts = startAccounts();
        View form = openSection(accounts, "Number Submission").getView();
        List<Object> countries = countries(form);
        // The server refuses a blank code: the user is asked to try again and keeps what they typed.
        fill(form, " ", "9876500077", "me@mail.example");
        waitFor("the answer", () -> "Try again".equals(toast()));
        assertEquals("9876500077", text(form, R.id.enter_Number));

        // The user leaves the screen while the number is on its way.
        ((EditText) form.findViewById(R.id.l_enter_Country_code)).setText("91");
        // performClick is used instead of fill so the typed number and email stay, and Help is
        // opened before the answer comes back.
        form.findViewById(R.id.submit_nub_code).performClick();
        openSection(accounts, "Help");
        waitFor("the number to arrive", () -> EmulatedPhone.server().submittedNumbers().contains("91 9876500077 me@mail.example"));
        // The sleep and idle let the late server answer be handled on the main looper before the
        // section is opened again.
        Thread.sleep(200);
        idle();

        // Coming back lists the same countries, codes and flags.
        assertEquals(countries, countries(openSection(accounts, "Number Submission").getView()));
    }
}
