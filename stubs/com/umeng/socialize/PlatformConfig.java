/*
 * Stand-in for Umeng share's com.umeng.socialize.PlatformConfig (the Umeng share SDK is not served
 * by any registry): keeps the app ids and keys the app gives for WeChat and QQ. Nothing is sent
 * anywhere with them.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq", new String[]{appId, appKey});
    }
}
