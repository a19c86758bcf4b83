package com.weldanor.app.ui.project;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 项目群聊
 * A project group's chat. Opened from the message notification (NotifUtil.setIntent puts the
 * group's target id in the extra "mtargetId") or by RongIM.startGroupChat (the view intent
 * rong://&lt;package&gt;/conversation/group?targetId=..&amp;title=..). It lists the group's messages
 * kept by the IM client, oldest first, and sends text messages through RongIM. While it is on
 * screen the group's messages count as read and App.proId names the group, so the message
 * listener in MainActivity posts no notification for it.
 */
@ContentView(R.layout.act_chat)
public class ChatAct extends BaseActivity {

    public static final String EXTRA_TARGET_ID = "mtargetId";
    /** The most messages the screen lists. */
    private static final int MESSAGE_COUNT = 200;

    @ViewID(R.id.chat_message_list)
    RecyclerView messageList;
    @ViewID(R.id.chat_empty_tv)
    TextView emptyTv;
    @ViewID(R.id.chat_input_et)
    EditText inputEt;
    @ViewID(R.id.chat_send_bt)
    Button sendBt;

    private String targetId;
    private boolean onScreen;
    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** New messages of this group refresh the list; on screen they are read at once. */
    private final RongIMClient.OnReceiveMessageListener receiveListener = (message, left) -> {
        if (message.getConversationType() == Conversation.ConversationType.GROUP
                && TextUtils.equals(targetId, message.getTargetId())) {
            runOnUiThread(this::refresh);
        }
        return false;
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        String title = null;
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            if (TextUtils.isEmpty(targetId)) {
                targetId = data.getQueryParameter("targetId");
            }
            title = data.getQueryParameter("title");
        }
        if (TextUtils.isEmpty(targetId)) {
            showToast(R.string.chat_no_group);
            finish();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            Group group = RongIM.getInstance().getGroupInfo(targetId);
            title = group != null ? group.getName() : null;
        }
        if (TextUtils.isEmpty(title)) {
            title = App.titleName;
        }
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.chat_title_default) : title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        sendBt.setOnClickListener(v -> send());
        RongIM.addOnReceiveMessageListener(receiveListener);
        EventBus.getDefault().register(this);
    }

    /** A member's info came in (RongIM.refreshUserInfoCache): the rows show the name at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefreshed(UserInfo info) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (targetId == null) {
            return;
        }
        onScreen = true;
        App.proId = targetId;
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onScreen = false;
        if (targetId != null && targetId.equals(App.proId)) {
            App.proId = null;
        }
    }

    @Override
    protected void onDestroy() {
        RongIM.removeOnReceiveMessageListener(receiveListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the group's messages and, while on screen, marks them read.
     */
    private void refresh() {
        if (isFinishing()) {
            return;
        }
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, targetId, MESSAGE_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        messages.clear();
                        messages.addAll(list);
                        adapter.notifyDataSetChanged();
                        emptyTv.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                        if (!messages.isEmpty()) {
                            messageList.scrollToPosition(messages.size() - 1);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        if (onScreen) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, targetId, null);
        }
    }

    /**
     * Sends the typed text to the group. The text stays in the box when sending fails.
     */
    private void send() {
        String text = inputEt.getText().toString().trim();
        if (text.isEmpty()) {
            showToast(R.string.chat_input_empty);
            return;
        }
        Message message = Message.obtain(targetId, Conversation.ConversationType.GROUP, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, text, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                inputEt.setText("");
                refresh();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                refresh();
                showToast(R.string.chat_send_failed);
            }
        });
    }

    private boolean isMine(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    private String senderName(Message message) {
        if (isMine(message)) {
            return getString(R.string.chat_me);
        }
        UserInfo info = message.getContent() != null ? message.getContent().getUserInfo() : null;
        if (info == null) {
            info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        }
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return message.getSenderUserId() == null ? "" : message.getSenderUserId();
    }

    private String contentText(Message message) {
        MessageContent content = message.getContent();
        String text;
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            text = getString(R.string.chat_msg_image);
        } else if (content instanceof VoiceMessage) {
            text = getString(R.string.chat_msg_voice, ((VoiceMessage) content).getDuration());
        } else if (content instanceof FileMessage) {
            text = getString(R.string.chat_msg_file, ((FileMessage) content).getName());
        } else if (content instanceof RichContentMessage) {
            text = getString(R.string.chat_msg_rich, ((RichContentMessage) content).getTitle());
        } else {
            text = getString(R.string.chat_msg_other);
        }
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            text = text + getString(R.string.chat_msg_failed);
        }
        return text;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView nameTv;
        final TextView contentTv;

        RowHolder(LinearLayout row, TextView nameTv, TextView contentTv) {
            super(row);
            this.row = row;
            this.nameTv = nameTv;
            this.contentTv = contentTv;
        }
    }

    /**
     * One row per message: the sender and time above the text; the user's own messages on the right.
     */
    private class MessageAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView nameTv = new TextView(parent.getContext());
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_999999));
            row.addView(nameTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView contentTv = new TextView(parent.getContext());
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            contentTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_333333));
            contentTv.setPadding(dp(10), dp(6), dp(10), dp(6));
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.topMargin = dp(4);
            row.addView(contentTv, contentParams);
            return new RowHolder(row, nameTv, contentTv);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            Message message = messages.get(position);
            boolean mine = isMine(message);
            holder.row.setGravity(mine ? Gravity.END : Gravity.START);
            holder.nameTv.setText(senderName(message) + "  " + timeFormat.format(new Date(message.getSentTime())));
            holder.contentTv.setText(contentText(message));
            holder.contentTv.setBackgroundColor(ContextCompat.getColor(holder.row.getContext(),
                    mine ? R.color.color_ffe5efff : R.color.color_ffe6e6e6));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
