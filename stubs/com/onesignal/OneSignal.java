package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK: answers postNotification from the request itself and hands
 * out a per-install player id kept in SharedPreferences; nothing is sent anywhere.
 */
public final class OneSignal {

    private static final String PREFS = "OneSignalStandIn";
    private static final String KEY_PLAYER_ID = "player_id";

    private static volatile Context appContext;

    private OneSignal() {
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Returned by startInit; init() keeps the context for later calls. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public void init() {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Calls back at once with this install's player id (created on first use), or with a null id
     * when init() has not been called yet. There is no push registration id, so that is null.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        Context context = appContext;
        handler.idsAvailable(context == null ? null : playerId(context), null);
    }

    /**
     * Succeeds, synchronously, when the request has "contents" and a non-empty
     * "include_player_ids" array, answering with both; otherwise fails with the reason.
     */
    public static void postNotification(JSONObject request, PostNotificationResponseHandler handler) {
        String error = null;
        JSONArray ids = request == null ? null : request.optJSONArray("include_player_ids");
        if (request == null || !request.has("contents")) {
            error = "Notification contents must be specified";
        } else if (ids == null || ids.length() == 0) {
            error = "include_player_ids must list at least one player id";
        }
        try {
            if (error == null) {
                JSONObject response = new JSONObject();
                response.put("id", UUID.randomUUID().toString());
                response.put("recipients", ids.length());
                response.put("include_player_ids", ids);
                response.put("contents", request.get("contents"));
                if (handler != null) {
                    handler.onSuccess(response);
                }
            } else if (handler != null) {
                handler.onFailure(new JSONObject().put("errors", new JSONArray().put(error)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String playerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PLAYER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, id).commit();
        }
        return id;
    }
}
