package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging client's GCMRegistrar: registration makes a random id for
 * this install and hands it to the app's GCMIntentService the way the push service would; nothing
 * is sent anywhere.
 */
public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFS = "GCMRegistrarStandIn";
    private static final String KEY_REG_ID = "registration_id";

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" if none has been delivered yet. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Keeps this install's registration id (the stored one, else a new random one) and delivers it
     * to {@code <package>.GCMIntentService}.
     */
    public static void register(Context context, String... senderIds) {
        String id = getRegistrationId(context);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setRegistrationId(context, id);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", id);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "could not deliver the registration id", e);
        }
    }

    /** Used by GCMBaseIntentService to keep (or, with "", clear) the registration id. */
    static void setRegistrationId(Context context, String id) {
        prefs(context).edit().putString(KEY_REG_ID, id).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
