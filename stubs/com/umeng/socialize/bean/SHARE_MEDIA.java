/*
 * Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (the Umeng share SDK is not
 * served by any registry and its platforms can't be reached here): the share platforms the app
 * lists, each with the keyword and name its share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wechat", "微信"),
    WEIXIN_CIRCLE("wxcircle", "朋友圈"),
    QQ("qq", "QQ"),
    QZONE("qzone", "QQ空间");

    private final String keyword;
    private final String showWord;

    SHARE_MEDIA(String keyword, String showWord) {
        this.keyword = keyword;
        this.showWord = showWord;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getShowWord() {
        return showWord;
    }
}
