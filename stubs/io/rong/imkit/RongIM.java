/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.RongIM. RongCloud can't be had here; this is the kit
 * side of the in-process stand-in whose client is io.rong.imlib.RongIMClient (no network):
 * - connect, the listeners, disconnect/logout, quiet hours and unread counts go to that client;
 * - sendMessage passes the message through the app's OnSendMessageListener (onSend, which may
 *   change it or return null to drop it; then onSent with the result), attaching the sender's
 *   UserInfo when setMessageAttachedUserInfo(true) is on;
 * - user and group info come from the providers the app sets, user info cached as asked and
 *   refreshed by refreshUserInfoCache, which posts the new UserInfo on the app's EventBus for the
 *   conversation screen;
 * - addUnReadMessageCountChangedObserver tells the observer the unread total of its types at once
 *   and after every change, on the main thread, until removeUnReadMessageCountChangedObserver;
 * - startGroupChat opens the app's conversation screen through the view intent
 *   rong://<package>/conversation/group?targetId=<id>&title=<title> (the app's manifest names the
 *   activity that answers it).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static boolean sInitialized;
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();
    private final CopyOnWriteArrayList<UnreadWatch> unreadWatches = new CopyOnWriteArrayList<>();
    private OnSendMessageListener sendMessageListener;
    private boolean messageAttachedUserInfo;
    private Conversation.ConversationType[] readReceiptTypes = new Conversation.ConversationType[0];

    private static class UnreadWatch {
        final IUnReadMessageObserver observer;
        final Conversation.ConversationType[] types;
        Integer lastCount;

        UnreadWatch(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
            this.observer = observer;
            this.types = types;
        }
    }

    private RongIM() {
        RongIMClient.addUnreadCountChangedListener(this::reportUnreadCounts);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts the client and registers the default extension module (once). */
    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        if (!sInitialized) {
            sInitialized = true;
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.addOnReceiveMessageListener(listener);
    }

    public static void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.removeOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** The conversation types whose messages ask for read receipts. Kept only. */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        readReceiptTypes = types == null ? new Conversation.ConversationType[0] : types.clone();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    /**
     * Sends through the client, with the app's send listener around it. The callback hears the
     * result after the listener's onSent.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final RongIMClient.SendMessageCallback callback) {
        OnSendMessageListener listener = sendMessageListener;
        final Message toSend = listener == null ? message : listener.onSend(message);
        if (toSend == null) {
            return;
        }
        if (messageAttachedUserInfo && toSend.getContent() != null && toSend.getContent().getUserInfo() == null) {
            String userId = RongIMClient.getInstance().getCurrentUserId();
            if (userId != null) {
                toSend.getContent().setUserInfo(getUserInfo(userId));
            }
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                OnSendMessageListener l = sendMessageListener;
                if (l != null) {
                    l.onSent(toSend, null);
                }
                if (callback != null) {
                    callback.onSuccess(messageId);
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                OnSendMessageListener l = sendMessageListener;
                if (l != null) {
                    l.onSent(toSend, SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(messageId, errorCode);
                }
            }
        });
    }

    /**
     * The user's info: from the cache, else from the app's provider (cached when the provider was
     * set with caching on). Null when neither knows the user yet.
     */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (userInfoCache) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = sUserInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && sCacheUserInfo) {
            synchronized (userInfoCache) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** The group's info, from the cache or the app's provider; null when unknown. */
    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (groupInfoCache) {
            Group cached = groupInfoCache.get(groupId);
            if (cached != null) {
                return cached;
            }
        }
        GroupInfoProvider provider = sGroupInfoProvider;
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && sCacheGroupInfo) {
            synchronized (groupInfoCache) {
                groupInfoCache.put(groupId, group);
            }
        }
        return group;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(userInfo);
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        if (observer == null) {
            return;
        }
        UnreadWatch watch = new UnreadWatch(observer, types == null ? new Conversation.ConversationType[0] : types.clone());
        unreadWatches.add(watch);
        report(watch);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadWatches.removeIf(watch -> watch.observer == observer);
    }

    private void reportUnreadCounts() {
        for (UnreadWatch watch : unreadWatches) {
            report(watch);
        }
    }

    private void report(final UnreadWatch watch) {
        final int[] count = new int[1];
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer total) {
                count[0] = total;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, watch.types);
        synchronized (watch) {
            if (watch.lastCount != null && watch.lastCount == count[0]) {
                return;
            }
            watch.lastCount = count[0];
        }
        Runnable tell = () -> watch.observer.onCountChanged(count[0]);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            mainHandler.post(tell);
        }
    }

    /** Opens the conversation screen of the group targetId, titled title. */
    public void startGroupChat(Context context, String targetId, String title) {
        Uri uri = new Uri.Builder()
                .scheme("rong")
                .authority(context.getPackageName())
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.GROUP.name().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Hears each message the kit sends: before (may change it, or return null to drop it) and after. */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** Why a sent message failed; null in onSent when it did not. */
    public enum SentMessageErrorCode {
        UNKNOWN,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        NOT_IN_CHATROOM,
        REJECTED_BY_BLACKLIST
    }
}
