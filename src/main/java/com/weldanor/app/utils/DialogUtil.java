package com.weldanor.app.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's confirm dialog from string resources.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows a CustomDialog with the title, the message, the negative button on the left and the
     * positive one on the right. A null listener makes its button just close the dialog; a given
     * listener is called and the dialog closes after it.
     */
    public static CustomDialog createDialogView(Context context, int titleRes, int messageRes,
                                                DialogInterface.OnClickListener negativeListener, int negativeText,
                                                DialogInterface.OnClickListener positiveListener, int positiveText) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(negativeText, closing(negativeListener))
                .setPositiveButton(positiveText, closing(positiveListener))
                .create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener closing(DialogInterface.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            dialog.dismiss();
        };
    }
}
