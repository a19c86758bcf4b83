/*
 * ImageView whose drawing is delegated to a PhotoViewAttach created in the constructor. Every
 * change that affects how the image fits the view is forwarded to update(): a new drawable, new
 * padding, or a new frame. The scale type and the long-press listener are stored in the attacher,
 * not the ImageView. Getters return copies of the attacher's reused objects.
 */
package com.mivovel.ui.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片视图，手势处理见 {@link PhotoViewAttach}。视图本身始终用 MATRIX 绘制，
 * {@link #setScaleType(ScaleType)} 设置的是图片放进视图的初始方式。
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Neither field has an initializer, so a value stored while the super constructor runs is not
     * overwritten once that constructor returns.
     */
    private PhotoViewAttach mAttacher;
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttacher = new PhotoViewAttach(this);
        // Calls the superclass directly, because this class's setScaleType only forwards to the
        // attacher and would never switch the view to matrix drawing.
        super.setScaleType(ScaleType.MATRIX);
        // A scale type read from XML attributes during the super constructor arrives before the
        // attacher exists; it is applied here and then dropped.
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
        mAttacher.update();
    }

    @Override
    public ScaleType getScaleType() {
        // Before the attacher exists, the ImageView's own value is returned.
        return mAttacher == null ? super.getScaleType() : mAttacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 父类构造时 mAttacher 还未创建，先记下
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before the attacher exists, hence the null check
        // in each of these setters.
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (mAttacher != null) mAttacher.update();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The comparison is made before calling super, because afterwards the getters would
        // already return the new values.
        boolean changed = left != getPaddingLeft() || top != getPaddingTop()
                || right != getPaddingRight() || bottom != getPaddingBottom();
        super.setPadding(left, top, right, bottom);
        // 内边距以内是图片的显示区域，变化后重新计算
        if (changed && mAttacher != null) mAttacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Recomputes only when the view's bounds actually change; a new size changes the base fit.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && mAttacher != null) mAttacher.update();
        return changed;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The attacher's gesture detector reports long presses itself, so the listener is given to
        // it once it exists.
        if (mAttacher == null) {
            super.setOnLongClickListener(l);
            return;
        }
        mAttacher.setOnLongClickListener(l);
    }

    public void setOnViewTapListener(PhotoViewAttach.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * 恢复到未缩放、未平移的状态
     */
    public void reset() {
        mAttacher.reset();
    }

    /**
     * @return 图片当前在视图中的显示区域，没有图片时为 null
     */
    public RectF getDisplayRect() {
        RectF rect = mAttacher.getDisplayRect();
        // The attacher reuses a single RectF, so a copy is returned to keep callers unaffected by
        // later gestures.
        return rect == null ? null : new RectF(rect);
    }

    /**
     * @return 图片坐标到视图坐标的当前矩阵
     */
    public Matrix getDisplayMatrix() {
        // Copied for the same reason: the attacher reuses its draw matrix on every update.
        return new Matrix(mAttacher.getDrawMatrix());
    }
}
