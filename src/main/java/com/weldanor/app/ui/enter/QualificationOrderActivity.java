/*
 * Lets the user reorder their qualification files, pick one as the top entry, and save the new
 * order. onViewCreated opens LoginActivity when no token is stored, closes when the intent carries
 * no id, and sets the title from the enter type. It then observes errors and wires the save
 * button, and refreshData loads the files into mPicList and FileAdapter. Top, up and down taps
 * arrive as FileAdapter.ItemChildrenHolderClickEvent over EventBus, and onClick rewrites listorder
 * values and re-sorts by listorder, highest first. Saving posts each file's id, top flag and
 * listorder as JSON, broadcasts "update_my_qualification" on success and closes.
 */
package com.weldanor.app.ui.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.adapter.FileAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.enter.QualificationOrderBean;
import com.weldanor.app.bean.my.MyQualificationBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_qualification_order)
public class QualificationOrderActivity extends BaseActivity {
    @ViewID(R.id.data_list)
    RecyclerView data_list;
    @ViewID(R.id.tvSaveBtn)
    TextView tvSaveBtn;
    private HttpUtil httpUtil;
    private int id;
    private int enterType;
    private FileAdapter fileAdapter;
    /**
     * Query parameters for the file list, filled once in onViewCreated and reused by refreshData.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Current files in display order; onClick reassigns it rather than clearing it, so the save
     * button reads whichever list it points to at click time.
     */
    private List<UploadFileBean.DataBean.FileBean> mPicList = new ArrayList<>();
    /**
     * Holds the previous mPicList during onClick while a new list is built.
     */
    private List<UploadFileBean.DataBean.FileBean> tmp = new ArrayList<>();


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        String token = SharedPreferencesUtil.getString("token");
        // Starting LoginActivity does not return from this method, so the rest of setup still
        // runs.
        if (token == null || token.isEmpty()) {
            IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
        }
        id = getIntent().getIntExtra("id", 0);
        // A missing id extra reads as 0, and the screen closes before any observer or request is
        // set up.
        if (id == 0) {
            onBackPressed();
            return;
        }
        // When the extra is absent the type is 1; 3 selects the p title, and any other value
        // selects the t title.
        enterType = getIntent().getIntExtra("enter_type", 1);

        map.put("enter_id", String.valueOf(id));
        map.put("enter_type", String.valueOf(enterType));
        map.put("page", "1");
        map.put("limit", "9999"); //获取全部
        if (enterType == 3)
            setTitle(R.string.text_qualification_p);
        else
            setTitle(R.string.text_qualification_t);


