/*
 * Reads image, video and audio entries from the external MediaStore and groups them into
 * MediaFolder objects by parent directory. A lazily created singleton holds the ContentResolver.
 * scan asks getCursor for rows filtered by the MIME types FMime lists, skips files missing or
 * empty on disk, builds one Image, Video or Audio per row and attaches it to its folder. Folders
 * left empty are removed before the list is returned.
 */
package com.mivovel.io;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivovel.FUtil;
import com.mivovel.common.enums.MediaType;
import com.mivovel.data.FMime;
import com.mivovel.io.media.bean.Audio;
import com.mivovel.io.media.bean.Image;
import com.mivovel.io.media.bean.MediaFile;
import com.mivovel.io.media.bean.MediaFolder;
import com.mivovel.io.media.bean.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 媒体文件检索器
 */
public class ScanSdData {

    private ScanSdData() {
        // FUtil must be able to supply the application object when get() first runs, or the
        // resolver cannot be obtained.
        mContentResolver = FUtil.get().app().getContentResolver();
    }

    private static Object mLook = new Object();
    private static volatile ScanSdData mScanSdData;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check under mLook stops two threads from both constructing one.
     */
    public static ScanSdData get() {
        if (mScanSdData == null) {
            synchronized (mLook) {
                if (mScanSdData == null) {
                    mScanSdData = new ScanSdData();
                }
            }
        }
        return mScanSdData;
    }

    /**
     * 媒体存储管理器
     */
    private ContentResolver mContentResolver;

    /**
     * 在list中索引mediaFolder, 未找到时返回最后一项
     */
    private MediaFolder indexFolder(ArrayList<MediaFolder> mediaFolders, MediaFolder mediaFolder) {
        // Matching relies on MediaFolder.equals; an empty list gives null. In scan an equal folder
        // is always present, so the stored instance replaces the fresh probe.
        MediaFolder result = null;
        Iterator<MediaFolder> iterator = mediaFolders.iterator();
        while (iterator.hasNext()) {
            if ((result = iterator.next()).equals(mediaFolder))
                break;
        }
        return result;
    }

    /**
     * 检索照片和视频
     */
    public ArrayList<MediaFolder> scanImagesAndVideos() {
        // Image folders are kept as scanned; all video folders are merged into one extra custom
        // folder appended at the end.
        ArrayList<MediaFolder> mediaFolders = scan(MediaType.IMAGE);
        ArrayList<MediaFolder> videos = scan(MediaType.VIDEO);
        if (videos.size() > 0) {
            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.setFolder("/Video");
            mediaFolder.setCustom(true);
            mediaFolder.setMediaType(MediaType.VIDEO);

            ArrayList<MediaFile> mediaFiles = new ArrayList<>();
            for (MediaFolder m : videos) {
                mediaFiles.addAll(m.getDatas());
                // Sizes add up across video folders, and the cover path comes from the first video
                // folder that has one.
                mediaFolder.setSize(mediaFolder.getSize() + m.getSize());
                if (mediaFolder.getTopPath() == null) {
                    mediaFolder.setTopPath(m.getTopPath());
                }
            }
            mediaFolder.setDatas(mediaFiles);
            mediaFolders.add(mediaFolder);
        }
        return mediaFolders;
    }

    /**
     * 检索图片
     */
    public ArrayList<MediaFolder> scanImages() {
        return scan(MediaType.IMAGE);
    }

    /**
     * 检索视频
     */
    public ArrayList<MediaFolder> scanVideos() {
        return scan(MediaType.VIDEO);
    }

    /**
     * 检索音频
     */
    public ArrayList<MediaFolder> scanAudios() {
        return scan(MediaType.AUDIO);
    }

