// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): wheels for year, month, day, hours, minutes and seconds (those its type shows).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] mWheels = new NumberPicker[6];
    /** Value of each field (month 1-12); a field without a wheel keeps its lowest value (day 1, 0 h). */
    private final int[] mValues = new int[6];
    private final int mStartYear;
    private final int mEndYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStartYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        mEndYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        for (int i = 0; i < 6; i++) {
            if (options.type == null || (i < options.type.length && options.type[i])) {
                final int field = i;
                // Each wheel here is an Android NumberPicker from addWheel, unlike the library's
                // own scrolling wheel views.
                mWheels[i] = addWheel();
                mWheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                    mValues[field] = min(field) + newVal;
                    if (field < 2) {
                        fill(2);
                    }
                });
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** Moves the wheels to this time. */
    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            mValues[i] = mWheels[i] == null && i > 0 ? min(i) : date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            fill(i);
        }
    }

    private int min(int field) {
        return field == 0 ? mStartYear : field == 1 || field == 2 ? 1 : 0;
    }

    private int max(int field) {
        switch (field) {
            case 0:
                return mEndYear;
            case 1:
                return 12;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(mValues[0], mValues[1] - 1, 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** Refills a field's wheel with its range, keeping the value inside it. */
    private void fill(int field) {
        mValues[field] = Math.max(min(field), Math.min(mValues[field], max(field)));
        if (mWheels[field] != null) {
            List<String> items = new ArrayList<>();
            for (int v = min(field); v <= max(field); v++) {
                items.add((field == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v)) + LABELS[field]);
            }
            setItems(mWheels[field], items, mValues[field] - min(field));
        }
    }

    /** The chosen time, kept inside the range when one was set. */
    private Calendar chosen() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], mValues[5]);
        // Only the year wheel is limited to the range in this stub. Month, day and time wheels
        // always show their full span, and a choice outside the range is moved to the nearest
        // bound only on confirm. The library's wheels instead stop at the range's first and last
        // months and days.
        if (mPickerOptions.startDate != null && calendar.before(mPickerOptions.startDate)) {
            calendar.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        } else if (mPickerOptions.endDate != null && calendar.after(mPickerOptions.endDate)) {
            calendar.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
        return calendar;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(chosen().getTime(), v);
        }
    }
}
