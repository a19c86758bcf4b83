/*
 * A RadioButton whose constructors both end in init, which applies TTF's default font after super,
 * overriding any XML-set typeface.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mivovel.data.TTF;

public class FRadioButton extends RadioButton {

    public FRadioButton(Context context) {
        this(context,null);
    }

    public FRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
		setTypeface(TTF.get().getDefaultFont());
    }
}