    /**
     * 数据库检索
     */
    public ArrayList<MediaFolder> scan(MediaType type) {
        ArrayList<MediaFolder> folders = new ArrayList<>();
        MediaFolder mediaFolder;
        MediaFile mediaFile;
        File f;
        String path;

        //begin to scan
        FMime mime = FMime.get();
        mediaFolder = null;
        // Rows are ordered by DATE_MODIFIED ascending, so each folder's top path is the
        // earliest-modified file with a usable path.
        Cursor cursor = getCursor(type, mime);
        mediaFile = null;

        try {
        while (cursor.moveToNext()) {
            path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.MediaColumns.DATA));
            if (path == null) continue;
            f = new File(path);
            // Rows whose file is gone or zero bytes are skipped, so fewer items can come back than
            // the store lists.
            if (path == null || path.trim().equals("") || !f.exists() || f.length() <= 0) {
                continue;
            }

            mediaFolder = new MediaFolder();
            mediaFolder.setMediaType(type);
            mediaFolder.setFolder(f.getParent());

            // Only the first row for a directory adds the folder, and that row supplies its id and
            // top path.
            if (!folders.contains(mediaFolder)) {
                mediaFolder.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                mediaFolder.setTopPath(path);
                folders.add(mediaFolder);
            }
            switch (type) {
                case IMAGE:
                    mediaFile = new Image();
                    Image image = (Image) mediaFile;

                    String suffix = StringUtils.getSuffix(path);
                    // Only a gif suffix triggers reading the file header; the flag is set from
                    // comparing it with the header FMime gives for that type, and any exception
                    // leaves it unset.
                    if (suffix != null && suffix.equals("gif"))
                        try {
                            FMime.Type t = mime.getType(suffix, "image/");

                            image.setGif(t.getHeader() == mime.getFileHeader(f, t));
                        } catch (Exception e) {
                        }
                    break;
                case VIDEO:
                    mediaFile = new Video();
                    Video video = (Video) mediaFile;
                    long duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Videos without positive duration are dropped after their folder may already
                    // have been added; such a folder can end up empty and is removed below.
                    if (duration <= 0)
                        continue;

                    video.setDuration(duration);
                    break;
                case AUDIO:
                    mediaFile = new Audio();
                    Audio audio = (Audio) mediaFile;
                    long d = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
                    if (d <= 0)
                        continue;

                    audio.setDuration(d);
                    break;
            }

            mediaFile.setName(cursor.getString(cursor
                    .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            mediaFile.setPath(path);
            mediaFile.setSize(cursor.getLong(cursor
                    .getColumnIndex(MediaStore.MediaColumns.SIZE)));
            mediaFile.setDate(cursor.getLong(cursor
                    .getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)));
            mediaFile.setWidth(cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media.WIDTH)));
            mediaFile.setHeight(cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media.HEIGHT)));
            mediaFile.setId(cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID)));
            mediaFile.setMediaType(type);
            // Switching to the stored folder makes size and file list accumulate on the instance
            // kept in the list.
            mediaFolder = indexFolder(folders, mediaFolder);
            mediaFolder.setSize(mediaFolder.getSize() + mediaFile.getSize());
            // The size is counted even when a file with no display name is left out.
            if (mediaFile.getName() != null) mediaFolder.getDatas().add(mediaFile);
        }
        } finally {
            cursor.close();
        }
        // 清除掉空的文件夹
        for (int i = 0; i < folders.size(); i++)
            if (folders.get(i).isEmpty()) {
                // Stepping i back keeps the loop on the element that shifted into the removed
                // slot.
                folders.remove(i);
                i--;
            }
        return folders;
    }

    private Cursor getCursor(MediaType type, FMime mime) {
        Uri mImageUri;
        String[] mimes;
        switch (type) {
            case IMAGE:
                mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mimes = mime.getMimes("image/");
                break;
            case VIDEO:
                mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                mimes = FMime.get().getMimes("video/");
                break;
            case AUDIO:
                mImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                mimes = mime.getMimes("audio/");
                break;
            default:
                mImageUri = null;
                mimes = null;
        }

        StringBuffer b = new StringBuffer();
        // One placeholder per MIME type joined by or; with two types this reads mime_type= ? or
        // mime_type= ?, and the array supplies the bound values.
        for (int i = 0; i < mimes.length; i++) {
            b.append(MediaStore.MediaColumns.MIME_TYPE + "= ?");
            if (i != mimes.length - 1)
                b.append(" or ");
        }

        return mContentResolver.query(mImageUri, null, b.toString(), mimes, MediaStore.MediaColumns.DATE_MODIFIED);
    }

    public Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null)
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public Bitmap getImageThumbnail(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // RGB_565 without dithering uses two bytes per pixel for the MINI_KIND thumbnail of the
        // given store id.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return MediaStore.Images.Thumbnails.getThumbnail(mContentResolver,
                id, MediaStore.Images.Thumbnails.MINI_KIND, options);
    }
}
