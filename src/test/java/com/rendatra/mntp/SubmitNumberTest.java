package com.rendatra.mntp;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: submitting a number. */
public class SubmitNumberTest extends AppTestBase {

    private static void fill(View form, String code, String number, String email) {
        ((EditText) form.findViewById(R.id.l_enter_Country_code)).setText(code);
        ((EditText) form.findViewById(R.id.enter_Number)).setText(number);
        ((EditText) form.findViewById(R.id.enter_email)).setText(email);
        click(form, R.id.submit_nub_code);
    }

    @Test
    public void checkedFormReachesTheServerAndIsReset() throws Exception {
        registered("9811100000");
        final View form = openSection(startAccounts(), "Number Submission").getView();
        fill(form, "", "9876543210", "me@mail.example");
        assertTrue(form.findViewById(R.id.l_enter_Country_code).isFocused());
        fill(form, "91", "12345", "me@mail.example");
        assertEquals("Enter valid mobile Number", toast());
        fill(form, "91", "9876543210", "me@mail");
        assertEquals("Enter valid Email", toast());

        fill(form, "91", "9876543210", "me@mail.example");
        waitFor("the thanks", () -> toast().startsWith("Thank you for submitting a number."));
        assertTrue(EmulatedPhone.server().submittedNumbers().contains("91 9876543210 me@mail.example"));
        assertEquals("", text(form, R.id.enter_Number));
        assertEquals("", text(form, R.id.enter_email));
        assertEquals("91", text(form, R.id.l_enter_Country_code));
        assertEquals("India", text(form, R.id.e2));
        assertFalse(EmulatedPhone.server().submittedNumbers().contains("91 12345 me@mail.example"));
    }
}
