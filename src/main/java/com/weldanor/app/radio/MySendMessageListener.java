/*
 * Hooks outgoing Rong IM messages around sending. onSend runs before a message goes out and
 * returns it unchanged. onSent runs afterwards with the send result. For a FAILED message it first
 * checks the error code against four cases: not in a chat room, not in a discussion, not in a
 * group, and blocked by a blacklist. Whatever the status, it then logs the content according to
 * its message type.
 */
package com.weldanor.app.radio;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * <p>发送消息监听</p>
 */
public class MySendMessageListener implements RongIM.OnSendMessageListener{

    @Override
    public Message onSend(Message message) {
        // Returning the same instance sends the message as it was built; any change to outgoing
        // messages would go here.
        return message;//开发者根据自己需求自行处理逻辑
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        //开发者根据自己需求自行处理消息发送成功或失败逻辑
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            // These branches are reached only when the sent status is FAILED, and each holds only
            // a comment.
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //不在聊天室
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                //不在讨论组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在群组
            }else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                //你在他的黑名单中
            }
        }

        // The type checks below run for both successful and failed sends, and each casts to the
        // content's runtime type to pick what to log.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            Log.d("-----","onSent-TextMessage:"+((TextMessage) messageContent).getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            Log.d("-----","onSent-ImageMessage:"+((ImageMessage) messageContent).getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            Log.d("-----","onSent-voiceMessage:"+((VoiceMessage) messageContent).getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            Log.d("-----","onSent-RichContentMessage:"+((RichContentMessage) messageContent).getContent());
        } else {
            //自定义消息
            Log.d("-----","onSent-其他消息，自己来判断处理");
        }

        return false;
    }

}
