/*
 * An AppCompat check box that applies TTF's default font after the superclass constructor, so it
 * replaces any typeface set through XML attributes or styles.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mivovel.data.TTF;

public class FCheckBox extends AppCompatCheckBox {

    public FCheckBox(Context context) {
        this(context,null);
    }

    public FCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
		setTypeface(TTF.get().getDefaultFont());
    }
}
