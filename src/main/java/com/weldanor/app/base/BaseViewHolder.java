/*
 * Extends the adapter library's BaseViewHolder with view lookups by id inside the item view and
 * resource access through the item's context. getView and findViewById return the typed view or
 * null, and the setters built on them skip missing views where they check. setTextView joins
 * several text parts and makes the view visible. The static inflater helpers create item views
 * that are not yet attached, and getActivity treats the item's context as an Activity.
 */
package com.weldanor.app.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.weldanor.app.utils.DrawableHelper;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    protected DisplayMetrics displayMetrics;

    public BaseViewHolder(View view) {
        super(view);
        // Read once from the item's resources when the holder is built, and kept for the holder's
        // life.
        displayMetrics = view.getResources().getDisplayMetrics();
    }

    public static View inflater(ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent supplies layout params while the RecyclerView
        // attaches the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Same inflation as the other overload, with the arguments in swapped order.
     */
    public static View inflater(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public <T extends View> T getView(int viewId) {
        View view = itemView.findViewById(viewId);
        // The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
        // assignment, not here.
        return view == null ? null : (T) view;
    }

    public <T extends View> T findViewById(@IdRes int viewId) {
        return getView(viewId);
    }

    public Drawable getDrawable(int drawableRes) {
        Drawable drawable = DrawableHelper.getDrawable(itemView.getContext(), drawableRes);
        // Bounds are set to the minimum size so the drawable can be placed as a compound drawable.
        // DrawableHelper must return a non-null drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public int getColors(@ColorRes int colorsRes) {
        return itemView.getContext().getResources().getColor(colorsRes);
    }

    public String getString(@StringRes int stringRes, String htmlCode) {
        // Appends htmlCode as raw text, for example 'Price' + '<b>5</b>'; no HTML parsing happens
        // here.
        return itemView.getContext().getResources().getString(stringRes) + htmlCode;
    }

    public String getString(@StringRes int stringRes) {
        return itemView.getContext().getResources().getString(stringRes);
    }

    public void setViewDrawableRight(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(drawableRes), null);
    }

    public void setText(TextView t, Object text) {
        // A null value leaves the view's current text unchanged; other values go through
        // String.valueOf, so 12 becomes '12'.
        if (text == null) {
            return;
        }
        t.setText(String.valueOf(text));
    }

    public void setTextView(TextView textView, CharSequence... text) {
        if (textView == null) {
            return;
        }
        // Joins the parts in order, so ('¥', '12') gives '¥12'. Empty input sets "", and the view
        // becomes visible in both cases.
        CharSequence arrayString = getArrayString(text);
        if (TextUtils.isEmpty(arrayString)) {
            textView.setText("");
        } else {
            textView.setText(arrayString);
        }
        textView.setVisibility(View.VISIBLE);
    }

    public void setTextView(@IdRes int viewId, CharSequence... text) {
        TextView textView = getView(viewId);
        setTextView(textView, text);
    }

    public void setTextViewSize(@IdRes int viewId, int size) {
        TextView textView = getView(viewId);
        // There is no null check here, so the id must exist in the item. The size uses
        // setTextSize's default unit, sp.
        textView.setTextSize(size);
    }

    private CharSequence getArrayString(CharSequence... text) {
        StringBuilder sb = new StringBuilder();
        if (text != null && text.length != 0) {
            for (CharSequence c : text) {
                sb.append(c);
                sb.append("");
            }
        }
        return sb;
    }

    public void setViewSize(@IdRes int viewId, int w, int h) {
        View view = getView(viewId);
        if (view != null) {
            // Writes into the existing LayoutParams, so the view must already have them. w and h
            // are pixels or the MATCH_PARENT and WRAP_CONTENT constants.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = w;
            lp.height = h;
            view.requestLayout();
        }
    }


    public static void setViewSize(View itemView, @IdRes int viewId, int w, int h) {
        // Static form for callers without a holder, with the same rules.
        View view = itemView.findViewById(viewId);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = w;
            lp.height = h;
            view.requestLayout();
        }
    }

    public void setViewVisible(@IdRes int viewId, int visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible);
        }
    }

    public Activity getActivity() {
        // Throws ClassCastException when the item view's context is not an Activity.
        return (Activity) itemView.getContext();
    }
}
