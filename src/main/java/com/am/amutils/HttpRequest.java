/*
 * Base for one-shot JSON POSTs. A subclass implements request() to build its body and call
 * sendPost, which reports the outcome through onSuccess or onError. retry() runs request() again
 * until the attempt count is spent, and then calls onRetryAttemptsFinished instead.
 */
package com.am.amutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One JSON POST to url; subclasses build it in request() and hear the answer. Runs on the
 * caller's thread.
 */
public abstract class HttpRequest {

    public enum Error { CONNECTION_ERROR, SERVER_ERROR }

    private static final int MAX_ATTEMPTS = 3;

    protected Context context;
    protected String url;
    /**
     * Counts the requests made so far, starting at 1 for the first. Only retry() advances it and
     * nothing resets it, so one object serves one series of attempts.
     */
    private int attempts = 1;

    public HttpRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public abstract void request();

    protected abstract void onSuccess(String response);

    protected abstract void onError(Error error, Exception e);

    protected abstract void onRetryAttemptsFinished();

    /**
     * Calls onSuccess on a 2xx answer, onError on any other answer or an I/O failure.
     */
    protected void sendPost(String json) {
        int code;
        StringBuilder response = new StringBuilder();
        try {
            // An IOException from opening, writing or getResponseCode, such as a refused
            // connection or a timeout, skips to CONNECTION_ERROR. In that case no status code
            // exists.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            code = connection.getResponseCode();
            // Only a 2xx body is read, because getInputStream throws for error codes. For any
            // other code the body is left unread and only the code is reported.
            if (code / 100 == 2) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator, so a multi-line body loses its line
                        // breaks.
                        response.append(line);
                    }
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            onError(Error.CONNECTION_ERROR, e);
            return;
        }
        if (code / 100 == 2) {
            onSuccess(response.toString());
        } else {
            onError(Error.SERVER_ERROR, new IOException("server answered " + code));
        }
    }

    /**
     * Repeats request() until MAX_ATTEMPTS requests are spent, then gives up.
     */
    protected void retry() {
        // With MAX_ATTEMPTS 3, the first retry sees 1 and requests and the second sees 2 and
        // requests. The third sees 3 and gives up, so there are three requests in all.
        if (attempts++ < MAX_ATTEMPTS) {
            request();
        } else {
            onRetryAttemptsFinished();
        }
    }
}
