/*
 * An immutable holder whose fields are set only by the constructor, with no checks. Any field can
 * be null if the caller passed null.
 */
package com.solderia.newfresh.networkrequest.request.response;

import java.util.Map;

/**
 * A reply as it came from the server: status code, headers and the raw body.
 */
public class NetworkResponse {

    private final int statusCode;
    /**
     * Holds one value per header name, since the Map type allows no more.
     */
    private final Map<String, String> headers;
    private final byte[] data;
    /**
     * The charset named by the reply's Content-Type, or UTF-8 when it names none.
     */
    private final String charset;

    public NetworkResponse(int statusCode, Map<String, String> headers, byte[] data, String charset) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the array itself, not a copy, so writes to it show in every holder of this reply.
     */
    public byte[] getData() {
        return data;
    }

    public String getCharset() {
        return charset;
    }
}
