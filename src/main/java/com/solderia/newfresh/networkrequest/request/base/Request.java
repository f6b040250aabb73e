/*
 * Carries a request's URL, form params and listener in final fields set once by the constructor.
 * Each subclass fixes T and supplies parseNetworkResponse to turn reply bytes into a result. Only
 * the references are final: the RequestParams object is shared, so fields put into it after
 * construction are still seen through getParams.
 */
package com.solderia.newfresh.networkrequest.request.base;

import com.solderia.newfresh.networkrequest.request.ex.RequestParams;
import com.solderia.newfresh.networkrequest.request.interfaces.OnRequestListener;
import com.solderia.newfresh.networkrequest.request.response.NetworkResponse;

/**
 * One request on its way: where it goes, what it sends, who hears about it, and how its reply
 * body becomes a result of type T.
 */
public abstract class Request<T> {

    private final String url;
    private final RequestParams params;
    private final OnRequestListener<T> onRequestListener;

    protected Request(String url, RequestParams params, OnRequestListener<T> onRequestListener) {
        this.url = url;
        this.params = params;
        this.onRequestListener = onRequestListener;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public OnRequestListener<T> getOnRequestListener() {
        return onRequestListener;
    }

    /**
     * Turns a successful reply into the result handed to the listener.
     */
    public abstract T parseNetworkResponse(NetworkResponse networkResponse) throws Exception;
}
