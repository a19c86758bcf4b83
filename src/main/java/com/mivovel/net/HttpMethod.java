/*
 * The two request methods the networking layer distinguishes.
 */
package com.mivovel.net;

/**
 * 网络请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
