/*
 * Holds one global mutable flag, MEDIA_UPDATED, which starts false; the class cannot be
 * instantiated.
 */
package com.mivovel.config;

/**
 * Description:系统级别的配置文件
 */
public class SystemConfig {

    private SystemConfig() {
    }

    /**
     * 媒体数据库是否已更新
     */
    public static boolean MEDIA_UPDATED;
}
