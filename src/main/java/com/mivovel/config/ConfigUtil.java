/*
 * Lets callers fail early: checkIsOpenedCustomTTF throws a RuntimeException unless the AppConfig
 * held by FUtil has custom TTF switched on.
 */
package com.mivovel.config;

import com.mivovel.FUtil;

/**
 * 对AppConfig配置合法性进行判断的工具类
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    /**
     * 判断是否开启了自定义字体
     */
    public static void checkIsOpenedCustomTTF() {
        if (!FUtil.get().getAppConfig().isUseCustomTTF())
            throw new RuntimeException("In the Application in the getAppConfig method to turn on custom TTF.");
    }
}
