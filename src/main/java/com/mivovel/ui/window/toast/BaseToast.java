/*
 * Shows a custom toast by adding its own view straight to the WindowManager as a toast-type
 * window, outside the platform Toast queue. show() and cancel() only post messages to
 * ToastHandler; a show message hands the current view to the inner TN, which adds it on its own
 * handler and flags it shown, and unless the duration is zero a delayed hide message is scheduled.
 * Hide messages drop any pending hides, remove the view and clear the flag. Gravity, offsets and
 * margins live in TN and are read only when the view is added.
 */
package com.mivovel.ui.window.toast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.common.Util;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.widget.FTextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 通用Toast
 */
public class BaseToast {

    /**
     * Duration codes are negative or zero so they cannot clash with durations in milliseconds
     * accepted by setDuration.
     */
    public static final int LENGTH_SHORT = -2;
    public static final int LENGTH_LONG = -1;
    public static final int LENGTH_ALWAYS = 0;

    private final int HANDLER_SHOW = 1;
    private final int HANDLER_HIDE = 0;
    public static final String BROADCAST_TOAST_PERMISSIONS = "Broadcast_Toast_Permissions";

    private final Context mContext;
    private int mStyleResId;
    private TN mTN;
    private View mView;
    private FTextView mMessage;
    /**
     * Auto-hide delay in milliseconds; 0 keeps the toast up until cancel() is called.
     */
    private int mDuration = 2000;

    /**
     * Default Y offset, also used whenever setGravity is given a zero Y offset.
     */
    private int mToastOffset = 0;
    private ViewUtils mUiUtils;
    private ToastHandler mToastHandler;

    /**
     * @param context The context to use.  Usually your {@link android.app.Application}
     *                or {@link android.app.Activity} object.
     */
    public BaseToast(@NonNull Context context) {
        this(context, R.style.Toast);
    }

