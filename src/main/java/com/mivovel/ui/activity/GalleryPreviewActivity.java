/*
 * Shows a full-screen, swipeable pager of image paths or URLs taken from a GalleryConfig in the
 * launching Intent, and in selection modes adds a title badge and bottom bar for picking images,
 * toggling original size, cropping and confirming. onCreatePre sets the layout, then onViewCreated
 * runs initView to bind the bottom bar, and init, which calls checkData to turn the config data
 * into mImageUrls and initConfig to build the menu, visibility and title. Selection state lives in
 * the folder and single image returned by GalleryActivity's static accessors, shared with other
 * screens. Changes are announced with the MEDIA_CHANGED broadcast, and confirmation with
 * MEDIA_SELECTED, which also closes this screen. Each page change updates mPosition and redraws
 * the title and bar through setIndexText.
 */
package com.mivovel.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.viewpager.widget.ViewPager;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FCptActivity;
import com.mivovel.common.FLog;
import com.mivovel.common.Util;
import com.mivovel.common.enums.AnimType;
import com.mivovel.common.enums.MediaType;
import com.mivovel.common.run.FListener;
import com.mivovel.common.task.ComImgTask;
import com.mivovel.config.GalleryConfig;
import com.mivovel.data.FPath;
import com.mivovel.io.IOUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.io.media.bean.MediaFile;
import com.mivovel.io.media.bean.MediaFolder;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.adapter.ImagePreviewAdapter;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.photoview.PhotoView;
import com.mivovel.ui.view.photoview.PhotoViewAttach;
import com.mivovel.ui.view.pull.PullViewPager;
import com.mivovel.ui.view.pull.base.SlideViewPager;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.ImageDetailsDialog;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.mivovel.ui.window.interaction.MenuDialog;
import com.mivovel.ui.window.progress.RotateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own listener for page changes, menu item clicks, long clicks, clicks and the
 * original-image checkbox, so every callback reads the same fields, with mPosition as the index of
 * the page on screen.
 */
