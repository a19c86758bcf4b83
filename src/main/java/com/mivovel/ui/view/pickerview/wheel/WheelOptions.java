/*
 * Drives three WheelViews from a tree of Options: wheel 1 lists the top level, wheel 2 lists the
 * children of wheel 1's item, and wheel 3 lists that child's children. With linkage on, which the
 * constructor sets, a change in wheel 1 reloads wheel 2 and resets it to 0, then runs wheel 2's
 * handler so that wheel 3 is reloaded too. Each step reports the current, filtered selection to
 * the listener. setPicker must come before any setCurrentItems or selection, since mOptions and
 * the adapters stay null until then.
 */
package com.mivovel.ui.view.pickerview.wheel;

import android.view.View;

import com.mivovel.R;
import com.mivovel.entity.Options;
import com.mivovel.ui.view.pickerview.adapter.WheelAdapter;
import com.mivovel.ui.view.pickerview.lib.WheelView;
import com.mivovel.ui.view.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class WheelOptions implements OnItemSelectedListener {
  private View view;
  private WheelView wv_option1;
  private WheelView wv_option2;
  private WheelView wv_option3;
  private Adapter mAdapter1;
  private Adapter mAdapter2;
  private Adapter mAdapter3;
  private ArrayList<Options> mOptions;
  private boolean isLinkage;
  private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener;
  private OnItemSelectedListener mOnItemSelectedListener1;
  private OnItemSelectedListener mOnItemSelectedListener2;

  /**
   * The two cascade listeners are created before setLinkage, which attaches them to wheels 1 and
   * 2.
   */
  public WheelOptions(View view) {
    setView(view);
    mOnItemSelectedListener2 = new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int index) {
        ArrayList<Options> items;
        try {
          // Any missing level, such as an index past the child count, gives an empty list, and the
          // adapter shows that as one blank row.
          items = mOptions.get(wv_option1.getCurrentItem())
              .getOptions().get(index).getOptions();
        } catch (IndexOutOfBoundsException e) {
          items = new ArrayList<>();
        }
        mAdapter3.setOptions(items);
        wv_option3.setCurrentItem(0);

        if (mOnOptionsSelectListener != null) {
          Options[] options = getCurrentItems();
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
    };

    // For a change in wheel 1, the listener gets two callbacks: one from here and one from the
    // wheel 2 cascade below.
    mOnItemSelectedListener1 = new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int index) {
        ArrayList<Options> items;
        try {
          items = mOptions.get(index).getOptions();
        } catch (IndexOutOfBoundsException e) {
          items = new ArrayList<>();
          e.printStackTrace();
        }
        mAdapter2.setOptions(items);
        wv_option2.setCurrentItem(0);

        if (mOnOptionsSelectListener != null) {
          Options[] options = getCurrentItems();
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
        // Wheel 2 was just reset to 0, so wheel 3 is rebuilt from the first child of the new wheel
        // 1 item.
        mOnItemSelectedListener2.onItemSelected(0);
      }
    };

    // Wheel 3 has no level below it, so its handler only reports and reloads nothing.
    wv_option3.setOnItemSelectedListener(this);
    setLinkage(true);
  }

  public void setOnOptionsSelectListener(OptionsPickerView.OnOptionsSelectListener optionsSelectListener){
    this.mOnOptionsSelectListener = optionsSelectListener;
  }

  public void setView(View view) {
    this.view = view;
    wv_option1 = (WheelView) view.findViewById(R.id.options1);
    wv_option2 = (WheelView) view.findViewById(R.id.options2);
    wv_option3 = (WheelView) view.findViewById(R.id.options3);
  }

  public void setPicker(ArrayList<Options> list) {
    mOptions = list;
    mAdapter1 = new Adapter(list);
    // An empty list throws here; at least one top-level item is required.
    ArrayList<Options> items2 = list.get(0).getOptions();
    mAdapter2 = new Adapter(items2);
    ArrayList<Options> items3;
    if (items2.size() > 0) {
      items3 = items2.get(0).getOptions();
    } else {
      items3 = new ArrayList<>();
    }
    mAdapter3 = new Adapter(items3);

    wv_option1.setTextSize(16);
    wv_option2.setTextSize(16);
    wv_option3.setTextSize(16);
    wv_option1.setAdapter(mAdapter1);
    wv_option2.setAdapter(mAdapter2);
    wv_option3.setAdapter(mAdapter3);
    // This resets any earlier setCyclic call, so cyclic mode must be set after setPicker.
    wv_option1.setCyclic(false);
    wv_option2.setCyclic(false);
    wv_option3.setCyclic(false);
    wv_option1.setCurrentItem(0);
    wv_option2.setCurrentItem(0);
    wv_option3.setCurrentItem(0);
  }

  public void setCyclic(boolean cyclic) {
    wv_option1.setCyclic(cyclic);
    wv_option2.setCyclic(cyclic);
    wv_option3.setCyclic(cyclic);
  }

  public void setCurrentItems(int option1) {
    setCurrentItems(option1, 0, 0);
  }

  private class Adapter implements WheelAdapter<Options> {
    private ArrayList<Options> options = new ArrayList<>();

    public Adapter(ArrayList<Options> options) {
      this.options = options;
    }

    public void setOptions(ArrayList<Options> options) {
      this.options = options;
    }

    @Override
    public int getItemsCount() {
      // A wheel never has zero items. An empty list is replaced by a new list holding one blank
      // Options marked empty.
      if (options.size() == 0) {
        // A new list replaces the empty one, so the caller's list is left unchanged, and the wheel
        // always has at least one row.
        options = new ArrayList<>();
        options.add(new Options("  ").setEmpty(true));
      }
      return options.size();
    }

    @Override
    public Options getItem(int index) {
      return options.get(index);
    }

    @Override
    public int indexOf(Options object) {
      return options.indexOf(object);
    }
  }

  public void setCurrentItems(int option1, int option2, int option3) {
    // indexOf returns -1 on a miss, and -1 is treated as the first row.
    option1 = option1 == -1 ? 0 : option1;
    option2 = option2 == -1 ? 0 : option2;
    option3 = option3 == -1 ? 0 : option3;
    // The wheel positions are set before adapters 2 and 3 get their new lists; the wheels are not
    // told to reload here.
    wv_option1.setCurrentItem(option1);
    wv_option2.setCurrentItem(option2);
    wv_option3.setCurrentItem(option3);
    // An out-of-range option1 throws here. An out-of-range option2 is logged, and wheel 3
    // is emptied.
    mAdapter2.setOptions(mOptions.get(option1).getOptions());
    try {
      mAdapter3.setOptions(mOptions.get(option1).getOptions().get(option2).getOptions());
    } catch (IndexOutOfBoundsException e) {
      mAdapter3.setOptions(new ArrayList<Options>());
      e.printStackTrace();
    }
  }

  public void setCurrentItems(Options option1) {
    setCurrentItems(option1, null, null);
  }

  public void setCurrentItems(Options option1, Options option2, Options option3) {
    // Three passes are needed because each lookup depends on the level above being loaded. The
    // first pass loads wheel 2's children for option1 so that option2 is searched in the right
    // list. The second loads wheel 3's list so that option3 can be found. Example: if option1 is
    // at 1 and option2 is at 2, the calls are (1,0,0), then (1,2,0), then (1,2,k).
    int postion = mAdapter1.indexOf(option1);
    setCurrentItems(postion, 0, 0);//默认选中第一项
    int postion2 = mAdapter2.indexOf(option2);
    setCurrentItems(postion, postion2, 0);
    setCurrentItems(postion, postion2, mAdapter3.indexOf(option3));
  }

  public Options[] getCurrentItems() {
    Options[] options = new Options[3];
    int v1 = wv_option1.getCurrentItem();
    int v2 = wv_option2.getCurrentItem();
    int v3 = wv_option3.getCurrentItem();

    // Each position is clamped to its adapter's last row, in case a wheel reports a row past a
    // list that became shorter.
    if (v1 > mAdapter1.getItemsCount() - 1) {
      v1 = mAdapter1.getItemsCount() - 1;
    }

    if (v2 > mAdapter2.getItemsCount() - 1) {
      v2 = mAdapter2.getItemsCount() - 1;
    }

    if (v3 > mAdapter3.getItemsCount() - 1) {
      v3 = mAdapter3.getItemsCount() - 1;
    }

    // A position of -1 gets a new blank Options marked empty, so callers can filter by isEmpty
    // without null checks.
    options[0] = v1 == -1 ? new Options("").setEmpty(true) : mAdapter1.getItem(v1);
    options[1] = v2 == -1 ? new Options("").setEmpty(true) : mAdapter2.getItem(v2);
    options[2] = v3 == -1 ? new Options("").setEmpty(true) : mAdapter3.getItem(v3);

    return options;
  }

  public boolean isLinkage() {
    return isLinkage;
  }

  /**
   * With linkage off, wheels 1 and 2 neither reload the wheels below nor report changes; wheel 3
   * still reports.
   */
  public void setLinkage(boolean linkage) {
    this.isLinkage = linkage;

    wv_option1.setOnItemSelectedListener(this.isLinkage ? mOnItemSelectedListener1 : null);
    wv_option2.setOnItemSelectedListener(this.isLinkage ? mOnItemSelectedListener2 : null);
  }

  public View getView() {
    return view;
  }

  @Override
  public void onItemSelected(int index) {
    // Builds the same filtered list as the cascade handlers, so scroll and confirm listeners see
    // the same shape.
    if (mOnOptionsSelectListener != null) {
      Options[] options = getCurrentItems();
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
