/*
 * Shows three paged lists behind one tab bar: design results and member-only items fetched by
 * getInternal with mode 0 or 1, and published tasks fetched by getTaskList, each in its own
 * SmartRefreshLayout and adapter. The area and industry pickers set provinceId and industryId,
 * which both request methods send. Changing a filter or pressing the empty-view refresh button
 * calls onTabClick(true), which resets all page counters and cached lists before reloading.
 * Switching tabs calls onTabClick(false), which only swaps layouts and refills the visible adapter
 * from its cached list. Item taps arrive as EventBus events and open detail screens, or an upgrade
 * dialog when an item is not viewable.
 */
package com.weldanor.app.ui.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.InternalListAdapter;
import com.weldanor.app.adapter.TaskAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.AreaSelectBean;
import com.weldanor.app.bean.internal.InternalListBean;
import com.weldanor.app.bean.internal.InternalMajorBean;
import com.weldanor.app.bean.internal.TaskBean;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.task.MyTaskFragment;
import com.weldanor.app.ui.task.TaskDetailFragment;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.ItemPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_internal_page)
public class InternalFragment extends BaseFragment {

    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;

    @ViewID(R.id.title)
    TextView titleTv;

    @ViewID(R.id.spinner_area)
    TextView spinnerAreaTv;

    @ViewID(R.id.spinner_industry)
    TextView spinnerIndustryTv;

    @ViewID(R.id.data_list)
    RecyclerView listRev;
    private InternalListAdapter mInternalAdapter;

    @ViewID(R.id.task_list)
    RecyclerView taskListRev;
    private TaskAdapter mTaskAdapter;

