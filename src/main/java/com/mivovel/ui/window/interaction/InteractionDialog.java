/*
 * A configurable alert-style dialog with an optional title, a central content area and up to two
 * buttons. Callers set texts, drawables, listeners and an optional custom view through chainable
 * setters. onCreate builds the view tree once through initView, and every show() rebuilds
 * visibility, backgrounds and texts from the stored fields, so setters called between showings
 * take effect on the next show. Button taps come back to onClick, which routes by the tag set on
 * each button.
 */
package com.mivovel.ui.window.interaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FWindow;
import com.mivovel.common.Util;
import com.mivovel.ui.view.widget.FTextView;

public class InteractionDialog extends FWindow implements View.OnClickListener {
	private String mTitleText;
	private String mMessageText;
	private String mLeftBtnText;
	private String mRightBtnText;
	
	private Drawable mDialogBackground;
	private Drawable mLeftBtnBackground;
	private Drawable mRightBtnBackground;
	private Drawable mSingleBtnBackground;
	private Drawable mLineBackgroundV;
	private Drawable mLineBackgroundH;
	
	private LinearLayout mLayout;
	private LinearLayout mDisplayView;
	private LinearLayout mButtonLayout;
	private FTextView mTitle;
	private FTextView mMessage;
	private FTextView mBtnLeft;
	private FTextView mBtnRight;
	private View mLineV;
	private View mLineH;
	
	private View.OnClickListener mOnLeftListener;
	private View.OnClickListener mOnRightListener;
	
	/**
	 * View placed inside mDisplayView on show; falls back to mMessage when it is still null at
	 * that point.
	 */
	private View mAddView;
	
	public InteractionDialog(Context context) {
		super(context);
		
		mLeftBtnBackground = context.getResources().getDrawable(R.drawable.btn_win_left_ui);
		mRightBtnBackground = context.getResources().getDrawable(R.drawable.btn_win_right_ui);
		mSingleBtnBackground = context.getResources().getDrawable(R.drawable.btn_win_ui);
		mDialogBackground = context.getResources().getDrawable(R.drawable.bg_win_ui);
		mLineBackgroundV = context.getResources().getDrawable(R.color.line_gray);
		mLineBackgroundH = context.getResources().getDrawable(R.color.line_gray);
		
		mAddView = mMessage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(initView());
	}
	
