/*
 * Builds a payment-result dialog entirely in code. A subclass's Builder fixes the status text and
 * colour through its constructor and supplies the dialog instance through newDialog, while callers
 * set the title, message and buttons with chained setters. create() then stacks a vertical card in
 * a fixed order (optional title, status line, optional message, button row) and hands the dialog
 * and card to CustomDialog.attach before returning the dialog.
 */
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
 * A payment's outcome: the title, a bold coloured status line, the message and the two buttons.
 * PaySuccessDialog and PayFailDialog give the status and how the message reads.
 */
abstract class PayStatusDialog extends Dialog {

    /**
     * The constructor is package-private, so only subclasses here can build the window; the title
     * feature is dropped now because it must be requested before any content is set, which happens
     * later in create().
     */
    PayStatusDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * D ties each Builder to its own dialog type, so create() returns a PaySuccessDialog or
     * PayFailDialog without a cast.
     */
    abstract static class Builder<D extends PayStatusDialog> {
        /**
         * Package-visible so that a subclass's newDialog can pass it to the dialog constructor.
         */
        final Context context;
        private final String statusText;
        private final int statusColor;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * statusText and statusColor come only from the subclass constructor, so callers cannot
         * change the status line through the setters.
         */
        Builder(Context context, String statusText, int statusColor) {
            this.context = context;
            this.statusText = statusText;
            this.statusColor = statusColor;
        }

        public Builder<D> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<D> setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder<D> setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder<D> setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Called once in each create(), so every create() call yields a new dialog built from the
         * builder's current values.
         */
        abstract D newDialog();

        /** The message line as shown; the message itself by default. */
        String messageText(String message) {
            return message;
        }

        public D create() {
            D dialog = newDialog();
            LinearLayout card = CustomDialog.card(context);
            // With a null title the status line becomes the card's first row.
            if (title != null) {
                card.addView(CustomDialog.title(context, title));
            }
            TextView status = new TextView(context);
            status.setText(statusText);
            status.setTextColor(statusColor);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            status.setTypeface(Typeface.DEFAULT_BOLD);
            status.setGravity(Gravity.CENTER);
            status.setPadding(0, CustomDialog.dp(context, 15), 0, 0);
            card.addView(status);
            // A null message skips both the message row and the messageText call.
            if (message != null) {
                card.addView(CustomDialog.message(context, messageText(message)));
            }
            // The dialog itself is passed with both pairs, negative first and positive second;
            // null texts or listeners go through unchanged, and what they do is left to
            // CustomDialog.buttons.
            card.addView(CustomDialog.buttons(context, dialog, negativeButtonText, negativeButtonClickListener,
                    positiveButtonText, positiveButtonClickListener));
            CustomDialog.attach(dialog, card);
            return dialog;
        }
    }
}
