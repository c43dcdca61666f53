package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider: checks the number's shape and "sends" a code
 * (no SMS goes anywhere) by issuing a random verification id. Any six-digit code with an id it
 * issued then signs in through FirebaseAuth.
 */
public final class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    /** Verification ids issued so far, with the phone number each was issued for. */
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Handed out with each code sent; lets the app ask for a resend. */
    public static final class ForceResendingToken {
        private ForceResendingToken() {
        }
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** Calls back on the main thread: onVerificationFailed for a malformed number, else onCodeSent. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
            OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!looksLikePhoneNumber(phoneNumber)) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER",
                    "The phone number must be '+', then 8 to 15 digits (spaces allowed): " + phoneNumber);
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        ISSUED.put(verificationId, phoneNumber);
        ForceResendingToken newToken = new ForceResendingToken();
        main.post(() -> callbacks.onCodeSent(verificationId, newToken));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The phone number the id was issued for, or null if this provider never issued it. */
    static String phoneNumberFor(String verificationId) {
        return verificationId == null ? null : ISSUED.get(verificationId);
    }

    private static boolean looksLikePhoneNumber(String number) {
        if (number == null || !number.matches("\\+[0-9 ]+")) {
            return false;
        }
        int digits = number.replace(" ", "").length() - 1;
        return digits >= 8 && digits <= 15;
    }
}
