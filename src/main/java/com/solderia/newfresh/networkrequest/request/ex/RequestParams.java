/*
 * Wraps one LinkedHashMap, whose insertion order gives the field order. Putting an existing key
 * again keeps that key in its first position.
 */
package com.solderia.newfresh.networkrequest.request.ex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a request, sent in the order they were put. Putting a key again replaces its
 * value.
 */
public class RequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void putParams(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        // Returns the live map, not a copy, so changes made through it change these params.
        return mParams;
    }
}
