/*
 * Static helpers that the screens call directly; none of them keeps any state.
 */
package com.rendatra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;

/**
 * Helpers shared by the screens: the ad request, a plain OK popup and hiding the soft keyboard.
 */
public class Common_Functions {

    public static AdRequest getAdRequest() {
        // A new request with no extra settings is built on every call.
        return new AdRequest.Builder().build();
    }

    public static void popupOKDialog(Context context, String message, boolean cancelable) {
        // With a null listener, OK only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void HideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The helper does nothing if the input service or the view is missing; the view only
        // supplies the window token whose keyboard is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
