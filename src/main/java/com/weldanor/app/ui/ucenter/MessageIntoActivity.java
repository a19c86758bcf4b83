/*
 * Collects a report made of text, an optional phone number and up to six pictures, and submits it.
 * Pictures chosen in the EasyPhotos album come back in onActivityResult, are compressed with
 * Luban, appended to mPicList and each uploaded at once; each successful upload fills uploadMap
 * and uploadList. The grid adapter posts click events over EventBus, which is registered from
 * onStart to onStop, to open the album, preview a picture or delete one. Submit waits one second,
 * checks that every picture has a server record, then sends the text and a JSON picture list
 * through saveFeedback. The result arrives through the feedback LiveData observer.
 */
package com.weldanor.app.ui.ucenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.GridViewAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.utils.Utils;
import com.weldanor.app.widget.easyphotos.GlideEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

/**
 * 我要举报
 */
@ContentView(R.layout.activity_feedback_layout)
public class MessageIntoActivity extends BaseActivity {

    @ViewID(R.id.gridView)
    private GridView mGridView;

    @ViewID(R.id.submit_bt)
    Button submit_bt;

    @ViewID(R.id.content_phone_tv)
    TextView content_phone_tv;
    @ViewID(R.id.content_tv)
    EditText content_tv;
    /**
     * This one instance makes the upload, submit and token requests, and its LiveData is observed
     * in onViewCreated.
     */
    HttpUtil httpUtil;
    private GridViewAdapter adapter;
    /**
     * Caps the total pictures in the grid, while MAX_SELECT_PIC_NUM caps one album session; both
     * are 6, so selectImg asks for exactly the free slots.
     */
    private static final int maxTotal = 6;
    /**
     * Matched in onActivityResult to recognise the album result.
     */
    private static final int REQUEST_CODE_GRIDVIEW = 8;
    private static final int MAX_SELECT_PIC_NUM = 6;
    /**
     * Local compressed pictures in grid order; the adapter shares this list object, so every
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    /**
     * Server records in the order their uploads finished, not grid order; this list, not mPicList,
     * becomes the pics field.
     */
    List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    /**
     * Each grid picture mapped to its server record, filled when that picture's upload succeeds.
     */
    private Map<UploadFileBean.DataBean.FileBean, UploadFileBean.DataBean.FileBean> uploadMap = new IdentityHashMap<>();
    Map<String, String> postMap = new HashMap<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle("我要举报");
        httpUtil = new HttpUtil(this);
        content_tv.setHint("请填写举内容，最多500个汉字！");
        adapter = new GridViewAdapter(this, mPicList);
        mGridView.setAdapter(adapter);
        submit_bt.setOnClickListener(view -> {
            String content_phone = content_phone_tv.getText().toString();
            String content = content_tv.getText().toString();
            // Checks run in order: empty text, then length, then phone format; only the first
            // failure is shown.
            if (TextUtils.isEmpty(content) || content.equals("")) {
                ToastUtils.showLong(getActivity(), "请填写举报内容");
            } else {
                // The 500 limit is measured by Utils.getTextLength, not by String.length.
                if (Utils.getTextLength(content) > 500) {
                    ToastUtils.showLong(getActivity(), "举报内容不能超过500个汉字");
                } else {
                    // The phone is optional; when given it must be 11 digits starting with 1, so
                    // 13800000000 passes while 23800000000 or a 10-digit number fails.
                    if (!content_phone.isEmpty() && !content_phone.matches("^1\\d{10}$")) {
                        ToastUtils.showLong(getActivity(), R.string.prompt_right_email);
                    } else {
                        showLoadingDialogs();
                        // Disabling the button blocks double submission. It is turned back on
                        // when pictures are still uploading and by the two failure paths, a reply
                        // code other than 10000 or a response that is not ok.
                        submit_bt.setEnabled(false);
                        // The 1000 ms delay gives uploads still in flight a moment to finish
                        // before the count check below.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Compares counts: with 3 pictures and 2 finished uploads, 2 < 3,
                                // so the submit stops, the button comes back and the dialog
                                // closes. A failed upload never enters the map, so that picture
                                // must be deleted first.
                                if (uploadMap.size() < mPicList.size()) {
                                    submit_bt.setEnabled(true);
                                    dissdNetLoadingDialogs();
                                    ToastUtils.showLong(getActivity(), "图片尚未上传完成或上传失败，请稍后再试或删除后重新选择");
                                    return;
                                }
                                postMap.put("type", "1");//类型1我要举报
                                postMap.put("phone", content_phone);
                                postMap.put("content", content);
                                // Each record becomes an object with url, name and file_id, and
                                // file_id keeps the "_" suffix added in imageUpload.
                                if (uploadList.size() > 0) {
                                    List<JsonObject> list = new ArrayList<>();
                                    for (UploadFileBean.DataBean.FileBean item : uploadList) {
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("url", item.getFilePath());
                                        jsonObject.addProperty("name", item.getFileName());
                                        jsonObject.addProperty("file_id", item.getFileId());
                                        list.add(jsonObject);
                                    }
                                    Gson gson = new Gson();
                                    String json = gson.toJson(list);
                                    postMap.put("pics", json);
                                }
                                // This callback handles only a reply code other than 10000;
                                // success is handled by the feedback LiveData observer.
                                httpUtil.saveFeedback(postMap, new SuccessBack<ResponseJson>() {
                                    public void success(ResponseJson model) {
                                        if (model.code != 10000) {
                                            submit_bt.setEnabled(true);
                                            ToastUtils.showLong(getActivity(), model.message);
                                        }
                                    }
                                });
                            }
                        }, 1000);
                    }
                }
            }
        });

        // On success the page broadcasts update_message_list with update=success after 2000 ms and
        // then closes; the loading dialog is dismissed in both branches.
        httpUtil.getFeedbackLiveData().observe(this, responseJson -> {
            if (responseJson.isOk()) {
                ToastUtil.toast("提交成功");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intents = new Intent("update_message_list");
                        intents.putExtra("update", "success");
                        sendBroadcast(intents);
                        onBackPressed();
                    }
                }, 2000);
            } else {
                submit_bt.setEnabled(true);
                ToastUtils.showLong(getActivity(), "提交失败");
            }
            dissdNetLoadingDialogs();
        });
        httpUtil.findByToken();
        // Code 10001 opens the login page, and any error code other than 10000 that has a message
        // is shown as a toast.
        httpUtil.getErrorLiveData().observe(this, error -> {
            if (error != null && error.code != 10000) {
                if (!TextUtils.isEmpty(error.message)) {
                    showToast(error.message);
                }
            }
            if (error != null && error.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });
    }

    /**
     * With 4 pictures already chosen, setCount gets min(6, 6 - 4) = 2; at 6 pictures only the
     * toast is shown.
     */
    private void selectImg() {
        if (mPicList.size() >= maxTotal) {
            showToast("每次最多只能上传" + maxTotal + "张");
        } else {
            EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                    .setCount(Math.min(MAX_SELECT_PIC_NUM, maxTotal - mPicList.size()))
                    .setFileProviderAuthority("com.weldanor.app.fileProvider")
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(REQUEST_CODE_GRIDVIEW);
        }
    }

    /**
     * A position equal to the list size is handled as the trailing add cell; any smaller position
     * is a picture.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onClick(GridViewAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            int position = event.position;
            String btnType = event.btnType;
            switch (btnType) {
                case "image":
                    if (position == mPicList.size()) {
                        //点击添加选项
                        selectImg();
                    } else {
                        //点击图片 查看详情
                        List<String> strings = new ArrayList<>();
                        for (UploadFileBean.DataBean.FileBean bean : mPicList) {
                            strings.add(bean.getFilePath());
                        }
                        // The preview gets every local path plus the tapped index, so it can page
                        // through all pictures.
                        DataUtil.setData(this, strings, position);
                    }
                    break;
                case "delete":

                    CustomDialog.Builder tipsbuilders = new CustomDialog.Builder(getContext());
                    tipsbuilders.setMessage("确定删除此图？");
                    tipsbuilders.setTitle(R.string.title_pay_status_tips);
                    //取消按钮
                    tipsbuilders.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    tipsbuilders.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Removing by index returns the local bean. Its identity key then
                            // finds its server record in uploadMap, or null if the upload has not
                            // succeeded, in which case uploadList is left unchanged.
                            UploadFileBean.DataBean.FileBean removed = mPicList.remove(position);
                            uploadList.remove(uploadMap.remove(removed));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    tipsbuilders.create().show();
                    break;
            }
        }
    }

    private void imageUpload(UploadFileBean.DataBean.FileBean bean) {
        // Created before the request and filled only in the callback, so it is stored only when
        // the upload succeeds.
        UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
        try {
            httpUtil.uploadFileWithWaterMark2(bean.getFilePath(), uploadFileBean -> {
                if (uploadFileBean != null && uploadFileBean.getData() != null && uploadFileBean.getCode() == 10000) {
                    fileBean.setFilePath(uploadFileBean.getData().getFile().getFilePath());
                    fileBean.setFileName(uploadFileBean.getData().getFile().getFileName());
                    // The "_" suffix is kept and sent as file_id at submit.
                    fileBean.setFileId(uploadFileBean.getData().getFile().getFileId() + "_");
                    fileBean.setFileExtension(uploadFileBean.getData().getFile().getFileExtension());
                    // If the picture was deleted while its upload was running, the result is
                    // dropped, so no record is posted for a picture no longer shown.
                    if (mPicList.contains(bean)) {
                        uploadMap.put(bean, fileBean);
                        uploadList.add(fileBean);
                    }
                } else {
                    // The picture stays in the grid without a record, which blocks submit until it
                    // is deleted.
                    if (uploadFileBean != null) {
                        Toast.makeText(getContext(), uploadFileBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    /**
     * mkdirs returns false when the folder already exists, and both branches return the same path.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/上传图片/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GRIDVIEW) {
                // EasyPhotos returns the chosen photos under this extra key.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null) {
                    List<String> picPathList = new ArrayList<>();
                    for (Photo photo : resultPhotos) {
                        // Photos marked selectedOriginal are skipped and neither compressed nor
                        // added.
                        if (photo.selectedOriginal) {
                            continue;
                        }
                        picPathList.add(photo.path);
                    }
                    try {
                        // get() runs the compression on the calling thread. ignoreBy(80) leaves
                        // files under 80 KB uncompressed, and the filter keeps empty paths, .gif
                        // and .mp4 files out of compression.
                        List<File> fileList = Luban.with(getContext()).load(picPathList)
                                .ignoreBy(80)
                                .setTargetDir(getPath())
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif") || path.toLowerCase().endsWith(".mp4"));
                                    }
                                }).get();
                        // Each resulting file is appended to the grid and starts its own upload at
                        // once, so uploads may finish in any order.
                        for (int i = 0; i < fileList.size(); i++) {
                            String compressedImagePath = fileList.get(i).getPath();
                            UploadFileBean.DataBean.FileBean bean = new UploadFileBean.DataBean.FileBean();
                            bean.setFilePath(compressedImagePath);
                            mPicList.add(bean);
                            imageUpload(bean);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片压缩失败，请重试");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The token comes from shared preferences; when it is absent the login page is opened
        // instead.
        String tokens = SharedPreferencesUtil.getString("token");
        if (tokens != null && !tokens.isEmpty()) {
            App.getInitialize().setToken(tokens);
        } else {
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        }
        // Registering here and unregistering in onStop means grid click events are handled only
        // while the page is visible.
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
}
