/*
 * Shows a titled date and time picker backed by a WheelTime whose layout type comes from an XML
 * attribute and which starts at the current time. The type is read before WheelTime is built and
 * cannot be changed afterwards. On confirm, the wheel text from WheelTime.getTime is parsed with
 * WheelTime.dateFormat into a Date for the select listener. The scroll listener is handed to
 * WheelTime separately.
 */
package com.mivovel.ui.view.pickerview.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.ui.view.widget.FTextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends FrameLayout implements View.OnClickListener {
  private FTextView tvTitle;
  private FTextView btnSure;
  private View mTimepicker;
  private WheelTime mWheelTime;
  private OnTimeSelectListener mOnTimeSelectListener;
  private Type mType = Type.getDefault();

  public TimePickerView(Context context) {
    this(context, null);
  }

  public TimePickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Must run before WheelTime is built, because mType is passed to its constructor and has no
    // setter.
    initAttrs(context, attrs);

    mTimepicker = FContext.get().inflate(R.layout.pv_time, this);

    btnSure = (FTextView) findViewById(R.id.btnSure);
    tvTitle = (FTextView) findViewById(R.id.tvTitle);

    mWheelTime = new WheelTime(this, mType);
    // 默认选中当前时间
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    // Calendar.MONTH is zero-based, so March arrives as 2; setTime passes it on the same way.
    mWheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

    btnSure.setOnClickListener(this);
  }

  public boolean isShow() {
    return getVisibility() == VISIBLE;
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  public void hide() {
    setVisibility(GONE);
  }

  /**
   * 设置可以选择的时间范围
   */
  public void setRange(int startYear, int endYear) {
    // Only the start and end years are forwarded; months, days and times are not limited here.
    mWheelTime.setStartYear(startYear);
    mWheelTime.setEndYear(endYear);
  }

  public void setTime(long millis) {
    setTime(new Date(millis));
  }

  public void setCyclic(boolean cyclic) {
    mWheelTime.setCyclic(cyclic);
  }

  /**
   * 设置选中时间,默认选中当前时间
   */
  public void setTime(Date date) {
    Calendar calendar = Calendar.getInstance();

    // A null date selects the current time instead of failing.
    if (null == date) {
      calendar.setTimeInMillis(System.currentTimeMillis());
    } else {
      calendar.setTime(date);
    }

    int year, month, day, hours, minute;

    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    day = calendar.get(Calendar.DAY_OF_MONTH);
    hours = calendar.get(Calendar.HOUR_OF_DAY);
    minute = calendar.get(Calendar.MINUTE);

    mWheelTime.setPicker(year, month, day, hours, minute);
  }

  public void setTitle(String title) {
    this.tvTitle.setText(title);
  }

  public void setSureText(String text) {
    this.btnSure.setText(text);
  }

  public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
    this.mOnTimeSelectListener = timeSelectListener;
  }

  /**
   * Kept apart from the confirm listener: this one goes to WheelTime for scroll changes.
   */
  public void setOnTimeScrollListener(OnTimeSelectListener timeSelectListener) {
    mWheelTime.setOnTimeSelectListener(timeSelectListener);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnSure) {
      try {
        // The selection is formatted to text and parsed back. A parse failure is only logged, and
        // the listener is then not called.
        Date date = WheelTime.dateFormat.parse(mWheelTime.getTime());
        if (mOnTimeSelectListener != null) {
          mOnTimeSelectListener.onTimeSelected(date);
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  public interface OnTimeSelectListener {
    void onTimeSelected(Date date);
  }

  /**
   * 滚动选择时间的五种类型
   */
  public enum Type {
    /**
     * The numbers match the integer values of the TimePickerView type XML attribute read in
     * initAttrs.
     */
    ALL(0),
    YEAR_MONTH_DAY(1),
    HOURS_MINS(2),
    MONTH_DAY_HOUR_MIN(3), // 去掉了年
    YEAR_MONTH(4);

    private int mIntValue;

    Type(int intValue) {
      this.mIntValue = intValue;
    }

    /**
     * An unknown number such as 7 falls back to ALL rather than failing.
     */
    static Type mapIntToValue(int intValue) {
      for (Type type : Type.values()) {
        if (intValue == type.getIntValue()) {
          return type;
        }
      }
      return getDefault();
    }

    static Type getDefault() {
      return ALL;
    }

    int getIntValue() {
      return mIntValue;
    }
  }

  /**
   * With no attributes, as in the one-argument constructor, mType stays ALL.
   */
  private void initAttrs(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView);
    if (a.hasValue(R.styleable.TimePickerView_type)) {
      mType = Type.mapIntToValue(a.getInteger(R.styleable.TimePickerView_type, 0));
    }
    // The TypedArray is recycled once the single attribute has been read.
    a.recycle();
  }
}
