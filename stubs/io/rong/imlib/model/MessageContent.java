/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent (RongCloud can't be had here; see
 * io.rong.imlib.RongIMClient): the body of a message, with the sender's user info attached when
 * RongIM.setMessageAttachedUserInfo(true) is on.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The words a search (and the app's notification text) finds in this content; none unless the
     * content type says otherwise.
     */
    public String[] getSearchableWord() {
        return new String[0];
    }
}
