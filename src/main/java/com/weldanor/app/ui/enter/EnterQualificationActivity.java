/*
 * Lets the user pick up to six qualification pictures, upload them and submit them for one enter
 * id and type. Pictures chosen in the album arrive in onActivityResult and are added to mPicList,
 * which the grid adapter displays. Grid taps come in as EventBus events and add, preview or delete
 * a picture. After confirmation, uploadImgs runs a worker thread that uploads every picture not
 * yet sent and waits on a CountDownLatch for all callbacks. If every picture then has a server
 * file, it posts their url, name and file_id as JSON through saveQualification.
 */
package com.weldanor.app.ui.enter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.GridViewAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.widget.easyphotos.GlideEngine;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_enter_qualification)
public class EnterQualificationActivity extends BaseActivity {
    /**
     * Request code passed to the album and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_GRIDVIEW = 8;
    /**
     * selectImg opens the album only while fewer than maxTotal pictures are listed, and the album
     * then allows only the pictures still free, at most MAX_SELECT_PIC_NUM. stepClick also
     * applies the limit of 6 before upload.
     */
    private static final int MAX_SELECT_PIC_NUM = 6;
    private static final int maxTotal = 6;


    HttpUtil httpUtil;
    @ViewID(R.id.gridView)
    private GridView mGridView;

    @ViewID(R.id.next)
    TextView next;

    @ViewID(R.id.image)
    RoundImageView mImageAi;

    private GridViewAdapter adapter;
    private List<Uri> mSelected;

    private int enterId;
    private int enterType;

    /**
     * Form fields for saveQualification. enter_id and enter_type are set in onViewCreated, and
     * image is added just before the request.
     */
    private Map<String, String> postMap = new HashMap<>();
    /**
     * Pictures shown in the grid, each with a local path. The adapter holds this same list, so
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    private List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    /**
     * Maps a grid picture to a bean holding its server file data. IdentityHashMap compares keys by
     * reference, so two picture beans with equal fields still get separate entries.
     */
    private Map<UploadFileBean.DataBean.FileBean, UploadFileBean.DataBean.FileBean> uploadedMap = new IdentityHashMap<>();

    /**
     * One-based positions, as strings, of pictures whose upload failed; a failure at index 2 adds
     * "3". They are joined into the failure toast.
     */
    private List<String> errorIndex = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        enterId = getIntent().getIntExtra("enter_id", 0);
        enterType = getIntent().getIntExtra("enter_type", 0);
        // Both extras default to 0. Only enterType 3 selects the first title; every other value
        // gets the second.
        if (enterType==3){
            setTitle(R.string.text_qualification_p);
        }else {
            setTitle(R.string.text_qualification_t);
        }

        httpUtil = new HttpUtil(getContext());

        postMap.put("enter_id", String.valueOf(enterId));
        postMap.put("enter_type", String.valueOf(enterType));

        httpUtil.getErrorLiveData().observe(this, error -> {
            dissdNetLoadingDialogs();
            if (error != null) {
                if (error.code != 10000) {
                    if (!TextUtils.isEmpty(error.message)) {
                        showToast(error.message);
                    }
                }
                // Code 10001 also opens the login screen, after any toast from the check above.
                if (error.code == 10001) {
                    IntentBuilder.Builder(this, LoginActivity.class).startActivity();
                }
            }
        });

        next.setOnClickListener(v -> stepClick(v));

        adapter = new GridViewAdapter(this, mPicList);
        mGridView.setAdapter(adapter);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridViewAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            int position = event.position;
            switch (event.btnType) {
                case "image":
                    // A position equal to the list size, one past the last picture, opens the
                    // album. Any other position opens the preview at that picture, built from
                    // every local path in list order.
                    if (position == mPicList.size()) {
                        selectImg();
                    } else {
                        List<String> list = new ArrayList<>();
                        for (UploadFileBean.DataBean.FileBean item :mPicList) {
                            list.add(item.getFilePath());
                        }
                        DataUtil.setData(this, list, position);
                    }
                    break;
                case "delete":
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("确定删除此图？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // position was captured from the event when the dialog opened,
                                    // and the removal happens only on confirm.
                                    mPicList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }
    }

