/*
 * Runs one HTTP request per call to execute, on a new thread, and returns the body as text through
 * OnTaskDoneListener. open splits the given URL at its first '?', connects to the part before it
 * and writes the rest as a form-encoded body, passing both parts through encode. execute turns a
 * non-2xx status or any exception into onError. Both callbacks are posted to the main looper so
 * listeners can update views.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebService {
    /**
     * Characters that encode copies unchanged, besides ASCII letters and digits. '%' is among
     * them, so %XX sequences already made by URLEncoder pass through, and '&' and '=' keep the
     * query's pairs apart.
     */
    private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=%";

    Context ctx;
    String url;
    OnTaskDoneListener listener;

    public WebService(Context ctx, String url, OnTaskDoneListener listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    // POST of url off the main thread; the answer (or the failure) reaches the listener on the main thread
    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    // Any status outside 200-299, such as 404 or 500, is thrown and reported
                    // through onError rather than passed on as a body.
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with '\n', so a reply ending without a newline gains
                        // one, and '\r\n' endings come back as '\n'.
                        sb.append(line).append('\n');
                    }
                    reader.close();
                    final String response = sb.toString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTaskDone(response);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    // Sends the url's query (user name, password, PIN...) as a form body, so that it stays out of the URL that logs record
    static HttpURLConnection open(String url) throws java.io.IOException {
        // Example: "p.aspx?a=1&b=x y" connects to "p.aspx" and posts "a=1&b=x%20y". With no '?'
        // nothing is written and the request stays a GET.
        int q = url.indexOf('?');
        HttpURLConnection conn = (HttpURLConnection) new URL(encode(q < 0 ? url : url.substring(0, q))).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (q >= 0) {
            // Setting doOutput and writing a body makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(encode(url.substring(q + 1)).getBytes(StandardCharsets.UTF_8));
        }
        return conn;
    }

    // Callers put raw values in the URL: percent-encode what a URL may not hold, leave the rest as given
    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        // Works on UTF-8 bytes: each byte of 128 or more becomes its own %XX, so "é" becomes
        // %C3%A9, and a space, not in LEGAL, becomes %20.
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            // The c < 128 test is needed because a byte such as 0xC3, read as a char, is the
            // letter "Ã" and would otherwise pass isLetterOrDigit.
            if (c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
