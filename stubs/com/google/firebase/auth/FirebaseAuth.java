package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


/**
 * Stand-in for Firebase Auth's FirebaseAuth: signs in with a phone credential whose code is six
 * digits and whose verification id PhoneAuthProvider issued; nothing is sent anywhere.
 */
public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The user of the last successful sign-in, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Completes at once; listeners added to the task are posted to the main thread. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = credential == null ? null : PhoneAuthProvider.phoneNumberFor(credential.getVerificationId());
        String code = credential == null ? null : credential.getSmsCode();
        if (phone == null || code == null || !code.matches("[0-9]{6}")) {
            return new DoneTask<>(null, new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE",
                    "The verification code or verification id is invalid."));
        }
        FirebaseUser user = new FirebaseUser(phone);
        currentUser = user;
        return new DoneTask<AuthResult>(() -> user, null);
    }

    /** A task that is already complete, with either a result or an exception. */
    private static final class DoneTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        DoneTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
