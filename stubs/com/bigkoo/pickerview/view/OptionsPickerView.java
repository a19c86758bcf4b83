// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): one to three linked wheels of options; the second and third follow the choice on the first (and second).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private NumberPicker mWheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** options2Items.get(i) are the second-level items under first-level item i; options3Items likewise. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items == null ? Collections.emptyList() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options2Items == null ? null : options3Items;
        mWheels.removeAllViews();
        mWheel1 = addWheel();
        mWheel2 = mOptions2 != null ? addWheel() : null;
        mWheel3 = mOptions3 != null ? addWheel() : null;
        setItems(mWheel1, texts(mOptions1), mPickerOptions.option1);
        fillWheel2(mPickerOptions.option2, mPickerOptions.option3);
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillWheel2(0, 0);
            changed();
        });
        if (mWheel2 != null) {
            mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> {
                fillWheel3(0);
                changed();
            });
        }
        if (mWheel3 != null) {
            mWheel3.setOnValueChangedListener((picker, oldVal, newVal) -> changed());
        }
    }

    private void fillWheel2(int index2, int index3) {
        if (mWheel2 != null) {
            setItems(mWheel2, texts(childAt(mOptions2, mWheel1.getValue())), index2);
            fillWheel3(index3);
        }
    }

    private void fillWheel3(int index3) {
        if (mWheel3 != null) {
            setItems(mWheel3, texts(childAt(childAt(mOptions3, mWheel1.getValue()), mWheel2.getValue())), index3);
        }
    }

    private static <E> List<E> childAt(List<? extends List<E>> lists, int index) {
        return lists != null && index < lists.size() && lists.get(index) != null ? lists.get(index) : Collections.emptyList();
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        // This stub always shows String.valueOf(item), unlike the library, whose wheels show
        // getPickerViewText() for items that implement IPickerViewData.
        for (Object item : items) {
            texts.add(String.valueOf(item));
        }
        return texts;
    }

    private int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(value(mWheel1), value(mWheel2), value(mWheel3));
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(value(mWheel1), value(mWheel2), value(mWheel3), v);
        }
    }
}
