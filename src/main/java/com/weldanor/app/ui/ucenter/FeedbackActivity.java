/*
 * Collects a feedback message, an optional phone number and up to six pictures, and submits them.
 * Each picked picture is compressed with Luban, added to mPicList and uploaded at once; a finished
 * upload is recorded in uploadList and uploadedMap, keyed by the local bean. Submitting validates
 * the input, waits one second, checks that every picture has an upload, then sends postMap through
 * httpUtil.saveFeedback. The feedback LiveData observer reports the save and closes the screen.
 * Grid taps arrive over EventBus, which is registered in onStart and unregistered in onStop.
 */
package com.weldanor.app.ui.ucenter;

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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

@ContentView(R.layout.activity_feedback_layout)
public class FeedbackActivity extends BaseActivity {
    @ViewID(R.id.gridView)
    private GridView mGridView;
    @ViewID(R.id.content_phone_tv)
    TextView content_phone_tv;
    @ViewID(R.id.content_tv)
    EditText content_tv;
    @ViewID(R.id.submit_bt)
    Button submit_bt;
    private GridViewAdapter adapter;
    /**
     * Local beans, one per compressed picture, in pick order. The adapter holds this same list, so
     * every change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    /***********************
     * 发送数据
     *************************/
    List<UploadFileBean.DataBean.FileBean> uploadList = new ArrayList<>();
    /**
     * Maps each local bean to the server bean built from its upload response. Its size against
     * mPicList's size decides whether a submit may go ahead, and a delete uses it to find the
     * matching uploadList entry.
     */
    private Map<UploadFileBean.DataBean.FileBean, UploadFileBean.DataBean.FileBean> uploadedMap = new HashMap<>();
    /**
     * Kept across submits; each submit overwrites type, phone and content.
     */
    Map<String, String> postMap = new HashMap<>();
    HttpUtil httpUtil;