    public BaseToast(@NonNull Context context, @StyleRes int textAppearance) {

        mContext = context;
        mStyleResId = textAppearance;
        mUiUtils = ViewUtils.get();
        mToastOffset = Util.pxToDip(ViewUtils.get().getStateBarHeight()) + 12;
        mTN = new TN();
        mTN.mY = mToastOffset;

        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If inflation fails, mView and mMessage stay null, so every text and image setter becomes
        // a no-op and show() skips its empty-text check.
        try {
            mView = inflate.inflate(R.layout.toast_widget_base, null);
            mMessage = (FTextView) mView.findViewById(R.id.message);
        } catch (InflateException e) {
        }

        mToastHandler = new ToastHandler();

    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that built the
     * toast, and show, hide and auto-hide messages are handled one at a time in arrival order.
     */
    private class ToastHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_HIDE:
                    // Clears any pending delayed auto-hide so an earlier show cannot hide a toast
                    // shown again afterwards.
                    removeMessages(HANDLER_HIDE);
                    // Removes the view directly here rather than through TN.hide(), so the flag is
                    // false as soon as this message is handled.
                    mTN.handleHide();
                    mTN.mIsShowing = false;
                    break;
                case HANDLER_SHOW:
                    // A mNextView that differs from TN's current view is what makes handleShow add
                    // it; after a hide the current view is null, so the same view is added again.
                    mTN.mNextView = mView;
                    mTN.show();

                    // A zero duration (LENGTH_ALWAYS) schedules no hide, so the toast stays until
                    // cancel().
                    if(mDuration != 0) {
                        Message message = new Message();
                        message.what = HANDLER_HIDE;
                        message.arg1 = 1;
                        sendMessageDelayed(message, mDuration);
                    }
                    break;
            }
        }
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // Empty or whitespace-only message text is rejected with a RuntimeException before
        // anything is posted.
        if (mMessage != null && mMessage.getText().toString().trim().equals(""))
            throw new RuntimeException();

        // When already visible, the hide message is queued before the show message, so the view is
        // removed and added again and the auto-hide timer restarts from this call.
        if (isShowing()) mToastHandler.sendEmptyMessage(HANDLER_HIDE);
        mToastHandler.sendEmptyMessage(HANDLER_SHOW);

    }

    public void cancel() {
        mToastHandler.sendEmptyMessage(HANDLER_HIDE);
    }

    /**
     * Set how long to show the view for.
     *
     * @see #LENGTH_ALWAYS
     * @see #LENGTH_SHORT
     * @see #LENGTH_LONG
     */
    public BaseToast setDuration(int duration) {
        // Maps codes to milliseconds: LENGTH_LONG gives 3500, LENGTH_ALWAYS gives 0, other values
        // of 2000 or more are kept, and anything else, including LENGTH_SHORT, becomes 2000; e.g.
        // 1500 gives 2000 and 5000 stays 5000.
        if (duration == LENGTH_LONG) {
            mDuration = 3500;
        } else if (duration == LENGTH_ALWAYS) {
            mDuration = 0;
        } else if (duration >= 2000 && duration != LENGTH_SHORT) {
            mDuration = duration;
        } else {
            mDuration = 2000;
        }
        return this;
    }

    /**
     * mMessage is not updated here, so text and image setters keep targeting the text view of the
     * inflated layout.
     */
    protected void setContentView(View view) {
        mView = view;
    }

    /**
     * Set the margins of the view.
     *
     * @param horizontalMargin The horizontal margin, in percentage of the
     *                         container width, between the container's edges and the
     *                         notification
     * @param verticalMargin   The vertical margin, in percentage of the
     *                         container height, between the container's edges and the
     *                         notification
     */
    public BaseToast setMargin(float horizontalMargin, float verticalMargin) {
        // Stored in TN and copied into the window parameters only when handleShow adds the view,
        // so changes made during display apply from the next show.
        mTN.mHorizontalMargin = horizontalMargin;
        mTN.mVerticalMargin = verticalMargin;
        return this;
    }

    public BaseToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    /**
     * Set the location at which the notification should appear on the screen.
     *
     * @see android.view.Gravity
     * @see #getGravity
     */
    public BaseToast setGravity(int gravity, int xOffset, int yOffset) {
        mTN.mGravity = gravity;
        mTN.mX = xOffset;
        mTN.mY = yOffset;
        // A zero Y offset counts as unset and is replaced by the default offset; e.g.
        // setGravity(Gravity.TOP) ends with mY equal to mToastOffset.
        if (yOffset == 0)mTN.mY = mToastOffset;
        return this;
    }

    public BaseToast setMessage(int resId) {
        return setMessage(mContext.getText(resId));
    }

    /**
     * Update the text in a Toast that was previously created using one of the makeText() methods.
     *
     * @param s The new text for the Toast.
     */
    public BaseToast setMessage(CharSequence s) {
        if (mMessage != null) {
            mMessage.setText(s);
        }
        return this;
    }

    public BaseToast setMessage(Spanned s) {
        if (mMessage != null) {
            mMessage.setText(s);
        }
        return this;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (mMessage != null) {
            mMessage.setPadding(left, top, right, bottom);
        }
    }

    public void setDrawablePadding(int pad) {
        if (mMessage != null) {
            mMessage.setCompoundDrawablePadding(pad);
        }
    }

    /**
     * Set image for message.
     */
    public BaseToast setImage(@DrawableRes int resId, int gravity) {
        if (mMessage != null) {
            mUiUtils.setTextViewImage(mMessage, resId, gravity);
        }
        return this;
    }

    /**
     * Set image for message.
     */
    public BaseToast setImage(Bitmap bitmap, int gravity) {
        if (mMessage != null) {
            mUiUtils.setTextViewImage(mMessage, bitmap, gravity);
        }
        return this;
    }

    /**
     * Set image for message.
     */
    public BaseToast setImage(Drawable drawable, int gravity) {
        if (mMessage != null) {
            mUiUtils.setTextViewImage(mMessage, drawable, gravity);
        }
        return this;
    }

    /**
     * Set text color.
     */
    public BaseToast setTextColor(@ColorInt int color) {
        if (mMessage != null) {
            mMessage.setTextColor(color);
        }
        return this;
    }

    /**
     * The int overload reads a dimension resource and applies it in pixels, while the float
     * overload keeps the view's default unit.
     */
    public BaseToast setTextSize(@DimenRes int size) {
        if (mMessage != null) {
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(size));
        }
        return this;
    }

    /**
     * Set text size.
     */
    public BaseToast setTextSize(float size) {
        if (mMessage != null) {
            mMessage.setTextSize(size);
        }
        return this;
    }

    /**
     * Set the view's background color
     *
     * @param color The new color, must be Color.XXX
     */
    public BaseToast setBackgroundColor(@ColorInt int color) {
        Drawable drawable = new ColorDrawable(color);
        return setBackground(drawable);
    }

    /**
     * Set the view's background. The background can be null.
     *
     * @param resId The identifier of the resource.
     */
    public BaseToast setBackground(@DrawableRes int resId) {
        // A resource id of -1 clears the background instead of loading a drawable.
        Drawable drawable = (resId == -1) ? null : mContext.getResources().getDrawable(resId);
        return setBackground(drawable);
    }

    /**
     * Set the view's background. The background can be null.
     *
     * @param bitmap The Bitmap to use as the background
     */
    public BaseToast setBackground(Bitmap bitmap) {
        Drawable drawable = (bitmap == null) ? null : new BitmapDrawable(bitmap);
        return setBackground(drawable);
    }

    public BaseToast setBackground(Drawable drawable) {
        if (mView != null) {
            // Applied to the whole content view, not just the message.
            mView.setBackgroundDrawable(drawable);
        }
        return this;
    }

    public boolean isShowing() {
        // True only after TN's show runnable has run, so it can still be false right after show()
        // returns.
        return mTN.mIsShowing;
    }

    public View getContentView() {
        return mView;
    }

    public float getHorizontalMargin() {
        return mTN.mHorizontalMargin;
    }

    public float getVerticalMargin() {
        return mTN.mVerticalMargin;
    }

    public int getGravity() {
        return mTN.mGravity;
    }

    public int getXOffset() {
        return mTN.mX;
    }

    public int getYOffset() {
        return mTN.mY;
    }

    /**
     * Holds the window parameters and the view currently added to the WindowManager; its handler
     * and ToastHandler both belong to the thread that built the toast.
     */
    private static class TN {
        final Runnable mShow = new Runnable() {
            @Override
            public void run() {
                handleShow();
                // The flag is set only after handleShow, on TN's handler, one step after the show
                // message itself.
                mIsShowing = true;
            }
        };

        final Runnable mHide = new Runnable() {
            @Override
            public void run() {
                handleHide();
                mIsShowing = false;
                mNextView = null;
            }
        };

        /**
         * Shared by every display; handleShow overwrites gravity, offsets and margins each time
         * the view is added.
         */
        private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

        final Handler mHandler;

        int mGravity;

        /**
         * 距离屏幕内容区域X偏移
         */
        int mX;
        /**
         * 距离屏幕内容区域Y偏移
         */
        int mY;
        float mHorizontalMargin;
        float mVerticalMargin;

        View mView;
        View mNextView;
        WindowManager mWM;

        private Context showContext;

        public boolean mIsShowing = false;

        TN() {
            mHandler = new Handler();

            mGravity = Gravity.BOTTOM | Gravity.CENTER;

            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is the screen width minus the message_pop_margin dimension on each side.
            mParams.width = FContext.get().getScreenWidth() - 2 * FContext.get().getDimensionPixelSize
                    (R.dimen.message_pop_margin);
            // Not focusable and not touchable so the toast never takes input from the window
            // below, and the screen stays on while it shows.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                              | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                              | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            mParams.format = PixelFormat.TRANSLUCENT;
            mParams.windowAnimations = R.style.Toast;
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            mParams.setTitle("Toast");

        }

        /**
         * schedule handleShow into the right thread
         */
        public void show() {
            mHandler.post(mShow);
        }

        /**
         * schedule handleHide into the right thread
         */
        public void hide() {
            mHandler.post(mHide);
        }

        public void handleShow() {
            // Nothing happens when the requested view is already the one added, so repeated show
            // messages without a hide in between are ignored.
            if (mView != mNextView) {
                // remove the old view if necessary
                handleHide();
                mView = mNextView;

                mWM = (WindowManager) mView.getContext().getApplicationContext().getSystemService(Context
                  .WINDOW_SERVICE);

                final int gravity = mGravity;
                mParams.gravity = gravity;
                // A fill gravity on either axis gives that axis a weight of 1 so the window
                // stretches along it.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                    mParams.horizontalWeight = 1.0f;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                    mParams.verticalWeight = 1.0f;
                }
                mParams.x = mX;
                mParams.y = mY;
                mParams.verticalMargin = mVerticalMargin;
                mParams.horizontalMargin = mHorizontalMargin;
                // A view still attached to a parent is removed first, since addView fails for a
                // view that already has one.
                if (mView.getParent() != null) {
                    mWM.removeView(mView);
                }
                mWM.addView(mView, mParams);
            }
        }

        private static boolean isXiaoMiV6() {
            boolean hasShow = false;

            try {
                Properties properties = new Properties();
                FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fis);
                fis.close();
                String value = properties.getProperty("ro.miui.ui.version.name", "");
                value = value.substring(1, value.length());
                hasShow = Integer.parseInt(value) >= 8;
            } catch (Exception ignored) {
                ;
            }
            return hasShow;
        }

        /**
         * With no current view this does nothing; a view not attached to any parent is just
         * forgotten without a removeView call.
         */
        public void handleHide() {
            if (mView != null) {
                // only remove the view if it has actually been added
                if (mView.getParent() != null) {
                    mWM.removeView(mView);
                }
                mView = null;
            }
        }
    }

}
