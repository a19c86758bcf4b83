/*
 * Drives five WheelView columns for year, month, day, hour and minute, each backed by a
 * NumericAdapter whose min plus the wheel's current row gives the value. setPicker must run first,
 * because it builds all adapters and selects the given values; before that the getters return
 * defaults and resetYears does nothing. When the year or month wheel settles on a new row,
 * updateDays rebuilds the day wheel for that month before the listener receives the time, while
 * the day, hour and minute wheels only notify. getTime builds a Calendar from the wheel values and
 * formats it with dateFormat, and notifyTime parses that text back into a Date.
 */
package com.mivovel.ui.view.pickerview.wheel;

import android.view.View;

import com.mivovel.R;
import com.mivovel.ui.view.pickerview.adapter.WheelAdapter;
import com.mivovel.ui.view.pickerview.lib.WheelView;
import com.mivovel.ui.view.pickerview.listener.OnItemSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日、时、分五个滚轮。月份对外与 {@link Calendar#MONTH} 一致从 0 开始；
 * 年或月变化时重新计算当月天数。按 {@link TimePickerView.Type} 隐藏不需要的滚轮。
 */
public class WheelTime {

    /**
     * {@link #getTime()} 返回的文本格式
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Default year range; setPicker widens it to include the given year, and setStartYear or
     * setEndYear replace one end.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final View view;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hours;
    private final WheelView wv_mins;
    /**
     * Chosen layout; a null type in the constructor becomes ALL.
     */
    private final TimePickerView.Type type;

    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    /**
     * Set by setPicker; until then resetYears returns without rebuilding anything.
     */
    private boolean isPicked;

    /**
     * Each adapter's min is the value of row 0, so a wheel's value is min plus its current item;
     * the day adapter is replaced whenever the month length changes.
     */
    private NumericAdapter mYearAdapter;
    private NumericAdapter mMonthAdapter;
    private NumericAdapter mDayAdapter;
    private NumericAdapter mHourAdapter;
    private NumericAdapter mMinAdapter;

    private TimePickerView.OnTimeSelectListener mOnTimeSelectListener;

    public WheelTime(View view, TimePickerView.Type type) {
        this.view = view;
        this.type = type == null ? TimePickerView.Type.ALL : type;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);

        // Year and month changes can change the month length, so they rebuild the day wheel before
        // notifying; the other three wheels only notify.
        OnItemSelectedListener dateChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
                notifyTime();
            }
        };
        OnItemSelectedListener timeChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifyTime();
            }
        };
        wv_year.setOnItemSelectedListener(dateChanged);
        wv_month.setOnItemSelectedListener(dateChanged);
        wv_day.setOnItemSelectedListener(timeChanged);
        wv_hours.setOnItemSelectedListener(timeChanged);
        wv_mins.setOnItemSelectedListener(timeChanged);
        applyType();
    }

    private void applyType() {
        boolean year = true, month = true, day = true, hours = true, mins = true;
        // Any type not listed, including ALL, shows all five wheels.
        switch (type) {
            case YEAR_MONTH_DAY:
                hours = mins = false;
                break;
            case HOURS_MINS:
                year = month = day = false;
                break;
            case MONTH_DAY_HOUR_MIN:
                year = false;
                break;
            case YEAR_MONTH:
                day = hours = mins = false;
                break;
            default:
                break;
        }
        // GONE rather than INVISIBLE, so hidden wheels take no space; getTime still reads their
        // values.
        wv_year.setVisibility(year ? View.VISIBLE : View.GONE);
        wv_month.setVisibility(month ? View.VISIBLE : View.GONE);
        wv_day.setVisibility(day ? View.VISIBLE : View.GONE);
        wv_hours.setVisibility(hours ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(mins ? View.VISIBLE : View.GONE);
        // 五列全显示时字小一些
        float size = type == TimePickerView.Type.ALL ? 14 : 16;
        wv_year.setTextSize(size);
        wv_month.setTextSize(size);
        wv_day.setTextSize(size);
        wv_hours.setTextSize(size);
        wv_mins.setTextSize(size);
    }

    /**
     * @param year  年
     * @param month 月，0 为一月
     * @param day   日
     * @param h     时 0-23
     * @param m     分 0-59
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        // The range is widened to include the given year, so year - startYear is a valid row; for
        // example, year 1880 moves startYear to 1880 and selects row 0.
        if (year < startYear) startYear = year;
        if (year > endYear) endYear = year;
        mYearAdapter = new NumericAdapter(startYear, endYear, "年", false);
        wv_year.setAdapter(mYearAdapter);
        wv_year.setCurrentItem(year - startYear);

        // Months are shown as 1 to 12 but the row is the 0-based month, so row 0 is January.
        mMonthAdapter = new NumericAdapter(1, 12, "月", true);
        wv_month.setAdapter(mMonthAdapter);
        wv_month.setCurrentItem(month);

        // The day count comes from the given year and month, and a larger day is clamped: day 31
        // in a 30-day month selects row 29.
        mDayAdapter = new NumericAdapter(1, getDaysOfMonth(year, month), "日", true);
        wv_day.setAdapter(mDayAdapter);
        wv_day.setCurrentItem(Math.min(day, mDayAdapter.max) - 1);

        // Hour and minute rows equal their values because both adapters start at 0.
        mHourAdapter = new NumericAdapter(0, 23, "时", true);
        wv_hours.setAdapter(mHourAdapter);
        wv_hours.setCurrentItem(h);

        mMinAdapter = new NumericAdapter(0, 59, "分", true);
        wv_mins.setAdapter(mMinAdapter);
        wv_mins.setCurrentItem(m);
        isPicked = true;
    }

    /**
     * Before setPicker this only sets the range that setPicker starts from.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
        resetYears();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        resetYears();
    }

    /**
     * 年份范围变化后重建年份滚轮，选中的年份超出范围时取最近的边界
     */
    private void resetYears() {
        // Returns without change when start is after end, leaving the old year wheel in place.
        if (!isPicked || startYear > endYear) return;
        int year = getYear();
        // The selected year is clamped into the new range: a range of 2000 to 2020 with 1990
        // selected picks 2000.
        year = Math.max(startYear, Math.min(endYear, year));
        mYearAdapter = new NumericAdapter(startYear, endYear, "年", false);
        wv_year.setAdapter(mYearAdapter);
        wv_year.setCurrentItem(year - startYear);
        // Clamping can change the year and with it February's length, so the day wheel is checked
        // again; no listener is notified here.
        updateDays();
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * 任一滚轮停止时回调当前时间
     */
    public void setOnTimeSelectListener(TimePickerView.OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    /**
     * @return 选中的时间，格式见 {@link #dateFormat}
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds, milliseconds and any other fields, so only the wheel values
        // remain.
        calendar.clear();
        // Hour and minute fall back to 0 when their adapters are missing.
        calendar.set(getYear(), getMonth(), getDay(), getValue(wv_hours, mHourAdapter, 0), getValue(wv_mins, mMinAdapter, 0));
        return dateFormat.format(calendar.getTime());
    }

    public View getView() {
        return view;
    }

    private int getYear() {
        // Before setPicker, the year falls back to the current year, the month to January (1 - 1 =
        // 0) and the day to 1.
        return getValue(wv_year, mYearAdapter, Calendar.getInstance().get(Calendar.YEAR));
    }

    private int getMonth() {
        return getValue(wv_month, mMonthAdapter, 1) - 1;
    }

    private int getDay() {
        return getValue(wv_day, mDayAdapter, 1);
    }

    private static int getValue(WheelView wheel, NumericAdapter adapter, int def) {
        if (adapter == null) return def;
        return adapter.min + wheel.getCurrentItem();
    }

    /**
     * 按当前年月更新天数，选中的日子超过当月天数时取最后一天
     */
    private void updateDays() {
        if (mDayAdapter == null) return;
        int days = getDaysOfMonth(getYear(), getMonth());
        // When the length is unchanged nothing is rebuilt, so the day wheel keeps its row; going
        // from a 31-day month to a 28-day one with day 31 selected gives day 28, row 27.
        if (days == mDayAdapter.max) return;
        int day = Math.min(getDay(), days);
        mDayAdapter = new NumericAdapter(1, days, "日", true);
        wv_day.setAdapter(mDayAdapter);
        wv_day.setCurrentItem(day - 1);
    }

    private void notifyTime() {
        if (mOnTimeSelectListener == null) return;
        try {
            // The time is formatted and parsed back with the same format, so the Date holds only
            // year to minute; a parse failure is printed and the listener is not called.
            mOnTimeSelectListener.onTimeSelected(dateFormat.parse(getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting day 1 before getActualMaximum keeps the date valid for any month; month is 0-based,
     * so month 1 in a leap year gives 29.
     */
    private static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * min 到 max 的整数，显示时带单位，例如 "05月"
     */
    private static class NumericAdapter implements WheelAdapter<String> {
        /**
         * Rows run from min to max inclusive, so there are max - min + 1 rows; 1 to 12 gives 12.
         */
        final int min;
        final int max;
        private final String label;
        private final boolean twoDigits;

        NumericAdapter(int min, int max, String label, boolean twoDigits) {
            this.min = min;
            this.max = max;
            this.label = label;
            this.twoDigits = twoDigits;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            int value = min + index;
            // With twoDigits, values are zero-padded (5 becomes "05") before the label is added;
            // years are shown unpadded.
            return (twoDigits ? String.format(Locale.CHINA, "%02d", value) : String.valueOf(value)) + label;
        }

        @Override
        public int indexOf(String o) {
            // Compares the full display text, label included, so only the padded form such as
            // "05月" matches a row.
            for (int i = 0; i < getItemsCount(); i++) {
                if (getItem(i).equals(o)) return i;
            }
            return -1;
        }
    }
}
