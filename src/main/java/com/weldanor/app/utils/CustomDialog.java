/*
 * Builds a centred confirm dialog in code, together with the view pieces it is made of. Builder
 * stores the texts and listeners. create() stacks a title, a message and the button row on a
 * rounded card, can wrap the card in a frame with a close icon, and hands the result to attach(),
 * which sizes the window. Buttons and the close icon call their listener with the dialog and a
 * DialogInterface button constant; closing the dialog is then up to that listener, and only a
 * missing listener makes the tap dismiss it.
 */
package com.weldanor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.regex.Pattern;
import android.widget.TextView;

/**
 * The app's confirm dialog: a white rounded card with a title, a message and up to two buttons
 * (negative on the left, positive on the right). A button without a listener just closes the
 * dialog. Its views are built in code; the static helpers are shared with the pay and quote
 * dialogs of this package.
 */
public class CustomDialog extends Dialog {

    /**
     * ARGB ints with full alpha; package-private so other code in this package can match these
     * colours.
     */
    static final int COLOR_TITLE = 0xFF333333;
    static final int COLOR_TEXT = 0xFF666666;
    static final int COLOR_DIVIDER = 0xFFE5E5E5;
    static final int COLOR_NEGATIVE = 0xFF999999;
    static final int COLOR_POSITIVE = 0xFF0174D9;
    /**
     * Matches the start of a p, b, br, font, span or div tag followed by whitespace, '/' or '>',
     * in any case: "<br/>" and "<P>" match, but "</p>" alone, "<a href>" and "a < b" do not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<(p|b|br|font|span|div)[\\s/>]", Pattern.CASE_INSENSITIVE);

    public CustomDialog(Context context) {
        super(context);
        // A window feature has to be requested before any content is set, which is why this is in
        // the constructor; attach() sets the content later.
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
        private DialogInterface.OnClickListener closeButtonClickListener;
        private boolean showCloseIcon;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the string at call time with the Builder's context.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /**
         * Shows a close icon (×) in the top right corner.
         */
        public Builder showCloseIcon(boolean show) {
            this.showCloseIcon = show;
            return this;
        }

        /**
         * Called when the close icon is tapped; without it the icon just closes the dialog.
         */
        public Builder closeButtonClickListener(DialogInterface.OnClickListener listener) {
            this.closeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout card = card(context);
            // A null title or message leaves that view out, but an empty string still adds an
            // empty view with padding.
            if (title != null) {
                card.addView(title(context, title));
            }
            if (message != null) {
                // A message made of HTML paragraphs (e.g. the rejection reasons) is rendered, and
                // left-aligned; plain text stays centred.
                if (HTML_TAG.matcher(message).find()) {
                    TextView tv = message(context, Html.fromHtml(message));
                    tv.setGravity(Gravity.START);
                    card.addView(tv);
                } else {
                    card.addView(message(context, message));
                }
            }
            // Always added: when both button texts are null, buttons() returns an empty box and
            // the card ends at the message.
            card.addView(buttons(context, dialog, negativeButtonText, negativeButtonClickListener,
                    positiveButtonText, positiveButtonClickListener));
            // Without the icon the card itself is the content view. With it, the card sits in a
            // FrameLayout so the icon can overlay its top-right corner.
            if (!showCloseIcon) {
                attach(dialog, card);
                return dialog;
            }
            FrameLayout root = new FrameLayout(context);
            root.addView(card);
            TextView close = new TextView(context);
            close.setText("\u2715");
            close.setTextColor(COLOR_NEGATIVE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            close.setGravity(Gravity.CENTER);
            // closeButtonClickListener is read from the Builder at tap time. A given listener
            // receives BUTTON_NEUTRAL and has to dismiss the dialog itself.
            close.setOnClickListener(v -> {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                } else {
                    dialog.dismiss();
                }
            });
            // A 40dp square touch area pinned to the top end corner, drawn above the card because
            // it is added after it.
            root.addView(close, new FrameLayout.LayoutParams(dp(context, 40), dp(context, 40), Gravity.TOP | Gravity.END));
            attach(dialog, root);
            return dialog;
        }
    }

    // ---- shared view building ----

    static int dp(Context context, float dp) {
        // Converts dp to pixels and truncates: 10dp at density 2.75 is 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A vertical white card with rounded corners.
     */
    static LinearLayout card(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The corners show only because attach() makes the window background transparent.
        bg.setCornerRadius(dp(context, 10));
        card.setBackground(bg);
        return card;
    }

    static TextView title(Context context, CharSequence text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(COLOR_TITLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setGravity(Gravity.CENTER);
        // No bottom padding, so the message's 15dp top padding is the whole gap between title and
        // message.
        tv.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), 0);
        return tv;
    }

    static TextView message(Context context, CharSequence text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(COLOR_TEXT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        // Adds 4dp between lines and leaves the multiplier at 1.
        tv.setLineSpacing(dp(context, 4), 1f);
        tv.setPadding(dp(context, 20), dp(context, 15), dp(context, 20), dp(context, 20));
        return tv;
    }

    /**
     * A divider line and a row with the buttons given (a null text leaves that button out).
     */
    static View buttons(Context context, final Dialog dialog,
                        String negativeText, final DialogInterface.OnClickListener negativeListener,
                        String positiveText, final DialogInterface.OnClickListener positiveListener) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // With no button at all, the box is empty and has no divider.
        if (negativeText == null && positiveText == null) {
            return box;
        }
        View line = new View(context);
        line.setBackgroundColor(COLOR_DIVIDER);
        // The divider is 1 pixel tall, not 1dp.
        box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (negativeText != null) {
            row.addView(button(context, negativeText, COLOR_NEGATIVE, v -> {
                if (negativeListener != null) {
                    // As with the close icon, a given listener is called instead of dismissing,
                    // and the dialog stays open unless that listener closes it.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            }), new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        }
        // The split line is added only when both buttons exist.
        if (negativeText != null && positiveText != null) {
            View split = new View(context);
            split.setBackgroundColor(COLOR_DIVIDER);
            row.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (positiveText != null) {
            row.addView(button(context, positiveText, COLOR_POSITIVE, v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }), new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        }
        box.addView(row);
        return box;
    }

    static TextView button(Context context, String text, int color, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * Puts the card into the dialog at 80% of the screen width on a transparent window; touching
     * outside does not close it.
     */
    static void attach(Dialog dialog, View card) {
        Context context = dialog.getContext();
        // The view passed in becomes the whole content; create() adds every child before it calls
        // this.
        dialog.setContentView(card);
        // Only outside touches are turned off, and the cancelable flag is left alone, so Back
        // still cancels the dialog by default.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default window background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width in pixels, truncated: a 1080 px screen gives 864, and the
            // height follows the content.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
