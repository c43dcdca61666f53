package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

/** Stand-in for Google Play services' OnCompleteListener: told when a Task completes. */
public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
