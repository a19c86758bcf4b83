/*
 * Crop screen. It shows one image behind a centered crop frame and, on confirm, renders the framed
 * part into a bitmap of the configured output size and saves it. The photo view is padded to the
 * frame, so the frame equals its content area. crop then replays the view's display matrix,
 * shifted by that padding, into a canvas scaled from frame coordinates to output pixels. The
 * result leaves as a broadcast, and that broadcast or the cancel broadcast closes this screen. The
 * decoded bitmap is owned here and recycled on destroy.
 */
package com.mivovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.enums.AnimType;
import com.mivovel.config.GalleryConfig;
import com.mivovel.data.FPath;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.ui.view.photoview.PhotoView;
import com.mivovel.ui.view.widget.FTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片裁剪：extra "intent_data" 为图片路径，"intent_config" 为 {@link GalleryConfig}，
 * 裁剪框按 cropWidth:cropHeight 的比例放在中间，{@link GalleryConfig.CropMode#CIRCLE} 时为圆形。
 * 用户缩放、拖动图片后确定，输出 cropWidth x cropHeight 的 JPEG（保存到 savePath，未设置时为
 * {@link FPath#SDCARD_IMAGE_CROP}），并以广播 "futil.intent.action.MEDIA_SELECTED" 返回，
 * "intent_data" 为只含这一路径的 ArrayList&lt;String&gt;。
 */
public class GalleryCropActivity extends FCptActivity implements View.OnClickListener {

    private GalleryConfig mConfig;
    private String mPath;
    /**
     * Decoded source shown in the photo view and drawn again by crop. It is recycled in onDestroy.
     */
    private Bitmap mBitmap;
    private PhotoView mPhotoView;
    private CropFrameView mFrameView;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        setContentView(R.layout.act_gallery_crop);
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        useStatusPlaceholder();
        setTitle(getString(R.string.gallery_crop_image));
        setBackDrawable(getResources().getDrawable(R.drawable.ic_gallery_title_back));

        // A missing config is replaced by defaults; the crop size checks below still apply to
        // them.
        mConfig = getIntent().getParcelableExtra("intent_config");
        if (mConfig == null) {
            mConfig = new GalleryConfig();
        }
        mPath = getIntent().getStringExtra("intent_data");

        mPhotoView = findViewById(R.id.crop_photo);
        // CENTER_CROP fills the padded content area, so the frame starts fully covered by the
        // image.
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The frame's ratio is cropWidth/cropHeight. The frame view is added over the photo view
        // and only draws the mask and border.
        mFrameView = new CropFrameView(this, mConfig.getCropWidth(), mConfig.getCropHeight(),
                mConfig.getCropMode() == GalleryConfig.CropMode.CIRCLE);
        ((ViewGroup) findViewById(R.id.crop_layout)).addView(mFrameView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 图片按裁剪框（而不是整个视图）铺满：框内的内边距区域就是图片的显示区域，拖动时框内总是图片
        mFrameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Before the frame view has a size, the rect is null and the padding is left
                // alone; later layout passes set it.
                RectF f = mFrameView.getFrameRect();
                if (f == null) return;
                // Each padding is the distance from a view edge to the frame edge. For example, a
                // 1000x2000 view with a square 850 frame at 75..925 by 575..1425 gets padding 75,
                // 575, 75, 575.
                mPhotoView.setPadding(Math.round(f.left), Math.round(f.top),
                        Math.round(v.getWidth() - f.right), Math.round(v.getHeight() - f.bottom));
            }
        });

        FTextView btnSure = findViewById(R.id.crop_sure);
        if (mConfig.getSureText() != null) {
            btnSure.setText(mConfig.getSureText());
        }
        btnSure.setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        // Starts receiving broadcasts, which onBroadcastMessage handles.
        openBroadcastReceiver();

        // A zero or negative crop size would make createBitmap in crop throw, so such a config
        // closes the screen here.
        if (mPath == null || mConfig.getCropWidth() <= 0 || mConfig.getCropHeight() <= 0) {
            showToast(getString(R.string.gallery_image_load_fail));
            finish();
            return;
        }
        // Passes the screen width and height. A null result means the image could not be loaded,
        // and the screen closes.
        mBitmap = ImageUtils.get().getSmall(mPath, FContext.get().getScreenWidth(), FContext.get().getScreenHeight());
        if (mBitmap == null) {
            showToast(getString(R.string.gallery_image_load_fail));
            finish();
            return;
        }
        mPhotoView.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_sure) {
            // crop returns null on any failure; the screen stays open so the user can try again.
            String path = crop();
            if (path == null) {
                showToast(getString(R.string.gallery_crop_fail));
                return;
            }
            Intent intent = new Intent();
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            // Wrapped in a list of one, since the result extra is an ArrayList<String>.
            intent.putExtra("intent_data", paths);
            // 相册各页面与本页面收到后关闭
            sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
            finish();
        } else if (v.getId() == R.id.crop_cancel) {
            // Goes through onBackPressed so that cancel gets the same exit animation as the back
            // key.
            onBackPressed();
        }
    }

    /**
     * 把裁剪框内的图片画到 cropWidth x cropHeight 的位图上并保存
     *
     * @return 保存的路径，失败时为 null
     */
    public String crop() {
        // Null when loading failed or after onDestroy.
        if (mBitmap == null) return null;
        RectF frame = mFrameView.getFrameRect();
        // A frame that has not been laid out, or has no area, cannot be mapped, so it counts as a
        // failure.
        if (frame == null || frame.width() <= 0 || frame.height() <= 0) return null;
        int outWidth = mConfig.getCropWidth();
        int outHeight = mConfig.getCropHeight();
        // Exactly the configured size, e.g. 400x400, whatever the screen resolution.
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // JPEG 没有透明，框外与图片外都是白色
        canvas.drawColor(Color.WHITE);
        // The clip is set before the scale, so it is in output pixels and fills the whole output
        // bitmap; the corners keep the white fill.
        if (mFrameView.isCircle()) {
            Path circle = new Path();
            circle.addOval(new RectF(0, 0, outWidth, outHeight), Path.Direction.CW);
            canvas.clipPath(circle);
        }
        // 视图坐标中的裁剪框映射到输出位图
        canvas.scale(outWidth / frame.width(), outHeight / frame.height());
        // Canvas transforms apply last-first, so points are shifted by the frame's top-left first
        // and then scaled, putting the frame corner at output (0,0).
        canvas.translate(-frame.left, -frame.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 显示矩阵以内边距区域为原点，ImageView 绘制时先平移内边距
        Matrix matrix = mPhotoView.getDisplayMatrix();
        // postTranslate applies the padding shift after the display transform, turning
        // content-area coordinates into the view coordinates the frame rect uses.
        matrix.postTranslate(mPhotoView.getPaddingLeft(), mPhotoView.getPaddingTop());
        // Only the part of the image inside the frame reaches the output; the rest falls outside
        // the canvas.
        canvas.drawBitmap(mBitmap, matrix, paint);

        // A savePath set in the config replaces the default crop directory.
        String dir = mConfig.getSavePath() != null ? mConfig.getSavePath() : FPath.get().SDCARD_IMAGE_CROP;
        // The file is named by the current millisecond time, e.g. crop_<millis>.jpg.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        File saved = ImageUtils.get().write(output, file.getAbsolutePath());
        // Recycled straight after writing, since only the saved path is returned. A null from
        // write means saving failed.
        output.recycle();
        return saved == null ? null : saved.getAbsolutePath();
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        // Both outcomes of the gallery flow close this page, including the selected broadcast this
        // page sends itself.
        switch (action) {
            case "futil.intent.action.MEDIA_CANCELED":
            case "futil.intent.action.MEDIA_SELECTED":
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit counterpart of the entering animation set in onCreatePre.
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhotoView != null) {
            // Detaches the bitmap from the view before it is recycled, so the view does not draw a
            // recycled bitmap.
            mPhotoView.setImageDrawable(null);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    /**
     * 裁剪框：居中、按输出比例，框外半透明遮罩，不拦截触摸
     */
    private static class CropFrameView extends View {
        private final float mAspect;
        private final boolean isCircle;
        private final RectF mFrame = new RectF();
        private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mMaskPath = new Path();

        CropFrameView(Context context, int width, int height, boolean circle) {
            super(context);
            // Width over height, e.g. 400x300 gives 1.333. Non-positive sizes fall back to a
            // square.
            mAspect = width > 0 && height > 0 ? width / (float) height : 1f;
            isCircle = circle;
            // Translucent black for the area outside the frame.
            mMaskPaint.setColor(0x99000000);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // At least 1 px, otherwise the display density, i.e. about one density-independent
            // pixel.
            mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        }

        boolean isCircle() {
            return isCircle;
        }

        /**
         * @return 裁剪框在视图中的位置，视图尚未布局时为 null
         */
        RectF getFrameRect() {
            // Returns a copy, so callers can change it without moving the drawn frame.
            return getWidth() <= 0 || getHeight() <= 0 ? null : new RectF(mFrame);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame takes 85% of the width unless that makes it taller than 85% of the height.
            // For example, w=1000, h=1000, aspect 0.5 gives a height of 1700, which exceeds 850,
            // so the frame becomes 425 wide by 850 high.
            float frameWidth = w * 0.85f;
            float frameHeight = frameWidth / mAspect;
            if (frameHeight > h * 0.85f) {
                frameHeight = h * 0.85f;
                frameWidth = frameHeight * mAspect;
            }
            float left = (w - frameWidth) / 2f;
            float top = (h - frameHeight) / 2f;
            mFrame.set(left, top, left + frameWidth, top + frameHeight);
            mMaskPath.reset();
            // EVEN_ODD turns the overlap of the full rectangle and the frame shape into a hole, so
            // the mask covers only the outside.
            mMaskPath.setFillType(Path.FillType.EVEN_ODD);
            mMaskPath.addRect(0, 0, w, h, Path.Direction.CW);
            if (isCircle) {
                mMaskPath.addOval(mFrame, Path.Direction.CW);
            } else {
                mMaskPath.addRect(mFrame, Path.Direction.CW);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The mask is drawn first, then the border on top, so the border line is not dimmed.
            canvas.drawPath(mMaskPath, mMaskPaint);
            if (isCircle) {
                canvas.drawOval(mFrame, mBorderPaint);
            } else {
                canvas.drawRect(mFrame, mBorderPaint);
            }
        }
    }
}
