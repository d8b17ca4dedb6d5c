/*
 * Checks for an active, connected network, then URL-encodes the parameters into a form body and
 * POSTs it. It returns the whole response body, decoded as UTF-8. Every outcome comes back as a
 * String, so callers can tell success from failure only by the text.
 */
package com.cydadex.msaleh.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs form fields to the app's server. Network and server failures come back as the response
 * text, not as exceptions: "No Internet Access", or a text with "Failed to connect".
 */
public class HttpConnectionHelper {

    Context context;

    public HttpConnectionHelper(Context context) {
        this.context = context;
    }

    public String sendRequest(String url, HashMap<String, String> params) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, or one not yet connected, the method returns before any URL is
        // opened.
        if (network == null || !network.isConnected()) {
            return "No Internet Access";
        }
        try {
            StringBuilder form = new StringBuilder();
            // HashMap order is unspecified, so fields may go in any order. Example: {a=1, b=x y}
            // gives a=1&b=x+y or b=x+y&a=1. A null value is sent as the text null.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream ends the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // getInputStream throws for HTTP error statuses such as 404 or 500, so those also come
            // back as the Failed to connect text.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return "Failed to connect to " + url + ": " + e;
        }
    }
}
