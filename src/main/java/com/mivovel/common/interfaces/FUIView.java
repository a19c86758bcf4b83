/*
 * Contract for a screen's title bar and list area. The title bar has a back item, a left item, a
 * title and three right slots, and each takes text, a string resource or a drawable. The list side
 * extends FUIAdapter with an adapter view, a pull container and the adapter itself. Click
 * callbacks and onViewComplete let the implementer react once the views exist.
 */
package com.mivovel.common.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.view.pull.base.PullBase;

public interface FUIView<V extends View, H extends ViewHolder, D> extends FUIAdapter<H, D> {

    TextView getLeft();

    void setLeft(@StringRes int txt);

    void setLeft(CharSequence txt);

    void setLeftDrawable(Drawable drawable);

    TextView getRightA();

    void setRightA(@StringRes int txt);

    void setRightA(CharSequence txt);

    void setRightADrawable(Drawable drawable);

    TextView getRightB();

    void setRightB(@StringRes int txt);

    void setRightB(CharSequence txt);

    void setRightBDrawable(Drawable drawable);

    TextView getRightC();

    void setRightC(@StringRes int txt);

    void setRightC(CharSequence txt);

    void setRightCDrawable(Drawable drawable);

    TextView getTitleView();

    void setTitle(CharSequence txt);

    void setTitle(@StringRes int txt);

    void setTitleDrawable(Drawable drawable);

    void setTitleBackground(int resId);

    void setTitleBackground(Drawable drawable);

    TextView getBack();

    void setBack(CharSequence txt);

    void setBack(@StringRes int txt);

    void setBackDrawable(Drawable drawable);

    View getTitleLayout();

    /**
     * Together with getItemViewType, tells the adapter how many row layouts exist and which one
     * each position uses.
     */
    int getViewTypeCount();

    V getAdapterView();

    PullBase getPullView();

    FBaseAdapter<H, D> getAdapter();

    void onBackClick(View v);

    void onLeftClick(View v);

    void onViewComplete();

    /**
     * position identifies which right-side item was clicked.
     */
    void onRightItemClick(View v, int position);

    void onTitleClick(View v);

    int getItemViewType(int position);
}
