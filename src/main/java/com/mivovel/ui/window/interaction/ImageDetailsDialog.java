/*
 * Shows a details dialog for an image given either as a local path or as a network address: name,
 * date, pixel size, source, path, byte size, camera and GPS location. show only inflates the
 * layout and starts a spinner. ImageDetailsTask then resolves the image to a local file and fills
 * mDetails through initImageFileInfo. On success, initConfig binds mDetails to the views, hides
 * the rows that have no value and shows the dialog itself. imagePath is shared state: the task
 * sets it, initImageFileInfo clears it on an IOException, and the task reads it back to judge
 * success.
 */
package com.mivovel.ui.window.interaction;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.common.task.Task;
import com.mivovel.config.GalleryConfig;
import com.mivovel.entity.Photo;
import com.mivovel.io.IOUtils;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.net.util.DataUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.progress.RotateDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Description: 图片详情窗口
 */
public class ImageDetailsDialog extends InteractionDialog {

    /**
     * Holds a reference to this dialog so that its callbacks can write imagePath and call
     * initImageFileInfo and initConfig.
     */
    private ImageDetailsTask mDetailsTask;
    private RotateDialog mRotateDialog;
    /**
     * Collects every displayed value; any field left null hides its row in initConfig.
     */
    private Photo mDetails;
    private Context mContext;
    private GalleryConfig mConfig;
    /**
     * orgPath is the path or address as given, and it supplies the name, the source and the shown
     * path. imagePath is the local file actually read; it differs from orgPath for non-file input,
     * and it is null when resolving or EXIF reading failed.
     */
    private String orgPath;
    private String imagePath;

    private View name_layout, date_layout, pixel_layout, source_layout,
            path_layout, size_layout, camera_layout, location_layout;
    private FTextView name, date, pixel, source, path, size, camera, location;

    public ImageDetailsDialog(Context context, String path, GalleryConfig config) {
        super(context);
        mContext = context;
        orgPath = path;
        mConfig = config;
        mDetails = new Photo();
        mRotateDialog = new RotateDialog(context);
        mDetailsTask = new ImageDetailsTask(this);
    }

    /**
     * Does not show this dialog yet; only the spinner appears now. The dialog itself is shown from
     * initConfig once the task succeeds, and on failure it is never shown.
     */
    public void show() {
        initData();
    }

    private void initData() {
        setCanceledOnTouchOutside(false);
        setDisplayView(FContext.get().inflate(R.layout.win_img_details, null));
        // Views are looked up before the task starts, because initConfig uses these fields when
        // the task completes.
        initView();
        mRotateDialog.show();
        mDetailsTask.start(new String[]{orgPath});
    }

    private void initView() {
        name_layout = findViewById(R.id.name_layout);
        date_layout = findViewById(R.id.date_layout);
        pixel_layout = findViewById(R.id.pixel_layout);
        source_layout = findViewById(R.id.source_layout);
        path_layout = findViewById(R.id.path_layout);
        size_layout = findViewById(R.id.size_layout);
        camera_layout = findViewById(R.id.camera_layout);
        location_layout = findViewById(R.id.location_layout);

        name = (FTextView) findViewById(R.id.name);
        date = (FTextView) findViewById(R.id.date);
        pixel = (FTextView) findViewById(R.id.pixel);
        source = (FTextView) findViewById(R.id.source);
        path = (FTextView) findViewById(R.id.path);
        size = (FTextView) findViewById(R.id.size);
        camera = (FTextView) findViewById(R.id.camera);
        location = (FTextView) findViewById(R.id.location);
    }

    /**
     * Reads EXIF from imagePath and fills mDetails; it is called from the task's onBackground. An
     * IOException, such as one from the ExifInterface constructor, sets imagePath to null, and the
     * task reports that as failure.
     */
    private void initImageFileInfo() {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);

