/*
 * Recolors the positive, negative and neutral buttons of an AppCompat alert dialog each time it is
 * shown: the positive button gets one fixed color, and the other two share a second one. The same
 * recoloring also runs when the dialog is shown through the nested Builder. This is needed because
 * Builder.create() returns a plain AlertDialog, which never reaches this class's show override.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class CAlertDialog extends AlertDialog {
    /**
     * Protected like AppCompat's own constructors, so instances come only from subclasses or this
     * package; each forwards unchanged to the matching AlertDialog constructor.
     */
    protected CAlertDialog(@NonNull Context context) {
        super(context);
    }

    protected CAlertDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    protected CAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // The buttons are inflated only when the dialog first shows, so super.show() must run
        // before getButton. Each lookup is still null-checked, and a missing button is skipped.
        super.show();
        Button positiveButton = this.getButton(AlertDialog.BUTTON_POSITIVE);
        if (null!=positiveButton){
            positiveButton.setTextColor(Color.parseColor("#007dd2"));
        }

        Button negativeButton = this.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (null!=negativeButton){
            negativeButton.setTextColor(Color.parseColor("#999999"));
        }

        Button neutralButton = this.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (null!=neutralButton){
            neutralButton.setTextColor(Color.parseColor("#999999"));
        }
    }

    public static class Builder extends  AlertDialog.Builder{

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }
        /**
         * Creates and shows the dialog itself instead of using the default show, so it can apply
         * the enclosing class's colors to the plain AlertDialog that create() returns. The shown
         * dialog is returned to the caller.
         */
        @Override
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (null!=positiveButton){
                positiveButton.setTextColor(Color.parseColor("#007dd2"));
            }

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (null!=negativeButton){
                negativeButton.setTextColor(Color.parseColor("#999999"));
            }

            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (null!=neutralButton){
                neutralButton.setTextColor(Color.parseColor("#999999"));
            }

            return dialog;
        }
    }
}
