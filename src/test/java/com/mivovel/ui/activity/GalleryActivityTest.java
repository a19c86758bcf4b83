package com.mivovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.R;
import com.mivovel.config.GalleryConfig;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.weldanor.app.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pick images from the gallery: the folder list, the folder's grid, the preview of
 * the selection, and the selection handed back in intent_data.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's media store, holding the photos the test puts in its camera folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so that takePhotos can fill it before Robolectric creates the provider instance.
         * It is cleared in each setup so files from an earlier test are not listed again.
         */
        static final List<File> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns the same column set for every URI, but adds rows only when the URI contains
            // "images". Any other media query gets an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.Media.DURATION,
                    MediaStore.MediaColumns.MIME_TYPE});
            if (uri.toString().contains("images")) {
                for (int i = 0; i < IMAGES.size(); i++) {
                    File f = IMAGES.get(i);
                    // Row i gets id i+1, a modified time of 1000+i, a size of 300x200, no duration
                    // and an image/jpeg MIME type, matching the bitmaps written in takePhotos.
                    c.addRow(new Object[]{i + 1, f.getAbsolutePath(), f.getName(), f.length(), 1000 + i, 300, 200, 0, "image/jpeg"});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void takePhotos() throws Exception {
        // The folder is named Camera, which is the label the folder list is expected to show.
        File camera = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        MediaStoreProvider.IMAGES.clear();
        for (int i = 1; i <= 3; i++) {
            File f = new File(camera, "IMG_" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            // Each photo gets a different red level (40, 80, 120), so the three files differ in
            // content.
            b.eraseColor(Color.rgb(40 * i, 80, 120));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaStoreProvider.IMAGES.add(f);
        }
        // Registers the provider under the media store authority, so the gallery's queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Without this read permission granted, the gallery would have nothing to scan.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String folderLabel(ListView list, int position) {
        // Inflates a fresh row, with no view to recycle, for the given position and reads its
        // R.id.name text.
        View item = list.getAdapter().getView(position, null, list);
        return ((android.widget.TextView) item.findViewById(R.id.name)).getText().toString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        // The position is also passed as the row id. The click goes through the adapter view's
        // item-click path, as a tap on the row would.
        list.performItemClick(item, position, position);
    }

    /** Taps the selection badge of a grid cell. */
    private static void select(AdapterView<?> grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.select_click).performClick();
        ShadowLooper.idleMainLooper(); // the MEDIA_CHANGED broadcast rebinds the grid
    }

    @Test
    public void picksTwoImagesFromAFolderAndHandsBackTheirPaths() {
        GalleryConfig config = new GalleryConfig();
        config.setBrowseMode(GalleryConfig.BrowseMode.SELECT_MULTI);
        // With a limit of 2, the third selection further down has to be refused.
        config.setMultipleSelectNumber(2);
        GalleryActivity folders = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("intent_data", config)).setup().get();
        ListView list = (ListView) folders.getAdapterView();
        // The scan finishes asynchronously, so the test waits until more than one row exists
        // before checking the exact count.
        assertTrue("the folders are scanned", TestServer.waitFor(() -> list.getAdapter().getCount() > 1, 8000));
        // 最近照片 first, then the camera folder
        assertEquals(2, list.getAdapter().getCount());
        // The recent-photos entry counts every image in the store, here 3, written in parentheses
        // after its label.
        assertEquals(folders.getString(R.string.lately_photo) + " (3)", folderLabel(list, 0));
        assertEquals("Camera (3)", folderLabel(list, 1));

        clickItem(list, 1);
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(GalleryContentActivity.class.getName(), open.getComponent().getClassName());
        GalleryContentActivity grid = Robolectric.buildActivity(GalleryContentActivity.class, open).setup().get();
        TestServer.waitFor(() -> grid.getAdapterView().getAdapter().getCount() == 3, 8000);
        assertEquals("Camera", grid.getTitle().toString());
        AdapterView<?> cells = grid.getAdapterView();
        assertEquals(3, cells.getAdapter().getCount());
        // With nothing selected, the confirm button starts out disabled.
        assertTrue(!grid.findViewById(R.id.sure).isEnabled());

        select(cells, 0);
        select(cells, 1);
        // After two selections, the confirm label shows the count in parentheses.
        assertEquals(grid.getString(R.string.sure) + "(2)", ((android.widget.TextView) grid.findViewById(R.id.sure)).getText().toString());
        select(cells, 2);
        InteractionDialog limit = (InteractionDialog) ShadowDialog.getLatestDialog();
        // The limit message is the only_selected_n_pic format filled with the limit, 2.
        assertEquals(String.format(grid.getString(R.string.only_selected_n_pic), "2"), limit.getMessage().getText().toString());
        // The right button dismisses the dialog, so the later clicks reach the grid.
        limit.getBtnRight().performClick();

        grid.findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), preview.getComponent().getClassName());
        GalleryPreviewActivity previewScreen = Robolectric.buildActivity(GalleryPreviewActivity.class, preview).setup().get();
        // One pager page for each of the two selected images.
        assertEquals(2, previewScreen.getPreviewPager().getAdapter().getCount());
        previewScreen.finish();

        grid.findViewById(R.id.sure).performClick();
        assertTrue("the selection is handed back", TestServer.waitFor(grid::isFinishing, 8000));
        Intent selected = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Several broadcasts may have been sent; the last one whose filter extra is the
            // media-selected action is kept.
            if ("futil.intent.action.MEDIA_SELECTED".equals(i.getStringExtra("filter"))) selected = i;
        }
        assertNotNull(selected);
        ArrayList<String> paths = selected.getStringArrayListExtra("intent_data");
        assertEquals(2, paths.size());
        // Each returned path must name a non-empty file on disk, that is, one of the JPEGs written
        // in setup.
        for (String p : paths) assertTrue(p, new File(p).length() > 0);
        TestServer.waitFor(folders::isFinishing, 8000);
        assertTrue("the folder list closes too", folders.isFinishing());
    }

    /** The gallery's url signature keeps what Glide fed the disk key before it, so two sizes of one picture don't share an entry. */
    @Test
    public void urlSignatureKeepsEachSizeApart() throws Exception {
        // Two digests are started with different size text, as Glide would feed them before the
        // signature.
        java.security.MessageDigest thumb = java.security.MessageDigest.getInstance("SHA-256");
        java.security.MessageDigest full = java.security.MessageDigest.getInstance("SHA-256");
        thumb.update("200x200".getBytes());
        full.update("1080x1920".getBytes());
        new com.mivovel.entity.ImageCacheKey("/sdcard/a.png").updateDiskCacheKey(thumb);
        new com.mivovel.entity.ImageCacheKey("/sdcard/a.png").updateDiskCacheKey(full);
        // Both keys are built for the same path. The digests differ only if the key adds to the
        // earlier input rather than replacing it.
        assertFalse(java.util.Arrays.equals(thumb.digest(), full.digest()));
    }
}
