/*
 * Stand-in for OkGo's cache modes (OkGo is not served here). Requests are never cached.
 */
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE exists here, while OkGo has more modes.
 */
public enum CacheMode {
    NO_CACHE
}