            String camera = exifInterface
                    .getAttribute(ExifInterface.TAG_MAKE);
            String camera_Model = exifInterface
                    .getAttribute(ExifInterface.TAG_MODEL);
            // Make and model are joined with no separator. If only one of them is present it is
            // used alone; with neither, camera stays null and the camera row is hidden.
            if (camera != null && camera_Model != null) {
                camera += camera_Model;
            } else {
                if (camera == null) {
                    if (camera_Model != null) {
                        camera = camera_Model;
                    } else camera = null;
                }// camera_Model 都等于null 不纠错
            }
            String date = exifInterface
                    .getAttribute(ExifInterface.TAG_DATETIME);
            long lastModified = 0;
            // EXIF dates use colons in the date part, hence the pattern. Without an EXIF date, the
            // file's modification time is used. If parsing fails, lastModified stays 0 and that
            // instant is what gets formatted.
            if (date != null) {
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy:MM:dd HH:mm:ss");
                    lastModified = simpleDateFormat.parse(date).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                lastModified = new File(imagePath).lastModified();
            }
            SimpleDateFormat formatDay = new SimpleDateFormat("yyyy年MM月dd日");
            // date becomes HTML: the day on the first line, then in grey the weekday and the
            // hour:minute. initConfig renders it with Html.fromHtml.
            date = formatDay.format(lastModified) + "<br/><font color=\"#A8A8A8\">" + StringUtils.getCurrentWeek(lastModified)
                    + "&nbsp;&nbsp;" + new SimpleDateFormat("HH:mm").format(lastModified) + "</font>";

            String name = StringUtils.getSuffix(orgPath);
            // Adds a dot and suffix only when getSuffix returns one; for example, name "photo"
            // with suffix "jpg" gives "photo.jpg".
            name = StringUtils.getName(orgPath) + (name != null ? "." + name : "");

            String width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            // When EXIF lacks a width or height, or reports 0, the size is read by decoding only
            // the image bounds, without loading pixels.
            if ((TextUtils.isEmpty(width) || width.trim().equals("0")) || (TextUtils.isEmpty(height)
                    || height.trim().equals("0"))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                width = String.valueOf(options.outWidth);
                height = String.valueOf(options.outHeight);
            }

            // For example, width "4000" and height "3000" give "4000x3000".
            String pixel = width + "x" + height;

            String path = null;
            // Path stays null, and its row is hidden, unless the config allows showing it.
            if (mConfig.isShowInfoPath()) {
                path = orgPath;
            }

            mDetails.setPath(path);
            mDetails.setCamera(camera);
            mDetails.setDate(date);
            // Pixel text is stored only when both dimensions are non-blank and non-zero; otherwise
            // pixel stays null and its row is hidden.
            if (!((width != null && !width.trim().equals("") && !width.trim().equals("0"))
                    && (height != null && !height.trim().equals("") && !height.trim().equals("0")))) {
            } else {
                mDetails.setPixel(pixel);
            }
            mDetails.setName(name);
            // Size is measured from imagePath, the local or cached file, not from orgPath.
            mDetails.setSize(IOUtils.format(new File(imagePath).length()));
            String source = IOUtils.isFile(orgPath) ? FContext.get().getString(R.string.local) : FContext.get().getString(R.string.network);
            // A source label from the config overrides the local/network choice.
            source = mConfig.getShowSource() != null ? mConfig.getShowSource() : source;
            mDetails.setSource(source);

            String gpsStr_char_Longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String gpsStr_char_Latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

            // Location is stored as longitude then latitude, comma-joined. The address lookup runs
            // synchronously here because this method runs inside the background task. Exceptions
            // are caught so that a bad coordinate does not lose the details already stored.
            if (gpsStr_char_Longitude != null && gpsStr_char_Latitude != null) {
                try {
                    String lng = StringUtils.convertImageCoord(gpsStr_char_Longitude);
                    String lat = StringUtils.convertImageCoord(gpsStr_char_Latitude);
                    mDetails.setLocation(lng + "," + lat);
                    mDetails.setAddress(getAddress(mDetails.getLocation()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
            imagePath = null;
        }
    }

    /**
     * Closes only what is open and also stops the task, so leaving while loading ends both the
     * spinner and the background work.
     */
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
        if (mRotateDialog.isShowing()) {
            mRotateDialog.dismiss();
        }
        mDetailsTask.stop();
    }

    /**
     * Called from onComplete only on success. Binds mDetails to the views, wires the copy and map
     * actions, hides rows whose value is null, and then swaps the spinner for this dialog.
     */
    private void initConfig() {
        final ClipboardManager cmb = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        name.setText(mDetails.getName());
        camera.setText(mDetails.getCamera());
        // date holds HTML built in initImageFileInfo, so it is parsed rather than set as plain
        // text.
        String date = mDetails.getDate();
        if (date != null) {
            this.date.setText(Html.fromHtml(date));
        }

        pixel.setText(mDetails.getPixel());
        source.setText(mDetails.getSource());
        path.setText(mDetails.getPath());
        size.setText(mDetails.getSize());

        // The resolved address is preferred; the raw "longitude,latitude" text is shown when no
        // address was found.
        String address = (mDetails.getAddress() == null ? mDetails.getLocation() : mDetails.getAddress());
        if (address != null) {
            location.setText(address);
        }

        path.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copeToClipBoard(cmb, mDetails.getPath());
                return true;
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is stored longitude first, so the parts are swapped to build the geo
                // URI with latitude first. The try covers the case where no app can handle the
                // intent.
                String[] split = mDetails.getLocation().split(",");
                Uri mUri = Uri.parse("geo:" + split[1] + "," + split[0] + "?q=拍摄地点");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                try {
                    mContext.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        location.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copeToClipBoard(cmb, mDetails.getLocation());
                return true;
            }
        });


