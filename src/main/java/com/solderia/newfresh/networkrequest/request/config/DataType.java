package com.solderia.newfresh.networkrequest.request.config;

/**
 * Where the result handed to OnRequestListener.onDone came from.
 */
public enum DataType {
    /**
     * The reply of the request just sent. This layer keeps no cache, so every result is of this
     * kind.
     */
    NETWORK
}
