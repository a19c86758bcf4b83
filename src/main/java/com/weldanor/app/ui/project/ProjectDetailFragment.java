/*
 * Shows one project's details, process records and members, and opens its group chat. onAttach
 * reads the project id from the host activity's intent and registers a chat user-info provider.
 * onViewCreated(Bundle) builds the HTTP helper and both list adapters, then initData starts the
 * request and observes its error and detail LiveData. When the detail arrives, the header text,
 * the process list, the member grid and the shared App.list of chat users are filled in. The
 * message icon and the chat button both open the group chat keyed by the intent's project id.
 */
package com.weldanor.app.ui.project;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.ProjectMemberAdapter;
import com.weldanor.app.adapter.ProjectSheetAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.my.MyProjectDetailBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_project_detail)
public class ProjectDetailFragment extends BaseFragment {

    @ViewID(R.id.message)
    ImageView message;
    @ViewID(R.id.title_tv)
    TextView title_tv;
    @ViewID(R.id.code_tv)
    TextView code_tv;
    @ViewID(R.id.category_tv)
    TextView category_tv;
    @ViewID(R.id.service_area)
    TextView service_area;
    @ViewID(R.id.create_at_tv)
    TextView create_at_tv;
    @ViewID(R.id.description)
    TextView description;
    @ViewID(R.id.sheet_recyclerview)
    RecyclerView sheetRev;
    @ViewID(R.id.member_recyclerview)
    RecyclerView memberRev;

    @ViewID(R.id.chat_btn)
    TextView chatBtn;


    /**
     * Project id from the intent extra "id", or 0 when the extra is absent. It is used both as the
     * request key and as the group chat id.
     */
    private int id;
    private HttpUtil httpUtil;
    private List<MyProjectDetailBean.DataBean.ProcessBean> sheetList = new ArrayList<>();
    private List<MyProjectDetailBean.DataBean.MemberBean> memberList = new ArrayList<>();
    private ProjectSheetAdapter adapter;
    private ProjectMemberAdapter chatListAdapter;
    /**
     * Header of the loaded project, replaced wholesale when the detail LiveData emits.
     */
    private MyProjectDetailBean.DataBean.ItemBean item;
    /**
     * Role and head image from the most recent findRoleAndImg reply; each lookup overwrites them.
     */
    public String userName;
    public String userHead;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        id = getIntent().getIntExtra("id", 0);
        // A missing or non-positive id sends the user back to MainActivity, but start() below
        // still runs either way.
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }
        start();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_project_detail);
        setNavigationOnClickListener();
        httpUtil = new HttpUtil(getContext());
        sheetList = new ArrayList<>();
        memberList = new ArrayList<>();
        adapter = new ProjectSheetAdapter(getContext());
        sheetRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        sheetRev.setAdapter(adapter);

        chatListAdapter = new ProjectMemberAdapter(getActivity());
        memberRev.setLayoutManager(new GridLayoutManager(getContext(), 4));
        memberRev.setAdapter(chatListAdapter);
        // Empty placeholder so that goChat has an object to read if it is tapped before the detail
        // arrives; in that case it passes the bean's default id and title.
        item = new MyProjectDetailBean.DataBean.ItemBean();
        initData();

        message.setOnClickListener(view -> {
            goChat();
        });
        chatBtn.setOnClickListener(view -> {
            goChat();
        });
    }

    private void goChat() {
        // Stores the project id and title in App's static fields before the chat opens. The group
        // id itself comes from the intent, not from item.
        App.proId =String.valueOf(item.getId());
        App.titleName =item.getTitle();
        RongIM.getInstance().startGroupChat(getContext(), String.valueOf(id), item.getTitle());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // The success callback is empty, so results reach the screen only through the detail
        // LiveData observed below; those observers must stay registered for the views to fill.
        httpUtil.getProjectDetail(id, new SuccessBack<MyProjectDetailBean.DataBean>() {
            @Override
            public void success(MyProjectDetailBean.DataBean obj) {

            }
        });

        // Both observers are bound to the view lifecycle and stop when the view is destroyed. Any
        // code other than 10000 that carries a non-empty message is shown as a toast, and 10001
        // also opens LoginActivity; for example, code 10001 with a message gives both the toast
        // and the login screen.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), info -> {
            GlobalDialogManager.getInstance().dismiss();
            if (info != null && info.code != 10000 && !TextUtils.isEmpty(info.message)) {
                showToast(info.message);
            }

            if (info != null && info.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }

        });
        httpUtil.getProjectDetailLiveData().observe(getViewLifecycleOwner(), bean -> {
            if (bean != null) {


                item = bean.getItem();
                title_tv.setText(item.getTitle());
                code_tv.setText("编号：" + item.getCode());
                category_tv.setText("类别：" + item.getClassName());
                service_area.setText(item.getAreaInfo());
                create_at_tv.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));
                description.setText(item.getDescription());

                if (bean.getProcess() != null && bean.getProcess().size() > 0) {
                    // Flags the last process record before the records are copied; with three
                    // records, only index 2 gets lastRecord = true, so the adapter can treat it
                    // differently.
                    bean.getProcess().get(bean.getProcess().size() - 1).lastRecord = true;
                    // Records are appended to sheetList, which keeps any earlier entries, and the
                    // adapter is then pointed at that same list.
                    sheetList.addAll(bean.getProcess());
                    adapter.setNewData(sheetList);
                    adapter.notifyDataSetChanged();
                }

                if (bean.getMember() != null && bean.getMember().size() > 0) {
                    memberList.addAll(bean.getMember());
                    chatListAdapter.setNewData(memberList);
                    chatListAdapter.notifyDataSetChanged();
                    // App.list is rebuilt from this project's members. Each member becomes a chat
                    // UserInfo made from its id as a string, its role as the display name and its
                    // head image URI.
                    App.list.clear();

                    for (MyProjectDetailBean.DataBean.MemberBean memberBean : bean.getMember()) {
                        App.list.add(new UserInfo(String.valueOf(memberBean.getId()), memberBean.getUserRole(), Uri.parse(memberBean.getUserHeadimg())));
                    }

                }
            }
        });


    }

    private void start() {
        // Every user lookup from the chat library is answered through findUserById.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return findUserById(userId);
            }
        }, false);

    }

    // Loads the user asynchronously and refreshes the chat cache; returns null until then
    private UserInfo findUserById(String id) {
        // Here this.id is the project id and id is the chat user id. The reply updates userName,
        // userHead and the chat library's user cache. This relies on httpUtil, which exists only
        // after onViewCreated(Bundle) has run.
        httpUtil.findRoleAndImg(this.id, id, obj -> {
            userName = obj.getUserRole();
            userHead = obj.getUserHeadimg();
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, obj.getUserRole(), Uri.parse(obj.getUserHeadimg())));
        });
        // Always returns null at once; the user's name and avatar reach the chat only through
        // refreshUserInfoCache when the reply arrives.
        return null;
    }
}
