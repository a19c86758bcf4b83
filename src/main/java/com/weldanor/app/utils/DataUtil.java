package com.weldanor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivovel.config.GalleryConfig;
import com.mivovel.ui.activity.GalleryPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard, size and image-preview helpers.
 */
public class DataUtil {

    private DataUtil() {
    }

    /**
     * Toggles the soft keyboard of the field's window: it opens when hidden and closes when shown.
     * Called from the keyboard's search key, it puts the keyboard away.
     */
    public static void openKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the soft keyboard opened for the view's window.
     */
    public static void HideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Shows the images (URLs or local paths) full screen in the framework's preview, starting at
     * index. The list is copied, so the preview never changes the caller's list.
     */
    public static void setData(Context context, List<String> imgs, int index) {
        if (context == null || imgs == null || imgs.isEmpty()) {
            return;
        }
        GalleryConfig config = new GalleryConfig();
        config.setBrowseMode(GalleryConfig.BrowseMode.PREVIEW);
        config.setData(new ArrayList<>(imgs));
        config.setPosition(Math.max(0, Math.min(index, imgs.size() - 1)));
        Intent intent = new Intent(context, GalleryPreviewActivity.class);
        intent.putExtra("intent_data", config);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
