/*
 * Runs the QR scanner screen under Robolectric with native graphics, a shadow back camera and the
 * camera permission granted. The camera test feeds a preview surface through the scanner's surface
 * callbacks and pushes one synthetic NV21 frame that contains a generated code. The gallery test
 * follows the scanner's gallery button into the crop screen, crops a blank image and then a QR
 * image, and expects a not-found dialog first and a result second. In both tests, success is read
 * from the scan-succeed broadcast, whose Qrcode extra carries the decoded text and format.
 */
package com.mivovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.mivovel.R;
import com.mivovel.config.GalleryConfig;
import com.mivovel.entity.Qrcode;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.ui.view.zxing.BarcodeScannerView;
import com.mivovel.ui.view.zxing.CameraWrapper;
import com.mivovel.ui.view.zxing.ZXingScannerView;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Scan a QR code: a camera frame or an image chosen in the gallery is decoded by
 * zxing and the text is handed back as a Qrcode in the "scan_succeed" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the QR images are drawn, saved, read back and decoded
public class QrCodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backCamera() {
        // Registers camera 0 as back-facing and mounted at 90 degrees, so the scanner has a camera
        // to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private Qrcode scanned() {
        Intent result = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last matching broadcast, so after several scans the newest result is
            // returned. Returns null if none was sent.
            if (QrCodeActivity.BROADCAST_SCAN_SUCCEED.equals(i.getStringExtra("filter"))) result = i;
        }
        return result == null ? null : (Qrcode) result.getSerializableExtra("intent_data");
    }

    private static SurfaceView surface(View v) {
        // Depth-first search of the view tree; returns the first SurfaceView found, or null if
        // there is none.
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = surface(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void decodesACameraFrame() throws Exception {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        ZXingScannerView scanner = activity.findViewById(R.id.qrcode);
        assertTrue("the camera opens", TestServer.waitFor(() -> surface(scanner) != null, 5000));
        // The preview surface comes up and the preview starts.
        SurfaceView preview = surface(scanner);
        SurfaceHolder holder = preview.getHolder();
        // A Surface backed by a SurfaceTexture gives the camera a real target for its preview.
        Surface surface = new Surface(new SurfaceTexture(0));
        // The proxy returns that surface from getSurface and forwards every other call to the
        // shadow holder.
        SurfaceHolder live = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(holder, args));
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(live);
            // Reports a 720x1280 surface to each callback registered on the preview, as the system
            // would once the surface is laid out.
            cb.surfaceChanged(live, 0, 720, 1280);
        }
        // The camera sits in a private field of the scanner view, so it is read by reflection to
        // check the preview and inject a frame.
        Field f = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        f.setAccessible(true);
        Camera camera = ((CameraWrapper) f.get(scanner)).mCamera;
        assertTrue(shadowOf(camera).isPreviewing());

        // The camera delivers one NV21 frame with a code held inside the viewfinder.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = ImageUtils.get().createQR("https://weldanor.example/login?k=42", 120, 120);
        // NV21 holds a full-size luminance plane followed by half as many bytes of interleaved
        // chroma, which gives width*height*3/2 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // Centres the 120x120 code in the frame. For a 640x480 preview, left = (640-120)/2 = 260
        // and top = (480-120)/2 = 180.
        int left = (size.width - 120) / 2, top = (size.height - 120) / 2;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                int c = qr.getPixel(x, y);
                // Only the luminance plane is written, with each pixel set to the mean of its red,
                // green and blue values.
                frame[(top + y) * size.width + left + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The wait ends when the screen finishes after a decode. The assertion that follows fails
        // if that never happened.
        TestServer.waitFor(activity::isFinishing, 8000);

        assertTrue(activity.isFinishing());
        Qrcode code = scanned();
        assertNotNull(code);
        assertEquals("https://weldanor.example/login?k=42", code.getText());
        assertEquals("QR_CODE", code.getFormat());
    }

    private static String imageFile(String name, Bitmap bitmap) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Saved as a JPEG at quality 95, so the code's edges stay sharp enough to decode after
            // the file is read back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getAbsolutePath();
    }

    /** The gallery's crop screen, opened with the config QrCodeActivity sent, crops the chosen image. */
    private static void chooseAndCrop(Intent toGallery, String path) {
        GalleryConfig config = toGallery.getParcelableExtra("intent_data");
        GalleryCropActivity crop = Robolectric.buildActivity(GalleryCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryCropActivity.class)
                        .putExtra("intent_data", path).putExtra("intent_config", config)).setup().visible().get();
        View root = crop.getWindow().getDecorView();
        // Forces a 720x1280 measure and layout, so the crop area has a size before crop_sure is
        // pressed.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        crop.findViewById(R.id.crop_sure).performClick();
    }

    @Test
    public void decodesAnImageChosenInTheGalleryAndSaysWhenThereIsNone() throws Exception {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        activity.findViewById(R.id.gallery).performClick();
        Intent toGallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        GalleryConfig config = toGallery.getParcelableExtra("intent_data");
        // The scanner asks the gallery for a single image with cropping, and labels the confirm
        // button with the scan text.
        assertEquals(GalleryConfig.BrowseMode.SELECT_SINGLE_CROP, config.getBrowseMode());
        assertEquals(activity.getString(R.string.scan), config.getSureText());

        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white image holds no code, so the not-found dialog is expected.
        chooseAndCrop(toGallery, imageFile("blank.jpg", blank));
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InteractionDialog, 5000));
        InteractionDialog none = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_in_pic_find_qrcode), none.getMessage().getText().toString());
        // After a failed decode the scanner stays open, and the right button clears the dialog
        // before the second attempt.
        assertFalse("the scanner stays open for another try", activity.isFinishing());
        none.getBtnRight().performClick();

        // Reuses the same gallery intent with an image that does hold a code, whose text must come
        // back in the broadcast.
        chooseAndCrop(toGallery, imageFile("code.jpg", ImageUtils.get().createQR("项目编号 2026-001", 400, 400)));
        assertTrue(TestServer.waitFor(activity::isFinishing, 5000));
        assertEquals("项目编号 2026-001", scanned().getText());
    }
}
