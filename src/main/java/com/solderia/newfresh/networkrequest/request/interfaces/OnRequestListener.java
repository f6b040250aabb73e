package com.solderia.newfresh.networkrequest.request.interfaces;

import com.solderia.newfresh.networkrequest.request.base.Request;
import com.solderia.newfresh.networkrequest.request.config.DataType;
import com.solderia.newfresh.networkrequest.request.network.HttpException;
import com.solderia.newfresh.networkrequest.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * Hears how a request goes. Every method is called on the main thread.
 *
 * Order on success: onRequestPrepare, onRequestDownloadProgress (as the body arrives),
 * onRequestFinish, onParseNetworkResponse, then onDone unless onParseNetworkResponse returned
 * true. On failure: onRequestPrepare, then onRequestFailed.
 */
public interface OnRequestListener<T> {

    /**
     * Just before the request is sent.
     */
    void onRequestPrepare(Request<?> request);

    /**
     * No reply arrived, the reply had a status outside 200-299, or its body could not be read.
     */
    void onRequestFailed(Request<?> request, HttpException httpException);

    /**
     * Before a request is sent again after a failure. XRequest sends each request once, so it
     * does not call this.
     */
    void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError);

    /**
     * While the reply body is read. totalSize is -1 when the server did not give a length.
     */
    void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize);

    /**
     * While files are uploaded. XRequest posts form fields only, so it does not call this.
     */
    void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize,
                                 int currentFileIndex, File currentFile);

    /**
     * The reply has been read and turned into a result.
     */
    void onRequestFinish(Request<?> request, Map<String, String> headers, T result);

    /**
     * A result was taken from a cache. XRequest keeps no cache, so it does not call this.
     */
    void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, T result);

    /**
     * Lets the listener handle the raw reply itself. Returning true means it did, and onDone is
     * not called.
     */
    boolean onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, T result);

    /**
     * The result to show.
     */
    void onDone(Request<?> request, Map<String, String> headers, T result, DataType dataType);
}