        // Only null hides a row; an empty string keeps it visible.
        if (mDetails.getName() == null) {
            name_layout.setVisibility(View.GONE);
        }

        if (mDetails.getCamera() == null) {
            camera_layout.setVisibility(View.GONE);
        }
        if (mDetails.getDate() == null) {
            date_layout.setVisibility(View.GONE);
        }
        if (mDetails.getPixel() == null) {
            pixel_layout.setVisibility(View.GONE);
        }
        if (mDetails.getSource() == null) {
            source_layout.setVisibility(View.GONE);
        }
        if (mDetails.getPath() == null) {
            path_layout.setVisibility(View.GONE);
        }
        if (mDetails.getSize() == null) {
            size_layout.setVisibility(View.GONE);
        }
        if (mDetails.getLocation() == null) {
            location_layout.setVisibility(View.GONE);
        }

        // The spinner is dismissed right before the dialog appears, so one replaces the other.
        mRotateDialog.dismiss();
        super.show();
    }


    /**
     * Parses "lng,lat" into a two-element array in that order and asks DataUtils for an address. A
     * null location returns null without a lookup, and any Throwable from the lookup also yields
     * null.
     */
    private String getAddress(String location) {
        if (location == null) {
            return null;
        }
        String[] str = location.split(",");
        double[] pos = new double[]{Double.parseDouble(str[0]), Double.parseDouble(str[1])};
        try {
            return DataUtils.get().getGpsAddressSync(0, 4, pos);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    /**
     * Copies text as a plain-text clip and then shows a success toast at the top.
     */
    private void copeToClipBoard(ClipboardManager clipboardManager, String text) {
        ClipData clip = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clip);
        showToast(FContext.get().getString(R.string.copy_to_clipboard), Gravity.TOP, R.drawable.ic_toast_default_info_succeed, 0);
    }


    /**
     * Runs the lookup for one path: onBackground resolves and reads the file, and onComplete
     * either shows the filled dialog or only removes the spinner.
     */
    private static class ImageDetailsTask extends Task<String, Boolean> {

        private ImageDetailsDialog dialog;

        public ImageDetailsTask(ImageDetailsDialog dialog) {
            this.dialog = dialog;
        }


        @Override
        protected Boolean onBackground(String... strings) {
            String path = strings[0];
            boolean success = false;
            // A non-file path is mapped to its cached local copy. If getCacheImagePath returns
            // null, nothing is read and the task returns false.
            if (!IOUtils.isFile(path)) {
                path = ImageUtils.get().getCacheImagePath(path);
                dialog.imagePath = path;
            } else {
                dialog.imagePath = path;
            }
            if (path != null) {
                dialog.initImageFileInfo();
                // initImageFileInfo sets imagePath to null on an IOException, so reading it back
                // tells whether EXIF reading succeeded.
                success = dialog.imagePath != null;
            }
            return success;
        }

        @Override
        protected void onComplete(Boolean aBoolean) {
            // On failure only the spinner goes away; the details dialog was never shown, so
            // nothing else needs closing.
            if (aBoolean) {
                dialog.initConfig();
            } else {
                dialog.mRotateDialog.dismiss();
            }
        }
    }
}
