/* Stand-in for okhttputils 2.6.x (not served by any registry here): only the members this app calls, written on okhttp3. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of RequestCall.execute. parseNetworkResponse runs on the network thread
 * for a 2xx response; onResponse and onError run on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
