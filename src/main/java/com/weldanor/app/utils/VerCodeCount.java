/*
 * Drives a verification-code button through a CountdownTask. start disables the TextView and greys
 * it, and each timeChange shows the remaining count. end runs when the count reaches zero or stop
 * is called, and restores the label, enabled state and blue color.
 */
package com.weldanor.app.utils;

import android.graphics.Color;
import android.widget.TextView;

import com.mivovel.common.task.CountdownTask;

public class VerCodeCount extends CountdownTask {
    private TextView mTextView;
    /**
     * "apply" recolors the text; any other value, including the default "user", recolors the
     * background.
     */
    private String type = "user";

    public VerCodeCount(TextView textView) {
        mTextView = textView;
    }

    public VerCodeCount(TextView textView, String type) {
        mTextView = textView;
        this.type = type;
    }

    @Override
    public void start(long delayTime) {
        super.start(delayTime);
        mTextView.setEnabled(false);
        if (type.equals("apply")) {
            mTextView.setTextColor(Color.parseColor("#e5e5e5"));
        } else {
            mTextView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        }
    }

    @Override
    public void stop() {
        super.stop();
        end();

    }

    @Override
    protected void timeChange(long time) {
        mTextView.setText("重新获取(" + time + ")");
        // At zero or below, the button is reset to its ready state.
        if (time <= 0l) {
            end();
        }
    }

    private void end() {
        mTextView.setEnabled(true);
        mTextView.setText("获取验证码");
        if (type.equals("apply")) {
            mTextView.setTextColor(Color.parseColor("#0174D9"));
        } else {
            mTextView.setBackgroundColor(Color.parseColor("#0174d9"));
        }
    }
}