	/**
	 * Takes effect on the next show(), which empties mDisplayView and adds this view in place of
	 * the message text.
	 */
	public void setDisplayView(View view) {
		mAddView = view;
	}
	
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null) {
			if (mAddView != null) {
				view = mAddView.findViewById(id);
			}
		}
		return view;
	}
	
	public InteractionDialog setDialogBackground(Drawable drawable) {
		mDialogBackground = drawable;
		return this;
	}
	
	public InteractionDialog setLeftBtnBackground(Drawable drawable) {
		mLeftBtnBackground = drawable;
		return this;
	}
	
	public InteractionDialog setRightBtnBackground(Drawable drawable) {
		mRightBtnBackground = drawable;
		return this;
	}
	
	public InteractionDialog setLineBackgroundV(Drawable drawable) {
		mLineBackgroundV = drawable;
		return this;
	}
	
	public InteractionDialog setLineBackgroundH(Drawable drawable) {
		mLineBackgroundH = drawable;
		return this;
	}
	
	public InteractionDialog setLeftBtnText(String str) {
		mLeftBtnText = str;
		return this;
	}
	
	public InteractionDialog setRightBtnText(String str) {
		mRightBtnText = str;
		return this;
	}
	
	public InteractionDialog setMessageText(String str) {
		mMessageText = str;
		// Updates the live text only once initView has created mMessage; before that the value is
		// just stored and applied by show().
		if (mMessage != null) {
			mMessage.setText(mMessageText != null ? Html.fromHtml(mMessageText) : mMessageText);
		}
		return this;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		mTitleText = (String) title;
	}
	
	public LinearLayout getLayout() {
		return mLayout;
	}
	
	@Override
	public void show() {
		if (isShowing()) {
			return;
		}
		
		// Relies on the dialog's context being an Activity; nothing is shown for an activity that
		// is finishing.
		if (((Activity) getFContext()).isFinishing()) {
			return;
		}
		
		// The base show() runs first, which creates the views through onCreate on the first call,
		// so the fields used below are set.
		super.show();
		
		// Clears the previous content so repeated shows don't add mAddView twice.
		mDisplayView.removeAllViews();
		mLayout.setBackgroundDrawable(mDialogBackground);
		mTitle.setVisibility(mTitleText != null ? View.VISIBLE : View.GONE);
		mMessage.setVisibility(mMessageText != null ? View.VISIBLE : View.GONE);
		
		// Two buttons: each gets its own side background, and both divider lines show.
		if (mLeftBtnText != null && mRightBtnText != null) {
			mBtnLeft.setBackgroundDrawable(mLeftBtnBackground);
			mBtnRight.setBackgroundDrawable(mRightBtnBackground);
			mBtnLeft.setVisibility(View.VISIBLE);
			mBtnRight.setVisibility(View.VISIBLE);
			mLineV.setVisibility(View.VISIBLE);
			mLineH.setVisibility(View.VISIBLE);
		} else if (mLeftBtnText == null && mRightBtnText == null) {
			mLineV.setVisibility(View.GONE);
			mLineH.setVisibility(View.GONE);
		} else {
			mBtnLeft.setBackgroundDrawable(mLeftBtnText == null ? null : mSingleBtnBackground);
			mBtnRight.setBackgroundDrawable(mRightBtnText == null ? null : mSingleBtnBackground);
			mBtnLeft.setVisibility(mLeftBtnText != null ? View.VISIBLE : View.GONE);
			mBtnRight.setVisibility(mRightBtnText != null ? View.VISIBLE : View.GONE);
			mLineH.setVisibility(View.VISIBLE);
			mLineV.setVisibility(View.GONE);
		}
		
		mLineH.setBackgroundDrawable(mLineBackgroundH);
		mLineV.setBackgroundDrawable(mLineBackgroundV);
		mTitle.setText(mTitleText != null ? Html.fromHtml(mTitleText) : mTitleText);
		mBtnLeft.setText(mLeftBtnText != null ? Html.fromHtml(mLeftBtnText) : mLeftBtnText);
		mBtnRight.setText(mRightBtnText != null ? Html.fromHtml(mRightBtnText) : mRightBtnText);
		mMessage.setText(mMessageText != null ? Html.fromHtml(mMessageText) : mMessageText);
		mMessage.setGravity(Gravity.CENTER);
		
		mTitle.getPaint().setFakeBoldText(true);
		mBtnLeft.getPaint().setFakeBoldText(true);
		mBtnRight.getPaint().setFakeBoldText(true);
		
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		
		// When no custom view was given, the message text view is the content, so setMessageText
		// still works.
		if (mAddView == null) {
			mAddView = mMessage;
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDisplayView.addView(mAddView, lp);
	}
	
	public FTextView getMessage() {
		return mMessage;
	}

	public FTextView getBtnLeft() {
		return mBtnLeft;
	}
	
	public FTextView getBtnRight() {
		return mBtnRight;
	}
	
	/**
	 * Needs mLayout from initView, so it only works after the dialog has been created; the cast
	 * assumes the parent lays mLayout out with FrameLayout params.
	 */
	public void setDisplayWidth(int width) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayout.getLayoutParams();
		params.width = width;
		mLayout.setLayoutParams(params);
	}

	private View initView() {
		// In landscape the dialog width follows the screen height. Example: height 1080, width
		// 1920, margin 40 gives display 1040 and left (1920 - 1040) / 2 = 440, passed to setWindow
		// as its last argument.
		if (getEnhance().isLandscape()) {
			int margin = getContext().getResources().getDimensionPixelSize(R.dimen.interaction_margin);
			int height = FContext.get().getScreenHeight();
			int width = FContext.get().getScreenWidth();
			int display = height - margin;
			int left = (width - display) / 2;
			// -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
			setWindow(-1, -2, Gravity.CENTER, left);
		} else {
			int width = getContext().getResources().getDimensionPixelSize(R.dimen.interaction_margin);
			setWindow(-1, -2, Gravity.CENTER, width);
		}
		
		mLayout = new LinearLayout(getContext());
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mTitle = new FTextView(getContext());
		mDisplayView = new LinearLayout(getContext());
		LinearLayout.LayoutParams display = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDisplayView.setLayoutParams(display);
		mMessage = new FTextView(getContext());
		mButtonLayout = new LinearLayout(getContext());
		mBtnLeft = new FTextView(getContext());
		mBtnRight = new FTextView(getContext());
		// These tags are what onClick switches on; changing them breaks button routing.
		mBtnLeft.setTag("l");
		mBtnRight.setTag("r");
		
		LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(title);
		mTitle.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams message = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mMessage.setLayoutParams(message);
		
		mLineH = new LinearLayout(getContext());
		int height = getContext().getResources().getDimensionPixelSize(R.dimen.line_height);
		LinearLayout.LayoutParams lh_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mLineH.setLayoutParams(lh_p);
		
		mLineV = new LinearLayout(getContext());
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.line_height);
		LinearLayout.LayoutParams lv_p = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		mLineV.setLayoutParams(lv_p);
		
		LinearLayout.LayoutParams btns = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mButtonLayout.setLayoutParams(btns);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Zero width with weight 1 on both buttons splits the row evenly; when one is GONE the
		// other takes the whole row.
		LinearLayout.LayoutParams btnl = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnl.weight = 1;
		mBtnLeft.setLayoutParams(btnl);
		mBtnLeft.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams btnr = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnr.weight = 1;
		mBtnRight.setLayoutParams(btnr);
		mBtnRight.setGravity(Gravity.CENTER);
		
		mBtnLeft.setTextColor(getContext().getResources().getColor(R.color.text_blue));
		mBtnRight.setTextColor(getContext().getResources().getColor(R.color.text_blue));
		mTitle.setTextColor(getContext().getResources().getColor(android.R.color.black));
		mMessage.setTextColor(getContext().getResources().getColor(android.R.color.black));
		
		int buttonPadding = Util.dipToPx(13.6f);
		int titlePadding = Util.dipToPx(12);
		int messagePadding = Util.dipToPx(10);
		
		mBtnLeft.setTextSize(14);
		mBtnRight.setTextSize(14);
		mTitle.setTextSize(15.5f);
		mMessage.setTextSize(13.5f);
		
		mBtnLeft.setPadding(0, buttonPadding, 0, buttonPadding);
		mBtnRight.setPadding(0, buttonPadding, 0, buttonPadding);
		// Title has 14 dp top padding (12 + 2) and none below.
		mTitle.setPadding(0, titlePadding + Util.dipToPx(2), 0, 0);
		
		// Message gets 16 dp on the sides, 10 dp on top and 16.5 dp at the bottom.
		mMessage.setPadding(
				messagePadding + Util.dipToPx(6),
				messagePadding,
				messagePadding + Util.dipToPx(6), 
				messagePadding + Util.dipToPx(6.5f));
		
		// Everything starts hidden; show() decides what becomes visible.
		mTitle.setVisibility(View.GONE);
		mMessage.setVisibility(View.GONE);
		mBtnLeft.setVisibility(View.GONE);
		mLineV.setVisibility(View.GONE);
		mBtnRight.setVisibility(View.GONE);
		mLineH.setVisibility(View.GONE);
		
		// The vertical line sits between the buttons, and the horizontal line separates the
		// content from the button row.
		mButtonLayout.addView(mBtnLeft);
		mButtonLayout.addView(mLineV);
		mButtonLayout.addView(mBtnRight);
		mLayout.addView(mTitle);
		mLayout.addView(mDisplayView);
		mLayout.addView(mLineH);
		mLayout.addView(mButtonLayout);
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(flp);
		
		return mLayout;
	}
	
	public InteractionDialog setOnLeftListener(View.OnClickListener click) {
		mOnLeftListener = click;
		return this;
	}
	
	public InteractionDialog setOnRightListener(View.OnClickListener click) {
		mOnRightListener = click;
		return this;
	}
	
	@Override
	public void onClick(View v) {
		// A set listener replaces the default dismiss, so it must dismiss the dialog itself if
		// that is wanted.
		switch ((String)v.getTag()) {
		case "l":
			if (mOnLeftListener != null) {
				mOnLeftListener.onClick(v);
			} else {
				dismiss();
			}
			break;
		case "r":
			if (mOnRightListener != null) {
				mOnRightListener.onClick(v);
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
}