@SuppressWarnings("unused")
public class GalleryPreviewActivity extends FCptActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnLongClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The inner pager taken from the PullViewPager wrapper in init.
     */
    private SlideViewPager mPreviewPager;
    private RotateDialog mSaveRotateDialog;
    private MenuDialog mMenuDialog;
    private InteractionDialog mClearDialog;
    /**
     * Labels of the overflow menu; onItemClick picks the action by comparing the chosen label with
     * string resources, so each label must equal one of those strings.
     */
    private ArrayList<String> mMenus;
    private FTextView mIndexText;
    private ImagePreviewAdapter mAdapter;
    private GalleryConfig mConfig;
    /**
     * One entry per page, built in checkData. When the data was a List of String, this is that
     * same list object, not a copy.
     */
    private ArrayList<String> mImageUrls;
    /**
     * Starts at the config position and is replaced in onPageSelected; most actions read it to
     * find the current path.
     */
    private int mPosition;
    /**
     * Set only when the config data is a MediaFolder. Copied into the shared folder when the first
     * image is selected.
     */
    private MediaType mMediaType;
    /**
     * Handler message code; setIndexText removes any pending one before sending a new one, so the
     * hide timer restarts on every page change.
     */
    private final int HANDLER_HIDE_INDEX = 100;
    private final int HIDE_INDEX_TIME = 2000;
    private View mGalleryOptionsBar;
    /**
     * The title's right-hand click area, used as the multi-select toggle; onRightItemClick with
     * index 1 also routes to it through onClick.
     */
    private View btnSelect;
    private FTextView btnPreview;
    private FTextView btnEdit;
    private CheckBox cbOriginalImage;
    private FTextView btnSure;

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // Plays the horizontal slide for opening; onBackPressed plays the same type with false
        // when leaving.
        animation(AnimType.ACT_HORIZONTAL_SIDE, true);
        setContentView(R.layout.act_gallery_preview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        useStatusPlaceholder();
        View mTitleLayout = getTitleLayout();
        // The dark title background matches the black pager set in init.
        mTitleLayout.setBackgroundColor(0xFF242424);
        // initView must run first, because initConfig, called from init, already writes to
        // mGalleryOptionsBar, cbOriginalImage and btnSure.
        initView();
        init();
        // mAdapter stays null when checkData rejected the data. The check keeps changeOptions,
        // which indexes mImageUrls, from running without data.
        if (mAdapter != null && mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_MULTI) {
            changeOptions();
        }
        openBroadcastReceiver();
    }

    /**
     * Rebuilds the multi-select controls from the shared folder. Edit is enabled only with exactly
     * one selected non-video item, the original box follows the folder flag, and the sure button
     * shows the selection count. The title badge shows the 1-based position of the current image
     * in the selection.
     */
    private void changeOptions() {
        MediaFolder imageFolder = GalleryActivity.getImageFolder();
        boolean isDatas = imageFolder.getDatas().size() > 0;

        // A probe built from the current path. contains and indexOf below use MediaFile's equals,
        // so whether the current page counts as selected depends on how that method compares these
        // fields.
        MediaFile mediaFile = new MediaFile();
        String path = mImageUrls.get(mPosition);
        File file = new File(path);
        mediaFile.setPath(path);
        mediaFile.setDate(file.lastModified());
        mediaFile.setName(file.getName());
        mediaFile.setSize(file.length());
        boolean contains = imageFolder.getDatas().contains(mediaFile);
        //判断是否有编辑功能
        if (mConfig.getCropMode() != GalleryConfig.CropMode.NONE) {
            btnEdit.setVisibility(View.VISIBLE);
            // Example: one selected image enables Edit, while zero or two disable it; a selected
            // video also disables it.
            btnEdit.setEnabled(isDatas && imageFolder.getDatas().size() <= 1 && imageFolder.getMediaType() != MediaType.VIDEO);
        } else {
            btnEdit.setVisibility(View.GONE);
        }
        if (mConfig.isMustOriginal()) {//强制原图
            cbOriginalImage.setEnabled(false);
            cbOriginalImage.setChecked(true);
        } else {
            cbOriginalImage.setEnabled(true);
            // With nothing selected the box is unchecked whatever the folder flag says. setChecked
            // fires onCheckedChanged when the state actually changes, and in multi-select mode
            // that writes the flag back and broadcasts MEDIA_CHANGED.
            cbOriginalImage.setChecked(isDatas ? GalleryActivity.getImageFolder().isOriginalImage() : false);
        }
        btnSure.setEnabled(isDatas);

        btnSelect.setOnClickListener(this);
        btnSelect.setVisibility(View.VISIBLE);
        // Example: if the current image is the second one selected, the badge gets the checked
        // background and the text "2". An unselected image gets the normal background and empty
        // text.
        getRightB().setBackgroundResource((contains) ? R.drawable.cb_gallery_img_select_checked : R.drawable.cb_gallery_img_select_normal);
        setRightB(contains ? ("" + (imageFolder.getDatas().indexOf(mediaFile) + 1)) : "");
        String originalText = getResources().getString(R.string.original_image);
        // The total size of the selection, formatted by IOUtils.format, is appended only when
        // something is selected and the box is checked.
        cbOriginalImage.setText(
                (isDatas && cbOriginalImage.isChecked()) ?
                        originalText + "(" + IOUtils.format(GalleryActivity.getImageFolder().getSize()) + ")" :
                        originalText
        );
        // Example: three selected images give the config's sure text followed by "(3)"; with none
        // selected the plain text is shown and the button is disabled.
        btnSure.setText(isDatas ? (mConfig.getSureText() + "(" + imageFolder.getDatas().size() + ")") : mConfig.getSureText());
        //移除一些不要的View
        findViewById(R.id.titleView).setVisibility(View.GONE);
    }

    public SlideViewPager getPreviewPager() {
        return mPreviewPager;
    }

    /**
     * Returns the live list backing the pages, not a copy.
     */
    public ArrayList<String> getImageUrls() {
        return mImageUrls;
    }

    /**
     * Notifies the attached observers that the underlying data has been changed
     * and any View reflecting the data set should refresh itself.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hands a new list to the adapter. mImageUrls is not reassigned, so index text and actions
     * still read the old list.
     */
    public void notifyDataSetChanged(ArrayList<String> lists) {
        mAdapter.notifyDataSetChanged(lists);
    }

    @SuppressWarnings("unchecked")
    private void init() {
        // The pager and index view are looked up before checkData so the fields are set even when
        // init returns early without an adapter.
        PullViewPager mPullViewPager = findViewById(R.id.viewpager);
        mPreviewPager = mPullViewPager.getPullView();
        mIndexText = findViewById(R.id.index);
        // On failure checkData has already shown a toast, and the screen stays with no pages and a
        // null mAdapter.
        if (!checkData()) {
            return;
        }
        // initConfig runs before the adapter exists. Its call to setIndexText reads only
        // mImageUrls, mConfig and the views.
        initConfig();
        mClearDialog = new InteractionDialog(this);
        // The adapter gets mSingTapClick so a tap on a photo toggles the title and bottom bar.
        mAdapter = new ImagePreviewAdapter(mSingTapClick, this);
        mAdapter.notifyDataSetChanged(mImageUrls);

        mPreviewPager.setAdapter(mAdapter);
        // Keeps three pages on each side alive and puts a 12dp gap between pages.
        mPreviewPager.setOffscreenPageLimit(3);
        int margin = Util.dipToPx(12.0f);
        mPreviewPager.setPageMargin(margin);
        mPreviewPager.addOnPageChangeListener(this);
        mPreviewPager.setCurrentItem(mPosition);
        mPreviewPager.setBackgroundColor(0xFF000000);
        // initConfig left both bars INVISIBLE. They are shown here for every mode except PREVIEW,
        // and initConfig switches remote-URL data to PREVIEW, so remote images start with the bars
        // hidden.
        if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.PREVIEW) {
            getTitleLayout().setVisibility(View.VISIBLE);
            mGalleryOptionsBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewComplete() {
        super.onViewComplete();
    }

    private void initView() {
        mGalleryOptionsBar = findViewById(R.id.gallery_options_bar);
        //title右侧的多选按钮
        btnSelect = findViewById(R.id.titleRightBClick);
        //底部视图
        btnPreview = findViewById(R.id.preview);//预览按钮
        btnEdit = findViewById(R.id.edit);//编辑按钮
        cbOriginalImage = findViewById(R.id.original_image);//原图按钮
        btnSure = findViewById(R.id.sure);//确定按钮
        //视图配置
        btnPreview.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        cbOriginalImage.setOnCheckedChangeListener(this);
        btnSure.setOnClickListener(this);
        // The long click on the sure button lets the user clear the whole multi-selection, handled
        // in onLongClick.
        btnSure.setOnLongClickListener(this);
        //预览按钮默认隐藏
        btnPreview.setVisibility(View.GONE);
    }

    public void setIndexText() {
        // Example: mPosition 2 of 10 images gives "3 / 10". It becomes the title only when the
        // config has no title text of its own.
        String text = (mPosition + 1) + " / " + mImageUrls.size();
        if (mConfig.getTitleText() == null) {
            setTitle(text);
        }
        // Multi-select redraws the bar and then falls through to the index overlay. The other
        // non-PREVIEW modes return early, so the overlay appears only in PREVIEW and SELECT_MULTI.
        if (mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_MULTI){
            changeOptions();
        } else if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.PREVIEW) {
            String originalText = getResources().getString(R.string.original_image);
            String path = mImageUrls.get(mPosition);
            if (mConfig.isMustOriginal()) {//强制原图
                cbOriginalImage.setEnabled(false);
                cbOriginalImage.setChecked(true);
                // With forced original, the label always shows the size of the current page's
                // file.
                cbOriginalImage.setText(originalText + "(" + IOUtils.format(new File(path).length()) + ")");
            } else {
                MediaFile image = GalleryActivity.getImageSingle();
                boolean isCurrent = path.equals(image.getPath());
                // The box is checked only when the stored single image is this page. If it was
                // checked, unchecking it here runs onCheckedChanged, which clears the stored path,
                // so leaving the page drops the original choice.
                cbOriginalImage.setChecked(isCurrent);
                cbOriginalImage.setText(isCurrent ? (originalText + "(" + IOUtils.format(image.getSize()) + ")") : originalText);
            }
            return;
        }
        if (mConfig.isShowIndex()) {
            mIndexText.setVisibility(View.VISIBLE);
            mIndexText.setText(text);
            // Removing the pending message first means the index stays up while swiping and fades
            // only after the last page change.
            removeMessage(HANDLER_HIDE_INDEX);
            sendMessage(HANDLER_HIDE_INDEX, HIDE_INDEX_TIME);
        }
    }

    private boolean checkData() {
        Intent intent = getIntent();
        // With no config extra, a default GalleryConfig is used, and its data decides whether
        // anything is shown.
        mConfig = intent.getParcelableExtra("intent_data");
        if (mConfig == null) {
            mConfig = new GalleryConfig();
        }
        // The position is taken before the data is validated, and no range check is done on it
        // here.
        mPosition = mConfig.getPosition();
        Object data = mConfig.getData();
        if (data == null) {
            showToast("Data is null!", 1);
            return false;
        }
        try {
            // Accepts four shapes: a String array; a List whose first element decides between
            // String and MediaFile; or a MediaFolder. Any other type leaves mImageUrls null, and
            // the empty check below then rejects it.
            if (data instanceof String[]) {
                mImageUrls = new ArrayList<>(Arrays.asList((String[]) data));
            } else if (data instanceof List) {
                // The cast requires an ArrayList; any other List type throws ClassCastException,
                // which is caught below and reported as an unsupported format.
                List<?> list = (ArrayList<?>) data;
                if (list == null || list.size() < 1) {
                    FLog.i("Data length is zero!");
                    showToast("Data length is zero!", 1);
                    return false;
                }
                if (list.get(0) instanceof String) {
                    // The list is used directly without checking the later elements.
                    mImageUrls = (ArrayList<String>) list;
                } else if (list.get(0) instanceof MediaFile) {
                    mImageUrls = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each element is cast, so a list mixing MediaFile with other types fails
                        // with ClassCastException and is rejected.
                        mImageUrls.add(((MediaFile) list.get(i)).getPath());
                    }
                }
            } else if (data instanceof MediaFolder) {
                MediaFolder folder = (MediaFolder) data;
                // Only this branch sets mMediaType, for later use as the selection's media type.
                mMediaType = folder.getMediaType();
                ArrayList<MediaFile> _mImageUrls = folder.getDatas();
                mImageUrls = new ArrayList<>();
                for (int i = 0; i < _mImageUrls.size(); i++) {
                    mImageUrls.add(_mImageUrls.get(i).getPath());
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            FLog.i("Not support the data format,Please use the String[] or List<String> type of data format.");
            showToast("Not support the data format,Please use the String[] or List<String> type of data format.", 1);
            return false;
        }
        // An empty result, or a first list element that is neither a String nor a MediaFile, lands
        // here.
        if (mImageUrls == null || mImageUrls.size() < 1) {
            FLog.i("Data length is zero!");
            showToast("Data length is zero!", 1);
            return false;
        }
        return true;
    }

    private void initConfig() {
        // Both bars start hidden; init shows them again for non-PREVIEW modes and a tap toggles
        // them.
        mGalleryOptionsBar.setVisibility(View.INVISIBLE);
        getTitleLayout().setVisibility(View.INVISIBLE);
        GalleryConfig.BrowseMode browseMode = mConfig.getBrowseMode();
        if (browseMode == GalleryConfig.BrowseMode.PREVIEW) {
            // PREVIEW has no selection, so the right-hand badge is removed.
            getRightB().setVisibility(View.GONE);
        } else if (browseMode == GalleryConfig.BrowseMode.SELECT_MULTI) {//多选模式不用初始化底部视图数据

        } else {
            // Single-select modes enable these controls here, while multi-select leaves them to
            // changeOptions.
            cbOriginalImage.setEnabled(true);
            btnSure.setEnabled(true);
        }

        if (mConfig.isMustOriginal()) {
            cbOriginalImage.setEnabled(false);
            cbOriginalImage.setChecked(true);
        }
        // Only the first entry decides whether the set is local files. Delete is allowed only for
        // local files in PREVIEW. Example: local files in SELECT_MULTI give no delete, while a
        // remote URL gives no delete, forces save on and switches the mode to PREVIEW.
        boolean isFile = IOUtils.isFile(mImageUrls.get(0));
        mConfig.setDelete(isFile ? ((mConfig.getBrowseMode() == GalleryConfig.BrowseMode.PREVIEW) ? true : false) : false);
        if (!isFile) {
            // !isFile is true inside this branch, so this always turns save on.
            mConfig.setSave(!isFile);
            mConfig.setBrowseMode(GalleryConfig.BrowseMode.PREVIEW);
        }
        mMenus = new ArrayList<>();
        // A custom back text replaces the back arrow; otherwise the default text comes with the
        // arrow icon.
        if (mConfig.getBackText() != null) {
            setBack(mConfig.getBackText());
            setBackDrawable(null);
        } else {
            setBack(R.string.photo);
            Drawable drawable = FContext.get().getDrawable(R.drawable.ic_gallery_title_back);
            setBackDrawable(drawable);
        }

        if (mConfig.getTitleText() != null) {
            setTitle(mConfig.getTitleText());
        } else {
            // This "0/0" placeholder is replaced by setIndexText at the end of this method.
            setTitle("0/0");
        }
        // Save is offered only when the data is savable and not in a selection mode. Otherwise the
        // menu icon is cleared, though a later non-empty menu sets it again.
        if (mConfig.isSave() && !mConfig.isSelect()) {//可保存且非选择模式，添进菜单
            mMenus.add(getString(R.string.save_to_phone));
        } else {
            setRightADrawable(null);
        }

        if (mConfig.isShowInfo()) {
            mMenus.add(getString(R.string.view_details));
        }

        // Delete is checked again against the current page's path and turned off in the config if
        // that path is not a local file.
        if (mConfig.isDelete()) {
            if (IOUtils.isFile(mImageUrls.get(mPosition))) {
                mMenus.add(getString(R.string.delete));
            } else {
                mConfig.setDelete(false);
            }
        }

        if (mConfig.isShared()) {
            mMenus.add(getString(R.string.shared_red));
        }
        // When the index is shown it fades in from 0.3 to full alpha over 300 ms. When it is not,
        // it is gone for the whole session, since setIndexText only shows it when isShowIndex is
        // set.
        if (mConfig.isShowIndex()) {
            Animation showAnimation = new AlphaAnimation(0.3f, 1.0f);
            showAnimation.setDuration(300);
            mIndexText.startAnimation(showAnimation);
        } else {
            mIndexText.setVisibility(View.GONE);
        }

        // The menu dialog is created only when there is at least one entry. onKeyDown checks
        // mMenuDialog for null, and onLongClick checks mMenus.
        if (mMenus.size() > 0) {
            setRightADrawable(getResources().getDrawable(R.drawable.ic_menu_white_dot));
            mMenuDialog = new MenuDialog(this, mMenus);
            mMenuDialog.setOnItemClickListener(this);
        }

        if (mConfig.isCheckNetwork() && !HttpUtils.get().isNetworkAvailable()) {
            // Passing false selects the plain info icon instead of the success icon.
            succeedToast(getString(R.string.network_not_connect), false);
        }
        if (mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_MULTI){
            // In multi-select mode the menu button is hidden even when menu entries exist.
            getRightA().setVisibility(View.GONE);
        }
        setIndexText();
    }

    public void succeedToast(String message, boolean isAll) {
        // The toast is shown at the top with 1300 as its duration argument; isAll picks the
        // success icon over the info icon.
        showToast(message, Gravity.TOP, (isAll ? R.drawable.ic_toast_default_info_succeed : R.drawable.ic_toast_default_info), 1300);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Looks up the page that was on screen using the old index as a view id, and resets its
        // zoom before mPosition moves, so returning to it shows it unscaled.
        View view = mPreviewPager.findViewById(mPosition);
        if (view != null) {
            PhotoView photoView = view.findViewById(R.id.galleryPreviewPhoto);
            if (photoView != null) {
                photoView.reset();
            }
        }
        mPosition = position;
        setIndexText();// 页面选择后调用更改索引文字方法
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void sharedCurrentImage() {
        if (mImageUrls.size() < 1) {
            return;
        }
        String path = mImageUrls.get(mPosition);
        if (!IOUtils.checkDisk(10)) {
            showToast(getString(R.string.shared_fail_disk_space_not_worth));
            return;
        }
        File file = null;
        if (IOUtils.isFile(path)) {
            file = new File(path);
        } else {
            file = ImageUtils.get().getCacheImageFile(path);
        }
        if (file == null) {
            showToast(getString(R.string.shared_fail));
            return;
        }
        Uri uri = Uri.fromFile(file);
        ViewUtils.get().shared(this, uri, "image/*", getString(R.string.shared_image));
    }

    public void showSaveProgressDialog() {
        // The dialog is created once and reused. hideSaveProgressDialog only hides it, so later
        // calls show the same instance.
        if (mSaveRotateDialog == null) {
            mSaveRotateDialog = new RotateDialog(this);
            mSaveRotateDialog.setProgressDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.load_circle_point));
        }
        mSaveRotateDialog.show();
    }

    public void hideSaveProgressDialog() {
        if (mSaveRotateDialog != null && mSaveRotateDialog.isShowing()) {
            mSaveRotateDialog.hide();
        }
    }

    public void outCurrentImageToLocal() {
        // Only remote images are saved; a local path returns without a message, as does a config
        // with save turned off.
        if (!mConfig.isSave()) {
            return;
        }
        if (mImageUrls.size() < 1) {
            return;
        }
        final String url = mImageUrls.get(mPosition);
        if (IOUtils.isFile(url)) {
            return;
        }
        if (!IOUtils.checkDisk(10)) {
            showToast(getString(R.string.disk_space_not_worth));
            return;
        }
        // The file name is the MD5 hex of the URL plus ".jpg", under the config's save path or the
        // default SD-card image directory, so saving the same URL twice targets the same file.
        String newPath = mConfig.getSavePath() == null ?
                (FPath.get().SDCARD_IMAGE + "/" + com.mivovel.net.internal.Util.md5Hex(mImageUrls.get(mPosition)) + ".jpg") :
                mConfig.getSavePath() + "/" + com.mivovel.net.internal.Util.md5Hex(mImageUrls.get(mPosition)) + ".jpg";
        int n = IOUtils.newFile(newPath);
        // A result of 0 leads to a cancel-or-replace prompt, and only the replace button writes
        // the file.
        if (n == 0) {
            String path = newPath;
            final InteractionDialog dialog = new InteractionDialog(this);
            dialog.setTitle(getString(R.string.tips));
            dialog.setLeftBtnText(getString(R.string.cancel));
            dialog.setRightBtnText(getString(R.string.replace));
            dialog.setMessageText(getString(R.string.pic_has_is_rep));
            dialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage(url, path);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        saveImage(url, newPath);
    }

    private void saveImage(String path, String newPath) {
        // A non-null path in the callback counts as success. hideSaveProgressDialog does nothing
        // when the dialog was never created or is not showing.
        ImageUtils.get().write(path, newPath, new FListener<String>() {
            @Override
            public void onCallBack(String path) {
                hideSaveProgressDialog();
                boolean isAll = (path != null);
                succeedToast(getString(isAll ? R.string.image_saved_to_local : R.string.save_fail), isAll);
            }
        });
    }

    public void deleteCurrentImage() {
        if (mImageUrls.size() < 1) {
            return;
        }
        String path = mImageUrls.get(mPosition);
        // Only local paths are removed from disk; the page is removed from the adapter either way,
        // and the config goes out with the MEDIA_DELETED broadcast.
        if (IOUtils.isFile(path)) {
            ImageUtils.get().delete(path);
        }
        mAdapter.remove(mPosition);
        Intent intent = new Intent();
        intent.putExtra("intent_data", mConfig);
        sendBroadcastMessage(intent, "futil.intent.action.MEDIA_DELETED");
        // When no images remain, the activity closes. Otherwise the index text is redrawn for
        // whichever page is now at mPosition.
        if (mImageUrls.size() <= 0) {
            onBackPressed();
        }else {
            // 删除后更新索引文字
            setIndexText();
            succeedToast(getString(R.string.delete_image_succeed), true);
        }
    }

    public GalleryConfig getConfig() {
        return mConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The action is chosen by label text, matching the entries that initConfig or
        // setChangeMenus put in mMenus.
        String item = mMenuDialog.getMenuItem(position);
        if (item.equals(getString(R.string.save_to_phone))) {
            outCurrentImageToLocal();
        } else if (item.equals(getString(R.string.view_details))) {
            if (mImageUrls.size() < 1) {
                return;
            }
            String path = mImageUrls.get(mPosition);
            ImageDetailsDialog dialog = new ImageDetailsDialog(this, path, mConfig);
            dialog.setTitle(getString(R.string.pic_info));
            dialog.setLeftBtnText(getString(R.string.close));
            dialog.show();
        } else if (item.equals(getString(R.string.delete))) {
            final InteractionDialog dialog = new InteractionDialog(this);
            dialog.setTitle(getString(R.string.tips));
            dialog.setMessageText(getString(R.string.sure_del_img));
            dialog.setLeftBtnText(getString(R.string.cancel));
            dialog.setRightBtnText(getString(R.string.delete));
            // Delete runs only after the user confirms in this dialog, which is dismissed first.
            dialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteCurrentImage();
                }
            });
            dialog.show();
        } else if (item.equals(getString(R.string.shared_red))) {
            sharedCurrentImage();
        }
    }

    public void setChangeMenus(AdapterView.OnItemClickListener onItemClickListener, String... items) {
        // An empty argument list is ignored and the current menu is kept. mMenus is created in
        // initConfig, so both overloads need a successful init first.
        if (items.length < 1) {
            return;
        }
        mMenus.clear();
        for (int i = 0; i < items.length; i++) {
            mMenus.add(items[i]);
        }
        setRightADrawable(getResources().getDrawable(R.drawable.ic_menu_white_dot));
        mMenuDialog = new MenuDialog(this, mMenus);
        mMenuDialog.setOnItemClickListener(onItemClickListener);
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    /**
     * Unlike the varargs form, this accepts an empty list: it clears the menu icon but still
     * creates a dialog.
     */
    public void setChangeMenus(AdapterView.OnItemClickListener onItemClickListener, ArrayList<String> menus) {
        mMenus.clear();
        mMenus.addAll(menus);
        mMenuDialog = new MenuDialog(this, mMenus);
        setRightADrawable((mMenus.size() > 0) ? getResources().getDrawable(R.drawable.ic_menu_white_dot) : null);
        mMenuDialog.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public boolean onLongClick(View v) {
        // 处理各个功能长按操作提示
        if (v.getId() == R.id.sure) {
            // A long press on sure only matters in multi-select mode. It asks before clearing the
            // whole selection, showing the folder's count in the message.
            if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.SELECT_MULTI) {
                return false;
            }
            mClearDialog.setMessageText(String.format(getString(R.string.gallery_selected_cancel_tip), String.valueOf(GalleryActivity.getImageFolder().getCount())));
            mClearDialog.setTitle(getString(R.string.tips));
            mClearDialog.setLeftBtnText(getString(R.string.cancel));
            mClearDialog.setRightBtnText(getString(R.string.sure));
            mClearDialog.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After confirming, the screen closes, MEDIA_CHANGED is broadcast, the folder
                    // is emptied, and its media type is cleared once no items remain.
                    mClearDialog.dismiss();
                    //关闭页面
                    onBackPressed();
                    // 通知取消图片选择
                    sendBroadcastMessage("futil.intent.action.MEDIA_CHANGED");
                    //把目录数据及类型都置空
                    GalleryActivity.getImageFolder().clearData();
                    if (GalleryActivity.getImageFolder().getDatas().size() <= 0) {
                        GalleryActivity.getImageFolder().setMediaType(null);
                    }
                }
            });
            mClearDialog.show();
            return true;
        }
        if (mMenus == null || mMenus.size() <= 0) {
            return false;
        }
        // Other long clicks give a 10 ms vibration and open the menu, but only when it has
        // entries.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(10);
        mMenuDialog.show();
        return true;
    }

    @Override
    public void onRightItemClick(View view, int index) {
        super.onRightItemClick(view, index);
        // 0: 右侧菜单按钮, 1: 右侧多选按钮
        if (index == 0) {
            mMenuDialog.show();
        } else if (index == 1) {
            onClick(btnSelect);
        }
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        switch (action) {
            // MEDIA_CHANGED, sent by this screen and others after selection edits, redraws the
            // multi-select bar.
            case "futil.intent.action.MEDIA_CHANGED":
                // 更新底部视图
                changeOptions();
                break;
            // MEDIA_SELECTED is the broadcast sent on confirmation or after a crop; receiving it
            // closes this preview.
            case "futil.intent.action.MEDIA_SELECTED":
                // 关闭
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the menu key is handled here. It is consumed even when there is no menu to show.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        if (mMenuDialog != null && mImageUrls.size() > 0) {
            mMenuDialog.show();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing slide after the back navigation.
        animation(AnimType.ACT_HORIZONTAL_SIDE, false);
    }

    @Override
    public void onHandlerMessage(int msg, Bundle bundle, int arg1, int arg2, Object obj, Message message) {
        super.onHandlerMessage(msg, bundle, arg1, arg2, obj, message);
        // Fires after the delay set in setIndexText; the view is made INVISIBLE and faded from 1.0
        // to 0.3 over 300 ms.
        if (msg == HANDLER_HIDE_INDEX) {
            mIndexText.setVisibility(View.INVISIBLE);
            Animation hideAnimation = new AlphaAnimation(1.0f, 0.3f);
            hideAnimation.setDuration(300);
            mIndexText.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onPictureSelected(String path, String shape) {
        super.onPictureSelected(path, shape);
        switch (shape) {
            case "rect":
                break;
            case "circle":
                break;
        }
        // The cropped result is added to the shared folder as a MediaFile holding only its path;
        // the shape switch has no effect. Every selected path is then sent with MEDIA_SELECTED.
        MediaFile mediaFile = new MediaFile();
        mediaFile.setPath(path);
        GalleryActivity.getImageFolder().getDatas().add(mediaFile);
        Intent intent = new Intent();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < GalleryActivity.getImageFolder().getDatas().size(); i++) {
            list.add(GalleryActivity.getImageFolder().getDatas().get(i).getPath());
        }
        intent.putExtra("intent_data", list);
        sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
    }

    /**
     * Toggles the title and bottom bar with a 100 ms alpha animation. Hiding sets both to
     * INVISIBLE when the animation ends, even in PREVIEW where the bar is not animated. Showing
     * makes the title visible before fading it in.
     */
    private PhotoViewAttach.OnViewTapListener mSingTapClick = new PhotoViewAttach.OnViewTapListener() {
        @Override
        public void onViewTap(final View view, float x, float y) {
            final View titleLayout = getTitleLayout();
            // 处理标题的隐藏和显示
            AnimatorSet set = new AnimatorSet();
            set.setDuration(100);
            if (titleLayout.getVisibility() == View.VISIBLE) {
                hideStateBar();
                set.play(ObjectAnimator.ofFloat(titleLayout, View.ALPHA, 1.0f, 0.0f));
                // 底部视图动画
                if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.PREVIEW) {
                    set.play(ObjectAnimator.ofFloat(mGalleryOptionsBar, View.ALPHA, 1.0f, 0.0f));
                }
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        titleLayout.setVisibility(View.INVISIBLE);
                        mGalleryOptionsBar.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                showStateBar();
                titleLayout.setVisibility(View.VISIBLE);
                set.play(ObjectAnimator.ofFloat(titleLayout, View.ALPHA, 0.0f, 1.0f));
                // 底部视图动画
                if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.PREVIEW) {
                    set.play(ObjectAnimator.ofFloat(mGalleryOptionsBar, View.ALPHA, 0.0f, 1.0f));
                    mGalleryOptionsBar.setVisibility(View.VISIBLE);
                }
            }
            set.start();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With forced original the box is locked, so changes are ignored here.
        if(mConfig.isMustOriginal()) {
            return;
        }
        String originalText = getResources().getString(R.string.original_image);
        MediaFolder imageFolder = GalleryActivity.getImageFolder();
        // The flag is stored in the shared folder, where the sure button reads it to decide
        // whether to compress.
        imageFolder.setOriginalImage(isChecked);
        if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.SELECT_MULTI) {
            // Outside multi-select, the original choice lives in the single image: checking stores
            // the current path and its file size, and unchecking clears the path.
            MediaFile image = GalleryActivity.getImageSingle();
            if (!isChecked) {
                image.setPath(null);
                buttonView.setText(originalText);
            } else {
                image.setPath(mImageUrls.get(mPosition));
                image.setSize(new File(image.getPath()).length());
                // isChecked is always true in this branch, so the label always includes the size.
                buttonView.setText(isChecked ? (originalText + "(" + IOUtils.format(image.getSize()) + ")") : originalText);
            }
        } else {// 多选模式下选中原图要选中当前图片
            // Checking original with an empty selection first selects the current image through
            // the badge path, which also updates the folder size.
            if (imageFolder.getDatas().size() <= 0 && isChecked) {
                onRightItemClick(getRightB(), 1);
            } else {
                buttonView.setText(isChecked ? (originalText + "(" + IOUtils.format(GalleryActivity.getImageFolder().getSize()) + ")") : originalText);
            }
            // Tells receivers, including this screen, to redraw the bar for the new state.
            sendBroadcastMessage("futil.intent.action.MEDIA_CHANGED");
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.titleRightBClick) {//图片多选按钮
            // Toggles the current image in the shared selection. The folder size is kept as a
            // running sum of file lengths: selecting 2 MB and 3 MB files gives 5 MB, and removing
            // one subtracts its current length.
            MediaFolder imageFolder = GalleryActivity.getImageFolder();
            MediaFile mediaFile = new MediaFile();
            File file = new File(mImageUrls.get(mPosition));
            mediaFile.setPath(mImageUrls.get(mPosition));
            mediaFile.setDate(file.lastModified());
            mediaFile.setName(file.getName());
            mediaFile.setSize(file.length());
            if (!imageFolder.getDatas().contains(mediaFile)) {
                // Example: with a limit of 9 and nine images selected, a tenth shows the limit
                // dialog and changes nothing.
                if (imageFolder.getDatas().size() >= mConfig.getMultipleSelectNumber()) {
                    InteractionDialog dialog = new InteractionDialog(this);
                    dialog.setTitle(getString(R.string.tips));
                    dialog.setRightBtnText(getString(R.string.sure));
                    dialog.setMessageText(String.format(getString(R.string.only_selected_n_pic), "" + mConfig.getMultipleSelectNumber()));
                    dialog.show();
                    return;
                }
                if (imageFolder.getDatas().size() <= 0) {
                    // The first selection sets the folder's media type from this preview's data;
                    // it is null unless the data was a MediaFolder.
                    imageFolder.setMediaType(mMediaType);
                }
                imageFolder.getDatas().add(mediaFile);
                imageFolder.setSize(imageFolder.getSize() + file.length());
                getRightB().setBackgroundResource(R.drawable.cb_gallery_img_select_checked);
            } else {
                imageFolder.getDatas().remove(mediaFile);
                setRightB("");
                imageFolder.setSize(imageFolder.getSize() - file.length());
                getRightB().setBackgroundResource(R.drawable.cb_gallery_img_select_normal);
                // Clearing the last item also clears the media type, so the next selection can set
                // it again.
                if (imageFolder.getDatas().size() <= 0) {// mediaType 都置为空
                    imageFolder.setMediaType(null);
                }
            }
            sendBroadcastMessage("futil.intent.action.MEDIA_CHANGED");

        } else if (i == R.id.edit) {//底部编辑按钮
            // Edit opens the crop screen with the current path and the config. The crop width and
            // height must both be positive, otherwise an IllegalStateException is thrown.
            if (mConfig.getCropWidth() <= 0 || mConfig.getCropHeight() <= 0) {
                throw new IllegalStateException("裁剪图像时设置的长宽不得低于或等于零。");
            } else {
                Intent intent = new Intent(this, GalleryCropActivity.class);
                intent.putExtra("intent_data", mImageUrls.get(mPosition));
                intent.putExtra("intent_config", mConfig);
                startActivity(intent);
            }
        } else if (i == R.id.sure) {//底部确定按钮 包含 选择、单选裁剪
            // In single-crop mode, confirming goes to the crop screen instead of returning paths.
            if (mConfig.getBrowseMode() == GalleryConfig.BrowseMode.SELECT_SINGLE_CROP) {// 图片裁剪模式
                if (mConfig.getCropWidth() <= 0 || mConfig.getCropHeight() <= 0) {
                    throw new IllegalStateException("裁剪图像时设置的长宽不得低于或等于零。");
                } else {
                    Intent intent = new Intent(this, GalleryCropActivity.class);
                    intent.putExtra("intent_data", mImageUrls.get(mPosition));
                    intent.putExtra("intent_config", mConfig);
                    startActivity(intent);
                }
            } else {
                if (mConfig.getBrowseMode() != GalleryConfig.BrowseMode.SELECT_MULTI) {
                    // In single modes the current page is always added, whatever was selected
                    // before.
                    MediaFile single = new MediaFile();//单图模式不管在哪都会选中当前图片
                    single.setPath(mImageUrls.get(mPosition));
                    GalleryActivity.getImageFolder().getDatas().add(single);
                }
                // With original size, forced or chosen, the selected paths are sent as they are.
                // Otherwise ComImgTask compresses the folder's images and its callback sends the
                // paths it returns.
                if (mConfig.isMustOriginal() || GalleryActivity.getImageFolder().isOriginalImage()) {//强制原图 或 原图选中状态
                    Intent intent = new Intent();
                    ArrayList<String> list = new ArrayList<>();
                    for (int i1 = 0; i1 < GalleryActivity.getImageFolder().getDatas().size(); i1++) {
                        list.add(GalleryActivity.getImageFolder().getDatas().get(i1).getPath());
                    }
                    intent.putExtra("intent_data", list);
                    sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
                } else {
                    new ComImgTask<>().compress(this, GalleryActivity.getImageFolder(), new FListener<ArrayList<String>>() {
                        @Override
                        public void onCallBack(ArrayList<String> strings) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_data", strings);
                            sendBroadcastMessage(intent, "futil.intent.action.MEDIA_SELECTED");
                        }
                    });
                    return;
                }
            }
        }
    }
}
