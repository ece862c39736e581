/*
 * Stand-in for OkGo, which no registry serves here: a small replacement written from this SDK's
 * calls, handing every request on to OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient okHttpClient = new OkHttpClient();
    private int retryCount;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * Cancels every call, queued or running, of that client.
     */
    public static void cancelAll(OkHttpClient client) {
        client.dispatcher().cancelAll();
    }

    /**
     * The application is ignored here, unlike OkGo, which stores it.
     */
    public OkGo init(Application application) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Nothing is cached (CacheMode.NO_CACHE is the only mode), so the cache settings are not kept.
     */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The mode is dropped here, unlike OkGo, which keeps it as the default for requests.
     */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }
}
