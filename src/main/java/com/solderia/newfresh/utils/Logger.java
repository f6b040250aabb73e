/*
 * Runs once per call in OkHttp's chain: it logs the outgoing request, times chain.proceed, then
 * logs the reply and returns it unchanged. A failure is logged and rethrown, so the caller sees
 * the same IOException.
 */
package com.solderia.newfresh.utils;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp interceptor that logs each call: the request line and body, then the response code,
 * the time taken and the response body. The bodies are copied for the log, so the call itself is
 * unchanged.
 */
public class Logger implements Interceptor {

    private static final String TAG = "OkHttp";
    /** At most this many bytes of a response body are logged. */
    private static final long MAX_LOGGED_BODY = 256 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // writeTo copies the body into a separate Buffer, which readUtf8 then drains.
            requestBody.writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // response.request() is the request that was finally answered, which after a redirect can
        // differ from the URL logged on the way out.
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        // peekBody copies at most 256 KB without consuming the real body, so the caller still
        // reads the body in full.
        ResponseBody peeked = response.peekBody(MAX_LOGGED_BODY);
        Log.d(TAG, peeked.string());
        return response;
    }
}
