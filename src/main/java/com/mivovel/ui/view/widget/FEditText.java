/*
 * An EditText that sets TTF's default font once the superclass constructor finishes, replacing any
 * typeface set from XML attributes.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mivovel.data.TTF;

public class FEditText extends EditText {

    public FEditText(Context context) {
        this(context,null);
    }

    public FEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
		setTypeface(TTF.get().getDefaultFont());
    }
}
