/*
 * Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (the Umeng share SDK is not served by
 * any registry): no platform app can be reached here, so none counts as installed, and there is no
 * platform result to take from onActivityResult and nothing to release.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
