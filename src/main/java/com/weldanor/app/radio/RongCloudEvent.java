package com.weldanor.app.radio;

import android.text.TextUtils;

import com.weldanor.app.base.App;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * <p>融云事件监听</p>
 * The IM set-up App hands over right after RongIM.init: RongIM asks it who a chat user is, and it
 * answers from App.list, the members of the project last opened (ProjectDetailFragment fills it, one
 * UserInfo per member id). A project detail screen later sets its own provider, which replaces this
 * one. Nothing is cached in RongIM, so a refilled App.list is used at once.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider {

    private static RongCloudEvent mRongCloudInstance;

    private RongCloudEvent() {
    }

    /**
     * Registers the listeners once; later calls do nothing.
     */
    public static void init(App app) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent();
                    RongIM.setUserInfoProvider(mRongCloudInstance, false);
                }
            }
        }
    }

    /**
     * The member of App.list with this id, or null when the list does not hold it.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        for (UserInfo info : App.list) {
            if (info != null && TextUtils.equals(info.getUserId(), userId)) {
                return info;
            }
        }
        return null;
    }
}