    @ViewID(R.id.rvMemberList)
    RecyclerView rvMemberList;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.taskRefreshLayout)
    SmartRefreshLayout taskRefreshLayout;

    @ViewID(R.id.memberRefreshLayout)
    SmartRefreshLayout memberRefreshLayout;

    @ViewID(R.id.task_log)
    AppCompatButton taskLogBt;

    /**
     * Tab titles indexed by tabPosition; their order must match the 0, 1, 2 branches in
     * onTabClick, getInternal and the click handlers, and they are also joined into the empty-list
     * message.
     */
    private final String[] tabTxt = {"设计成果","任务发布","会员专属"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Ranges over 0 to 2 and is written only by the tab listener; it decides which layout
     * onTabClick shows, which page counter getInternal sends and which adapter a click event
     * indexes.
     */
    private int tabPosition = 0;
    AreaPicker areaData;
    ItemPicker areaPicker;
    private int provinceIndex = 0;
    /**
     * Kept parallel to areaList, so the row index returned by areaPicker addresses both lists.
     */
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private List<String> areaList=new ArrayList<>();
    private int provinceId = 0;
    private String areaName = "";
    private AreaSelectBean areaSelectBean;

    ItemPicker itemPicker;
    /**
     * Zero is sent when the leading entry of industryList is picked; industryIndex is the picker
     * row and is offset by one from industryBean.
     */
    private int industryId = 0;
    private int industryIndex;
    private List<InternalMajorBean.DataBean.IndustryBean> industryBean= new ArrayList<>();
    private List<String> industryList = new ArrayList<>();

    /**
     * Cached copies of every row loaded so far; onTabClick(false) clears the adapter and refills
     * it from these, so a tab shows its rows again after a switch without a new request.
     */
    private List<InternalListBean.DataBean.ListBean> categoryList = new ArrayList<>();
    private List<InternalListBean.DataBean.ListBean> memberList = new ArrayList<>();
    private List<TaskBean.DataBean.ListBean> taskList = new ArrayList<>();
    /**
     * Each counter starts at 1 and grows only after a page that returned at least one row.
     */
    private int categoryPage = 1;
    private int taskPage = 1;
    private int memberPage = 1;

    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;

    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    private HttpUtil httpUtil;
    /**
     * Default text for the upgrade dialog; every getInternal response replaces it with the
     * server's tips, even when the list is empty.
     */
    private String tips = "本信息为会员专享信息，您当前会员等级权限不够，请前往个人中心升级会员后查看！";
    /**
     * A second InternalListAdapter so the member rows stay separate from the design-result rows
     * held by mInternalAdapter.
     */
    private InternalListAdapter mMemberListAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_internal_in);
        setNavigationOnClickListener();

        // The loading dialog is dismissed through GlobalDialogManager, either in a success
        // callback or in the error observer below.
        showLoadingDialogs();

        httpUtil = new HttpUtil(getContext());
        //tab 设置
        mTabEntities.add(new InternalFragment.TabEntity(tabTxt[0]));
        // Tabs are added in tabTxt order, so tab index and tabTxt index always agree.
        mTabEntities.add(new InternalFragment.TabEntity(tabTxt[1]));
        mTabEntities.add(new InternalFragment.TabEntity(tabTxt[2]));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(0);

        mInternalAdapter = new InternalListAdapter(getActivity());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mInternalAdapter);

        mMemberListAdapter = new InternalListAdapter(getActivity());
        rvMemberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMemberList.setAdapter(mMemberListAdapter);

        mTaskAdapter = new TaskAdapter(getContext());
        taskListRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskListRev.setAdapter(mTaskAdapter);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                // tabPosition is stored before onTabClick(false) runs, because that method reads
                // it to pick the layout to show.
                tabPosition = position;
                onTabClick(false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //设计成果列表滑动加载
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh restarts the design list from page 1 through refreshData.
            refreshData();
        });
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            // Loads the next categoryPage; finishLoadmore is called right after the request is
            // made, not in the success callback.
            loadmoreData();
        });

        //任务发布
        taskRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Page, adapter and cache are reset before the request because getTaskList reads
            // taskPage while building its parameters.
            taskPage = 1;
            mTaskAdapter.clear();
            taskList = new ArrayList<>();
            getTaskList();
        });
        taskRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            getTaskList();
            taskRefreshLayout.finishLoadmore(true);
        });

        //会员专属
        memberRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The member reset mirrors the task one; getInternal sends memberPage here only while
            // tabPosition is not 0.
            memberPage = 1;
            mMemberListAdapter.clear();
            memberList = new ArrayList<>();
            getInternal(1);
        });
        memberRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            getInternal(1);
            memberRefreshLayout.finishLoadmore(true);
        });

        //专业数据
        itemPicker = new ItemPicker();
        // The leading entry is the choice with no industry filter, so every picker row after it is
        // one ahead of its industryBean index.
        industryList = new ArrayList<>();
        industryList.add("全部");
        httpUtil.getInternalMajor(new SuccessBack<List<InternalMajorBean.DataBean.IndustryBean>>() {
            @Override
            public void success(List<InternalMajorBean.DataBean.IndustryBean> data) {
                industryBean = data;
                // The picker is built only when at least one industry comes back; otherwise
                // spinnerClick shows a toast instead of opening it.
                if(data!=null&&data.size()>0){
                    for (int i=0;i<data.size();i++){
                        industryList.add(data.get(i).getName());
                    }
                    itemPicker.initOptionPicker(getActivity(), getString(R.string.text_profession_select), industryList, industryIndex, new ItemPickerCallBack() {
                        @Override
                        public void back(int index) {
                            // Row 0 gives id 0; any other row reads industryBean one place
                            // earlier, so row 3 gives industryBean.get(2).getId().
                            int nId = 0;
                            if(index == 0){
                                nId =0;
                            }else{
                                nId = industryBean.get(index-1).getId();
                            }
                            industryIndex = index;
                            // Reloads only when the id really changes; choosing the same industry
                            // again just records the row.
                            if(industryId != nId){
                                industryId = nId;
                                spinnerIndustryTv.setText(industryList.get(index));
                                onTabClick(true);
                            }

                        }
                    });
                }
            }
        });

        //地区数据
        areaData = new AreaPicker(getContext());
        areaPicker = new ItemPicker();
        // areaList is built in the same order as areaBeanList, so a picker row maps straight to a
        // province bean.
        areaBeanList = areaData.getProvinceListBean();
        areaList = new ArrayList<>();
        for (AreaBean bean:areaBeanList){
            // The bean with id 0 is labelled with the fixed text instead of its name.
            if(bean.getId() == 0){
                areaList.add("全部");
            }else{
                areaList.add(bean.getName());
            }
        }
        areaPicker.initOptionPicker(getActivity(), "所在地",areaList, provinceIndex, new ItemPickerCallBack() {
            @Override
            public void back(int index) {
                // Unlike the industry picker, this callback reloads even when the same province is
                // picked again.
                provinceIndex = index;
                provinceId = areaBeanList.get(index).getId();
                if(index==0){
                    areaName = "全部";
                }else {
                    areaName = areaBeanList.get(index).getName();
                }
                if(!areaName.isEmpty()){
                    spinnerAreaTv.setText(areaName);
                }
                onTabClick(true);
            }
        });

        // Both spinners share spinnerClick, which tells them apart by view id.
        spinnerAreaTv.setOnClickListener(this::spinnerClick);
        spinnerIndustryTv.setOnClickListener(this::spinnerClick);

        // With tabPosition at 0 this clears everything and auto-refreshes the design list; the
        // getInternal(1) call after it sends categoryPage as its page, because tabPosition is
        // still 0.
        onTabClick(true);
        //获取数据
        getInternal(1);

        //监听http接口请求
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(),restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            // Codes other than 10000 show their message as a toast when it is not empty; code
            // 10001 also opens LoginActivity.
            if(restErrorInfo!=null && restErrorInfo.code!=10000){
                if(!TextUtils.isEmpty(restErrorInfo.message)){
                    showToast(restErrorInfo.message);
                }
            }
            if(restErrorInfo != null && restErrorInfo.code == 10001){
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }

           // The observer does not tell which request failed, so all three refresh headers are
           // finished on every error.
           refreshLayout.finishRefresh(true);
           taskRefreshLayout.finishRefresh(true);
           memberRefreshLayout.finishRefresh(true);

            //网络异常
            if (restErrorInfo != null && restErrorInfo.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });

        // Undoes the network-off swap first, then reloads the visible tab with the current
        // filters.
        btn_empty_refresh.setOnClickListener(view -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            onTabClick(true);
        });

        taskLogBt.setOnClickListener(view -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), MyTaskFragment.class,true);
        });
    }

    /**
     * isChange true is used after filter changes or a retry and throws away all three cached lists
     * and pages; false is used on a tab switch and only redraws from cache.
     */
    private void onTabClick(boolean isChange){
        // The empty view is hidden at the start of every call; the branches below show it again
        // when their list is empty.
        if(list_empty.getVisibility()==View.VISIBLE){
            list_empty.setVisibility(View.GONE);
        }
        if(isChange){
            categoryList = new ArrayList<>();
            taskList = new ArrayList<>();
            memberList = new ArrayList<>();
            categoryPage = 1;
            taskPage = 1;
            memberPage = 1;
            mInternalAdapter.clear();
            mTaskAdapter.clear();
            mMemberListAdapter.clear();
            // Tab 0 autoRefresh starts the design list's refresh header, whose listener calls
            // refreshData; the task list is fetched as well, so taskList is already filled when
            // tab 1 is opened.
            if(tabPosition==0){
                refreshLayout.autoRefresh();
                listRev.scrollToPosition(0);
                getTaskList();
            }else if(tabPosition==1){
                taskRefreshLayout.autoRefresh();
                taskListRev.scrollToPosition(0);
                // Tab 1 also reloads the design list; the page sent is memberPage, since
                // tabPosition is 1 at this point.
                getInternal(0);
            }else if(tabPosition==2){
                // The member tab gets its data only from the refresh listener that autoRefresh
                // triggers here.
                memberRefreshLayout.autoRefresh();
                rvMemberList.scrollToPosition(0);
            }
        }else {
            // The adapter is cleared before the cache is copied in, so returning to a tab does not
            // duplicate its rows.
            if(tabPosition==0){
                taskRefreshLayout.setVisibility(View.GONE);
                memberRefreshLayout.setVisibility(View.GONE);
                mInternalAdapter.clear();
                refreshLayout.setVisibility(View.VISIBLE);
                if(categoryList!=null&&categoryList.size()>0){
                    for (InternalListBean.DataBean.ListBean article:categoryList){
                        mInternalAdapter.add(article);
                    }
                }else {
                    list_empty.setVisibility(View.VISIBLE);
                    titleTv.setText("暂无"+tabTxt[tabPosition]+"数据！");
                }
            }else if(tabPosition==1){
                refreshLayout.setVisibility(View.GONE);
                memberRefreshLayout.setVisibility(View.GONE);
                mTaskAdapter.clear();
                taskRefreshLayout.setVisibility(View.VISIBLE);
                if(taskList!=null&&taskList.size()>0){
                    for (TaskBean.DataBean.ListBean article:taskList) {
                        mTaskAdapter.add(article);
                    }
                }else {
                    list_empty.setVisibility(View.VISIBLE);
                    titleTv.setText("暂无"+tabTxt[tabPosition]+"数据！");
                }
            }else if(tabPosition==2){
                refreshLayout.setVisibility(View.GONE);
                taskRefreshLayout.setVisibility(View.GONE);
                mMemberListAdapter.clear();
                memberRefreshLayout.setVisibility(View.VISIBLE);
                if(memberList!=null&&memberList.size()>0){
                    for (InternalListBean.DataBean.ListBean article:memberList){
                        mMemberListAdapter.add(article);
                    }
                }else {
                    list_empty.setVisibility(View.VISIBLE);
                    titleTv.setText("暂无"+tabTxt[tabPosition]+"数据！");
                }
            }
        }
    }
    //设计成果列表、会员专属
    /**
     *
     * @param mode 0 设计成果，1会员专属
     */
    private void getInternal(int mode){
        // category_id is fixed at "1", and page follows the visible tab rather than mode:
        // categoryPage on tab 0, memberPage on the others.
        Map<String, String> param = new HashMap<>();
        param.put("category_id","1");
        param.put("industry_id",String.valueOf(industryId));
        param.put("province_id",String.valueOf(provinceId));
        param.put("page",String.valueOf(tabPosition ==0? categoryPage : memberPage));
        param.put("limit",String.valueOf(App.DEFAULT_SIZE));
        param.put("mode",String.valueOf(mode)); //mode ：0表示设计成果，1-会员专属

        httpUtil.getInternal(param, new SuccessBack<InternalListBean.DataBean>() {
            @Override
            public void success(InternalListBean.DataBean data) {
                GlobalDialogManager.getInstance().dismiss();
                tips = data.getTips();
                // A non-empty page is appended to both the cache and the adapter and advances its
                // counter; fewer rows than the limit mark the end, so with a limit of 10, 7 rows
                // stop further loads and 10 rows allow another.
                if(data.getList()!=null&&data.getList().size()>0){
                    if(mode==0){
                        categoryList.addAll(data.getList());
                        mInternalAdapter.addAll(data.getList());
                        if(data.getList().size()<App.DEFAULT_SIZE&&mode==0){
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        categoryPage++;
                    }else if(mode==1){
                        memberList.addAll(data.getList());
                        mMemberListAdapter.addAll(data.getList());
                        if(data.getList().size()<App.DEFAULT_SIZE&&mode==1){
                            memberRefreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        memberPage++;
                    }
                }else {
                    // An empty response always ends load-more for the list that mode targets.
                    if(mode==0){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }else if(mode==1){
                        memberRefreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    // The empty view is shown only when the first page came back empty and the
                    // tab of that list is the one on screen.
                    if(categoryPage == 1&&mode==0&&tabPosition==0){
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无"+tabTxt[0]+"数据！");
                    }
                    if(memberPage==1&&mode==1&&tabPosition==2) {
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无"+tabTxt[2]+"数据！");
                    }
                }
                // The refresh header of the targeted list is finished whether or not the page had
                // rows.
                if(mode==0){
                    refreshLayout.finishRefresh(true);
                }else if(mode==1){
                    memberRefreshLayout.finishRefresh(true);
                }
            }
        });
    }
    //任务发布
    private void getTaskList(){
        // Sends the same filters as getInternal, but with taskPage and no category or mode.
        Map<String, String> param = new HashMap<>();
        param.put("industry_id",String.valueOf(industryId));
        param.put("province_id",String.valueOf(provinceId));
        param.put("page",String.valueOf(taskPage));
        param.put("limit",String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getTask(param, new SuccessBack<TaskBean.DataBean>() {
            @Override
            public void success(TaskBean.DataBean data) {
                GlobalDialogManager.getInstance().dismiss();
                // Uses the same paging rule as getInternal: rows are appended, taskPage is
                // advanced, and a short page ends load-more.
                if(data.getList()!=null&&data.getList().size()>0){
                    taskList.addAll(data.getList());
                    mTaskAdapter.addAll(data.getList());
                    if(data.getList().size()<App.DEFAULT_SIZE){
                        taskRefreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    taskPage++;
                }else {
                    taskRefreshLayout.finishLoadmoreWithNoMoreData();
                    // The empty view appears only for an empty first page while the task tab is on
                    // screen.
                    if(taskPage == 1&&tabPosition==1){
                        list_empty.setVisibility(View.VISIBLE);
                        titleTv.setText("暂无"+tabTxt[tabPosition]+"数据！");
                    }
                }
                // The task refresh header is finished only while tab 1 is showing; when tab 0
                // triggers this request, the header is not touched.
                if(tabPosition==1){
                    taskRefreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void spinnerClick(View view){
        // The area picker always opens; the industry picker opens only after the industry list has
        // loaded.
        switch (view.getId()){
            case R.id.spinner_area:
                areaPicker.show();
                break;
            case R.id.spinner_industry:
                if(industryBean!=null && industryBean.size()>0){
                    itemPicker.show();
                }else {
                    showToast("暂无专业数据");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice; events keep
        // arriving until onDestroy, including while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onStart; the check avoids unregistering a subscriber that
        // is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Cache, adapter and categoryPage are reset before the request, because getInternal reads
     * categoryPage while tabPosition is 0.
     */
    private void refreshData() {
        categoryList = new ArrayList<>();
        mInternalAdapter.clear();
        categoryPage = 1;
        getInternal(0);
    }

    /**
     * Asks for the current categoryPage, which the last non-empty response has already advanced.
     */
    private void loadmoreData(){
        getInternal(0);
        refreshLayout.finishLoadmore(true);
    }


    /**
     * Delivered on the main thread; both InternalListAdapter instances post this event type, so
     * the visible tab decides which adapter event.position indexes, and on tab 1 it is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(InternalListAdapter.InternalItemHolderClickEvent event) {
        if (event != null) {
            if(tabPosition==0){
                InternalListBean.DataBean.ListBean article = mInternalAdapter.getItem(event.position);
                // A canView of 1 opens InternalDetailFragment with the item id; any other value
                // shows the upgrade dialog with the latest tips.
                if (article.getCanView() ==1) {
                    IntentBuilder.Builder()
                            .putExtra("id",article.getId())
                            .startParentActivity(getBaseActivity(), InternalDetailFragment.class, true);
                } else{
                    tipsDialog(tips);
                }
            }
            if(tabPosition==2){
                InternalListBean.DataBean.ListBean articleMember = mMemberListAdapter.getItem(event.position);
                if (articleMember.getCanView() == 1) {
                    IntentBuilder.Builder().putExtra("id",articleMember.getId())
                            .startParentActivity(getBaseActivity(), InternalDetailFragment.class, true);
                } else {
                    tipsDialog(tips);
                }
            }
        }
    }

    /**
     * Task taps open TaskDetailFragment with the task id, with no canView check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(TaskAdapter.TaskItemHolderClickEvent event) {
        if (event != null) {
            TaskBean.DataBean.ListBean task = mTaskAdapter.getItem(event.position);
            IntentBuilder.Builder().putExtra("id",task.getId())
                    .startParentActivity(getBaseActivity(), TaskDetailFragment.class, true);
        }
    }

    /**
     * The positive button dismisses the dialog and opens UserGradeFragment; the negative button
     * only dismisses it.
     */
    private void tipsDialog(String tip){
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(tip);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), UserGradeFragment.class,true);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Supplies only a title to CommonTabLayout; both icon getters return 0.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;

        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
