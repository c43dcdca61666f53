/*
 * Encodes the pairs as a form-urlencoded body, POSTs it with 15-second connect and read timeouts,
 * and returns the response body as UTF-8 text, even for error statuses. Connection failures and
 * timeouts reach the caller as IOException. Once the connection is opened, it is disconnected
 * whether the call succeeds or throws.
 */
package com.rendatra.mntp;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to the app's server and returns the body of its answer.
 */
public class HttpRequest {

    private static final int TIMEOUT_MILLIS = 15000;

    public String postData(String url, List<NameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // Pairs are joined with '&': name=a and city=b give "name=a&city=b", and URLEncoder
            // turns spaces into '+'.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty field, "key=".
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the error stream is read, so the server's error body is
            // returned as text instead of an exception; callers must judge the content themselves.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The error stream can be null when there is no body, and then the result is "".
            while (in != null && (read = in.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
            return result.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
