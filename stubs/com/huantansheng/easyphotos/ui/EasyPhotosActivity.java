// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): an invisible activity that opens the system picker (and camera) and returns the chosen files as Photos.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Needs a manifest entry (a translucent theme keeps it unseen). Picked content is copied into
 * the app's cache (easyphotos/), so every Photo has a local path and its size; a camera picture
 * is written to a file shared through the caller's FileProvider.
 */
public class EasyPhotosActivity extends Activity {

    public static final String EXTRA_COUNT = "easyphotos.count";
    public static final String EXTRA_VIDEO = "easyphotos.video";
    public static final String EXTRA_CAMERA = "easyphotos.camera";
    public static final String EXTRA_AUTHORITY = "easyphotos.authority";
    private static final String STATE_CAMERA_FILE = "easyphotos.cameraFile";
    private static final int REQUEST_PICK = 1;

    private String mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
            return;
        }
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(video ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        Intent chooser = Intent.createChooser(pick, video ? "选择视频" : "选择图片");
        Intent camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false) ? cameraIntent(video) : null;
        if (camera != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    /** A capture intent writing to a new file the FileProvider shares, or null if it shares none of the usual folders. */
    private Intent cameraIntent(boolean video) {
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        if (authority == null) {
            return null;
        }
        String name = (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg");
        File[] dirs = {getExternalFilesDir(Environment.DIRECTORY_PICTURES), getExternalCacheDir(), getCacheDir(), getFilesDir()};
        for (File dir : dirs) {
            if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
                continue;
            }
            File file = new File(dir, name);
            try {
                Uri uri = FileProvider.getUriForFile(this, authority, file);
                mCameraFile = file.getPath();
                return new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (IllegalArgumentException notShared) {
                // try the next folder
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_FILE, mCameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        File taken = mCameraFile == null ? null : new File(mCameraFile);
        if (resultCode == RESULT_OK && uris.isEmpty() && taken != null && taken.length() > 0) {
            deliver(new ArrayList<>(Collections.singletonList(new Photo(taken.getPath(), taken.length()))));
            return;
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int count = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
        List<Uri> chosen = uris.subList(0, Math.min(count, uris.size()));
        // Copying may take a while (videos), so it runs off the main thread.
        new Thread(() -> {
            ArrayList<Photo> photos = new ArrayList<>();
            for (Uri uri : chosen) {
                File file = toFile(uri);
                if (file != null) {
                    photos.add(new Photo(file.getPath(), file.length()));
                }
            }
            runOnUiThread(() -> deliver(photos));
        }).start();
    }

    private void deliver(ArrayList<Photo> photos) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    /** A local file with the content of the uri: the file itself for file: uris, else a copy in the cache. */
    private File toFile(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File dir = new File(getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /** The name the provider gives, else one made from the MIME type ("photo.jpg"). */
    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).replace('/', '_');
            }
        } catch (Exception ignored) {
            // fall back to the MIME type
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        return "photo." + (extension == null ? "jpg" : extension);
    }
}
