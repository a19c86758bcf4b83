/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.cache.model.CacheMode (not served by any registry).
 * The stand-in EasyHttp keeps no cache, so only NO_CACHE (the mode App sets) exists.
 */
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
