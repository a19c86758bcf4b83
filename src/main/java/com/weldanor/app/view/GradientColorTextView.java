package com.weldanor.app.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text is painted with a left-to-right gold gradient (the VIP labels: upgrade and
 * renewal buttons, discount tags). The gradient spans the view's width and is rebuilt whenever
 * the size changes.
 */
public class GradientColorTextView extends AppCompatTextView {

    private static final int START_COLOR = 0xFFF8D9A0;
    private static final int END_COLOR = 0xFFC99A53;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            getPaint().setShader(new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
            invalidate();
        }
    }
}
