package com.google.android.gms.tasks;

import android.app.Activity;

/** Stand-in for Google Play services' Task: the outcome of an operation. */
public abstract class Task<T> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** The listener is called on the main thread once the task is complete. */
    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);
}
