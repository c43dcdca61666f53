/*
 * doInBackground wraps the five constructor values as name/value pairs, posts them to the first
 * URL passed to execute, and returns the reply, or null if the request throws.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Sends the registered user's number, time, location ("lat,lng"), table and push id to the server.
 */
public class SendLocation extends AsyncTask<String, Void, String> {

    private final Context context;
    private final String mobileNumber, dateTime, location, tableName, playerId;

    public SendLocation(Context context, String mobileNumber, String dateTime, String location,
                        String tableName, String playerId) {
        // Keeps the application context rather than the caller's, so the running task does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.mobileNumber = mobileNumber;
        this.dateTime = dateTime;
        this.location = location;
        this.tableName = tableName;
        this.playerId = playerId;
    }

    @Override
    protected String doInBackground(String... urls) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new KeyValuePair("mobile_number", mobileNumber));
        params.add(new KeyValuePair("datetime", dateTime));
        params.add(new KeyValuePair("location", location));
        params.add(new KeyValuePair("tblNm", tableName));
        params.add(new KeyValuePair("player_id", playerId));
        // Any failure, including execute called with no URL, is printed and turned into a null
        // result.
        try {
            String response = new HttpRequest().postData(urls[0], params);
            Log.d("SendLocation", "Response : " + response);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