    /**
     * Request code that onActivityResult checks to recognise the album picker's result.
     */
    private static final int REQUEST_CODE_GRIDVIEW = 0X08;//选择图片
    private static final int MAX_SELECT_PIC_NUM = 6;//最多选择6张
    /**
     * Caps the total number of pictures, counting those already in mPicList.
     */
    private static final int maxTotal = 6;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_message_into);
        httpUtil = new HttpUtil(this);
        // The adapter is given mPicList itself rather than a copy of it.
        adapter = new GridViewAdapter(FeedbackActivity.this, mPicList);
        mGridView.setAdapter(adapter);

        submit_bt.setOnClickListener(v -> {
            String phone = content_phone_tv.getText().toString();
            String content = content_tv.getText().toString();
            // Content is required, and its length as measured by Utils.getTextLength must not
            // exceed 500.
            if (!TextUtils.isEmpty(content) && !content.equals("")) {
                if (Utils.getTextLength(content) > 500) {
                    ToastUtils.showLong(getActivity(), "留言内容不能超过500个汉字");
                    return;
                }
            } else {
                ToastUtils.showLong(getActivity(), "请填写留言内容");
                return;
            }
            // Phone is optional; if given, it must be exactly 11 digits starting with 1.
            if (phone.isEmpty() || phone.matches("^1\\d{10}$")) {
                showLoadingDialogs();
                // Disabling the button blocks a second submit; each failure path below enables it
                // again.
                submit_bt.setEnabled(false);
                // The one-second delay gives uploads still in flight a chance to finish before
                // readiness is checked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with 3 pictures and 2 finished uploads, 2 < 3, so the
                        // submit is dropped and the button comes back.
                        if (uploadedMap.size() < mPicList.size()) {
                            submit_bt.setEnabled(true);
                            dissdNetLoadingDialogs();
                            ToastUtils.showLong(getActivity(), "图片尚未上传完成或上传失败，请稍后再试或删除后重新选择");
                            return;
                        }
                        postMap.put("type", "1");
                        postMap.put("phone", phone);
                        postMap.put("content", content);
                        // Each uploaded picture becomes a url/name/file_id object, and the array
                        // is sent as one JSON string under "pics".
                        if (uploadList.size() > 0) {
                            List<JsonObject> imgList = new ArrayList<>();
                            for (UploadFileBean.DataBean.FileBean fileBean : uploadList) {
                                JsonObject json = new JsonObject();
                                json.addProperty("url", fileBean.getFilePath());
                                json.addProperty("name", fileBean.getFileName());
                                json.addProperty("file_id", fileBean.getFileId());
                                imgList.add(json);
                            }
                            postMap.put("pics", new Gson().toJson(imgList));
                        }
                        httpUtil.saveFeedback(postMap, new SuccessBack<ResponseJson>() {
                            @Override
                            public void success(ResponseJson responseJson) {
                                // Only a non-10000 code is handled here, by enabling the button
                                // again and showing the server's message.
                                if (responseJson.code != 10000) {
                                    submit_bt.setEnabled(true);
                                    ToastUtils.showLong(getActivity(), responseJson.message);
                                }
                            }
                        });
                    }
                }, 1000);
            } else {
                ToastUtils.showLong(getActivity(), R.string.prompt_right_email);
            }
        });

        // On success, shows a toast, then after 2000 ms broadcasts "update_message_list" with
        // update=success and goes back; on failure, enables the button again. The loading dialog
        // is dismissed in both cases.
        httpUtil.getFeedbackLiveData().observe(this, baseJson -> {
            if (baseJson.isOk()) {
                ToastUtil.toast("保存成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("update_message_list");
                        intent.putExtra("update", "success");
                        sendBroadcast(intent);
                        onBackPressed();
                    }
                }, 2000);
            } else {
                submit_bt.setEnabled(true);
                ToastUtils.showLong(getActivity(), "保存失败");
            }
            dissdNetLoadingDialogs();
        });
        httpUtil.findByToken();
        // Any non-10000 error that has a message is shown as a toast; code 10001 also opens
        // LoginActivity.
        httpUtil.getErrorLiveData().observe(this, (info) -> {
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }

            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });
    }

    /**
     * Opens the album picker with the camera button, limited to the slots left; for example, with
     * 4 pictures already, setCount gets min(6, 2) = 2.
     */
    private void selectImg() {
        if (mPicList.size() >= maxTotal) {
            showToast("每次最多只能上传" + maxTotal + "张");
            return;
        }
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，[配置Glide为图片加载引擎]
                .setCount(Math.min(MAX_SELECT_PIC_NUM, maxTotal - mPicList.size()))
                .setFileProviderAuthority("com.weldanor.app.fileProvider")
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_CODE_GRIDVIEW);
    }

    /**
     * Receives grid taps on the posting thread, and only while registered between onStart and
     * onStop.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridViewAdapter.ItemHolderClickEvent event) {

        if (event != null) {
            final int position = event.position;
            switch (event.btnType) {
                case "image":
                    // A position equal to mPicList.size() opens the picker; a lower position
                    // passes every local path, with the tapped index, to DataUtil.setData.
                    if (position == mPicList.size()) {

                        selectImg();
                    } else {

                        List<String> listImg = new ArrayList<>();

                        for (int i =0; i< mPicList.size(); i ++) {
                            listImg.add(mPicList.get(i).getFilePath());
                        }

                        DataUtil.setData(FeedbackActivity.this, listImg, position);
                    }
                    break;
                case "delete":
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    builder.setMessage("确定删除此图？");
                    builder.setTitle(R.string.title_pay_status_tips);
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Uses the position captured when the dialog opened. The matching
                            // uploaded entry, if any, is removed from uploadList too.
                            UploadFileBean.DataBean.FileBean removed = mPicList.remove(position);
                            // If that picture's upload has not finished, uploadedMap.remove
                            // returns null and uploadList is left unchanged; when the upload later
                            // completes, its callback no longer finds the bean in mPicList and
                            // records nothing.
                            uploadList.remove(uploadedMap.remove(removed));
                            adapter.notifyDataSetChanged();
                        }
                    });
                    builder.create().show();
                    break;
            }
        }

    }

    /**
     * 上传图片
     */
    private void imageUpload(UploadFileBean.DataBean.FileBean fileBean) {

        // Created before the request starts and filled in only when the response succeeds.
        UploadFileBean.DataBean.FileBean dataBean = new UploadFileBean.DataBean.FileBean();
        try {
            httpUtil.uploadFileWithWaterMark2(
                    fileBean.getFilePath(),
                    responseData -> {
                        // Success needs a response with data and code 10000. The file id gets "_"
                        // appended, so id 42 is stored as "42_".
                        if (responseData != null && responseData.getData() != null && responseData.getCode() == 10000) {
                            dataBean.setFilePath(responseData.getData().getFile().getFilePath());
                            dataBean.setFileName(responseData.getData().getFile().getFileName());
                            dataBean.setFileId(responseData.getData().getFile().getFileId() + "_");
                            dataBean.setFileExtension(responseData.getData().getFile().getFileExtension());
                            // Skips recording a picture that was deleted while its upload was
                            // still running.
                            if (mPicList.contains(fileBean)) {
                                uploadList.add(dataBean);
                                uploadedMap.put(fileBean, dataBean);
                            }

                        } else if (responseData != null) {
                            Toast.makeText(getContext(), responseData.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Returns the same directory path under external storage whether mkdirs created it or found it
     * already there.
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
        // Ignores any other request code, as well as a cancelled picker.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GRIDVIEW) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null) {
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : resultPhotos) {
                    // Photos marked selectedOriginal are left out of compression and upload.
                    if (photo.selectedOriginal) {
                        //跳过原图
                        continue;
                    }
                    paths.add(photo.path);
                }

                try {
                    // Luban's get() compresses synchronously on this thread. Files under 80 KB are
                    // left uncompressed, and empty, .gif and .mp4 paths are excluded by the
                    // filter.
                    List<File> files = Luban.with(getContext())
                            .load(paths)
                            .ignoreBy(80)
                            .setTargetDir(getPath())
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String path) {
                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif") || path.toLowerCase().endsWith(".mp4"));
                                }
                            })
                            .get();

                    // Each result is added to mPicList before its upload starts, so a submit can
                    // see pictures that have no upload yet.
                    for (int i = 0; i < files.size(); i++) {
                        String imagePath = files.get(i).getPath();
                        UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                        fileBean.setFilePath(imagePath);
                        mPicList.add(fileBean);
                        imageUpload(fileBean);
                    }

                } catch (IOException e) {
                    // Because get() throws before the loop runs, no picture from this pick is
                    // added.
                    e.printStackTrace();
                    showToast("图片压缩失败，请重试");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    /*********************************
     * 登录判断
     **************************************/
    @Override
    public void onStart() {
        super.onStart();
        // A missing or empty token opens LoginActivity, but this screen itself is not finished.
        String token = SharedPreferencesUtil.getString("token");
        if (token != null && !token.isEmpty()) {
            App.getInitialize().setToken(token);
        } else {
            IntentBuilder.Builder(this, LoginActivity.class).startActivity();
        }
        // This registration is paired with the unregister in onStop, so grid events are received
        // only while the screen is started.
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
