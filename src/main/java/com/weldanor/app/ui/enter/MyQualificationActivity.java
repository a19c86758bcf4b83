/*
 * Shows the qualification files of one entry as an image grid and lets the user add, preview and
 * delete them. The entry comes from the intent's "id" and "enter_type" extras, which are stored in
 * the shared query map. refreshData loads the server list into mPicList, which a new
 * GridListAdapter renders. The publish button switches modifyState on, so items show selection
 * marks, and a second tap deletes the checked ones after confirmation. Grid taps arrive as
 * EventBus events while the activity is started, and an "update_my_qualification" broadcast
 * triggers a reload.
 */
package com.weldanor.app.ui.enter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.GridListAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.my.MyQualificationBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资质
 */
@ContentView(R.layout.activity_my_qualification)
public class MyQualificationActivity extends BaseActivity {

    @ViewID(R.id.gridView)
    private GridView mGridView;
    /**
     * Replaced by a new instance on every refreshData call, so it always wraps the current
     * mPicList object.
     */
    private GridListAdapter adapter;//适配器

    private HttpUtil httpUtil;

    @ViewID(R.id.tvOrder)
    TextView tvOrder;

    @ViewID(R.id.publish)
    TextView publishBtn;

    /**
     * True while items show selection marks; it changes what back, the publish button and a grid
     * tap do.
     */
    boolean modifyState = false;

    /**
     * id is the entry being shown, and 0 (extra missing) closes the screen; enterType defaults to
     * 1, and 3 picks the other title.
     */
    private int id,enterType;

    /**
     * Query parameters reused by every refreshData call; limit 9999 with page 1 is meant to return
     * the whole list in one request.
     */
    private Map<String,String> map = new HashMap<>();

