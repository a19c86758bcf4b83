/*
 * Lists the device's media folders, scans storage on a background task once read permission is
 * granted, and opens a tapped folder's contents in GalleryContentActivity. Scan results live in
 * the static FOLDERS list, so later instances reuse them until SystemConfig.MEDIA_UPDATED is set
 * or the list is empty. Permission results flow through GalleryActivityPermissionsDispatcher into
 * scanMedia, notPermission or neverPermission, and these drive the empty view. A click on that
 * view either asks for permission again or opens app settings, and onResume checks again after the
 * user returns from settings. The static mImageFolder holds the current selection; it is cleared
 * on create and destroy and guards back navigation.
 */
package com.mivovel.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.Util;
import com.mivovel.common.enums.AnimType;
import com.mivovel.common.enums.MediaType;
import com.mivovel.config.GalleryConfig;
import com.mivovel.config.SystemConfig;
import com.mivovel.data.FPath;
import com.mivovel.io.ScanSdData;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.io.media.bean.MediaFile;
import com.mivovel.io.media.bean.MediaFolder;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.InteractionDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class GalleryActivity extends FCptActivity<ListView, GalleryActivity.Holder, MediaFolder> implements AdapterView.OnItemClickListener {
    private GalleryConfig mConfig;

    /**
     * Static, so the selection is shared with other screens through getImageFolder and outlives
     * any single instance until it is cleared.
     */
    private static MediaFolder mImageFolder = new MediaFolder();
    private static MediaFile mImageSingle = new MediaFile();
    /**
     * Cached scan result shared across instances; it is written only in
     * LoadMediaTask.doInBackground and read by scanFinish on the main thread.
     */
    private static ArrayList<MediaFolder> FOLDERS = new ArrayList<>();

    private PullListView mRefreshListView;
    private LoadMediaTask mLoadMediaTask;
    private ImageView progress;

    /**
     * Uptime stamps of the last two title taps, oldest first, used by doubleClick.
     */
    private long[] mHits = new long[2];
    private AnimationDrawable mAnimationDrawable;
    /**
     * Set when the user is sent to app settings, so that onResume knows to check the permission
     * again on return.
     */
    private boolean isToSetting;
    /**
     * True only after the never-ask-again callback; it switches the empty-view click from a
     * permission request to opening app settings.
     */
    private boolean isNever;
    private MediaType mPreMediaType;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        setContentView(R.layout.act_gallery);
        // Clears any selection left in the static folder by an earlier instance before this one
        // starts.
        mImageFolder.clearAll();
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        useStatusPlaceholder();
        setTitle(getString(R.string.gallery_select));
        setSlideBack(true);
        setBack(null);
        setRightA(R.string.cancel);

        // The caller must pass a GalleryConfig under intent_data; mConfig is dereferenced below
        // and in the scan task without a null check.
        mConfig = getIntent().getParcelableExtra("intent_data");
        mRefreshListView = (PullListView) getPullView();
        mRefreshListView.setEmptyDrawable(R.drawable.ic_pull_empty_data);
        mRefreshListView.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After never-ask-again the system shows no prompt, so the app settings screen is
                // the only way left to grant the permission.
                if (isNever) {
                    try {
                        // 设置权限
                        isToSetting = true;
                        Util.startAppSetting();
                    } catch (Exception e) {
                        isToSetting = false;
                        showToast(getString(R.string.open_permission_set_fail));
                        e.printStackTrace();
                    }
                } else {
                    GalleryActivityPermissionsDispatcher.scanMediaWithPermissionCheck(GalleryActivity.this);
                }
            }
        });
        mRefreshListView.setOnItemClickListener(this);
        // Multiplying scroll friction by 5.6 makes flings on the folder list slow down faster and
        // travel a shorter distance.
        getAdapterView().setFriction(ViewConfiguration.getScrollFriction() * 5.6f);

        openBroadcastReceiver();

        progress = (ImageView) findViewById(R.id.progress);
        // The progress image's drawable must be an AnimationDrawable or this cast throws; the scan
        // task starts it and scanFinish stops it.
        mAnimationDrawable = (AnimationDrawable) progress.getDrawable();
        // A media type different from the last recorded one marks the cached FOLDERS as stale, so
        // scanMedia rescans instead of reusing them.
        if (mPreMediaType != mConfig.getMediaType())
            SystemConfig.MEDIA_UPDATED = true;
        mPreMediaType = mConfig.getMediaType();
        GalleryActivityPermissionsDispatcher.scanMediaWithPermissionCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the settings screen opened by the empty view, permission is checked again
        // and the flag is cleared so that later resumes skip this step.
        if (isToSetting) {
            GalleryActivityPermissionsDispatcher.scanMediaWithPermissionCheck(this);
            isToSetting = false;
        }
    }

    public void doubleClick() {
        // 双击回列表顶部
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - 500))
            mRefreshListView.getPullView().setSelection(0);
    }

    @Override
    public void onTitleClick(View view) {
        super.onTitleClick(view);
        doubleClick();
    }

    @Override
    public void onRightItemClick(View v, int index) {
        super.onRightItemClick(v, index);
        // Routed through onBackPressed so that a non-empty selection still gets the discard
        // prompt.
        if (index == 0)
            onBackPressed();
    }

    public static MediaFile getImageSingle() {
        return mImageSingle;
    }

    /**
     * Called by the dispatcher only when read permission is held. It rescans when the cache is
     * stale or empty and never starts a second task while one is running; otherwise it shows the
     * cached folders at once.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void scanMedia() {
        isNever = false;

        if (SystemConfig.MEDIA_UPDATED || FOLDERS.size() <= 0) {
            // 扫描媒体文件
            if (mLoadMediaTask == null || !mLoadMediaTask.isRunning()) {
                mLoadMediaTask = new LoadMediaTask();
                Util.multiThreadAsyncTask(mLoadMediaTask);
            }
        } else {
            // 否则立即显示
            scanFinish();
        }
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void notPermission() {
        // Plain denial: isNever stays false, so a click on the empty view requests the permission
        // again.
        isNever = false;
        mRefreshListView.setEmptyLabel(getString(R.string.not_gallery_permission_and_req));
        mRefreshListView.showEmptyView(true);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void neverPermission() {
        // 永远禁止了，点击空视图时跳转到应用设置
        isNever = true;
        mRefreshListView.setEmptyLabel(getString(R.string.never_gallery_permission_and_req));
        mRefreshListView.showEmptyView(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GalleryActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so killing the task keeps scanFinish from
        // touching views of this destroyed activity.
        mAnimationDrawable.stop();
        mAnimationDrawable = null;
        if (mLoadMediaTask != null)
            mLoadMediaTask.kill();
        // The selection lives in a static field, so leaving it in place would carry picks into the
        // next gallery session.
        getImageFolder().clearAll();
        super.onDestroy();
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        switch (action) {
            case "futil.intent.action.MEDIA_CHANGED":

                break;

            // Once the selection is cancelled or confirmed elsewhere, this folder list closes as
            // well.
            case "futil.intent.action.MEDIA_CANCELED":
            case "futil.intent.action.MEDIA_SELECTED":
                finish();
                break;
        }
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        return new Holder(FContext.get().inflate(R.layout.item_gallery_folder), viewType);
    }

    @Override
    public void onBindItemView(Holder holder, int position, MediaFolder obj, int viewType) {
        String mImagePath = obj.getTopPath();
        RequestOptions options = ImageUtils.get().getOptions(mImagePath);
        options.error(R.drawable.ic_load_gallery);

        ImageUtils.get().display(this, mImagePath)
                .thumbnail(0.46f)
                .apply(options)
                .into(holder.image);
        // Folders with no files get a flat light background, and others get the row's original
        // background saved in Holder; rows are recycled, so that background has to be restored
        // each time.
        if (obj.getCount() <= 0) {
            holder.getView().setBackground(new ColorDrawable(0xFFFAFAFA));
        } else {
            holder.getView().setBackground(holder.background);
        }
        holder.name.setText(obj.getName() + " (" + obj.getCount() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GalleryContentActivity.class);
        // Empty folders open nothing. The tapped folder is stored in the config, which is passed
        // on under the same intent_data key this screen reads.
        MediaFolder obj = getAdapter().getItemData(position);
        if (obj.getCount() <= 0)
            return;
        mConfig.setData(obj);
        intent.putExtra("intent_data", mConfig);
        startActivity(intent);
    }

    private void scanFinish() {
        // Runs on the main thread, either after a scan or directly from scanMedia with the cache;
        // the empty view shows only when no folder was found.
        getAdapter().add(FOLDERS);
        mRefreshListView.setEmptyLabel(getString(R.string.not_photo_or_video));
        mRefreshListView.showEmptyView(FOLDERS.size() <= 0);
        mAnimationDrawable.stop();
        progress.setVisibility(View.GONE);
    }

    public static MediaFolder getImageFolder() {
        return mImageFolder;
    }

    @Override
    public void onBackPressed() {
        // A non-empty shared selection brings up a confirm dialog, and only its right button
        // leaves the screen, so Cancel keeps the user here with the selection intact.
        final int count = mImageFolder.getCount();
        if (count > 0) {
            final InteractionDialog dialog = new InteractionDialog(this);
            dialog.setTitle(getString(R.string.tips));
            dialog.setLeftBtnText(getString(R.string.cancel));
            dialog.setRightBtnText(getString(R.string.give));
            dialog.setMessageText(String.format(getString(R.string.selected_pic_is_give), String.valueOf(count)));
            dialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    GalleryActivity.super.onBackPressed();
                    animation(AnimType.ACT_HORIZONTAL_SIDE, false);
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
            animation(AnimType.ACT_HORIZONTAL_SIDE, false);
        }
    }

    /**
     * Caches the row's views and keeps the row's initial background so that onBindItemView can
     * restore it.
     */
    public static class Holder extends ViewHolder {
        ImageView image;
        FTextView name;
        Drawable background;

        public Holder(View itemView, int type) {
            super(itemView, type);
            background = itemView.getBackground();
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (FTextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Scans storage off the main thread and fills FOLDERS. isRunning is set in onPreExecute and
     * cleared on completion or kill, and scanMedia reads it so that a second scan does not start.
     */
    private class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        private boolean isRunning;

        public boolean isRunning() {
            return isRunning;
        }

        public void kill() {
            isRunning = false;
            // cancel(true) may interrupt doInBackground, and a cancelled task skips onPostExecute,
            // so scanFinish is not reached.
            if (!isCancelled())
                cancel(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isRunning = true;
            progress.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();

            // Hides the empty view so that only the progress animation shows during the scan.
            mRefreshListView.showEmptyView(false);
        }

        @Override
        protected Void doInBackground(Void... param) {
            // The shared list stays empty from here until the final addAll at the end of the scan.
            FOLDERS.clear();
            boolean isImage = mConfig.getMediaType() == MediaType.IMAGE_AND_VIDEO;
            boolean isAudio = mConfig.getMediaType() == MediaType.AUDIO;
            ArrayList<MediaFolder> scanFolders;
            // IMAGE_AND_VIDEO uses the combined scanner, AUDIO gets no scanned folders, and any
            // other type is scanned by type; in every case the custom Lately folder is added
            // afterwards.
            if (isImage)
                scanFolders = ScanSdData.get().scanImagesAndVideos();
            else if (!isAudio)
                scanFolders = ScanSdData.get().scan(mConfig.getMediaType());
            else
                scanFolders = new ArrayList<>();

            // 添加最新图片/视频
            MediaFolder lately = new MediaFolder();
            // Custom folders skip the path relabelling below and sort ahead of real folders.
            lately.setCustom(true);
            lately.setFolder("/Lately");
            scanFolders.add(lately);

            // Files from every folder are gathered here; the Lately folder is still empty at this
            // point, so it adds nothing.
            ArrayList<MediaFile> lates = new ArrayList<>();
            for (MediaFolder temp : scanFolders) {
                ArrayList<MediaFile> datas = temp.getDatas();
                lates.addAll(datas);
                // Each folder is sorted newest first so that its first file supplies the cover
                // path and id in the next loop.
                Collections.sort(datas, new ScanComparator());
            }
            for (MediaFolder temp : scanFolders) {
                ArrayList<MediaFile> datas = temp.getDatas();
                if (datas.size() > 0) {
                    MediaFile mediaFile = datas.get(0);
                    temp.setTopPath(mediaFile.getPath());
                    temp.setId(mediaFile.getId());
                }
            }

            // Custom folders are placed first, with Lately at the head.
            Collections.sort(scanFolders, new ScanFolderComparator());


            for (MediaFolder temp : scanFolders) {
                if (temp.isCustom()) {
                    if ("Lately".equals(temp.getName())) {
                        Collections.sort(lates, new ScanComparator());
                        // Fills Lately with the newest non-video files and stops at 100. Example:
                        // with 150 files of which 20 are videos, the loop adds 100 non-videos in
                        // date order and ends before it reaches the rest.
                        for (int i = 0; i < lates.size() && temp.getDatas().size() != 100; i++) {
                            boolean isVideo = lates.get(i).getMediaType() == MediaType.VIDEO;
                            if (!isVideo)
                                temp.getDatas().add(lates.get(i));
                        }
                        if (temp.getDatas().size() > 0) {
                            MediaFile mediaFile = temp.getDatas().get(0);
                            temp.setId(mediaFile.getId());
                            temp.setTopPath(mediaFile.getPath());
                        }

                        // Renamed after it is filled, so its folder path now holds the localized
                        // label that the indexOf lookup below searches for.
                        temp.setFolder("/" + getString(R.string.lately_photo));
                    } else if ("Video".equals(temp.getName()))
                        temp.setFolder("/" + getString(R.string.local_video));
                } else {
                    // Known storage paths are normalised the same way as the folder path, by
                    // trimming slashes and collapsing double slashes, so that equal paths compare
                    // equal; the messaging-app paths are also compared without regard to case.
                    String sdcard_camera = StringUtils.trim(FPath.get().SDCARD_CAMERA, "/").replace("//", "/");
                    String sdcard_image = StringUtils.trim(FPath.get().SDCARD_IMAGE, "/").replace("//", "/");
                    String sdcard_screenshot = StringUtils.trim(FPath.get().SDCARD_SCREENSHOTS, "/").replace("//", "/");
                    String sdcard_screenshot_sm = StringUtils.trim(FPath.get().SDCARD_SCREENSHOTS_SM, "/").replace("//", "/");
                    String sdcard_tencent_wx = StringUtils.trim(FPath.get().SDCARD_TENCENT_WEIXIN_GALLERY, "/").replace("//", "/").toLowerCase();
                    String sdcard_tencent_qq_gallery = StringUtils.trim(FPath.get().SDCARD_TENCENT_QQ_GALLERY, "/").replace("//", "/").toLowerCase();
                    String sdcard_tencent_qq_file = StringUtils.trim(FPath.get().SDCARD_TENCENT_QQ_FILE, "/").replace("//", "/").toLowerCase();
                    String temp_folder = StringUtils.trim(temp.getFolder(),"/").replace("//", "/");
                    if (sdcard_camera.equals(temp_folder)) {
                        temp.setFolder(getString(R.string.folder_camera));
                    } else if (sdcard_screenshot.equals(temp_folder) || sdcard_screenshot_sm.equals(temp_folder)) {
                        temp.setFolder(getString(R.string.folder_screenshot));
                    } else if (sdcard_image.equals(temp_folder)) {
                        temp.setFolder(getString(R.string.folder_gallery));
                    } else if (sdcard_tencent_wx.equals(temp_folder.toLowerCase())) {
                        temp.setFolder(getString(R.string.folder_wx));
                    } else if (sdcard_tencent_qq_gallery.equals(temp_folder.toLowerCase())) {
                        temp.setFolder(getString(R.string.folder_qq));
                    } else if (sdcard_tencent_qq_file.equals(temp_folder.toLowerCase())) {
                        temp.setFolder(getString(R.string.folder_qq_file));
                    }
                }
            }

            // 最近照片
            MediaFolder latelyFolder = new MediaFolder();
            latelyFolder.setFolder("/" + getString(R.string.lately_photo));
            // Finds the renamed Lately folder with indexOf, which relies on MediaFolder's equality
            // matching a new folder that has the same path; an empty Lately folder is removed so
            // it is not listed.
            int latelyIndex = scanFolders.indexOf(latelyFolder);
            if (latelyIndex != -1) {
                latelyFolder = scanFolders.get(latelyIndex);
                if (latelyFolder != null && latelyFolder.getCount() <= 0)
                    scanFolders.remove(latelyIndex);
            }

            FOLDERS.addAll(scanFolders);

            // Clearing the flag lets the next instance reuse FOLDERS without scanning again.
            SystemConfig.MEDIA_UPDATED = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Marks the task as finished so that scanMedia may start a new one later.
            isRunning = false;
            scanFinish();
        }

        /**
         * Newest date first; when two dates are equal, the files are ordered by name.
         */
        private class ScanComparator implements Comparator<MediaFile> {
            @Override
            public int compare(MediaFile lhs, MediaFile rhs) {
                if (lhs.getDate() > rhs.getDate())
                    return -1;
                else if (lhs.getDate() < rhs.getDate())
                    return 1;
                else
                    return lhs.getName().compareTo(rhs.getName());
            }
        }

        /**
         * Custom folders come before real ones, with Lately first among them. Real folders rank
         * camera, image, screenshot, then the messaging-app folders, then names that
         * StringUtils.matcher accepts for the CJK ideograph range, then newest date and name.
         * Example: a camera folder compared with any other real folder returns -1, so it sorts
         * first.
         */
        private class ScanFolderComparator implements Comparator<MediaFolder> {
            @Override
            public int compare(MediaFolder lhs, MediaFolder rhs) {
                if (lhs.isCustom() && rhs.isCustom()) {
                    if ("Lately".equals(lhs.getName()))
                        return -1;
                    else if ("Lately".equals(rhs.getName()))
                        return 1;
                    else
                        return lhs.getName().compareTo(rhs.getName());
                } else if (lhs.isCustom() && !rhs.isCustom()) {
                    return -1;
                } else if (!lhs.isCustom() && rhs.isCustom()) {
                    return 1;
                } else {
                    String sdcard_camera = StringUtils.trim(FPath.get().SDCARD_CAMERA, "/").replace("//", "/");
                    String sdcard_image = StringUtils.trim(FPath.get().SDCARD_IMAGE, "/").replace("//", "/");
                    String sdcard_screenshot = StringUtils.trim(FPath.get().SDCARD_SCREENSHOTS, "/").replace("//", "/");
                    String sdcard_tencent_wx = StringUtils.trim(FPath.get().SDCARD_TENCENT_WEIXIN_GALLERY, "/").replace("//", "/").toLowerCase();
                    String sdcard_tencent_qq_gallery = StringUtils.trim(FPath.get().SDCARD_TENCENT_QQ_GALLERY, "/").replace("//", "/").toLowerCase();
                    String sdcard_tencent_qq_file = StringUtils.trim(FPath.get().SDCARD_TENCENT_QQ_FILE, "/").replace("//", "/").toLowerCase();
                    String lhs_folder = StringUtils.trim(lhs.getFolder(),"/").replace("//", "/");
                    String rhs_folder = StringUtils.trim(rhs.getFolder(),"/").replace("//", "/");

                    String lhs_name = lhs.getName();
                    String rhs_name = rhs.getName();

                    if (sdcard_camera.equals(lhs_folder)) {
                        return -1;
                    } else if (sdcard_camera.equals(rhs_folder)) {
                        return 1;
                    } else if (sdcard_image.equals(lhs_folder)) {
                        return -1;
                    } else if (sdcard_image.equals(rhs_folder)) {
                        return 1;
                    } else if (sdcard_screenshot.equals(lhs_folder)) {
                        return -1;
                    } else if (sdcard_screenshot.equals(rhs_folder)) {
                        return 1;
                    } else if (sdcard_tencent_wx.equals(lhs_folder.toLowerCase()) && !lhs_folder.contains("WeiXin")) {
                        return -1;
                    } else if (sdcard_tencent_wx.equals(rhs_folder.toLowerCase()) && !rhs_folder.contains("WeiXin")) {
                        return 1;
                    } else if (sdcard_tencent_qq_gallery.equals(lhs_folder.toLowerCase()) && !lhs_folder.contains("qq")) {
                        return -1;
                    } else if (sdcard_tencent_qq_gallery.equals(rhs_folder.toLowerCase()) && !rhs_folder.contains("qq")) {
                        return 1;
                    } else if (sdcard_tencent_qq_file.equals(lhs_folder.toLowerCase()) && !lhs_folder.contains("qq")) {
                        return -1;
                    } else if (sdcard_tencent_qq_file.equals(rhs_folder.toLowerCase()) && !rhs_folder.contains("qq")) {
                        return 1;
                    } else if (StringUtils.matcher(lhs_name,"[\\u4e00-\\u9fa5]+") && !StringUtils.matcher(rhs_name,"[\\u4e00-\\u9fa5]+")) {
                        return -1;
                    } else if (!StringUtils.matcher(lhs_name, "[\\u4e00-\\u9fa5]+") && StringUtils.matcher(rhs_name, "[\\u4e00-\\u9fa5]+")) {
                        return 1;
                    } else {
                        if (lhs.getDate() > rhs.getDate())
                            return -1;
                        else if (lhs.getDate() < rhs.getDate())
                            return 1;
                        else
                            return lhs.getName().compareTo(rhs.getName());
                    }
                }
            }
        }
    }
}