    private void selectImg() {
        if (mPicList.size() < maxTotal) {
            // With 4 pictures listed, the album allows 2 more. With 6, this branch is skipped and
            // a toast is shown instead.
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setCount(Math.min(MAX_SELECT_PIC_NUM, maxTotal - mPicList.size()))
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_GRIDVIEW);
        } else {
            showToast("每次最多只能上传6张");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void stepClick(View v) {
        // The checks run in order: no pictures stops with one toast, more than maxTotal with
        // another, and only then is the confirmation dialog shown.
        if (mPicList.size() <= 0) {
            showToast("请上传图片");
            return;
        }
        if (mPicList.size() > maxTotal) {
            showToast("最多上传6张");
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("请确认所选信息无误后再上传。");
        builder.setTitle("确认上传");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadImgs();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    Thread thread;
    private CountDownLatch latch;

    /**
     * Pictures already flagged isUpload are carried straight into uploadList, and pendingCount
     * counts the ones still to send. Example: 4 pictures, 1 sent earlier, gives pendingCount = 3,
     * a latch of 3, and uploadList starting with 1.
     */
    private void uploadImgs() {
        // Both lists are replaced on each attempt, so results from an earlier try do not carry
        // over into this one.
        uploadList = new ArrayList<>();
        errorIndex = new ArrayList<>();
        int pendingCount = 0;
        for (UploadFileBean.DataBean.FileBean item : mPicList) {
            if (!item.isUpload) {
                pendingCount++;
            } else {
                uploadList.add(uploadedMap.get(item));
            }
        }
        GlobalDialogManager instance = GlobalDialogManager.getInstance();
        instance.setHintMsg("正在上传");
        instance.show(getSupportFragmentManager());

        // Copied to an effectively final local so the anonymous Runnable can read it.
        int finalCount = pendingCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With nothing pending, the latch and uploads are skipped, and the list built
                // above is checked as it is.
                if (!(finalCount == 0)) {
                    // Assigned before any imageUpload call, because each upload callback counts
                    // down through this field.
                    latch = new CountDownLatch(finalCount);
                    // Gives this worker thread a Looper, which Android requires before a Toast or
                    // Handler is created on a thread.
                    Looper.prepare();
                    for (int i = 0; i < mPicList.size(); i++) {
                        UploadFileBean.DataBean.FileBean item = mPicList.get(i);
                        if (!item.isUpload) {
                            imageUpload(item, i);
                        }
                    }
                    try {
                        // Blocks the worker until each pending upload has counted down once, on
                        // success or on failure.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Rebuilt in mPicList order from the pictures now flagged, so the submitted
                    // order follows the grid.
                    uploadList = new ArrayList<>();
                    for (UploadFileBean.DataBean.FileBean picItem : mPicList) {
                        if (picItem.isUpload) {
                            uploadList.add(uploadedMap.get(picItem));
                        }
                    }
                }
                // Submits only when every picture has a server file. With 4 pictures, 3 pending
                // and 1 failing, uploadList holds 3, and the failure branch runs.
                if (uploadList.size() == mPicList.size()) {
                    List<JsonObject> checkListBeanList = new ArrayList<>();
                    for (UploadFileBean.DataBean.FileBean item : uploadList) {
                        JsonObject params = new JsonObject();
                        params.addProperty("url", item.getFilePath());
                        params.addProperty("name", item.getFileName());
                        params.addProperty("file_id", item.getFileId());
                        checkListBeanList.add(params);
                    }
                    Gson gson = new Gson();
                    // The list is stored as a JSON array string in the image field, one object
                    // with url, name and file_id per picture.
                    postMap.put("image",gson.toJson(checkListBeanList));
                    httpUtil.saveQualification(postMap, text -> {
                        // Success is decided by the response code being 10000.
                        if (httpUtil.isSuccess(text, false)) {
                            success(text);
                        } else {
                            dissdNetLoadingDialogs();
                            Toast.makeText(EnterQualificationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    dissdNetLoadingDialogs();
                    // The failed positions, joined with 、, tell the user which pictures to
                    // replace. When none were recorded, a general failure toast is shown.
                    if (errorIndex.size() > 0) {
                        Toast.makeText(EnterQualificationActivity.this, "第" + org.jsoup.internal.StringUtil.join(errorIndex, "、") + "张图上传失败，请删除重新选择其它图片", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EnterQualificationActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).start();
    }

    private void imageUpload(UploadFileBean.DataBean.FileBean item, int i) {
        try {
            // Server-side path, name, id and extension go into a new bean kept in uploadedMap. The
            // mPicList entry keeps its local path and only gets the isUpload flag.
            UploadFileBean.DataBean.FileBean fileImage = new UploadFileBean.DataBean.FileBean();
            // Each path through this callback counts the latch down exactly once, whether the
            // upload succeeded or not.
            httpUtil.uploadFileWithWaterMark2(item.getFilePath(), response -> {
                // Success needs a response, its data and code 10000. Otherwise the one-based
                // position is recorded, and the server message is shown when there is a response.
                if (!(response !=null && response.getData()!=null && response.getCode() == 10000)) {
                    errorIndex.add(i+1+"");
                    if (response !=null) {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    item.isUpload = true;
                    fileImage.setFilePath(response.getData().getFile().getFilePath());
                    fileImage.setFileName(response.getData().getFile().getFileName());
                    fileImage.setFileId(response.getData().getFile().getFileId());
                    fileImage.setFileExtension(response.getData().getFile().getFileExtension());
                    uploadedMap.put(item, fileImage);
                }
                latch.countDown();
            });
        } catch (Exception e) {
            // If the call throws, the latch is still counted down, so the worker's await does not
            // wait on this picture.
            e.getMessage();
            latch.countDown();
        }
    }

    private void success(String msg) {
        dissdNetLoadingDialogs();
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("提交成功！待管理员后台审核。");
        builder.setTitle("提交成功");
        builder.setNegativeButton("我知道了",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The broadcast lets listeners for update_my_qualification refresh before
                        // this screen closes through onBackPressed.
                        Intent intent = new Intent("update_my_qualification");
                        intent.putExtra("update","success");
                        sendBroadcast(intent);
                        onBackPressed();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GRIDVIEW:
                    // A missing result list ends handling without changing the grid.
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (photos == null) {
                        return;
                    }
                    for (int i = 0; i < photos.size(); i++) {
                        Photo photo = photos.get(i);
                        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. Larger pictures are
                        // skipped with a toast naming their one-based position. The others are
                        // added with only their local path and are not yet flagged as uploaded.
                        if (photo.size > 1024 * 1024 * 5){
                            Toast.makeText(this, "第"+ (i + 1) +"张图片大于5M", Toast.LENGTH_LONG).show();
                            continue;
                        }
                        String path = photo.path;
                        UploadFileBean.DataBean.FileBean image = new UploadFileBean.DataBean.FileBean();
                        image.setFilePath(path);
                        mPicList.add(image);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
