package com.weldanor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a payment failed or was cancelled: the title, a red "支付失败" line, the message and
 * the two buttons (pay again, cancel).
 */
public class PayFailDialog extends Dialog {

    public PayFailDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public PayFailDialog create() {
            PayFailDialog dialog = new PayFailDialog(context);
            LinearLayout card = CustomDialog.card(context);
            if (title != null) {
                card.addView(CustomDialog.title(context, title));
            }
            TextView status = new TextView(context);
            status.setText("支付失败");
            status.setTextColor(0xFFE64340);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            status.setTypeface(Typeface.DEFAULT_BOLD);
            status.setGravity(Gravity.CENTER);
            status.setPadding(0, CustomDialog.dp(context, 15), 0, 0);
            card.addView(status);
            if (message != null) {
                card.addView(CustomDialog.message(context, message));
            }
            card.addView(CustomDialog.buttons(context, dialog, negativeButtonText, negativeButtonClickListener,
                    positiveButtonText, positiveButtonClickListener));
            CustomDialog.attach(dialog, card);
            return dialog;
        }
    }
}
