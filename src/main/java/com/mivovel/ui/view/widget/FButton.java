/*
 * A Button that applies TTF's default font; init runs after the superclass constructor, so it
 * overrides any typeface from XML attributes.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivovel.data.TTF;

public class FButton extends Button{

    public FButton(Context context) {
        this(context,null);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init(){
		setTypeface(TTF.get().getDefaultFont());
    }
}
