/*
 * Shows a titled options picker whose three wheels are driven by a WheelOptions built over this
 * view. Callers load the option tree with setPicker, may position the wheels with setCurrentItems,
 * and get the final choice when the confirm button is tapped. The scroll listener is handed
 * straight to WheelOptions and fires as the wheels change, while the select listener fires only on
 * confirm.
 */
package com.mivovel.ui.view.pickerview.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.entity.Options;
import com.mivovel.ui.view.widget.FTextView;

import java.util.ArrayList;

public class OptionsPickerView extends FrameLayout implements View.OnClickListener {
  private FTextView tvTitle;
  private FTextView btnSure;
  private WheelOptions mWheelOptions;
  private OnOptionsSelectListener mOnOptionsSelectListener;

  public OptionsPickerView(Context context) {
    this(context, null);
  }

  public OptionsPickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OptionsPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    FContext.get().inflate(R.layout.pv_opts, this);

    btnSure = (FTextView) findViewById(R.id.btnSure);
    tvTitle = (FTextView) findViewById(R.id.tvTitle);

    // WheelOptions finds its three wheels with findViewById on this view, so the layout must be
    // inflated before it is built.
    mWheelOptions = new WheelOptions(this);

    btnSure.setOnClickListener(this);
  }

  public void setCyclic(boolean cyclic) {
    mWheelOptions.setCyclic(cyclic);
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

  public void setPicker(ArrayList<Options> options) {
    mWheelOptions.setPicker(options);
  }

  public void setCurrentItems(int option1) {
    setCurrentItems(option1, 0, 0);
  }

  public void setCurrentItems(int option1, int option2) {
    setCurrentItems(option1, option2, 0);
  }

  public void setCurrentItems(int option1, int option2, int option3) {
    mWheelOptions.setCurrentItems(option1, option2, option3);
  }

  /**
   * The Options arguments are located by list indexOf, so they must be equal to items already
   * loaded; a miss or null becomes position 0.
   */
  public void setCurrentItems(Options option1) {
    setCurrentItems(option1, null, null);
  }

  public void setCurrentItems(Options option1, Options option2) {
    setCurrentItems(option1, option2, null);
  }

  public void setCurrentItems(Options option1, Options option2, Options option3) {
    mWheelOptions.setCurrentItems(option1, option2, option3);
  }

  public void setTitle(String title) {
    this.tvTitle.setText(title);
  }

  public void setSureText(String text) {
    this.btnSure.setText(text);
  }

  public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
    this.mOnOptionsSelectListener = optionsSelectListener;
  }

  /**
   * Gets the same filtered list shape as the confirm listener, once for each wheel change that
   * WheelOptions reports.
   */
  public void setOnOptionsScrollListener(OnOptionsSelectListener timeSelectListener) {
    mWheelOptions.setOnOptionsSelectListener(timeSelectListener);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnSure) {
      if (mOnOptionsSelectListener != null) {
        // Rows that only pad an empty wheel are marked empty and left out, so the list holds one
        // to three items; with no third level, only the first two are passed.
        Options[] options = mWheelOptions.getCurrentItems();
        ArrayList<Options> list = new ArrayList<>();
        if (!options[0].isEmpty()) {
          list.add(options[0]);
        }
        if (!options[1].isEmpty()) {
          list.add(options[1]);
        }
        if (!options[2].isEmpty()) {
          list.add(options[2]);
        }
        mOnOptionsSelectListener.onOptionsSelected(list);
      }
    }
  }
  public interface OnOptionsSelectListener {
    void onOptionsSelected(ArrayList<Options> options);
  }
}
