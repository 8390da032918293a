/*
 * Sends one HTTP request on a new thread and delivers the result to a ResponseCallback on the main
 * thread. execute starts the thread, and send does the network work. A subclass turns the GET into
 * a POST by returning a body from body(). Any exception, including a status other than 200, ends
 * in onError instead of onResponse.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// A GET in the background; the body, or the failure, reaches the callback on the main thread.
public class HttpRequestTask {
    final String url;
    final ResponseCallback callback;

    // the callers' context is not needed to send the request
    public HttpRequestTask(Context context, String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    // the form body of a POST, or null for a GET
    byte[] body() {
        return null;
    }

    public void execute() {
        // Built on the calling thread but bound to the main looper, so both callbacks run on the
        // main thread whichever thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One plain thread for each request, with no pool and no cancel; the callback is posted
        // even if the caller's screen has closed in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = send();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (Exception e) {
                    // Every failure is printed and reduced to onError, which receives no detail of
                    // the cause.
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private String send() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Up to 15 s to connect and 30 s waiting on each read; a timeout throws and so reaches
        // onError.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Read once before the connection is used; null keeps the default GET.
        byte[] body = body();
        try {
            if (body != null) {
                // The method, the output flag and the header must all be set before
                // getOutputStream, which starts the request.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request if it has not gone yet; any status other than 200,
            // including 201 or 204, throws.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in chunks of up to 4096 bytes until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs even when the status check or a read throws, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
