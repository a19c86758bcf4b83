/*
 * Builds the bid confirmation dialog in code. The Builder collects a title, team name, price and
 * two button labels with listeners, and create() lays out a card with an optional title, one
 * three-line message and a button row, then hands it with a new TaskSubmitDialog to
 * CustomDialog.attach. Each create() call makes a new dialog from the builder's current values.
 */
package com.weldanor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Second confirmation before a bid is sent: names the quoting team and the price.
 */
public class TaskSubmitDialog extends Dialog {

    /**
     * The title feature is removed here, before create() sets any content, because it can only be
     * requested before that.
     */
    public TaskSubmitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Team name and price start as "" rather than null, so an unset value prints as nothing
         * instead of "null" in the message.
         */
        private String teamName = "";
        private String price = "";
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

        public Builder setTeamName(String teamName) {
            // Null is turned back into "" for the same reason.
            this.teamName = teamName == null ? "" : teamName;
            return this;
        }

        /**
         * The price as already formatted by the caller, e.g. "20,000".
         */
        public Builder setPrice(String price) {
            // Only the unit "元" is appended later, so the caller passes the bare amount; "20,000"
            // is shown as "报价金额：20,000元".
            this.price = price == null ? "" : price;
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

        public TaskSubmitDialog create() {
            TaskSubmitDialog dialog = new TaskSubmitDialog(context);
            LinearLayout card = CustomDialog.card(context);
            // With a null title the message becomes the card's first row.
            if (title != null) {
                card.addView(CustomDialog.title(context, title));
            }
            // Gives three lines: the team, the price with its unit, then the question; team "A"
            // and price "20,000" give "报价团队：A", "报价金额：20,000元", "确定提交报价吗？".
            card.addView(CustomDialog.message(context,
                    "报价团队：" + teamName + "\n报价金额：" + price + "元\n确定提交报价吗？"));
            // Negative pair first, positive second; null texts or listeners are passed through as
            // set.
            card.addView(CustomDialog.buttons(context, dialog, negativeButtonText, negativeButtonClickListener,
                    positiveButtonText, positiveButtonClickListener));
            CustomDialog.attach(dialog, card);
            return dialog;
        }
    }
}
