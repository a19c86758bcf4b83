package com.weldanor.app.widget;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Year-and-month wheel picker for the date filters and forms (shown as "yyyy-MM"). Each
 * {@link #showDatePicker} opens it at the current month, from January 1950 to December ten years
 * ahead; confirming hands the chosen month (first day) to the listener.
 * {@code new DatePicker(true)} opens it as a dialog, for pickers started from a popup window.
 */
public class DatePicker {

    private final boolean isDialog;

    public DatePicker() {
        this(false);
    }

    public DatePicker(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public void showDatePicker(Context context, OnTimeSelectListener listener) {
        Calendar selected = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.set(1950, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.set(selected.get(Calendar.YEAR) + 10, Calendar.DECEMBER, 31);

        TimePickerView pvTime = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setTitleText("日期选择")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setRangDate(start, end)
                .setDate(selected)
                .setOutSideCancelable(true)
                .isDialog(isDialog)
                .build();
        pvTime.show();
    }
}
