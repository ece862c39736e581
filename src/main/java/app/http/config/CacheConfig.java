/*
 * Fixed values for OkGo's setup; nothing here is read from config.
 */
package app.http.config;

import com.lzy.okgo.cache.CacheMode;

/**
 * OkGo's cache and retry settings: nothing is cached, and a request that fails to connect is
 * tried once more.
 */
public class CacheConfig {

    public long getCacheTime() {
        return -1L;
    }

    public int getRetryCount() {
        return 1;
    }

    public CacheMode getCacheMode() {
        return CacheMode.NO_CACHE;
    }
}
