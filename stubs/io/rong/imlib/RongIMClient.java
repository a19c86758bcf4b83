/*
 * Stand-in for RongCloud IM's io.rong.imlib.RongIMClient. RongCloud (its SDK and its servers) can't
 * be had here, so this client keeps everything in this process and talks to no network:
 * - connect(token, callback): an empty token is refused (onTokenIncorrect); any other token
 *   connects at once and stands for its user, whose id is the part of the token after its last
 *   '-' (the whole token when it has none): "rong-user-7" connects user "7".
 * - Messages are kept per user and per conversation (type + target id) for the life of the
 *   process. A message sent while connected is stored as SENT; while not connected it is stored as
 *   FAILED and the callback gets NOT_CONNECTED.
 * - With no server, nothing arrives by itself: receiveMessage(...) is the one door through which a
 *   message from another member reaches this client. It is stored, counted unread, and handed to
 *   the receive listener the app set and then to the ones added with addOnReceiveMessageListener.
 * - Unread counts follow: they grow with each received message and clearMessagesUnreadStatus
 *   clears them; whoever registered with addUnreadCountChangedListener hears every change.
 * - disconnect() and logout() change the connection status and tell the status listener.
 * Callbacks are answered on the calling thread, before the call returns.
 */
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final String TAG = "RongIMClient";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static Context sContext;
    private static String sAppKey;

    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;
    private static final List<OnReceiveMessageListener> sExtraReceiveListeners = new CopyOnWriteArrayList<>();
    private static final List<Runnable> sUnreadCountChangedListeners = new CopyOnWriteArrayList<>();

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private int nextMessageId = 1;
    private String quietHoursStart;
    private int quietHoursSpanMinutes;

    /** user id ("" for no user) → conversation key → conversation. */
    private final Map<String, Map<String, StoredConversation>> stores = new HashMap<>();

    private static class StoredConversation {
        final List<Message> messages = new ArrayList<>();
        int unreadCount;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    /** The app's one receive listener; a later call replaces it. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** Further receive listeners (a chat screen on display), heard after the app's own one. */
    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null && !sExtraReceiveListeners.contains(listener)) {
            sExtraReceiveListeners.add(listener);
        }
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sExtraReceiveListeners.remove(listener);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    /** Run after every change of an unread count (RongIM's unread observers hang on this). */
    public static void addUnreadCountChangedListener(Runnable listener) {
        if (listener != null) {
            sUnreadCountChangedListeners.add(listener);
        }
    }

    private void doConnect(String newToken, ConnectCallback callback) {
        if (TextUtils.isEmpty(newToken)) {
            Log.d(TAG, "connect refused: empty token");
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        String userId = newToken.substring(newToken.lastIndexOf('-') + 1);
        if (userId.isEmpty()) {
            userId = newToken;
        }
        boolean userChanged;
        synchronized (this) {
            userChanged = !userId.equals(currentUserId);
            currentUserId = userId;
        }
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || userChanged) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        Log.d(TAG, "connected as user " + userId);
        if (userChanged) {
            unreadCountChanged();
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    /** Leaves the server; the user's messages and id stay, ready for the next connect. */
    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Leaves the server and forgets the user: no conversation is counted until the next connect. */
    public void logout() {
        boolean hadUser;
        synchronized (this) {
            hadUser = currentUserId != null;
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
        if (hadUser) {
            unreadCountChanged();
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        ConnectionStatusListener listener = sConnectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    /**
     * Keeps the message in its conversation, sent from the current user: SENT when connected,
     * FAILED (with NOT_CONNECTED) when not.
     */
    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())
                || message.getConversationType() == null) {
            if (callback != null) {
                callback.onError(message == null ? 0 : message.getMessageId(), ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        boolean connected;
        synchronized (this) {
            connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            message.setMessageId(nextMessageId++);
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            conversation(message.getConversationType(), message.getTargetId()).messages.add(message);
        }
        if (callback != null) {
            if (connected) {
                callback.onSuccess(message.getMessageId());
            } else {
                callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
            }
        }
    }

    /**
     * A message from another member (senderUserId) arrives in the conversation (type, targetId):
     * it is kept, counted unread, and handed to the receive listeners. Returns the kept message.
     */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                  MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.RECEIVED);
            message.setSentTime(System.currentTimeMillis());
            StoredConversation stored = conversation(type, targetId);
            stored.messages.add(message);
            stored.unreadCount++;
        }
        unreadCountChanged();
        OnReceiveMessageListener listener = sReceiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        for (OnReceiveMessageListener extra : sExtraReceiveListeners) {
            extra.onReceived(message, 0);
        }
        return message;
    }

    /** The last count messages of the conversation, oldest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> result;
        synchronized (this) {
            List<Message> all = conversation(type, targetId).messages;
            int from = Math.max(0, all.size() - Math.max(0, count));
            result = new ArrayList<>(all.subList(from, all.size()));
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Marks every message of the conversation read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        boolean changed;
        synchronized (this) {
            StoredConversation stored = conversation(type, targetId);
            changed = stored.unreadCount != 0;
            stored.unreadCount = 0;
        }
        if (changed) {
            unreadCountChanged();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /** The unread messages of the current user's conversations of these types. */
    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        int total = 0;
        synchronized (this) {
            for (Map.Entry<String, StoredConversation> entry : store().entrySet()) {
                for (Conversation.ConversationType type : types) {
                    if (entry.getKey().startsWith(type.name() + ":")) {
                        total += entry.getValue().unreadCount;
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(total);
        }
    }

    /** The unread messages of one conversation. */
    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int count;
        synchronized (this) {
            count = conversation(type, targetId).unreadCount;
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    /**
     * Quiet hours from startTime ("HH:mm:ss") for spanMinutes (1..1439). Kept only: this client
     * shows no notifications of its own.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (startTime == null || !startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")
                || spanMinutes <= 0 || spanMinutes >= 1440) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            quietHoursStart = startTime;
            quietHoursSpanMinutes = spanMinutes;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        synchronized (this) {
            quietHoursStart = null;
            quietHoursSpanMinutes = 0;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private Map<String, StoredConversation> store() {
        String user = currentUserId == null ? "" : currentUserId;
        Map<String, StoredConversation> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(user, store);
        }
        return store;
    }

    private StoredConversation conversation(Conversation.ConversationType type, String targetId) {
        String key = type.name() + ":" + targetId;
        Map<String, StoredConversation> store = store();
        StoredConversation stored = store.get(key);
        if (stored == null) {
            stored = new StoredConversation();
            store.put(key, stored);
        }
        return stored;
    }

    private void unreadCountChanged() {
        for (Runnable listener : sUnreadCountChangedListeners) {
            listener.run();
        }
    }

    public enum ErrorCode {
        /** The call needs a connection and there is none. */
        NOT_CONNECTED,
        /** A missing or malformed argument. */
        PARAMETER_ERROR
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTING,
            CONNECTED,
            DISCONNECTED,
            SIGN_OUT,
            TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** Told of each message that arrives; left is the number still to come in this batch. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token is not one the server issued (here: it is empty). */
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