        httpUtil = new HttpUtil(this);
        httpUtil.getErrorLiveData().observe(this, new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo restErrorInfo) {
                dissdNetLoadingDialogs();
                if (restErrorInfo == null) return;
                if (restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message))
                    showToast(restErrorInfo.message);
                // Code 10001 opens LoginActivity after the possible toast.
                if (restErrorInfo.code == 10001)
                    IntentBuilder.Builder(QualificationOrderActivity.this, LoginActivity.class).startActivity();
            }
        });
        tvSaveBtn.setOnClickListener(v -> {
            List<QualificationOrderBean> list = new ArrayList<>();
            for (UploadFileBean.DataBean.FileBean bean : mPicList) {
                QualificationOrderBean bean1 = new QualificationOrderBean();
                // A selected file is sent as is_top 1 and the others as 0; fileId parses back to
                // an int because refreshData builds it from the numeric bean id.
                bean1.is_top = bean.isSelect ? 1 : 0;
                bean1.id = Integer.parseInt(bean.getFileId());
                bean1.listorder = bean.getListorder();
                list.add(bean1);
            }
            String json = new Gson().toJson(list);
            HashMap<String, String> params = new HashMap<>();
            params.put("list", json);
            // On success it shows a toast, broadcasts update=success so listeners can reload, and
            // closes the screen.
            httpUtil.setQualificationOrder(params, new SuccessBack<String>() {
                @Override
                public void success(String body) {
                    showToast("保存成功");
                    Intent intent = new Intent("update_my_qualification");
                    intent.putExtra("update", "success");
                    sendBroadcast(intent);//发送广播
                    onBackPressed();
                }
            });
        });
        refreshData();
    }

    private void refreshData() {
        showLoadingDialogs();
        // A fresh list and adapter are created, so the rows come only from this response.
        mPicList = new ArrayList<>();
        fileAdapter = new FileAdapter(this);
        data_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_list.setAdapter(fileAdapter);
        httpUtil.getMyQualification(map, new SuccessBack<List<MyQualificationBean.DataBean.ListBean>>() {
            @Override
            public void success(List<MyQualificationBean.DataBean.ListBean> items) {
                // An empty response leaves the adapter empty; the loading dialog is dismissed in
                // both cases.
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        MyQualificationBean.DataBean.ListBean bean = items.get(i);
                        UploadFileBean.DataBean.FileBean fileBean = new UploadFileBean.DataBean.FileBean();
                        // The small path is set only when the server gives a non-empty small URL.
                        if (bean.getFileUrlSmall() != null && !bean.getFileUrlSmall().isEmpty())
                            fileBean.setFilePathSmall(bean.getFileUrlSmall());
                        fileBean.setFilePath(bean.getFileUrl());
                        fileBean.setFileName(bean.getFileName());
                        fileBean.setFileId(String.valueOf(bean.getId()));
                        // An isTop of 1 marks the file as the top entry through isSelect.
                        fileBean.isSelect = bean.getIsTop() == 1;
                        fileBean.setListorder(bean.getListorder());
                        // The extension keeps the dot: "x/b.pdf" gives ".pdf", and with no dot the
                        // extension is left unset.
                        int lastIndexOf = bean.getFileUrl().lastIndexOf(".");
                        if (lastIndexOf != -1)
                            fileBean.setFileExtension(bean.getFileUrl().substring(lastIndexOf));
                        mPicList.add(fileBean);
                    }
                    fileAdapter.addAll(mPicList);
                    fileAdapter.notifyDataSetChanged();
                }
                dissdNetLoadingDialogs();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so click events are handled only while
        // the activity is visible.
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
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(FileAdapter.ItemChildrenHolderClickEvent event) {
        if (event == null)
            return;
        // event.position indexes the adapter's current rows, which follow mPicList's order.
        UploadFileBean.DataBean.FileBean fileBean = fileAdapter.getItem(event.position);
        // The clicked item's old listorder is kept so up and down can give it to the neighbour in
        // a swap.
        int updateIndex = fileBean.listorder;
        fileAdapter.clear();

        tmp = mPicList;
        mPicList = new ArrayList<>();
        switch (event.btnType) {
            case "top": //设置封面
                if (fileBean.isSelect) {
                    mPicList = tmp;
                } else {
                    // The new top file gets the highest order, tmp.size(), and the rest count down
                    // by position with a clamp at 0. For tmp [A,B,C,D] with C clicked: C gets 4, A
                    // 3, B 2, C's slot is skipped, and D gets 0. After sorting the order is C, A,
                    // B, D.
                    fileBean.isSelect = true;
                    fileBean.listorder = tmp.size();
                    mPicList.add(fileBean);
                    int order = tmp.size() - 1;
                    for (UploadFileBean.DataBean.FileBean bean : tmp) {
                        if (!bean.getFileId().equals(fileBean.getFileId())) {
                            bean.isSelect = false;
                            int listorder = Math.max(order, 0);
                            bean.listorder = listorder;
                            mPicList.add(bean);
                        }
                        order--;
                    }
                }
                break;
            case "up":
                // Up swaps listorder with the item above, unless that item is the selected top; at
                // position 0 nothing changes.
                if (event.position > 0) {
                    UploadFileBean.DataBean.FileBean path = tmp.get(event.position - 1);
                    if (!path.isSelect) {
                        int orderUpdate = path.listorder;
                        fileBean.listorder = orderUpdate;
                        path.listorder = updateIndex;
                    }
                    mPicList.addAll(tmp);
                } else {
                    mPicList = tmp;
                }
                break;
            case "down":
                // Down swaps only when the clicked file is not last and not the top entry. For
                // orders [3,2,1] with index 1 pressed, the swap gives [3,1,2], and sorting shows
                // rows 0, 2, 1.
                if (event.position < tmp.size() - 1 && !fileBean.isSelect) {
                    UploadFileBean.DataBean.FileBean path = tmp.get(event.position + 1);
                    int orderUpdate = path.listorder;
                    fileBean.listorder = orderUpdate;
                    path.listorder = updateIndex;
                    mPicList.addAll(tmp);
                } else {
                    mPicList = tmp;
                }
                break;
        }
        // Every branch ends here: tmp, which still holds all files with their updated listorder,
        // is sorted and becomes the displayed list.
        mPicList = orderList(tmp);
        fileAdapter.addAll(mPicList);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place by listorder, highest first, and returns the same instance.
     * Equal listorders compare as 0, and Collections.sort is stable, so such items keep their
     * relative order.
     */
    public List<UploadFileBean.DataBean.FileBean> orderList(List<UploadFileBean.DataBean.FileBean> list){
        Comparator<UploadFileBean.DataBean.FileBean> comparator = new Comparator<UploadFileBean.DataBean.FileBean>() {
            @Override
            public int compare(UploadFileBean.DataBean.FileBean o1, UploadFileBean.DataBean.FileBean o2) {
                if(o1.getListorder() > o2.getListorder())
                    return 1;
                else if(o1.getListorder() == o2.getListorder())
                    return 0;
                else
                    return -1;
            }
        };
        Comparator<UploadFileBean.DataBean.FileBean> comparator1 = comparator.reversed();
        Collections.sort(list,comparator1);
        return list;
    }

}