    @Override
    public void onBackPressed() {
        // Outside selection mode back behaves normally; inside it, back only hides the selection
        // marks and restores the button and order link.
        if(!modifyState) {
            super.onBackPressed();
        }else{
            modifyState = false;
            // The UI reset is skipped on an empty list, which is safe because selection mode can
            // only be entered when the list is non-empty.
            if (mPicList.size() > 0) {
                for (int i = 0; i < mPicList.size(); i++) {
                    mPicList.get(i).showSelect = false;
                }
                adapter.notifyDataSetChanged();
                publishBtn.setText(R.string.text_modify);
                tvOrder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        String token  = SharedPreferencesUtil.getString("token");
        // Without a token the login screen is started, but setup below still runs.
        if(token == null || token.isEmpty()){
            IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
        }
        id = getIntent().getIntExtra("id",0);
        // With modifyState still false, onBackPressed finishes the screen; returning here also
        // skips registering the receiver, which onDestroy mirrors by checking id before
        // unregistering.
        if(id == 0){
            onBackPressed();
            return;
        }
        enterType = getIntent().getIntExtra("enter_type",1);
        map.put("enter_id",String.valueOf(id));
        map.put("enter_type",String.valueOf(enterType));
        map.put("page","1");
        map.put("limit","9999");

        if(enterType == 3){
            setTitle(R.string.text_qualification_p);
        }else{
            setTitle(R.string.text_qualification_t);
        }
        httpUtil = new HttpUtil(this);
        try {
            IntentFilter filter = new IntentFilter("update_my_qualification");
            getActivity().registerReceiver(broadcastReceiver, filter);
        } catch (InternalError e) {
            Log.d("my-qualification","broadcast");
        }

        // Any reported error closes the loading dialog; a toast appears for codes other than 10000
        // that carry a message, and code 10001 additionally opens login.
        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }
            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(this, LoginActivity.class).startActivity();
            }
        });

        // The first tap enters selection mode, and only when the list is non-empty. A second tap
        // deletes the selected items, or asks for a selection if none is checked. tvOrder is
        // hidden on every tap and shown again after a successful delete or when back leaves
        // selection mode.
        publishBtn.setOnClickListener(v -> {
            tvOrder.setVisibility(View.GONE);
                if (modifyState) {
                    // Counts the checked items so that an empty selection produces a prompt
                    // instead of a delete request.
                    int selected = 0;
                    for (int i = 0; i < mPicList.size(); i++) {
                        if (mPicList.get(i).isSelect) {
                            selected = selected + 1;
                        }
                    }
                    if(selected <= 0){
                        showToast("请选择要删除的数据");
                    }else {
                        batchDelete();
                    }
                } else {
                    if (mPicList.size() > 0) {
                    for (int i = 0; i < mPicList.size(); i++) {
                        mPicList.get(i).showSelect = true;
                    }
                    adapter.notifyDataSetChanged();
                    publishBtn.setText(R.string.text_delete);
                    modifyState = true;
                }
            }
        });

        // Opens the ordering screen for the same entry, passing both id and enter_type.
        tvOrder.setOnClickListener(v ->
                IntentBuilder.Builder(getContext(),QualificationOrderActivity.class)
                    .putExtra("id",id)
                    .putExtra("enter_type",enterType).startActivity());
        refreshData();
    }

    //删除选中的资质
    private void batchDelete() {
        // Nothing is deleted unless the user confirms; cancel only dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("确定删除？");
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only checked items are sent, by file id, joined with commas, e.g.
                        // checked ids 4 and 9 give id="4,9".
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < mPicList.size(); i++) {
                            if(mPicList.get(i).isSelect){
                                ids.add(mPicList.get(i).getFileId());
                            }
                        }
                        Map<String,String> map = new HashMap<>();
                        map.put("id", TextUtils.join(",",ids));
                        // Only success is handled here; a failed delete reaches the user through
                        // the error LiveData observer and leaves selection mode on.
                        httpUtil.delMyQualification(map, new SuccessBack<String>() {
                            @Override
                            public void success(String result) {
                                publishBtn.setText(R.string.text_modify);
                                tvOrder.setVisibility(View.VISIBLE);
                                modifyState = false;
                                // The reload builds fresh beans, so every selection flag starts
                                // cleared again.
                                refreshData();
                            }
                        });

                    }
                });
        builder.create().show();
    }

    /**
     * Reloads the grid whenever the "update_my_qualification" broadcast is received.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                refreshData();
        }
    };


    //点击添加项进入上传页面，否则预览图片
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(GridListAdapter.ItemHolderClickEvent event){
        if(event != null){
            int position = event.position;
            switch (event.btnType){
                case "image":
                    // The adapter is given exactly mPicList, so a position equal to its size is
                    // the cell after the last file, e.g. with 3 files positions 0–2 are files and
                    // 3 opens the upload screen.
                    if (position == mPicList.size()){
                        IntentBuilder.Builder(getContext(), EnterQualificationActivity.class)
                                .putExtra("enter_id",id)
                                .putExtra("enter_type",enterType).startActivity();
                    }else{
                        // In selection mode a tap on a file does not open the preview.
                        if(!modifyState) {
                            // Passes every file's full path so the preview can page through all
                            // files, starting at the tapped one.
                            List<String> list = new ArrayList<>();
                            for (UploadFileBean.DataBean.FileBean dataBean : mPicList){
                                list.add(dataBean.getFilePath());
                            }
                            DataUtil.setData(this, list, position);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reassigned on each refresh; code holding the old list or adapter will no longer update the
     * grid.
     */
    private ArrayList<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    private void refreshData(){
        showLoadingDialogs();
        // The grid is emptied before the request, so old items disappear while loading.
        mPicList = new ArrayList<>();
        adapter = new GridListAdapter(this, mPicList);
        mGridView.setAdapter(adapter);
        httpUtil.getMyQualification(map,new SuccessBack<List<MyQualificationBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyQualificationBean.DataBean.ListBean> result) {
                // An empty result hides the order link, because there is nothing to reorder.
                if(result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        MyQualificationBean.DataBean.ListBean listBean = result.get(i);
                        UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                            // The small URL is copied only when present and non-empty.
                            if(listBean.getFileUrlSmall() != null && !listBean.getFileUrlSmall().isEmpty()){
                                fileBean.setFilePathSmall(listBean.getFileUrlSmall());
                            }
                            fileBean.setFilePath(listBean.getFileUrl());
                            fileBean.setFileName(listBean.getFileName());
                            fileBean.setFileId(String.valueOf(listBean.getId()));
                            fileBean.isSelect = false;
                            fileBean.showSelect = false;
                            // The extension keeps its dot, e.g. ".../cert.pdf" gives ".pdf"; a URL
                            // without any dot leaves it unset.
                            int extensionIndex = listBean.getFileUrl().lastIndexOf(".");
                            if(extensionIndex != -1){
                                fileBean.setFileExtension(listBean.getFileUrl().substring(extensionIndex));
                            }
                            mPicList.add(fileBean);
                    }
                    adapter.notifyDataSetChanged();
                    tvOrder.setVisibility(View.VISIBLE);
                }else{
                    tvOrder.setVisibility(View.GONE);
                }
                // The loading dialog is closed only here on success, for empty and non-empty
                // results alike.
                dissdNetLoadingDialogs();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so grid taps are ignored while the
        // activity is stopped.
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
        // Unregisters only when id is non-zero, because only then was the receiver registered.
        if (id != 0) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        EventBus.getDefault().unregister(this);
    }
}
