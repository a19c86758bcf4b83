package com.weldanor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The loading dialog kept by GlobalDialogManager: a dark rounded box with a spinner and a hint,
 * which back and outside touches do not close.
 */
public class IOSLoadingDialog extends DialogFragment {

    private static final String DEFAULT_HINT = "加载中...";

    private String hintMsg = DEFAULT_HINT;
    private TextView hintView;
    private boolean showing;
    /** The fragment manager of the screen it was last added to, until it is dismissed. */
    private FragmentManager host;

    public IOSLoadingDialog() {
        setCancelable(false);
    }

    /**
     * Changes the hint, also while showing; null or empty restores "加载中...".
     */
    public void setHintMsg(String message) {
        hintMsg = (message == null || message.isEmpty()) ? DEFAULT_HINT : message;
        if (hintView != null) {
            hintView.setText(hintMsg);
        }
    }

    /**
     * Like show(), but committed allowing state loss, so it may run after the host saved its
     * state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (manager == null || showing) {
            return;
        }
        try {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            host = manager;
            showing = true;
        } catch (IllegalStateException e) {
            // Still attached to another screen's fragment manager that has not let it go yet.
            e.printStackTrace();
        }
    }

    /**
     * Removes it from the screen it was added to, also when that add is still pending (a dismiss
     * right after a show): DialogFragment's own dismiss ignores a dialog that has not been attached
     * yet, which would leave the pending add in place and make the next show add it twice.
     */
    @Override
    public void dismissAllowingStateLoss() {
        showing = false;
        FragmentManager manager = host;
        host = null;
        if (manager != null && !manager.isDestroyed()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(context, 110));
        box.setMinimumHeight(dp(context, 100));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 10));
        box.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        hintView = new TextView(context);
        hintView.setText(hintMsg);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, dp(context, 10), 0, 0);
        box.addView(hintView);
        return box;
    }

    @Override
    public void onDestroyView() {
        hintView = null;
        super.onDestroyView();
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
