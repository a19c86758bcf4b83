/*
 * Watches the SMS content provider and, on each change, finds the newest unread inbox message from
 * one sender, takes the last standalone six-digit number from its body and hands it to the
 * subclass through onVerifyCode. register must be called to start observing and unregister to
 * stop; the Activity supplies both the content resolver and the managed query. The id of the last
 * delivered message is kept, so one message gives at most one callback.
 */
package com.mivovel.broadcast;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收器
 */
public abstract class SmsCodeReceiver extends ContentObserver {

    /**
     * Sender address, compared exactly against the inbox "address" column.
     */
    private String phone;
    private Cursor cursor = null;
    private Activity content;
    private String lastId;

    public SmsCodeReceiver(Activity activity, String phone) {
        super(new Handler());
        this.content = activity;
        this.phone = phone;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only unread ("0") messages from the sender are selected, sorted by _id descending so the
        // first row is the newest match.
        cursor = content.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, " address=?" +
                " and read=?", new String[]{phone, "0"}, "_id desc");
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            // The cursor starts before the first row, so one moveToNext lands on the newest
            // matching message.
            cursor.moveToNext();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            int smsbodyColumn = cursor.getColumnIndex("body");
            String smsBody = cursor.getString(smsbodyColumn);
            String code = getDynamicPassword(smsBody);
            // A message already delivered is not delivered again on later changes.
            if (!TextUtils.isEmpty(code) && !id.equals(lastId)) {
                lastId = id;
                onVerifyCode(code);
            }
        }
        // The cursor is closed here only below API 14; from 14 on it is left to the Activity that
        // issued managedQuery.
        if (Build.VERSION.SDK_INT < 14 && cursor != null) {
            cursor.close();
        }
    }

    /**
     * 从短信中获取6位验证码（取最后一个匹配）
     */
    public String getDynamicPassword(String str) {
        // The lookarounds stop the six digits from touching other digits: "code 123456." gives
        // 123456, while "1234567" gives nothing. The loop keeps only the last match, so "111111 or
        // 222222" returns "222222", and no match returns "", which onChange treats as no code.
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{" + 6 + "})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            dynamicPassword = m.group();
        }
        return dynamicPassword;
    }

    public void register() {
        content.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
    }

    public void unregister() {
        content.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * Gets each new code once; it runs wherever onChange is dispatched, which the Handler created
     * in the constructor decides.
     */
    protected abstract void onVerifyCode(String code);
}
