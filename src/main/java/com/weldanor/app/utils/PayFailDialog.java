package com.weldanor.app.utils;

import android.content.Context;

/**
 * Shown when a payment failed or was cancelled: the title, a red "支付失败" line, the message and
 * the two buttons (pay again, cancel).
 */
public class PayFailDialog extends PayStatusDialog {

    public PayFailDialog(Context context) {
        super(context);
    }

    public static class Builder extends PayStatusDialog.Builder<PayFailDialog> {

        public Builder(Context context) {
            super(context, "支付失败", 0xFFE64340);
        }

        @Override
        PayFailDialog newDialog() {
            return new PayFailDialog(context);
        }
    }
}
