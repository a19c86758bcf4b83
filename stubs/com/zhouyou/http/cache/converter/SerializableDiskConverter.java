/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.cache.converter.SerializableDiskConverter (not served
 * by any registry). App only hands one to EasyHttp.setCacheDiskConverter; with CacheMode.NO_CACHE
 * nothing is ever written to disk, so it holds no behaviour.
 */
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}
