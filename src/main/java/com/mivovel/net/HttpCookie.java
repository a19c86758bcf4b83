package com.mivovel.net;

import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;
import com.mivovel.entity.Bean;

/**
 * 按 host:port 保存的Cookie, 存于 SQLStored 的 cookie 表
 */
@Table(name = "cookie")
public class HttpCookie extends Bean {
    @Column(name = "host", isId = true)
    private String host;
    @Column(name = "cookie")
    private String cookie;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
