/*
 * A bottom-anchored menu sheet: a list of tappable HTML-formatted items, an optional header and a
 * separate cancel item. onCreate positions the window at the bottom with a slide animation, then
 * builds the layout, where the list takes all the height between the header and cancel. The
 * adapter picks each row's background from its position and whether a header exists, and a row tap
 * dismisses the dialog before reporting the position to the listener set by
 * setOnItemClickListener.
 */
package com.mivovel.ui.window.interaction;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FWindow;
import com.mivovel.common.Util;
import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.view.widget.FTextView;

import java.util.ArrayList;

public class MenuDialog extends FWindow implements View.OnClickListener {
	private String mTitleStr;
	private String[] mItems;
	private FTextView mTitle;
	private ListView mListView;
	private Adapter mAdapter;
	private AdapterView.OnItemClickListener mListener;
	private int mMargin;
	private int mListMargin;
	private int mTitleMargin;

	public MenuDialog(Context context, ArrayList<String> items) {
		// Copies the list into an array, so later changes to the list don't reach the dialog.
		this(context, items.toArray(new String[0]));
	}

	public MenuDialog(Context context, String... items) {
		super(context);

		mItems = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setWindow();
		setContentView(initView());
	}

	private View initView() {
		mMargin = getContext().getResources().getDimensionPixelSize(R.dimen.message_pop_margin);
		mListMargin = Util.dipToPx(12);
		mTitleMargin = Util.dipToPx(8);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				FContext.get().getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(mMargin, mMargin, mMargin, mMargin);
		layout.setLayoutParams(layoutParams);

		// Zero height with weight 1 makes the list fill whatever height the header and cancel item
		// leave.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FContext.get().getScreenWidth() - mMargin * 2, 0);
		params.weight = 1;
		mListView = new ListView(getContext());

		// The header is built only if setTitle was called before onCreate; a later setTitle cannot
		// add one.
		if (mTitleStr != null) {
			mTitle = makeItem(layout, true, true);
			mTitle.setText(mTitleStr);
			mTitle.setBackgroundResource(R.drawable.bg_img_menu_item_header);
			mTitle.setTextColor(0xff999999);
			mTitle.setTextSize(13.2f);

			View line = new View(getContext());
			line.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_line_white_gradient_gray));
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPx(1)));

			layout.addView(line);
		}

		mListView.setLayoutParams(params);
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		mListView.setSelector(android.R.color.transparent);
		mListView.setDivider(getContext().getResources().getDrawable(R.drawable.bg_line_white_gradient_gray));
		mListView.setDividerHeight(Util.dipToPx(1));
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// Items are added after mTitle is decided, because the adapter's background choice reads
		// mTitle.
		mAdapter.add(mItems);
		layout.addView(mListView);

		// The cancel item has a 10 dp top gap and is handled by this dialog's onClick, which just
		// dismisses.
		FTextView cancel = makeItem(layout, false, false);
		cancel.setText(R.string.cancel);
		cancel.setBackgroundResource(R.drawable.bg_img_menu_item_cancel);
		cancel.setOnClickListener(this);

		return layout;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	private void setWindow() {
		setWindow(FContext.get().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.Dialog_BottomSide);
	}

	/**
	 * first drops the 10 dp top margin; title selects 8 dp padding instead of 12 dp. The new view
	 * is added to layout before its params are set.
	 */
	private FTextView makeItem(LinearLayout layout, boolean first, boolean title) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!first) {
			params.topMargin = Util.dipToPx(10);
		}

		FTextView titleTV = new FTextView(getContext());
		titleTV.setGravity(Gravity.CENTER);
		layout.addView(titleTV);
		titleTV.setTextColor(getContext().getResources().getColor(R.color.text_blue));
		titleTV.setTextSize(15.2f);
		if (!title) {
			titleTV.setPadding(mListMargin, mListMargin, mListMargin, mListMargin);
		} else {
			titleTV.setPadding(mTitleMargin, mTitleMargin, mTitleMargin, mTitleMargin);
		}
		titleTV.setLayoutParams(params);

		return titleTV;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleStr = String.valueOf(title);
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getContext().getResources().getString(resId));
	}

	@Override
	protected boolean onMenuPressed() {
		dismiss();
		return true;
	}

	/**
	 * Valid only after onCreate, since the adapter is created in initView.
	 */
	public String getMenuItem(int position) {
		return mAdapter.getItemData(position);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private class Holder extends ViewHolder {
		FTextView title;

		/**
		 * makeItem adds the text view to the row's own LinearLayout, which serves as the row root.
		 */
		public Holder(View root, int viewType) {
			super(root, viewType);

			title = makeItem((LinearLayout) root, true, false);
		}
	}

	private class Adapter extends FBaseAdapter<Holder, String> implements View.OnClickListener {

		@Override
		public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
			Context context = MenuDialog.this.getContext();

			LinearLayout layout = new LinearLayout(context);
			return new Holder(layout, viewType);
		}

		@Override
		public void onBindItemView(Holder holder, int position, String data, int viewType) {

			holder.title.setText(Html.fromHtml(data));
			// The position is stored in the tag so onClick can report it.
			holder.title.setTag(Integer.valueOf(position));
			holder.title.setOnClickListener(this);
			// Background by position. Example: 3 items and no header give header, middle, footer;
			// with a header, row 0 gets middle. One item with no header gets the cancel-style
			// background.
			if (getCount() == 1 && mTitle == null) {
				holder.title.setBackgroundResource(R.drawable.bg_img_menu_item_cancel);

			} else if (position == 0 && mTitle == null) {
				holder.title.setBackgroundResource(R.drawable.bg_img_menu_item_header);

			} else if (position == getCount() - 1) {
				holder.title.setBackgroundResource(R.drawable.bg_img_menu_item_fooler);

			} else {
				holder.title.setBackgroundResource(R.drawable.bg_img_menu_item_middle);

			}
		}

		@Override
		public void onClick(View v) {
			// Dismisses before calling the listener, which receives a null parent, the tagged
			// position, and the view's id in place of a row id.
			MenuDialog.this.dismiss();
			if (mListener != null) {
				mListener.onItemClick(null, v, ((Integer) v.getTag()).intValue(), v.getId());
			}
		}
	}
}
