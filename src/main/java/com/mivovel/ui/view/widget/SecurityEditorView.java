/*
 * Shows a row of image cells that mask the digits of a PIN-style entry, one cell per character.
 * The cells are built during construction from the styled length attribute, which defaults to 6
 * and must be at least 3. Each digit is stored as the tag of a cell, and a cell whose tag is null
 * or "remove" counts as empty. input fills the leftmost empty cell and, once the last cell is
 * filled, passes all tags joined as one string to the listener. remove empties the rightmost
 * filled cell and clear empties every cell, so the filled cells always form a prefix of the row.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivovel.R;
import com.mivovel.common.Util;

/**
 *安全文本输入窗口
 */
public class SecurityEditorView extends LinearLayout {
	private static int DEFAULT_LENGTH = 6;
	private static int DEFAULT_MIN_LENGTH = 3;
	private int length = DEFAULT_LENGTH;
	private OnInputCompleteListener onInputCompleteListener;

	public SecurityEditorView(Context context) {
		this(context, null);
	}

	public SecurityEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Rejects numbers outside 0 to 9 with an exception. The digit goes into the leftmost empty
	 * cell, so with length 6 and three cells filled it lands at index 3. When no cell is empty,
	 * the loop finds nothing and the digit is dropped.
	 */
	void input(int num) {
		if (num > 9 || num < 0)
			throw new ArithmeticException("只允许1-9的数字，当前数字：" + num);
		for (int i = 0; i < length; i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			if (imageView.getTag() == null || imageView.getTag().equals("remove")) {
				imageView.setTag(num);
				imageView.setImageResource(R.drawable.ic_input_security_psw);
				int padding = Util.dipToPx(16);
				imageView.setPadding(padding, padding, padding, padding);
				// Fires only when the cell just filled is the last one, so with length 6 the
				// listener gets six digits joined in cell order, such as "123456".
				if (i == length - 1 && null != onInputCompleteListener) {
					StringBuffer buffer = new StringBuffer();
					for (int j = 0; j < length; j++) {
						buffer.append(getChildAt(j).getTag());
					}
					onInputCompleteListener.onInputComplete(buffer.toString());
				}
				return;
			}
		}
	}

	/**
	 * Scans from the right, skipping empty cells, and empties the first filled cell it meets; when
	 * all cells are empty it returns without change.
	 */
	public void remove() {
		for (int i = length - 1; i >= 0; i--) {
			ImageView imageView = (ImageView) getChildAt(i);
			if (imageView.getTag() == null || imageView.getTag().equals("remove")) {
				if (i == 0) {
					return;
				}
				continue;
			} else {
				// Marks the cell empty with the "remove" tag instead of null; input and remove
				// treat both tags as empty.
				imageView.setTag("remove");
				imageView.setImageDrawable(null);
				return;
			}
		}
	}

	public void clear() {
		for (int i = 0; i < length; i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			imageView.setTag("remove");
			imageView.setImageDrawable(null);
		}
	}

	public void setOnInputCompleteListener(OnInputCompleteListener onInputCompleteListener) {
		this.onInputCompleteListener = onInputCompleteListener;
	}

	private View[] getChildViews() {
		View[] childViews = new View[length];
		for (int i = 0; i < childViews.length; i++) {
			childViews[i] = getChildAt(i);
		}
		return childViews;
	}

	/**
	 * The length attribute is read only when attrs is given, and a length below 3 aborts
	 * construction. The cells are built afterwards because every loop in the class depends on
	 * length.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SecurityEditorView);
			length = arr.getInt(R.styleable.SecurityEditorView_length, DEFAULT_LENGTH);
			arr.recycle();
			if (length < DEFAULT_MIN_LENGTH) {
				throw new RuntimeException("输入框长度不能小于" + DEFAULT_MIN_LENGTH + "。");
			}
		}
		makeInputView(context);
	}

	private void makeInputView(Context context) {
		for (int i = 0; i < length; i++) {
			ImageView view = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			int gravity = Gravity.CENTER;
			// The first and last cells get edge backgrounds and the others get the normal one;
			// each cell after the first overlaps its left neighbour through a -1dp left margin.
			if (i == 0) {
				gravity = Gravity.LEFT;
				params.leftMargin = 0;
			} else if (i == length - 1) {
				gravity = Gravity.RIGHT;
				params.leftMargin = Util.dipToPx(-1);
			} else {
				params.leftMargin = Util.dipToPx(-1);
			}
			view.setLayoutParams(params);
			Drawable drawable = makeDrawable(context, gravity);
			// Each cell's id is its index, 0 to length-1.
			view.setId(i);
			view.setBackgroundDrawable(drawable);
			addView(view);
		}
	}

	private Drawable makeDrawable(Context context, int gravity) {
		switch (gravity) {
		case Gravity.CENTER:
			return context.getResources().getDrawable(R.drawable.bg_input_security_normal);
		case Gravity.LEFT:
			return context.getResources().getDrawable(R.drawable.bg_input_security_left);
		case Gravity.RIGHT:
			return context.getResources().getDrawable(R.drawable.bg_input_security_rigth);
		}
		return null;
	}

	public interface OnInputCompleteListener {
		void onInputComplete(String password);
	}
}
