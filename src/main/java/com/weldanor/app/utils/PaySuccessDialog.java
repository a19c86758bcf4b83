package com.weldanor.app.utils;

import android.content.Context;

/**
 * Shown after a payment succeeded: the title, "支付成功" and the amount paid, which callers pass
 * as the message (e.g. "297" is shown as "¥297").
 */
public class PaySuccessDialog extends PayStatusDialog {

    public PaySuccessDialog(Context context) {
        super(context);
    }

    public static class Builder extends PayStatusDialog.Builder<PaySuccessDialog> {

        public Builder(Context context) {
            super(context, "支付成功", 0xFF09BB07);
        }

        @Override
        PaySuccessDialog newDialog() {
            return new PaySuccessDialog(context);
        }

        @Override
        String messageText(String message) {
            return "支付金额：¥" + message;
        }
    }
}
