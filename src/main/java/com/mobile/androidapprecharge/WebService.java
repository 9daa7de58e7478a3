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
    private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=%";

    Context ctx;
    String url;
    OnTaskDoneListener listener;

    public WebService(Context ctx, String url, OnTaskDoneListener listener) {
        this.ctx = ctx;
        this.url = url;
        this.listener = listener;
    }

    // GET of url off the main thread; the answer (or the failure) reaches the listener on the main thread
    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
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

    // Callers put raw values in the URL: percent-encode what a URL may not hold, leave the rest as given
    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
