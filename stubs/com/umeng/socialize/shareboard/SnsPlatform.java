/*
 * Stand-in for Umeng share's com.umeng.socialize.shareboard.SnsPlatform (the Umeng share SDK is
 * not served by any registry): one entry of the share board, as the board's listener receives it.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    /** The platform's keyword: "wechat", "wxcircle", "qq" or "qzone". */
    public String mKeyword;
    /** The name shown on the board. */
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform.getKeyword();
        mShowWord = platform.getShowWord();
    }
}
