/*
 * Base view that turns an opened camera into a full-size preview with a scanning frame drawn over
 * it, and feeds preview frames one at a time to a subclass. startCamera hands the camera ID to a
 * lazily created CameraHandlerThread, and setupCameraPreview then rebuilds the children: a
 * CameraPreview surface when a camera was opened, always followed by the ViewFinderView overlay.
 * Preview starts from the surface callbacks, where surfaceChanged stops and restarts it so
 * orientation and preview size are recomputed for the new surface. Each start registers a one-shot
 * frame callback, so the subclass must call requestNextFrame after each onPreviewFrame to keep
 * frames coming. The outer view and its inner CameraPreview share mCameraWrapper, isPreviewing and
 * mDisplayOrientation, and stopCamera stops the preview before releasing the camera.
 */
package com.mivovel.ui.view.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 扫码视图的基类：在后台线程打开摄像头（{@link CameraHandlerThread}），把预览铺满视图，
 * 上面叠一个取景框。预览帧交给子类的 {@link #onPreviewFrame(byte[], Camera)}，
 * 子类处理完一帧后用 {@link #requestNextFrame()} 要下一帧。
 */
@SuppressWarnings("deprecation")
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {

    /**
     * Delay in milliseconds between one autofocus cycle finishing, or failing, and the next cycle
     * starting.
     */
    private static final long AUTO_FOCUS_INTERVAL = 1000;

    /**
     * Null until setupCameraPreview gets an opened camera, and null again after stopCamera; nearly
     * every camera call checks it first.
     */
    private CameraWrapper mCameraWrapper;
    private CameraPreview mPreview;
    private ViewFinderView mViewFinderView;
    private CameraHandlerThread mCameraHandlerThread;
    /**
     * Boxed so that null means setFlash was never called; setupCameraPreview re-applies the flag
     * only when it is non-null.
     */
    private Boolean mFlashState;
    /**
     * Copied into each new CameraPreview when it is constructed, so a value set before the camera
     * opens still takes effect.
     */
    private boolean mAutofocusState = true;
    /**
     * True from showCameraPreview until stopCameraPreview; requestNextFrame and every autofocus
     * path check it before touching the camera.
     */
    private boolean isPreviewing;
    /**
     * Recomputed on every preview start by setupCameraParameters, then read by
     * getOptimalPreviewSize, setDisplayOrientation and subclasses.
     */
    private int mDisplayOrientation;
    /**
     * One Rect reused by getFramingRectInPreview, which returns this same instance, so each call
     * overwrites the previous result.
     */
    private final Rect mFramingRectInPreview = new Rect();

    public BarcodeScannerView(Context context) {
        this(context, null);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 在后台线程打开摄像头，打开后在主线程调用 {@link #setupCameraPreview(CameraWrapper)}
     *
     * @param cameraId 摄像头 ID，-1 为默认（后置）摄像头
     */
    public void startCamera(int cameraId) {
        // Created once and reused by later startCamera calls until stopCamera quits it and clears
        // the field.
        if (mCameraHandlerThread == null) {
            mCameraHandlerThread = new CameraHandlerThread(this);
        }
        mCameraHandlerThread.startCamera(cameraId);
    }

    public void startCamera() {
        // getDefaultCameraId gives -1 when the device reports no camera, and that value is passed
        // on unchanged.
        startCamera(CameraUtils.getDefaultCameraId());
    }

    /**
     * 摄像头打开后铺设预览与取景框；cameraWrapper 为 null 表示打开失败，只显示取景框
     */
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        mCameraWrapper = cameraWrapper;
        // Dropping the old children first keeps repeated calls from stacking previews and
        // viewfinders.
        removeAllViews();
        if (mCameraWrapper != null) {
            mPreview = new CameraPreview(getContext());
            addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Applies a flash choice made before the camera was open, now that setFlash can reach
            // the camera.
            if (mFlashState != null) {
                setFlash(mFlashState);
            }
        }
        // Added after the preview so the frame draws on top of it; it is added even when opening
        // failed.
        mViewFinderView = new ViewFinderView(getContext());
        addView(mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 停止预览并释放摄像头
     */
    public void stopCamera() {
        if (mCameraWrapper != null) {
            // Stopping first removes the pending autofocus and the frame callback while the camera
            // object is still valid to call.
            stopCameraPreview();
            mCameraWrapper.mCamera.release();
            mCameraWrapper = null;
        }
        if (mCameraHandlerThread != null) {
            // Cleared after quitting so the next startCamera builds a fresh thread instead of
            // reusing a stopped one.
            mCameraHandlerThread.quit();
            mCameraHandlerThread = null;
        }
    }

    public void stopCameraPreview() {
        if (mPreview != null) mPreview.stopCameraPreview();
    }

    protected void resumeCameraPreview() {
        if (mPreview != null) mPreview.showCameraPreview();
    }

    /**
     * 打开或关闭闪光灯（手电筒模式）；摄像头未打开时记下，打开后生效
     */
    public void setFlash(boolean flag) {
        // Stored before the checks below, so a request made while the camera is closed or lacks a
        // flash is kept for later.
        mFlashState = flag;
        if (mCameraWrapper == null || !CameraUtils.isFlashSupported(mCameraWrapper.mCamera)) return;
        try {
            Camera.Parameters parameters = mCameraWrapper.mCamera.getParameters();
            String mode = flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // Returns early when the camera is already in the wanted mode, which skips a
            // setParameters call.
            if (mode.equals(parameters.getFlashMode())) return;
            parameters.setFlashMode(mode);
            mCameraWrapper.mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public boolean getFlash() {
        if (mCameraWrapper != null && CameraUtils.isFlashSupported(mCameraWrapper.mCamera)) {
            // Only torch mode counts as on; auto or other flash modes report false.
            return Camera.Parameters.FLASH_MODE_TORCH.equals(mCameraWrapper.mCamera.getParameters().getFlashMode());
        }
        return false;
    }

    public void setAutoFocus(boolean state) {
        mAutofocusState = state;
        if (mPreview != null) mPreview.setAutoFocus(state);
    }

    /**
     * 请求下一帧预览，结果回到 {@link #onPreviewFrame(byte[], Camera)}
     */
    protected void requestNextFrame() {
        // A one-shot callback delivers at most one frame, so frames stop arriving unless this is
        // called again; nothing is requested once the preview has stopped.
        if (mCameraWrapper != null && isPreviewing) {
            try {
                mCameraWrapper.mCamera.setOneShotPreviewCallback(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 预览画面相对屏幕顺时针旋转的角度（0、90、180、270）
     */
    protected int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    /**
     * 取景框在预览帧中的位置。帧已按 {@link #getDisplayOrientation()} 转正时，传入转正后的宽高。
     *
     * @param previewWidth  帧宽
     * @param previewHeight 帧高
     * @return 取景框对应的帧区域，视图尚未布局时为整帧
     */
    protected Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        // The viewfinder's rectangle stays null until its first onSizeChanged, so before layout
        // the whole frame is returned.
        Rect framingRect = mViewFinderView == null ? null : mViewFinderView.getFramingRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (framingRect == null || viewWidth <= 0 || viewHeight <= 0) {
            mFramingRectInPreview.set(0, 0, previewWidth, previewHeight);
            return mFramingRectInPreview;
        }
        // Scales view pixels to frame pixels on each axis, multiplying before dividing. Example: a
        // 1080x1920 view has the frame 189,609,891,1311; for a 720x1280 frame that gives
        // 126,406,594,874.
        mFramingRectInPreview.set(
                framingRect.left * previewWidth / viewWidth,
                framingRect.top * previewHeight / viewHeight,
                framingRect.right * previewWidth / viewWidth,
                framingRect.bottom * previewHeight / viewHeight);
        // Clips rounding overshoot so the crop never reaches past the frame's edges.
        mFramingRectInPreview.intersect(0, 0, previewWidth, previewHeight);
        return mFramingRectInPreview;
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation into the angle handed to
     * setDisplayOrientation. Example: a back camera mounted at 90 on a screen at rotation 0 gives
     * (90 - 0 + 360) % 360 = 90.
     */
    private int computeDisplayOrientation() {
        if (mCameraWrapper == null) return 0;
        // A wrapper made with ID -1 is resolved to the default camera before its info is read.
        int cameraId = mCameraWrapper.mCameraId == -1 ? CameraUtils.getDefaultCameraId() : mCameraWrapper.mCameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When there is still no camera ID, 90 is returned without querying camera info.
        if (cameraId == -1) return 90;
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is reversed. Example: mounted at 270,
            // rotation 0 gives 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 铺满视图的相机预览
     */
    private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Posts to the main looper, so every scheduled autofocus attempt runs on the main thread.
         */
        private final Handler mAutoFocusHandler = new Handler(Looper.getMainLooper());
        private boolean mSurfaceCreated;
        /**
         * Starts from the outer view's current setting.
         */
        private boolean mAutoFocus = mAutofocusState;

        /**
         * Runs a full interval after it was posted, so it checks again that the camera, preview,
         * surface and autofocus setting are all still valid; a throwing autoFocus call is retried
         * one interval later.
         */
        private final Runnable doAutoFocus = new Runnable() {
            public void run() {
                if (mCameraWrapper != null && isPreviewing && mAutoFocus && mSurfaceCreated) {
                    try {
                        mCameraWrapper.mCamera.autoFocus(autoFocusCB);
                    } catch (RuntimeException e) {
                        scheduleAutoFocus();
                    }
                }
            }
        };

        /**
         * Every focus completion, successful or not, schedules the next attempt, which forms a
         * loop that only removeCallbacks or a failed check in doAutoFocus ends.
         */
        private final Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                scheduleAutoFocus();
            }
        };

        CameraPreview(Context context) {
            super(context);
            getHolder().addCallback(this);
            // Camera preview on older Android versions needs a push-buffer surface; newer versions
            // ignore this setting.
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        void setAutoFocus(boolean state) {
            // While there is no camera or no running preview, or nothing changes, the value is
            // only stored; showCameraPreview acts on it later.
            if (mCameraWrapper == null || !isPreviewing || state == mAutoFocus) {
                mAutoFocus = state;
                return;
            }
            mAutoFocus = state;
            if (mAutoFocus) {
                if (mSurfaceCreated) {
                    scheduleAutoFocus();
                }
            } else {
                // Turning autofocus off removes the pending cycle as well as cancelling any focus
                // already in progress.
                mAutoFocusHandler.removeCallbacks(doAutoFocus);
                try {
                    mCameraWrapper.mCamera.cancelAutoFocus();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        void showCameraPreview() {
            // Without a created surface there is nothing to draw into; surfaceChanged calls this
            // again once the surface exists.
            if (mCameraWrapper == null || !mSurfaceCreated) return;
            try {
                // stopCameraPreview removes this callback, so it is added back whenever the
                // preview restarts.
                getHolder().addCallback(this);
                // Set before the frame callback is registered, so a frame handled right away can
                // already call requestNextFrame.
                isPreviewing = true;
                // Must come before setDisplayOrientation, since setupCameraParameters computes the
                // mDisplayOrientation used on the next lines.
                setupCameraParameters();
                mCameraWrapper.mCamera.setPreviewDisplay(getHolder());
                mCameraWrapper.mCamera.setDisplayOrientation(mDisplayOrientation);
                // Registered before startPreview so the first available frame reaches
                // onPreviewFrame.
                mCameraWrapper.mCamera.setOneShotPreviewCallback(BarcodeScannerView.this);
                mCameraWrapper.mCamera.startPreview();
                if (mAutoFocus) {
                    if (mSurfaceCreated) {
                        // Starts focusing right away; safeAutoFocus falls back to a delayed retry
                        // if the call throws.
                        safeAutoFocus();
                    } else {
                        scheduleAutoFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void stopCameraPreview() {
            if (mCameraWrapper == null) return;
            try {
                // Cleared first, so a doAutoFocus run or requestNextFrame call still on its way
                // does nothing.
                isPreviewing = false;
                getHolder().removeCallback(this);
                mAutoFocusHandler.removeCallbacks(doAutoFocus);
                mCameraWrapper.mCamera.cancelAutoFocus();
                // Removes any frame request still pending, so no frame is delivered after the
                // preview stops.
                mCameraWrapper.mCamera.setOneShotPreviewCallback(null);
                mCameraWrapper.mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void setupCameraParameters() {
            // Orientation is computed before the size, because getOptimalPreviewSize swaps the
            // view's sides according to it.
            mDisplayOrientation = computeDisplayOrientation();
            Camera.Parameters parameters = mCameraWrapper.mCamera.getParameters();
            Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            mCameraWrapper.mCamera.setParameters(parameters);
        }

        /**
         * 选宽高比最接近视图（已按旋转换算）的预览尺寸，同比例中取最接近视图高度的
         */
        private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
            // With no sizes reported, null is returned and the preview size is left unchanged.
            if (sizes == null || sizes.isEmpty()) return null;
            int w = getWidth();
            int h = getHeight();
            // Preview sizes are given in the sensor's landscape order, so a rotated preview
            // compares against the swapped view. Example: a 1080x1920 view at 90 becomes w=1920,
            // h=1080, ratio 1.78.
            if (mDisplayOrientation == 90 || mDisplayOrientation == 270) {
                int t = w;
                w = h;
                h = t;
            }
            // Before layout there is nothing to match, so the first size listed is used.
            if (w <= 0 || h <= 0) return sizes.get(0);
            double targetRatio = (double) w / h;
            Camera.Size optimal = null;
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                // Sizes whose ratio differs by more than 0.1 are skipped. For a 1.78 target,
                // 1920x1080 and 1280x720 pass and 640x480 (1.33) does not; with h=1080, 1920x1080
                // then wins on a height difference of 0.
                if (Math.abs(ratio - targetRatio) > 0.1) continue;
                if (Math.abs(size.height - h) < minDiff) {
                    optimal = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
            // When no size is close in ratio, the height closest to the view's is chosen
            // regardless of shape.
            if (optimal == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    if (Math.abs(size.height - h) < minDiff) {
                        optimal = size;
                        minDiff = Math.abs(size.height - h);
                    }
                }
            }
            return optimal;
        }

        private void safeAutoFocus() {
            try {
                mCameraWrapper.mCamera.autoFocus(autoFocusCB);
            } catch (RuntimeException e) {
                scheduleAutoFocus();
            }
        }

        private void scheduleAutoFocus() {
            mAutoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_INTERVAL);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A resized surface needs new parameters, so the preview is fully stopped and
            // restarted.
            if (holder.getSurface() == null) return;
            stopCameraPreview();
            showCameraPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared before stopping, so nothing in flight starts focusing on a destroyed
            // surface.
            mSurfaceCreated = false;
            stopCameraPreview();
        }
    }

    /**
     * 取景框：框外半透明遮罩，框的四角描边，中间一条上下移动的扫描线
     */
    private static class ViewFinderView extends View {
        /**
         * At most about 62 redraws per second (1000 / 16).
         */
        private static final long ANIMATION_DELAY = 16;
        private static final int MASK_COLOR = 0x60000000;
        private static final int BORDER_COLOR = 0xFF1AAD19;
        private static final int LASER_COLOR = 0xFF1AAD19;

        private final Paint mMaskPaint = new Paint();
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLaserPaint = new Paint();
        /**
         * Null until the first onSizeChanged; onDraw skips drawing and the outer view falls back
         * to the whole frame while it is null.
         */
        private Rect mFramingRect;
        private int mLaserOffset;

        ViewFinderView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mMaskPaint.setColor(MASK_COLOR);
            mBorderPaint.setColor(BORDER_COLOR);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // A 4dp line, converted to pixels with the screen density.
            mBorderPaint.setStrokeWidth(4 * density);
            mLaserPaint.setColor(LASER_COLOR);
        }

        Rect getFramingRect() {
            return mFramingRect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A centered square whose side is 65% of the shorter view side. Example: 1080x1920
            // gives a side of 702, left 189, top 609.
            int size = (int) (Math.min(w, h) * 0.65f);
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            mFramingRect = new Rect(left, top, left + size, top + size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mFramingRect == null) return;
            int width = getWidth();
            int height = getHeight();
            Rect f = mFramingRect;
            // The four mask rectangles cover everything outside the frame: a full-width band
            // above, strips to the left and right, and a full-width band below.
            canvas.drawRect(0, 0, width, f.top, mMaskPaint);
            canvas.drawRect(0, f.top, f.left, f.bottom, mMaskPaint);
            canvas.drawRect(f.right, f.top, width, f.bottom, mMaskPaint);
            canvas.drawRect(0, f.bottom, width, height, mMaskPaint);

            // Each corner mark is one eighth of the frame's width, e.g. 702 / 8 = 87 pixels.
            int corner = f.width() / 8;
            canvas.drawLine(f.left, f.top, f.left + corner, f.top, mBorderPaint);
            canvas.drawLine(f.left, f.top, f.left, f.top + corner, mBorderPaint);
            canvas.drawLine(f.right, f.top, f.right - corner, f.top, mBorderPaint);
            canvas.drawLine(f.right, f.top, f.right, f.top + corner, mBorderPaint);
            canvas.drawLine(f.left, f.bottom, f.left + corner, f.bottom, mBorderPaint);
            canvas.drawLine(f.left, f.bottom, f.left, f.bottom - corner, mBorderPaint);
            canvas.drawLine(f.right, f.bottom, f.right - corner, f.bottom, mBorderPaint);
            canvas.drawLine(f.right, f.bottom, f.right, f.bottom - corner, mBorderPaint);

            // Moves at least 1 pixel per redraw; the modulo wraps the line back to the top.
            // Example: a 702-pixel frame steps 5 pixels, so one sweep takes about 140 redraws.
            int step = Math.max(1, f.height() / 120);
            mLaserOffset = (mLaserOffset + step) % Math.max(1, f.height());
            int laserY = f.top + mLaserOffset;
            // Spans the frame inset by half a corner mark on each side and is 3 pixels tall, from
            // laserY - 1 to laserY + 2.
            canvas.drawRect(f.left + corner / 2f, laserY - 1, f.right - corner / 2f, laserY + 2, mLaserPaint);
            // Each draw schedules the next one and redraws only the frame area, which keeps the
            // line moving while the view is drawn.
            postInvalidateDelayed(ANIMATION_DELAY, f.left, f.top, f.right, f.bottom);
        }
    }
}
