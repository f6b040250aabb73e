/*
 * Carries the failed reply, when there is one, alongside the usual message and cause. Callers tell
 * the two kinds of failure apart by whether getNetworkResponse is null.
 */
package com.solderia.newfresh.networkrequest.request.network;

import com.solderia.newfresh.networkrequest.request.response.NetworkResponse;

/**
 * Why a request failed: either no reply arrived (the cause says why), or the server answered
 * with a status outside 200-299 (the reply is kept).
 */
public class HttpException extends Exception {

    private final NetworkResponse networkResponse;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.networkResponse = null;
    }

    public HttpException(NetworkResponse networkResponse) {
        // The message reads like "HTTP 404". networkResponse must be non-null here, because its
        // status is read before the field is set.
        super("HTTP " + networkResponse.getStatusCode());
        this.networkResponse = networkResponse;
    }

    /**
     * The server's reply, or null when none arrived.
     */
    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }
}
