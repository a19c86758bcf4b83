package com.weldanor.app.widget;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.callback.ItemPickerCallBack;

import java.util.List;

/**
 * Single-column wheel picker over a list of labels (category, education, area, amount ...).
 * {@link #initOptionPicker} sets the title, the labels, the starting index and the callback;
 * {@link #show()} opens the wheel at the current index, and confirming reports the chosen
 * position through {@link ItemPickerCallBack#back(int)} and makes it the new current index.
 * <p>
 * The labels list is read when the picker opens, so a list filled after init (by a later
 * response) shows its current items. Before init, or with no labels, show does nothing.
 * {@code new ItemPicker(true)} opens the wheel as a dialog, for pickers started from a popup
 * window, which would otherwise cover it.
 */
public class ItemPicker {

    private final boolean isDialog;
    private Context context;
    private String title;
    private List<String> items;
    private int selectIndex;
    private ItemPickerCallBack callBack;

    public ItemPicker() {
        this(false);
    }

    public ItemPicker(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public void initOptionPicker(Context context, String title, List<String> items, int selectIndex, ItemPickerCallBack callBack) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.selectIndex = selectIndex;
        this.callBack = callBack;
    }

    /**
     * Moves the wheel's starting position to index.
     */
    public void setSelectOptions(int index) {
        this.selectIndex = index;
    }

    public void show() {
        if (context == null || items == null || items.isEmpty()) {
            return;
        }
        int start = selectIndex >= 0 && selectIndex < items.size() ? selectIndex : 0;
        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            selectIndex = options1;
            if (callBack != null) {
                callBack.back(options1);
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setCancelColor(App.getInitialize().getResources().getColor(R.color.color_d2d2d2))
                .setTitleText(title == null ? "" : title)
                .setTitleSize(15)
                .setSubCalSize(15)
                .setDividerColor(App.getInitialize().getResources().getColor(R.color.color_d2d2d2))
                .setTextColorCenter(App.getInitialize().getResources().getColor(R.color.color_ff0174d9))
                .setContentTextSize(15)
                .setSelectOptions(start, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(isDialog)
                .build();
        pvOptions.setPicker(items);
        pvOptions.show();
    }
}
