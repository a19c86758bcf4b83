package com.mivovel.net;

/**
 * 网络请求结果解析器
 */
public interface HttpParserInterface {
    /**
     * 把响应(网络响应 okhttp3.Response, 或缓存记录 CacheEntity)解析为 entity 类型
     */
    <T> T parse(Object response, HttpParams request, Class<T> entity) throws Throwable;

    /**
     * 响应的头信息, 没有时返回 null
     */
    Header header(Object response);
}
