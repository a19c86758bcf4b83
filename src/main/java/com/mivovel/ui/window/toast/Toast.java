/*
 * Wraps the platform Toast with a custom layout whose message view is screen-wide and 48 dp tall,
 * so the platform still queues, times and shows it. Setters change that message view directly, and
 * gravity calls pass through to the wrapped toast after substituting default offsets. At
 * construction the wrapped toast's internal window parameters are reached by reflection to swap in
 * the Toast animation style.
 */
package com.mivovel.ui.window.toast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.common.Util;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.widget.FTextView;

import java.lang.reflect.Field;

/**
 * 将View设置给Toast提示
 */
public class Toast {

    private android.widget.Toast mToast;

    /**
     * Same values as the platform's short and long durations, passed straight to the wrapped
     * toast.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private FTextView mMessage;
    private View mView;

    /**
     * Defaults used by setGravity for any offset of zero or less; X starts at 0 and Y at 49 dp in
     * pixels.
     */
    private int mToastOffsetX;
    private int mToastOffsetY;

    public Toast(Context context) {

        // makeText only supplies a platform toast; its own text view is replaced by the custom
        // layout below.
        mToast = android.widget.Toast.makeText(context, "", LENGTH_SHORT);

        LayoutInflater inflater = LayoutInflater.from(context);

        mView = inflater.inflate(R.layout.toast_widget_base, null);

        mMessage = (FTextView) mView.findViewById(R.id.message);
        mMessage.setLayoutParams(new LinearLayout.LayoutParams(FContext.get().getScreenWidth(), Util.dipToPx(48f)));

        mToast.setView(mView);

        mToastOffsetX = 0;
        mToastOffsetY = Util.dipToPx(49f);

        initTN();
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // Display and timing are left to the platform toast, which uses the custom view set in the
        // constructor.
        mToast.show();
    }

    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void setGravity(int gravity) {
        setGravity(gravity, 0, 0);
    }

    /**
     * Set the location at which the notification should appear on the screen.
     *
     * @see android.view.Gravity
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Offsets of zero or less fall back to the defaults, so negative offsets cannot be used;
        // e.g. setGravity(Gravity.BOTTOM) becomes offsets 0 and 49 dp.
        if (xOffset <= 0) xOffset = mToastOffsetX;
        if (yOffset <= 0) yOffset = mToastOffsetY;

        mToast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * Set image for message.
     */
    public Toast setImage(Bitmap bitmap, int gravity) {
        if (mMessage != null) ViewUtils.get().setTextViewImage(mMessage, bitmap, gravity);
        return this;
    }

    /**
     * Set image for message.
     */
    public Toast setImage(Drawable drawable, int gravity) {
        if (mMessage != null) ViewUtils.get().setTextViewImage(mMessage, drawable, gravity);
        return this;
    }

    public Toast setMessage(int resId) {
        return setMessage(mView.getContext().getText(resId));
    }

    public Toast setMessage(CharSequence s) {
        if (mMessage != null) mMessage.setText(s);
        return this;
    }

    public Toast setMessage(Spanned s) {
        if (mMessage != null) mMessage.setText(s);
        return this;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (mMessage != null) mMessage.setPadding(left, top, right, bottom);
    }

    public void setDrawablePadding(int pad) {
        if (mMessage != null) {
            mMessage.setCompoundDrawablePadding(pad);
        }
    }

    /**
     * Set text color.
     */
    public Toast setTextColor(@ColorInt int color) {
        if (mMessage != null) mMessage.setTextColor(color);
        return this;
    }

    /**
     * The int overload treats its argument as a dimension resource and sets the size in pixels;
     * pass a float for a plain size.
     */
    public Toast setTextSize(@DimenRes int size) {
        if (mMessage != null) mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mView.getContext().getResources().getDimension(size));
        return this;
    }

    /**
     * Set text size.
     */
    public Toast setTextSize(float size) {
        if (mMessage != null) mMessage.setTextSize(size);
        return this;
    }

    /**
     * 使用默认的偏移量
     */
    public void setToastOffset(int xOffset, int yOffset) {
        mToastOffsetX = xOffset;
        mToastOffsetY = yOffset;
        // Reapplies the current gravity with zero offsets, which setGravity replaces with the new
        // defaults.
        setGravity(mToast.getGravity());
    }

    /**
     * Set the view's background color
     *
     * @param color The new color, must be Color.XXX
     */
    public Toast setBackgroundColor(@ColorInt int color) {
        Drawable drawable = new ColorDrawable(color);
        return setBackground(drawable);
    }

    /**
     * Set the view's background. The background can be null.
     *
     * @param resId The identifier of the resource.
     */
    public Toast setBackground(@DrawableRes int resId) {
        // A resource id of -1 clears the background.
        Drawable drawable = (resId == -1) ? null : mView.getContext().getResources().getDrawable(resId);
        return setBackground(drawable);
    }

    /**
     * Set the view's background. The background can be null.
     *
     * @param bitmap The Bitmap to use as the background
     */
    public Toast setBackground(Bitmap bitmap) {
        Drawable drawable = (bitmap == null) ? null : new BitmapDrawable(bitmap);
        return setBackground(drawable);
    }

    public Toast setBackground(Drawable drawable) {
        // Only the message view gets the background, not the root of the inflated layout.
        if (mMessage != null) mMessage.setBackgroundDrawable(drawable);
        return this;
    }

    public void cancel() {
        mToast.cancel();
    }

    /**
     * 修改Toast窗口显示动画
     */
    private void initTN() {

        // Reads the toast's private mTN object and its mParams window parameters through
        // reflection and sets their windowAnimations to the Toast style; when a field is missing
        // or not accessible the exception is printed and the platform animation stays.
        try {
            Field tnField = android.widget.Toast.class.getDeclaredField("mTN");

            tnField.setAccessible(true);

            Object tn = tnField.get(mToast);
            Field paramsField = tn.getClass().getDeclaredField("mParams");
            if (null == paramsField) return;
            paramsField.setAccessible(true);

            Object params = paramsField.get(tn);

            // Only a WindowManager.LayoutParams value is changed; anything else leaves the toast
            // untouched.
            if (null == params || !(params instanceof WindowManager.LayoutParams)) return;

            ((WindowManager.LayoutParams) params).windowAnimations = R.style.Toast;

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

}
