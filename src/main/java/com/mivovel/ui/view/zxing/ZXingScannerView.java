/*
 * Decodes barcodes from the base view's preview frames and hands out at most one result per scan.
 * Each frame reaches onPreviewFrame, where decodeFrame rotates the brightness data when needed,
 * crops it to the scanning frame and tries normal and then inverted brightness. A failed frame
 * asks for the next one; a result clears mResultHandler, which stops the loop, and a main-thread
 * task stops the preview and calls the handler. resumeCameraPreview sets a handler again and
 * restarts the preview, which requests a new first frame.
 */
package com.mivovel.ui.view.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 用 zxing 识别相机预览帧中的二维码（及常见条码）。识别到结果后在主线程交给
 * {@link ResultHandler}，并停止识别，直到 {@link #resumeCameraPreview(ResultHandler)}。
 */
@SuppressWarnings("deprecation")
public class ZXingScannerView extends BarcodeScannerView {

    /**
     * 识别结果回调，在主线程调用
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * One reader is reused for every frame; its hints are set once in the constructor and its
     * state is reset after each decode.
     */
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the frame path reads and clears it while setResultHandler and
     * resumeCameraPreview write it; null means frames are dropped without asking for another.
     */
    private volatile ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Limits decoding to the listed formats and sets UTF-8 as the character set hint.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.ITF);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mMultiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    /**
     * 恢复预览并继续识别，结果交给 resultHandler
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning here requests no next frame, so scanning stays stopped until a handler is set
        // and the preview restarts.
        if (mResultHandler == null || data == null || camera == null) return;
        try {
            // The frame's size comes from the camera's current parameters, in sensor order before
            // any rotation.
            Camera.Size size = camera.getParameters().getPreviewSize();
            final Result result = decodeFrame(data, size.width, size.height, getDisplayOrientation());
            if (result != null) {
                // Kept in a local before the field is cleared, so this result goes to the handler
                // that was active and any later frame sees null.
                final ResultHandler handler = mResultHandler;
                // 一次只交一个结果
                mResultHandler = null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the preview before handing over the result, so the handler can
                        // call resumeCameraPreview to scan again.
                        stopCameraPreview();
                        if (handler != null) handler.handleResult(result);
                    }
                });
            } else {
                // Nothing was found, so the next frame is requested to continue the loop.
                requestNextFrame();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            requestNextFrame();
        }
    }

    /**
     * 识别一帧 NV21（YUV420SP）数据中取景框内的码
     *
     * @param data        帧数据，前 width*height 字节为亮度
     * @param width       帧宽
     * @param height      帧高
     * @param orientation 帧需要顺时针旋转的角度，90 或 270 时先把亮度数据转成竖向
     * @return 没有识别到时为 null
     */
    public Result decodeFrame(byte[] data, int width, int height, int orientation) {
        // Rotates the data to match the view so the framing rect lines up. Example: a 1280x720
        // frame at 90 becomes 720x1280 before cropping.
        if (orientation == 90 || orientation == 270) {
            data = rotateLuminance90(data, width, height);
            int t = width;
            width = height;
            height = t;
        }
        Rect rect = getFramingRectInPreview(width, height);
        LuminanceSource source;
        try {
            // The source throws IllegalArgumentException when the crop does not fit inside the
            // frame; the fallback decodes the whole frame.
            source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (IllegalArgumentException e) {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        Result result = decode(source);
        if (result == null) {
            // 反色的码（白码黑底）
            result = decode(source.invert());
        }
        return result;
    }

    private Result decode(LuminanceSource source) {
        try {
            // decodeWithState uses the hints set in the constructor instead of taking new ones on
            // each call.
            return mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs after every attempt, found or not, so no reader state carries over to the next
            // decode.
            mMultiFormatReader.reset();
        }
    }

    /**
     * 亮度平面顺时针转 90 度
     */
    private static byte[] rotateLuminance90(byte[] data, int width, int height) {
        // Holds only the width*height brightness bytes; the color part of the frame is dropped.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) goes to row x, column height-1-y, and the rotated image is height
                // pixels wide. Example: width 4, height 2: (0,0) lands at 1, (0,1) at 0, (3,0) at
                // 7.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }
}
