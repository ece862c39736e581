/*
 * Stand-in for OkGo's request base (OkGo is not served here): collects the URL, tag, params and
 * headers, then runs the call on OkHttp and answers on the main looper, retrying a call that
 * could not connect as often as OkGo was set to.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    Request(String url) {
        this.url = url;
    }

    /**
     * The tag reaches the OkHttp request, but OkGo's cancelTag is absent here, so only
     * OkGo.cancelAll stops calls.
     */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            this.params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return (R) this;
    }

    public R headers(String name, String value) {
        headers.add(name, value);
        return (R) this;
    }

    /**
     * Builds the OkHttp request for this method, URL and params.
     */
    protected abstract okhttp3.Request.Builder build();

    public void execute(final Callback<T> callback) {
        final okhttp3.Request request = build().headers(headers.build()).tag(Object.class, tag).build();
        enqueue(request, callback, OkGo.getInstance().getRetryCount());
    }

    private void enqueue(final okhttp3.Request request, final Callback<T> callback, final int retriesLeft) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(request, callback, retriesLeft - 1);
                } else {
                    // The error response here carries no exception, unlike OkGo's, which holds the
                    // cause.
                    deliver(callback, null, false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                boolean converted = true;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable e) {
                    converted = false;
                } finally {
                    response.close();
                }
                deliver(callback, body, response.isSuccessful() && converted);
            }
        });
    }

    private void deliver(final Callback<T> callback, final T body, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    callback.onError(new Response<>(body));
                }
            }
        });
    }
}
