// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): the settings of one pick, started for a result.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {

    private final Activity mActivity;
    private final boolean mShowCamera;
    private int mCount = 1;
    private int mVideoCount = 1;
    private boolean mVideo;
    private String mFileProviderAuthority;

    public AlbumBuilder(Activity activity, boolean showCamera) {
        mActivity = activity;
        mShowCamera = showCamera;
    }

    /** Most photos to return. */
    public AlbumBuilder setCount(int count) {
        mCount = count;
        return this;
    }

    /** Most videos to return. */
    public AlbumBuilder setVideoCount(int count) {
        mVideoCount = count;
        return this;
    }

    /** With true (and filter("video")) videos are picked instead of photos. */
    public AlbumBuilder setVideo(boolean video) {
        mVideo = video;
        return this;
    }

    /** "video" picks videos only; anything else photos. */
    public AlbumBuilder filter(String type) {
        mVideo = "video".equals(type);
        return this;
    }

    /** Authority of the app's FileProvider, through which the camera writes a new picture. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        mFileProviderAuthority = authority;
        return this;
    }

    /** The system picker has no puzzle menu; kept for the callers. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** The system picker has no clean menu; kept for the callers. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    /** Opens the picker; the activity's onActivityResult gets requestCode and the photos. */
    public void start(int requestCode) {
        Intent intent = new Intent(mActivity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, mVideo ? mVideoCount : mCount)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO, mVideo)
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, mShowCamera)
                .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, mFileProviderAuthority);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
