/*
 * Shows the media files of one scanned folder in a pull-to-refresh grid and lets the user browse,
 * preview, crop or pick them. The folder arrives inside a GalleryConfig under "intent_data", and
 * the grid is filled from it once the view is complete. In multi-select mode, the picks go into
 * the folder returned by GalleryActivity.getImageFolder(), which every handler here reads and
 * writes as the shared selection. After each change a MEDIA_CHANGED broadcast is sent; this
 * activity's own receiver answers it by refreshing the bottom bar and rebinding the cells. The
 * MEDIA_SELECTED broadcast makes it finish.
 */
package com.mivovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.enums.AnimType;
import com.mivovel.common.enums.MediaType;
import com.mivovel.common.run.FListener;
import com.mivovel.common.task.ComImgTask;
import com.mivovel.config.GalleryConfig;
import com.mivovel.io.IOUtils;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.io.media.bean.Image;
import com.mivovel.io.media.bean.MediaFile;
import com.mivovel.io.media.bean.MediaFolder;
import com.mivovel.io.media.bean.Video;
import com.mivovel.ui.adapter.ViewHolder;
import com.mivovel.ui.view.pull.PullGridView;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.InteractionDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示特定文件夹下的图片
 */

public class GalleryContentActivity extends FCptActivity<GridView, GalleryContentActivity.Holder, MediaFile> implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Caches the views of one grid cell so that binding does not look them up again; all of them
     * come from item_gallery_file.
     */
    public static class Holder extends ViewHolder {
        FTextView select;
        /**
         * Touch target that toggles selection; it is separate from the badge in select and from
         * the cell's own item click.
         */
        View      selectClick;
        /**
         * Overlay that is shown only while the cell's file is in the selection.
         */
        View      shadow;

        ImageView image;

        /**
         * Playback length, filled only for video folders.
         */
        FTextView duration;
        /**
         * Format label; it shows "GIF" for animated images.
         */
        FTextView format;

        public Holder(View itemView, int viewType) {
            super(itemView, viewType);
            select = (FTextView) itemView.findViewById(R.id.select);
            duration = (FTextView) itemView.findViewById(R.id.duration);
            format = (FTextView) itemView.findViewById(R.id.format);
            image = (ImageView) itemView.findViewById(R.id.image);
            shadow = itemView.findViewById(R.id.shadow);
            selectClick = itemView.findViewById(R.id.select_click);
        }
    }

    /**
     * The same view that getPullView() returns, cast so that its inner grid and item listener can
     * be reached.
     */
    private PullGridView   mGridView;
    private MediaFolder    mScanFolder;
    private View           mGalleryOptionsBar;
    private FTextView      btnPreview, btnEdit, btnSure;
    private CheckBox       cbOriginalImage;
    private GalleryConfig  mConfig;
    private InteractionDialog mClearDialog;
    /**
     * Column count: 4 in landscape and 3 in portrait; imgWH is derived from it.
     */
    private int            NumColumns;
    /**
     * Side length in pixels of each square thumbnail; it is computed once in init.
     */
    private int            imgWH;
    /**
     * Uptimes of the last two title taps, oldest first, used by doubleClick.
     */
    private long[]         mHits = new long[2];

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // The layout must be set here, before onViewCreated looks up the option bar and the grid.
        setContentView(R.layout.act_gallery_content);
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Title bar setup: slide-back gesture, a back label and a single right-hand cancel item at
        // position 0.
        useStatusPlaceholder();
        setSlideBack(true);
        setBack(getString(R.string.gallery));
        setBackDrawable(getResources().getDrawable(R.drawable.ic_gallery_title_back));
        setRightA(R.string.cancel);
        init();
        // The receiver must be open for the MEDIA_CHANGED and MEDIA_SELECTED broadcasts, including
        // the ones this activity sends itself.
        openBroadcastReceiver();
    }

    private void init() {
        // A missing config falls back to defaults, but getData() must still yield a MediaFolder,
        // because the next lines use it without a null check.
        mConfig = getIntent().getParcelableExtra("intent_data");
        if (mConfig == null) {
            mConfig = new GalleryConfig();
        }
        mScanFolder = (MediaFolder) mConfig.getData();
        setTitle(mScanFolder.getName());
        mGridView = (PullGridView) getPullView();
        if (isLandscape()) {
            NumColumns = 4;
        } else {
            NumColumns = 3;
        }
        mGridView.getPullView().setNumColumns(NumColumns);
        // initView must run before initConfig and changeOptions, which both use the buttons it
        // looks up.
        initView();
        mClearDialog = new InteractionDialog(this);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_s);
        getAdapterView().setPadding(margin, margin, margin, margin);
        // Friction is raised 5.6 times the system default, so a fling stops sooner.
        getAdapterView().setFriction(ViewConfiguration.getScrollFriction() * 5.6f);
        // The grid's padding is subtracted on both sides, plus the same amount again. Example: a
        // width of 1080, a margin of 16 and 3 columns give (1080 - 32 - 32) / 3 = 338.
        imgWH = (FContext.get().getScreenWidth() - margin * 2 - margin * 2) / NumColumns;
        mGridView.setOnItemClickListener(this);
        initConfig();
        // Sets the bottom bar to match whatever is already in the shared selection, for example
        // picks made in another folder.
        changeOptions();
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
        // Data is added only after the view is complete, so imgWH and the column count are already
        // set when the first cells bind.
        getAdapter().add(mScanFolder.getDatas());
    }

    private void initConfig() {
        btnSure.setText(mConfig.getSureText());
        GalleryConfig.BrowseMode mode = mConfig.getBrowseMode();
        // Overrides the VISIBLE set in initView; the bar is kept only in SELECT_MULTI mode.
        mGalleryOptionsBar.setVisibility(mode == GalleryConfig.BrowseMode.SELECT_MULTI ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        //底部状态栏
        mGalleryOptionsBar = findViewById(R.id.gallery_options_bar);
        btnPreview = (FTextView) findViewById(R.id.preview);
        btnEdit = (FTextView) findViewById(R.id.edit);
        cbOriginalImage = (CheckBox) findViewById(R.id.original_image);
        btnSure = (FTextView) findViewById(R.id.sure);
        btnPreview.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        cbOriginalImage.setOnCheckedChangeListener(this);
        btnSure.setOnClickListener(this);
        btnSure.setOnLongClickListener(this);
        mGalleryOptionsBar.setVisibility(View.VISIBLE);
    }

    public void doubleClick() {
        // Shifts the window left and records the newest tap. If the tap before it was within 500
        // ms, the grid jumps to the top. Example: taps at 1000 and 1300 leave [1000, 1300], and
        // 1000 >= about 800, so it scrolls.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 500) {
            mGridView.getPullView().setSelection(0);
        }
    }

    @Override
    public void onTitleClick(View view) {
        super.onTitleClick(view);
        doubleClick();
    }

    @Override
    public void onRightItemClick(View view, int position) {
        super.onRightItemClick(view, position);
        // Position 0 is the cancel item set in onViewCreated; it tells listeners the pick was
        // abandoned before leaving.
        if (position == 0) {
            sendBroadcastMessage("futil.intent.action.MEDIA_CANCELED");
            onBackPressed();
        }
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int layoutId, int viewType) {
        return new Holder(FContext.get().inflate(R.layout.item_gallery_file), viewType);
    }

    @Override
    public void onBindItemView(final Holder holder, int viewType, final MediaFile beanScan, int position) {
        // Each cell is forced to imgWH square; the same params are reused for the shadow below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWH, imgWH);
        holder.image.setLayoutParams(params);
        final String path = beanScan.getPath();

        //gif与时长初始化
        if (mScanFolder.getMediaType() == MediaType.VIDEO) {
            holder.duration.setVisibility(View.VISIBLE);
            // The cast applies to the duration before the division, so milliseconds become whole
            // seconds. Example: 65432 ms gives 65.
            holder.duration.setText(StringUtils.formatTime((int) ((Video) beanScan).getDuration() / 1000));
        } else {
            holder.duration.setVisibility(View.GONE);
            holder.duration.setText("");
        }

        if (beanScan instanceof Image && ((Image) beanScan).isGif()) {
            holder.format.setVisibility(View.VISIBLE);
            holder.format.setText("GIF");
        } else {
            holder.format.setVisibility(View.GONE);
            holder.format.setText("");
        }
        // 多选处理
        if (mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_MULTI) {
            // Membership is tested by contains, which compares by equals, on a new MediaFile built
            // from the path and the file's current date, name and size.
            final MediaFolder folder = GalleryActivity.getImageFolder();
            final File file = new File(path);
            final MediaFile scanFile = new MediaFile();
            scanFile.setPath(path);
            scanFile.setDate(file.lastModified());
            scanFile.setName(file.getName());
            scanFile.setSize(file.length());
            // Captured at bind time. After a toggle, the MEDIA_CHANGED broadcast rebinds the cell,
            // so the next click sees the new state.
            final boolean isChecked = folder.getDatas().contains(scanFile);

            holder.selectClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selection that already holds images cannot take a video, so this only
                    // shows a notice and leaves the selection unchanged.
                    if (folder.getMediaType() == MediaType.IMAGE && beanScan.getMediaType() == MediaType.VIDEO) {
                        InteractionDialog interactionDialog = new InteractionDialog(GalleryContentActivity.this);
                        interactionDialog.setTitle(getString(R.string.tips));
                        interactionDialog.setRightBtnText(getString(R.string.sure));
                        interactionDialog.setMessageText(getString(R.string.not_meanwhile_selected_photo_and_video));
                        interactionDialog.show();
                        return;
                    } else if (!isChecked) {
                        // Adding is refused once the count reaches the limit. Example: with a
                        // limit of 9 and 9 picks, a tenth tap shows the notice.
                        if (folder.getDatas().size() >= mConfig.getMultipleSelectNumber()) {
                            InteractionDialog interactionDialog = new InteractionDialog(GalleryContentActivity.this);
                            interactionDialog.setTitle(getString(R.string.tips));
                            interactionDialog.setRightBtnText(getString(R.string.sure));
                            interactionDialog.setMessageText(String.format(getString(R.string.only_selected_n_pic), "" + mConfig.getMultipleSelectNumber()));
                            interactionDialog.show();
                            return;
                        } else {
                            // The first pick sets the selection's media type to this folder's
                            // type, which the image-or-video check above relies on.
                            if (folder.getDatas().size() <= 0) {
                                folder.setMediaType(mScanFolder.getMediaType());
                            }
                            folder.getDatas().add(scanFile);
                            // The running byte total is kept in step with each add and remove; it
                            // is shown next to the original-image box.
                            folder.setSize(folder.getSize() + file.length());
                        }
                    } else {
                        folder.getDatas().remove(scanFile);
                        holder.select.setText("");
                        folder.setSize(folder.getSize() - file.length());
                        // Removing the last pick clears the media type, so a later pick of either
                        // kind is allowed again.
                        if (folder.getDatas().size() <= 0) {
                            folder.setMediaType(null);
                        }
                    }
                    sendBroadcastMessage("futil.intent.action.MEDIA_CHANGED");
                }
            });

            holder.shadow.setLayoutParams(params);
            holder.select.setBackgroundResource(isChecked ? R.drawable.cb_gallery_img_select_checked : R.drawable.cb_gallery_img_select_normal);
            // The select control and badge show only in image folders, so video folders cannot be
            // multi-selected from this grid.
            holder.selectClick.setVisibility(mScanFolder.getMediaType() == MediaType.IMAGE ? View.VISIBLE : View.GONE);
            holder.select.setVisibility(mScanFolder.getMediaType() == MediaType.IMAGE ? View.VISIBLE : View.GONE);
            holder.shadow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The badge shows the 1-based order of the pick. Example: the third file picked shows
            // "3".
            holder.select.setText(isChecked ? folder.getDatas().indexOf(scanFile) + 1 + "" : "");
        }
        RequestOptions options = ImageUtils.get().getOptions(path);
        options.error(R.drawable.ic_load_gallery);
        // Loads a 0.46-scale thumbnail first, then the full image. The error drawable comes from
        // the options set on the line above.
        ImageUtils.get().display(this, path).thumbnail(0.46f).apply(options).into(holder.image);
    }

    //点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果文件夹选中的是图片但当前要打开的是视频，则不允许
        if (GalleryActivity.getImageFolder().getMediaType() == MediaType.IMAGE && getAdapter().getItemData(position).getMediaType() == MediaType.VIDEO) {
            // Same photo-and-video rule as the select control: a video cannot be opened while
            // images are selected.
            InteractionDialog interactionDialog = new InteractionDialog(this);
            interactionDialog.setTitle(this.getString(R.string.tips));
            interactionDialog.setRightBtnText(this.getString(R.string.sure));
            interactionDialog.setMessageText(this.getString(R.string.not_meanwhile_selected_photo_and_video));
            interactionDialog.show();
        } else {
            Intent intent = new Intent();
            //给定点击的View的位置和尺寸用于动画
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // The tapped cell's window position and size are stored so that the preview can
            // animate from it.
            mConfig.setAnim(location[0], location[1], view.getWidth(), view.getHeight());
            if (mScanFolder.getMediaType() == MediaType.VIDEO) {
                intent.setClass(this, VideoPreviewActivity.class);
                intent.putExtra("intent_config", mConfig);
                intent.putExtra("intent_data", getAdapter().getItemData(position).getPath());
            } else {
                intent.setClass(this, GalleryPreviewActivity.class);
                // Image previews receive the whole scanned folder and the tapped index in mConfig,
                // which changes this activity's own config in place.
                mConfig.setData(mScanFolder);
                mConfig.setPosition(position);
                intent.putExtra("intent_data", mConfig);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preview) {
            Intent intent = new Intent(this, GalleryPreviewActivity.class);
            //给定点击的View的位置和尺寸用于动画
            int[] location = new int[2];
            view.getLocationInWindow(location);
            mConfig.setAnim(location[0], location[1], view.getWidth(), view.getHeight());
            // A copy is used so that pointing the data at the selection does not replace
            // mScanFolder in mConfig; the preview opens at the last pick.
            GalleryConfig config = mConfig.copy();
            config.setPosition(GalleryActivity.getImageFolder().getDatas().size() - 1);
            config.setData(GalleryActivity.getImageFolder());
            intent.putExtra("intent_data", config);
            startActivity(intent);
        } else if (view.getId() == R.id.edit) {
            // Cropping needs a positive target width and height from the config, otherwise this
            // throws.
            if (mConfig.getCropWidth() <= 0 || mConfig.getCropHeight() <= 0) {
                throw new IllegalStateException("裁剪图像时设置的长宽不得低于或等于零。");
            }
            Intent intent = new Intent(this, GalleryCropActivity.class);
            //传递选中的图片路径
            intent.putExtra("intent_data", GalleryActivity.getImageFolder().getDatas().get(0).getPath());
            intent.putExtra("intent_config", mConfig);
            startActivity(intent);
        } else if (view.getId() == R.id.sure) {
            // When originals are requested, the selected paths are sent as they are. Otherwise
            // ComImgTask compresses them first, and its callback sends the list it returns.
            if (mConfig.isMustOriginal() || GalleryActivity.getImageFolder().isOriginalImage()) {
                Intent intent = new Intent();
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < GalleryActivity.getImageFolder().getDatas().size(); i++) {
                    paths.add(GalleryActivity.getImageFolder().getDatas().get(i).getPath());
                }
                intent.putExtra("intent_data", paths);
                sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
            } else {
                new ComImgTask().compress(GalleryContentActivity.this, GalleryActivity.getImageFolder(), new FListener<ArrayList<String>>() {
                    @Override
                    public void onCallBack(ArrayList<String> data) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_data", data);
                        sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
                    }
                });
            }
        }
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        switch (action) {
            case "futil.intent.action.MEDIA_CHANGED":
                changeOptions();
                getAdapter().notifyDataSetChanged();
                break;
            case "futil.intent.action.MEDIA_SELECTED":
                // Any MEDIA_SELECTED, whether from this screen or from another screen sending the
                // same action, closes this grid.
                finish();
                break;
        }
    }

    private void changeOptions() {
        final MediaFolder folder = GalleryActivity.getImageFolder();

        boolean imgSelected = folder.getDatas().size() > 0;

        btnPreview.setEnabled(imgSelected);

        // 裁剪模式，多选设置0张时不隐藏编辑，但是不可用
        if (mConfig.getCropMode() != GalleryConfig.CropMode.NONE) {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setEnabled(imgSelected && folder.getDatas().size() <= 1 && folder.getMediaType() != MediaType.VIDEO);
        } else {
            // 非裁剪模式隐藏编辑按钮
            btnEdit.setVisibility(View.GONE);
        }

        boolean originalImage = mConfig.isMustOriginal();

        if (mConfig.isMustOriginal()) {
            cbOriginalImage.setEnabled(false);
            cbOriginalImage.setChecked(true);
        }

        cbOriginalImage.setEnabled(imgSelected && !originalImage);

        btnSure.setEnabled(imgSelected);

        String originalImgText = getResources().getString(R.string.original_image);
        // With nothing picked, the box shows only the must-original setting. setChecked fires
        // onCheckedChanged when the state changes, which writes the flag back to the shared
        // selection.
        cbOriginalImage.setChecked(imgSelected ? (originalImage || folder.isOriginalImage()) : originalImage);
        // The total size is appended only while there are picks and the box is checked.
        cbOriginalImage.setText(imgSelected && cbOriginalImage.isChecked() ? originalImgText + "(" + IOUtils.format(GalleryActivity.getImageFolder().getSize()) + ")" : originalImgText);

        // Appends the pick count to the confirm text. Example: three picks show the sure text
        // followed by "(3)".
        btnSure.setText(imgSelected ? mConfig.getSureText() + "(" + folder.getDatas().size() + ")" : mConfig.getSureText());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String originalImgText = getResources().getString(R.string.original_image);
        // Stores the choice on the shared selection, where the sure handler reads it to decide
        // whether to compress.
        GalleryActivity.getImageFolder().setOriginalImage(isChecked);
        buttonView.setText(isChecked ? originalImgText + "(" + IOUtils.format(GalleryActivity.getImageFolder().getSize()) + ")" : originalImgText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit counterpart of the slide animation started in onCreatePre.
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.sure) {
            // A long press on sure offers to clear the whole selection, but only in multi-select
            // mode. Returning true consumes the press, so the normal click does not follow.
            if (mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_MULTI) {
                mClearDialog.setTitle(getString(R.string.tips));
                mClearDialog.setMessageText(String.format(getString(R.string.gallery_selected_cancel_tip), String.valueOf(GalleryActivity.getImageFolder().getCount())));
                mClearDialog.setLeftBtnText(getString(R.string.cancel));
                mClearDialog.setRightBtnText(getString(R.string.sure));
                mClearDialog.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalleryActivity.getImageFolder().clearData();

                        // After clearing, an empty selection also drops its media type, so the
                        // next pick sets it again.
                        if (GalleryActivity.getImageFolder().getDatas().size() <= 0) {
                            GalleryActivity.getImageFolder().setMediaType(null);
                        }

                        // The broadcast refreshes the bar and rebinds cells here, and in any other
                        // listening screen.
                        sendBroadcastMessage("futil.intent.action.MEDIA_CHANGED");

                        mClearDialog.dismiss();
                    }
                });
                mClearDialog.show();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mClearDialog.isShowing()) {
            mClearDialog.dismiss();
        }
    }
}
