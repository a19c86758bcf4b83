/*
 * Extends the Rong conversation list adapter and keeps its default row views. After the default
 * binding, it logs each row's target ID and switches group conversations to remind without an
 * unread count.
 */
package com.weldanor.app.rongcloud;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * 继承融云会话列表的展示类
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

    private Context context;

    public ConversationListAdapterEx(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 展示自己后更改会话列表层级关系及会话列表显示内容时,需要重写该方法
     */
    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    /**
     * 展示自己后更改会话列表层级关系及会话列表显示内容或者内容的监听，比如增加折叠、置顶等功能,需要重写该方法
     */
    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The superclass binds first, so the group setting below is applied after the default
        // binding of the same row.
        super.bindView(v, position, data);
        Log.v("targetId", data.getConversationTargetId());
        data.getUnReadMessageCount();
        // Only GROUP conversations are changed; other types keep the unread type they already had.
        if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            //群组只提醒，不显示未读数
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
    }
}
