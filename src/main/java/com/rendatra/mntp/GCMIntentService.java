/*
 * Handles Google Cloud Messaging callbacks for the sender id passed to the superclass constructor.
 * onRegistered keeps the registration id in the static deviceid. onMessage wakes the screen for up
 * to 15 seconds and plays the default notification sound, and onError logs the recognised error
 * ids.
 */
package com.rendatra.mntp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.rendatra.common.Constant;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Static, so the last registration id stays readable from other classes for as long as the
     * process lives; it is "" until onRegistered runs.
     */
    public static String deviceid = "";

    @SuppressWarnings("deprecation")
    public GCMIntentService() {
        super(Constant.SENDER_ID);
    }

    @Override
    protected void onError(Context arg0, String errorId) {
        // Only the six ids listed are logged, and any other errorId passes silently.
        if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Account Missing");
        } else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Authentication Failed");
        } else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Invalid Parameters");
        } else if ("INVALID_SENDER".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Invalid Sender");
        } else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Phone Registration Error");
        } else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)) {
            Log.v("GCMBaseIntentService",
                    "Error Service Not Available");
        }
    }

    @SuppressWarnings({"static-access", "deprecation"})
    @Override
    protected void onMessage(Context arg0, Intent intent) {
        String action = intent.getStringExtra("action");

        try {
          int  messageid=Integer.parseInt(intent.getStringExtra("action_id"));
        } catch (Exception e) {
        }
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
          long when = System.currentTimeMillis();




        Context context = getApplicationContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken,
        // and the timeout given to acquire releases it after 15000 ms.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

//Acquire the lock
        wl.acquire(15000);

        // Plays whatever the user's default notification sound resolves to.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    @Override
    protected void onRegistered(Context arg0, String registrationId) {
        deviceid = registrationId;
        Log.v("GCMBaseIntentService", "Successfull Registration : "
                + registrationId);
    }

    @Override
    protected void onUnregistered(Context arg0, String registrationId) {
        Log.v("GCMBaseIntentService", "Successfully Unregistred : " + registrationId);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        return super.getSenderIds(context);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        super.onDeletedMessages(context, total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

}
