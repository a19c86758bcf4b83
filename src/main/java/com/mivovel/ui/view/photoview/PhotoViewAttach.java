/*
 * Adds zoom and pan to an ImageView by setting its image matrix. The base matrix fits the drawable
 * according to the scale type. The supplementary matrix holds the user's scaling and translation,
 * and the draw matrix is base followed by supplementary. Each gesture, animation frame and fling
 * frame edits the supplementary matrix and then calls checkAndDisplayMatrix, which clamps the
 * image to the view, updates the scroll-edge state used to let a parent take over drags, and
 * applies the matrix. update() rebuilds the base matrix and discards any zoom.
 */
package com.mivovel.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 给 ImageView 加上双指缩放、双击放大、拖动与快速滑动。图片先按设定的 {@link ImageView.ScaleType}
 * 放进视图（基础矩阵），用户的缩放和平移叠加在上面（附加矩阵），两者相乘后作为视图的图片矩阵。
 * 图片放大后拖到左右边缘时把事件还给父视图（例如 ViewPager 翻页）。
 */
public class PhotoViewAttach implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * These are scales of the supplementary matrix, relative to the fitted image; 1.0 means
     * exactly as the scale type placed it.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edge the image currently touches; set by checkMatrixBounds and read by
     * onScroll.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * 单击图片所在视图时回调
     */
    public interface OnViewTapListener {
        /**
         * @param view 被点击的视图
         * @param x    点击位置 x（视图坐标）
         * @param y    点击位置 y（视图坐标）
         */
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    /**
     * Reused on every frame to avoid allocations; getDrawMatrix and getDisplayRect return these
     * shared instances.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener mOnViewTapListener;
    private View.OnLongClickListener mOnLongClickListener;

    /**
     * Starts as EDGE_BOTH, so before the first bounds check a drag is allowed to pass to the
     * parent.
     */
    private int mScrollEdge = EDGE_BOTH;
    private FlingRunnable mFling;

    public PhotoViewAttach(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                float scale = getScale();
                // 允许略小于最小值，松手后回弹
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE * 0.75f || factor > 1f)) {
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a tap listener, the view's regular click handling runs instead.
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                    return true;
                }
                return mImageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double tap cycles 1 → 1.75 → 3 → 1. Examples: a scale of 1.0 goes to 1.75, 2.0
                // goes to 3.0, and 3.0 goes back to 1.0.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                zoomTo(target, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnLongClickListener != null) mOnLongClickListener.onLongClick(mImageView);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) return false;
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 拖到边缘（或图片未放大）时让父视图接管，例如翻页
                ViewParent parent = mImageView.getParent();
                if (parent != null) {
                    // A negative distanceX means the finger moves right. At the left edge, that
                    // drag is released to the parent. At the right edge, a drag to the left is
                    // released. The 1-pixel margin ignores tiny moves.
                    boolean atEdge = mScrollEdge == EDGE_BOTH
                            || (mScrollEdge == EDGE_LEFT && distanceX < -1f)
                            || (mScrollEdge == EDGE_RIGHT && distanceX > 1f);
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mScaleDetector.isInProgress()) return false;
                // Velocities are negated because the fling tracks a scroll offset, which moves
                // opposite to the image translation.
                mFling = new FlingRunnable();
                mFling.fling((int) -velocityX, (int) -velocityY);
                mImageView.post(mFling);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is rejected because the view must keep drawing with the attacher's matrix. Null
        // or an unchanged value also returns without resetting the zoom.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == mScaleType) return;
        mScaleType = scaleType;
        update();
    }

    /**
     * 图片或视图尺寸变化后重新计算基础矩阵，并清除用户的缩放与平移
     */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * 恢复到未缩放、未平移的状态
     */
    public void reset() {
        cancelFling();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * @return 当前缩放倍数（相对基础矩阵）
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // The length of the first column of the matrix; for a matrix that is only scaled and
        // translated, this equals the x scale.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * @return 图片在视图中的显示区域，没有图片时为 null
     */
    public RectF getDisplayRect() {
        return getDisplayRect(getDrawMatrix());
    }

    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        // Returns null for a missing drawable or one without an intrinsic size, for example a
        // colour drawable, so callers must check for null.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return null;
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an image, returning false leaves the touch to other handlers.
        if (mImageView.getDrawable() == null) return false;
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                // Each gesture first claims the touch stream from the parent; onScroll may release
                // it again at an edge.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 缩得比最小值还小时弹回
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomTo(MIN_SCALE, rect.centerX(), rect.centerY(), true);
                        handled = true;
                    }
                }
                break;
        }
        // Both detectors see every event. The scale detector goes first, so onScroll and onFling
        // can check isInProgress and stand aside during a pinch.
        handled |= mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any bounds change rebuilds the fit, which also discards the user's zoom and pan.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    private void zoomTo(float scale, float focalX, float focalY, boolean animate) {
        if (!animate) {
            float current = getScale();
            // Applies the ratio to the current scale. Example: from 2.0 to 1.0 it posts 0.5.
            mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
            checkAndDisplayMatrix();
            return;
        }
        // Posted rather than run at once, so the first frame runs on the view's message queue.
        mImageView.post(new AnimatedZoom(getScale(), scale, focalX, focalY));
    }

    private void cancelFling() {
        if (mFling != null) {
            mFling.cancel();
            mFling = null;
        }
    }

    /**
     * The content area inside the padding is the space the image is fitted and clamped to.
     */
    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 图片小于视图时按缩放类型对齐（默认居中），大于视图时不留空边；同时记录是否到了左右边缘
     */
    private void checkMatrixBounds() {
        // Example, view width 1000 with FIT_CENTER. An image 500 wide at left 100 gets deltaX =
        // 250 - 100 = 150 and EDGE_BOTH. An image 2000 wide at left 50 gets deltaX = -50 and
        // EDGE_LEFT.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) return;
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        int viewHeight = getImageViewHeight();
        int viewWidth = getImageViewWidth();
        // A side that fits inside the view is aligned by scale type: FIT_START at 0, FIT_END at
        // the far side, anything else centred. A side larger than the view only closes a gap at
        // one edge.
        if (height <= viewHeight) {
            deltaY = (mScaleType == ImageView.ScaleType.FIT_START ? 0
                    : mScaleType == ImageView.ScaleType.FIT_END ? viewHeight - height
                    : (viewHeight - height) / 2) - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (width <= viewWidth) {
            deltaX = (mScaleType == ImageView.ScaleType.FIT_START ? 0
                    : mScaleType == ImageView.ScaleType.FIT_END ? viewWidth - width
                    : (viewWidth - width) / 2) - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 按缩放类型把图片放进视图
     */
    private void updateBaseMatrix(Drawable d) {
        // Clearing the supplementary matrix here means any image or size change loses the current
        // zoom and pan.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d == null) {
            mImageView.setImageMatrix(getDrawMatrix());
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        // Before layout, the content size can be zero; the view is then drawn with the identity
        // matrix until a later layout change calls this again.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            mImageView.setImageMatrix(getDrawMatrix());
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        // Example: view 1000×500, drawable 2000×500, so widthScale 0.5 and heightScale 1.
        // CENTER_CROP uses 1 and shifts x by -500. CENTER_INSIDE uses 0.5 and shifts y by 125.
        // CENTER never scales.
        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP: {
                float scale = Math.max(widthScale, heightScale);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            default: {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit;
                switch (mScaleType) {
                    case FIT_START:
                        fit = Matrix.ScaleToFit.START;
                        break;
                    case FIT_END:
                        fit = Matrix.ScaleToFit.END;
                        break;
                    case FIT_XY:
                        fit = Matrix.ScaleToFit.FILL;
                        break;
                    default:
                        fit = Matrix.ScaleToFit.CENTER;
                        break;
                }
                // FIT_CENTER and any other value fall into this default branch, where
                // setRectToRect computes scale and offset in one step.
                mBaseMatrix.setRectToRect(src, dst, fit);
                break;
            }
        }
        mImageView.setImageMatrix(getDrawMatrix());
        // The bounds check can adjust the supplementary matrix, so the draw matrix is applied
        // again afterwards.
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private class AnimatedZoom implements Runnable {
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Elapsed time is mapped to 0..1 and capped at 1, so the last frame lands exactly on
            // the target scale after 200 ms.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // Each frame applies the ratio from the current scale, so the bounds check's
            // translation between frames does not build up a scale error.
            float delta = scale / getScale();
            mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) mImageView.postOnAnimation(this);
        }
    }

    private class FlingRunnable implements Runnable {
        /**
         * Created per fling; onFling replaces mFling with a new runnable each time.
         */
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX, mCurrentY;

        void cancel() {
            mScroller.forceFinished(true);
        }

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) return;
            int viewWidth = getImageViewWidth(), viewHeight = getImageViewHeight();
            // The scroll offset is the negative of the image's left and top. Example: image 2000
            // wide, view 1000, left -300 → start 300, range 0 to 1000.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // An axis that fits in the view gets a zero-width range, so it stays fixed.
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // If both axes fit, the scroller is never started, and run returns on its first call
            // because the scroller is still in its finished state.
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) return;
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The translation is the old offset minus the new one, the opposite of the scroll
                // change, so the image moves with the fling.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        }
    }
}
