/*
 * Binds an inflated page view to an FUIEnhance object that holds the page's real behaviour. The
 * constructor looks up the title bar text views by fixed ids and wraps the title bar in a vertical
 * LinearLayout. When the adapterView id holds an AbsListView, either directly or inside a
 * PullBase, it installs an FBaseAdapter whose item callbacks go to the enhance object. The title,
 * back, left and three right setters fill in text or a drawable, make the view visible and attach
 * a click listener that forwards to the matching enhance callback. After the first global layout
 * pass the listener removes itself and reports onViewComplete.
 */
package com.mivovel.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.mivovel.R;
import com.mivovel.common.interfaces.FUIEnhance;
import com.mivovel.common.interfaces.FUIView;
import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.FTextView;

/**
 * V is the stored adapter view type, H the item holder and D the item data. The FUIView callback
 * methods here are empty, because clicks and item binding go to mFUIEnhance.
 */
final class ViewHolder<V extends View,H extends com.mivovel.ui.adapter.ViewHolder,D> implements FUIView<V,H,D>, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This is the LinearLayout wrapper made by initTitle, not the titleView itself. It stays null
     * when the layout has no titleView.
     */
    private View title_layout;
    private FTextView tv_title_text, tv_title_back, tv_title_left;
    private FTextView tv_title_right_a, tv_title_right_b, tv_title_right_c;
    /**
     * This is set only when the adapterView id is a PullBase. mAdapterView then holds the inner
     * pull view instead.
     */
    private PullBase mPullBase;
    /**
     * This stays null unless the adapter view found is an AbsListView.
     */
    private FBaseAdapter<H, D> mAdapter;
    private V mAdapterView;
    private View mView;
    private FUIEnhance<V,H,D> mFUIEnhance;

    /**
     * mFUIEnhance must be assigned before the adapter is built, because the adapter calls it. The
     * layout listener is added last, so onViewComplete comes after the title and adapter setup.
     */
    ViewHolder(FUIEnhance<V,H,D> enhance, View view) {
        mFUIEnhance = enhance;
        mView = view;
        initView();
        initTitle();
        initAdapterView();
        mView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initView() {
        // An id missing from the layout leaves its field null, and every setter below checks for
        // that before use.
        tv_title_text = (FTextView) findViewById(R.id.titleText);
        tv_title_back = (FTextView) findViewById(R.id.titleBack);
        tv_title_left = (FTextView) findViewById(R.id.titleLeft);
        tv_title_right_a = (FTextView) findViewById(R.id.titleRightA);
        tv_title_right_b = (FTextView) findViewById(R.id.titleRightB);
        tv_title_right_c = (FTextView) findViewById(R.id.titleRightC);
    }

    private void initTitle() {
        // The loop finds the title's index in its parent so that the wrapper can take exactly that
        // slot.
        View v = findViewById(R.id.titleView);
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            ViewGroup adapter;
            int count = parent.getChildCount();
            for (int j = 0; j < count; j++) {
                if (parent.getChildAt(j).equals(v)) {
                    // 用竖直的LinearLayout包裹标题栏，并放回原来的位置
                    adapter = new LinearLayout(mFUIEnhance.getContext());
                    // The title's layout params are copied, but the height is forced to
                    // WRAP_CONTENT so the wrapper grows with any top padding added by
                    // setKeepContext.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(v.getLayoutParams());
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The title must leave its parent before addView below, because a view can
                    // have only one parent.
                    parent.removeViewAt(j);
                    adapter.setLayoutParams(params);
                    ((LinearLayout) adapter).setOrientation(LinearLayout.VERTICAL);
                    // The wrapper takes over the title's visibility and its background colour.
                    // Only a ColorDrawable background is copied; any other background is lost when
                    // the title is set to transparent.
                    adapter.setVisibility(v.getVisibility());
                    Drawable drawable = v.getBackground();
                    if (drawable != null && drawable instanceof ColorDrawable) {
                        ColorDrawable color = (ColorDrawable) drawable;
                        adapter.setBackgroundColor(color.getColor());
                    }
                    v.setVisibility(View.VISIBLE);
                    v.setBackgroundColor(Color.TRANSPARENT);
                    ((LinearLayout) adapter).addView(v);
                    title_layout = adapter;
                    // A title tagged "adj" gets status-bar padding, but only on API 19 and above.
                    if ("adj".equals(v.getTag())
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setKeepContext();
                    }
                    // The wrapper is reinserted at the same index, so sibling order in the parent
                    // is unchanged.
                    parent.addView(title_layout, j);
                    break;
                }
            }
        }
    }

    /**
     * This is not a toggle. The wrapper starts with no tag, so the first call adds top padding
     * equal to the status bar height and tags it "keep". The second call sets the padding to 0,
     * and every later call leaves it at 0 because the tag stays "keep".
     */
    public void setKeepContext() {
        View v = getTitleLayout();
        if (v != null) {
            if (!"keep".equals(v.getTag())) {
                v.setPadding(0, ViewUtils.get().getStateBarHeight(), 0, 0);
                v.setTag("keep");
            } else {
                v.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * A PullBase is unwrapped first, so the list checks and mAdapterView apply to its inner pull
     * view.
     */
    private void initAdapterView() {
        View av = findViewById(R.id.adapterView);
        if (av != null) {
            if (av instanceof PullBase) {
                mPullBase = (PullBase) av;
                av = mPullBase.getPullView();
            }

            // Views that are not an AbsListView are still stored below, but they get no adapter,
            // and getAdapter returns null for them.
            if (av instanceof AbsListView) {
                mAdapter = new FBaseAdapter<H, D>() {
                    @Override
                    public H onMakeViewHolder(ViewGroup parent, int position, int type) {
                        return mFUIEnhance.onMakeViewHolder(parent, position, type);
                    }

                    @Override
                    public void onBindItemView(H holder, int position, D data, int type) {
                        mFUIEnhance.onBindItemView(holder, position, data, type);
                    }

                    @Override
                    public int getViewTypeCount() {
                        return mFUIEnhance.getViewTypeCount();
                    }

                    @Override
                    public int getItemViewType(int position) {
                        return mFUIEnhance.getItemViewType(position);
                    }
                };
                ((AbsListView) av).setAdapter(mAdapter);
            }
            // This is an unchecked cast. With a PullBase, V must match the inner pull view type,
            // not the PullBase.
            mAdapterView = (V) av;
        }
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onViewComplete() {
        mFUIEnhance.onViewComplete();
    }

    @Override
    public void setTitle(@StringRes int resid) {
        // The resource is turned into a string through FContext, and the CharSequence overload
        // does the rest.
        setTitle(FContext.get().getString(resid));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Unlike back, left and the right items, the title is made visible and given a click
        // listener even when the text is null.
        if (tv_title_text != null) {
            tv_title_text.setText(title);
            setTitleClick(tv_title_text);
        }
    }

    @Override
    public FTextView getTitleView() {
        return tv_title_text;
    }

    @Override
    public View getTitleLayout() {
        return title_layout;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTitleBackground(Drawable drawable) {
        if (title_layout != null) {
            // Before API 16 only the deprecated setBackgroundDrawable exists. The second condition
            // is always true when it is reached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                title_layout.setBackgroundDrawable(drawable);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                title_layout.setBackground(drawable);
            }
        }
    }

    @Override
    public void setTitleBackground(int id) {
        if (title_layout != null) {
            // The resource replaces the wrapper's background. Setting it also rebinds the title
            // click, which makes the title text visible again.
            title_layout.setBackgroundResource(id);
            if (tv_title_text != null) {
                setTitleClick(tv_title_text);
            }
        }
    }

    @Override
    public void setTitleDrawable(Drawable drawable) {
        if (tv_title_text != null) {
            ViewUtils.get().setTextViewImage(tv_title_text, drawable, 3);
            // A null drawable is still applied to the view, but click binding is skipped, so the
            // view keeps its earlier visibility and listener.
            if (drawable != null) {
                setTitleClick(tv_title_text);
            }
        }
    }

    @Override
    public void setBack(@StringRes int resid) {
        setBack(FContext.get().getString(resid));
    }

    @Override
    public void setBack(CharSequence back) {
        if (tv_title_back != null) {
            tv_title_back.setText(back);
            // Null text clears the label but does not hide the view or remove its earlier
            // listener.
            if (back != null) {
                setBackClick(tv_title_back);
            }
        }
    }

    @Override
    public void setBackDrawable(Drawable drawable) {
        if (tv_title_back != null) {
            ViewUtils.get().setTextViewImage(tv_title_back, drawable, 3);
            if (drawable != null) {
                setBackClick(tv_title_back);
            }
        }
    }

    @Override
    public FTextView getBack() {
        return tv_title_back;
    }

    @Override
    public void setLeft(@StringRes int resid) {
        setLeft(FContext.get().getString(resid));
    }

    @Override
    public void setLeft(CharSequence left) {
        if (tv_title_left != null) {
            tv_title_left.setText(left);
            if (left != null) {
                setLeftClick(tv_title_left);
            }
        }
    }

    @Override
    public void setLeftDrawable(Drawable drawable) {
        if (tv_title_left != null) {
            ViewUtils.get().setTextViewImage(tv_title_left, drawable, 3);
            if (drawable != null) {
                setLeftClick(tv_title_left);
            }
        }
    }

    @Override
    public FTextView getLeft() {
        return tv_title_left;
    }

    @Override
    public void setRightA(@StringRes int resid) {
        setRightA(FContext.get().getString(resid));
    }

    @Override
    public void setRightA(CharSequence ra) {
        if (tv_title_right_a != null) {
            tv_title_right_a.setText(ra);
            if (ra != null) {
                // The numbers 0, 1 and 2 tell onRightItemClick which of items A, B and C was
                // tapped.
                setRightClick(tv_title_right_a, 0);
            }
        }
    }

    @Override
    public FTextView getRightA() {
        return tv_title_right_a;
    }

    @Override
    public void setRightADrawable(Drawable drawable) {
        if (tv_title_right_a != null) {
            ViewUtils.get().setTextViewImage(tv_title_right_a, drawable, 3);
            if (drawable != null) {
                setRightClick(tv_title_right_a, 0);
            }
        }
    }

    @Override
    public void setRightB(@StringRes int resid) {
        setRightB(FContext.get().getString(resid));
    }

    @Override
    public void setRightB(CharSequence rb) {
        if (tv_title_right_b != null) {
            tv_title_right_b.setText(rb);
            if (rb != null) {
                setRightClick(tv_title_right_b, 1);
            }
        }
    }

    @Override
    public void setRightBDrawable(Drawable drawable) {
        if (tv_title_right_b != null) {
            ViewUtils.get().setTextViewImage(tv_title_right_b, drawable, 3);
            if (drawable != null) {
                setRightClick(tv_title_right_b, 1);
            }
        }
    }

    @Override
    public FTextView getRightB() {
        return tv_title_right_b;
    }

    @Override
    public void setRightC(@StringRes int resid) {
        setRightC(FContext.get().getString(resid));
    }

    @Override
    public void setRightC(CharSequence rc) {
        if (tv_title_right_c != null) {
            tv_title_right_c.setText(rc);
            if (rc != null) {
                setRightClick(tv_title_right_c, 2);
            }
        }
    }

    @Override
    public void setRightCDrawable(Drawable drawable) {
        if (tv_title_right_c != null) {
            ViewUtils.get().setTextViewImage(tv_title_right_c, drawable, 3);
            if (drawable != null) {
                setRightClick(tv_title_right_c, 2);
            }
        }
    }

    @Override
    public FTextView getRightC() {
        return tv_title_right_c;
    }

    @Override
    public V getAdapterView() {
        return mAdapterView;
    }

    @Override
    public FBaseAdapter<H, D> getAdapter() {
        return mAdapter;
    }

    @Override
    public PullBase getPullView() {
        return mPullBase;
    }

    /**
     * Each call replaces the view's earlier listener, so the position from the latest call is the
     * one reported.
     */
    private void setRightClick(View v, final int position) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                mFUIEnhance.onRightItemClick(View, position);
            }
        });
    }

    private void setTitleClick(View v) {
        // Binding a click also forces the view visible, so the setters above show the title as
        // soon as content is given.
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                mFUIEnhance.onTitleClick(View);
            }
        });
    }

    private void setBackClick(View v) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                mFUIEnhance.onBackClick(View);
            }
        });
    }

    private void setLeftClick(View v) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                mFUIEnhance.onLeftClick(View);
            }
        });
    }

    /**
     * The callback stubs from here on exist only to satisfy FUIView. The real callbacks are the
     * ones on mFUIEnhance.
     */
    @Override
    @Deprecated
    public void onRightItemClick(View v, int position) {
    }

    @Override
    @Deprecated
    public void onTitleClick(View v) {
    }

    @Override
    @Deprecated
    public void onBackClick(View v) {
    }

    @Override
    @Deprecated
    public void onLeftClick(View v) {
    }

    /**
     * This returns null because item holders are made by the adapter through mFUIEnhance, not
     * here.
     */
    @Override
    @Deprecated
    public H onMakeViewHolder(ViewGroup parent, int position, int type) {
        return null;
    }

    @Override
    @Deprecated
    public void onBindItemView(H holder, int position, D data, int type) {
    }

    /**
     * Returning 0 has no effect on the list, because the adapter asks mFUIEnhance for its type
     * count instead.
     */
    @Override
    @Deprecated
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so onViewComplete runs for the first layout pass
        // only. removeGlobalOnLayoutListener is the deprecated name, which is why the warning is
        // suppressed.
        mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        onViewComplete();
    }
}
