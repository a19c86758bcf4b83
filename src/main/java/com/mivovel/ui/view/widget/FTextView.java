/*
 * An AppCompat text view whose constructors chain down to the three-argument one, so every path
 * applies TTF's default font.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivovel.data.TTF;

public class FTextView extends AppCompatTextView {

    public FTextView(Context context) {
        this(context,null);
    }

    public FTextView(Context context, AttributeSet attrs) {
        // Passes the theme's text view style attribute as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called after super so the font replaces any typeface the attributes or style set.
        init();
	}
	
	private void init() {
		setTypeface(TTF.get().getDefaultFont());
	}
}
