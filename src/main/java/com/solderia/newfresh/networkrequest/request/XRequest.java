package com.solderia.newfresh.networkrequest.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solderia.newfresh.networkrequest.request.base.Request;
import com.solderia.newfresh.networkrequest.request.config.DataType;
import com.solderia.newfresh.networkrequest.request.ex.RequestParams;
import com.solderia.newfresh.networkrequest.request.interfaces.OnRequestListener;
import com.solderia.newfresh.networkrequest.request.network.HttpException;
import com.solderia.newfresh.networkrequest.request.response.NetworkResponse;
import com.solderia.newfresh.utils.ConstantUtil;
import com.solderia.newfresh.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Process-wide singleton that posts form fields with OkHttp and reports every step of the request
 * to an OnRequestListener on the main thread.
 */
public class XRequest {
    private static volatile XRequest instance;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final OkHttpClient okHttpClient;
    private final Handler handler;

    private XRequest() {
        // The same 15000 ms limits OkHttpUtilsDo uses on connect, read and write.
        okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(new Logger())
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static XRequest getInstance() {
        if (instance == null) {
            synchronized (XRequest.class) {
                if (instance == null) {
                    instance = new XRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Posts params as form fields to url (its server replaced as ConstantUtil.backendUrl says). The reply body is read as text in the charset its
     * Content-Type names (UTF-8 when none). Nothing is reported once context is an Activity that
     * is finishing, since the screen that asked is going away.
     */
    public void sendPost(final Context context, String url, RequestParams params,
                         final OnRequestListener<String> listener) {
        final Request<String> request = new Request<String>(url, params, listener) {
            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) throws Exception {
                return new String(networkResponse.getData(), networkResponse.getCharset());
            }
        };

        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            formBody.add(param.getKey(), param.getValue());
        }
        okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                .url(ConstantUtil.backendUrl(url))
                .post(formBody.build())
                .build();

        deliver(context, new Runnable() {
            @Override
            public void run() {
                listener.onRequestPrepare(request);
            }
        });

        okHttpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(context, request, new HttpException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final Map<String, String> headers = new LinkedHashMap<>();
                    Headers responseHeaders = response.headers();
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        // A header sent more than once keeps its last value.
                        headers.put(responseHeaders.name(i), responseHeaders.value(i));
                    }
                    ResponseBody body = response.body();
                    byte[] data = new byte[0];
                    Charset charset = UTF_8;
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(UTF_8);
                        }
                        data = readBody(context, request, body);
                    }
                    final NetworkResponse networkResponse =
                            new NetworkResponse(response.code(), headers, data, charset.name());
                    if (!response.isSuccessful()) {
                        deliverFailure(context, request, new HttpException(networkResponse));
                        return;
                    }
                    final String result = request.parseNetworkResponse(networkResponse);
                    deliver(context, new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFinish(request, headers, result);
                            if (!listener.onParseNetworkResponse(request, networkResponse, result)) {
                                listener.onDone(request, headers, result, DataType.NETWORK);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(context, request, new HttpException(e.getMessage(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reads the whole body, reporting each chunk read as download progress.
     */
    private byte[] readBody(Context context, final Request<String> request, ResponseBody body) throws IOException {
        final long totalSize = body.contentLength();
        InputStream in = body.byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long transferred = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            transferred += read;
            final long transferredBytesSize = transferred;
            deliver(context, new Runnable() {
                @Override
                public void run() {
                    request.getOnRequestListener().onRequestDownloadProgress(request, transferredBytesSize, totalSize);
                }
            });
        }
        return out.toByteArray();
    }

    private void deliverFailure(Context context, final Request<String> request, final HttpException httpException) {
        deliver(context, new Runnable() {
            @Override
            public void run() {
                request.getOnRequestListener().onRequestFailed(request, httpException);
            }
        });
    }

    /**
     * Runs the callback on the main thread, at once when already there.
     */
    private void deliver(final Context context, final Runnable callback) {
        Runnable checked = new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                callback.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            checked.run();
        } else {
            handler.post(checked);
        }
    }
}
