/*
 * Shows a paged, filterable list of tasks with one tab per category loaded from the server. initD
 * loads the categories and the major options, builds the status and time options, and wires
 * pull-to-refresh and load-more. The View overload of onViewCreated wires tab selection and four
 * filter dialogs; each dialog writes one filter field and calls refreshData. refreshData resets
 * paging, bumps requestSeq and clears the adapter, then getTaskList sends every current filter
 * field with the page number and drops any response whose sequence is stale. Errors arrive through
 * HttpUtil's LiveData, and item clicks arrive through EventBus between onStart and onDestroy.
 */
package com.weldanor.app.ui.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.TaskAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.internal.InternalMajorBean;
import com.weldanor.app.bean.internal.TaskBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_task_list)
public class TaskFragment extends BaseFragment {
    /**
     * Created in initD and shared by every request here; its error LiveData is the only place
     * failures of those requests are handled.
     */
    private HttpUtil httpUtil;

    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;

    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;

    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;  //无网络页面
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;//有网络页面

    @ViewID(R.id.spinner_area)
    TextView spinnerAreaTv;

    @ViewID(R.id.spinner_industry)
    TextView spinnerIndustryTv;

    @ViewID(R.id.status_tv)
    TextView statusTv;

    @ViewID(R.id.update_at)
    TextView updateAt;

    @ViewID(R.id.task_log)
    AppCompatButton taskLogBt;

    private FilterListDialog filterAreaDialog;  //地区弹窗
    private FilterListDialog filterMajorDialog; //专业弹窗
    private FilterListDialog filterStatusDialog; //状态弹窗
    private FilterListDialog filterUpdateAtDialog; //时间弹窗

    private TaskAdapter adapter;

    /**
     * Sent as category_id. It stays 0 until the category list arrives, is then set to the first
     * category's id, and changes on each tab tap.
     */
    private int categoryId = 0;
    /**
     * Tab positions index straight into this list, so it must keep the same order as mTabEntities.
     */
    private List<NewCategoryBean.DataBean.ListBean> categoryList = new ArrayList<>();


    /**
     * One entry per category title, appended in server order and handed to the tab layout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * The index of each label becomes its option id, and that id becomes the status filter; id 0
     * means no status filter.
     */
    private String[] statusTxt = new String[]{"不限", "投标中", "评选中", "已结束"};
    private String[] updateAtTxt = new String[]{"不限", "3日内", "7日内", "1个月内", "3个月内", "近一年"};
    /**
     * Parallel to updateAtTxt: the option with id i sends updateAtVal[i] as update_at. For
     * example, id 2 sends "-7 days", and id 0 sends an empty value, meaning no time filter.
     */
    private String[] updateAtVal = new String[]{"", "-3 days", "-7 days", "-1 month", "-3 month", "-1 year"};
    /**
     * The selection lists are shared with the filter dialogs; the callbacks below change their
     * isSelect flags directly to keep each list single-choice.
     */
    private List<FilterListBean> majorList = new ArrayList<>();
    private List<FilterListBean> statusList = new ArrayList<>();
    private List<FilterListBean> updateList = new ArrayList<>();
    private List<AreaBean> areaBeanList = new ArrayList<>();
    private List<FilterListBean> areaList = new ArrayList<>();
    private AreaPicker areaData;

    //筛选
    private int industryId = 0;
    /**
     * Empty means no province filter; otherwise it holds the selected area's id as text.
     */
    private String provinceId = "";
    /**
     * -1 means no status filter; getTaskList sends the value only when it is above 0.
     */
    private int status = -1;
    private String update_at = "";

    //列表
    private List<TaskBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Next 1-based page to request; it advances only after a non-empty page arrives and returns to
     * 1 on every refreshData.
     */
    private int page = 1;
    /**
     * Incremented on each refreshData. A response tagged with an older value is ignored, so a slow
     * reply for old filters cannot append to a list rebuilt for new ones.
     */
    private int requestSeq = 0;
    private String tips = "本信息为会员专享信息，您当前会员等级权限不够，请前往个人中心升级会员后查看！";


    @Override
    protected void onViewCreated(Bundle viewCreated) {
        setToolbarView();
        setTitle(R.string.text_title_task);
        setNavigationOnClickListener();

        showLoadingDialogs();

        initD();
    }

    /**
     * Builds all data sources and listeners; view fields must already be bound because the adapter
     * and refresh layout are used here.
     */
    private void initD() {
        httpUtil = new HttpUtil(getContext());

        // The "all" entry with id 0 starts selected; server majors are appended after it when they
        // arrive.
        majorList = new ArrayList<FilterListBean>();
        FilterListBean all = new FilterListBean();
        all.setId(0);
        all.setTitle("全部");
        all.isSelect = true;
        majorList.add(all);


        categoryList = new ArrayList<NewCategoryBean.DataBean.ListBean>();
        Map<String, String> paramsCategory = new HashMap<>();
        paramsCategory.put("type", "labor");
        // Requests categories of type labor. A non-empty reply picks the first category, builds
        // the tabs and refreshes. An empty or null reply only closes the loading dialog, leaving
        // no tabs and categoryId at 0.
        httpUtil.getCategory(paramsCategory, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean bean) {
                GlobalDialogManager.getInstance().dismiss();
                if (bean != null && bean.getData().getList().size() > 0) {
                    categoryList = bean.getData().getList();
                    int i = 0;
                    for (NewCategoryBean.DataBean.ListBean category : bean.getData().getList()) {
                        if (i == 0) {
                            categoryId = category.getId();

                        }
                        mTabEntities.add(new TaskFragment.TabEntity(category.getTitle()));
                        i++;
                    }
                    // The tabs must be set before setCurrentTab(0) so that position 0 exists.
                    mTabLayout.setTabData(mTabEntities);
                    mTabLayout.setCurrentTab(0);
                    // autoRefresh below also triggers refreshData. Whichever runs last bumps
                    // requestSeq, so only its response is kept.
                    refreshData();
                }
            }

            @Override
            public void dismiss() {
            }
        });


        //专业
        httpUtil.getInternalMajor(new SuccessBack<List<InternalMajorBean.DataBean.IndustryBean>>() {
            @Override
            public void success(List<InternalMajorBean.DataBean.IndustryBean> data) {
                // The reply arrives asynchronously, so majors appear in the dialog only if it is
                // opened after they load; a null or empty reply leaves just the "all" entry.
                if (data != null && data.size() > 0) {
                    for (InternalMajorBean.DataBean.IndustryBean bean : data) {
                        FilterListBean fbean = new FilterListBean();
                        fbean.setId(bean.getId());
                        fbean.setTitle(bean.getName());
                        majorList.add(fbean);
                    }
                }
            }
        });

        //状态
        for (int i = 0; i < statusTxt.length; i++) {
            FilterListBean fbean = new FilterListBean();
            fbean.setId(i);
            fbean.setTitle(statusTxt[i]);
            if (i == 0) {
                fbean.isSelect = true;
            }
            statusList.add(fbean);
        }

        //时间
        for (int i = 0; i < updateAtTxt.length; i++) {
            FilterListBean fbean = new FilterListBean();
            fbean.setId(i);
            fbean.setTitle(updateAtTxt[i]);
            if (i == 0) {
                fbean.isSelect = true;
            }
            updateList.add(fbean);
        }

        adapter = new TaskAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        // Pulling down restarts from page 1, while loading more appends the next page with the
        // same filters.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadmoreData());
        refreshLayout.autoRefresh();

        //异常
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            // Code 10000 gets no toast; every other code with a message shows it.
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }

            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadmore(true);


            // Code -1 swaps the content view for the no-network view; the retry button swaps it
            // back.
            if (restErrorInfo != null && restErrorInfo.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }

        });
    }


    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                // The tapped position looks up categoryList, which relies on the tabs having been
                // built from that same list.
                categoryId = categoryList.get(position).getId();
                refreshData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Restores the content view if the no-network view is showing, then reloads from page 1.
        btn_empty_refresh.setOnClickListener(view1 -> {
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            refreshData();
        });

        //专业
        filterMajorDialog = new FilterListDialog(getContext(), view);
        // If the tapped item is now selected, every other major is deselected and its id becomes
        // industryId; id 0 ("all") leaves the label blank. If it is now deselected, the filter
        // falls back to 0, and an "all" entry is reselected so it cannot end up cleared.
        filterMajorDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean status : majorList) {
                        if (status.getId() == data.getId()) continue;
                        status.isSelect = false;
                    }

                    industryId = data.getId();
                    if (industryId == 0) {
                        spinnerIndustryTv.setText("");
                    } else {
                        spinnerIndustryTv.setText(data.getTitle());
                    }

                } else {
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }

                    industryId = 0;
                    spinnerIndustryTv.setText("");
                }
                refreshData();
            }

            @Override
            public void dismiss() {
                filterClose();
            }
        });

        //区域
        filterAreaDialog = new FilterListDialog(getContext(), view, 4);
        //数据
        areaData = new AreaPicker(getContext());
        // Each area with id 0 becomes the preselected "all" entry; the others keep their names.
        // All keep their area ids.
        areaBeanList = areaData.getProvinceListBean();

        areaList = new ArrayList<FilterListBean>();
        for (AreaBean area : areaBeanList) {
            FilterListBean bean = new FilterListBean();

            if (area.getId() == 0) {
                bean.setTitle("全部");
                bean.isSelect = true;
            } else {
                bean.setTitle(area.getName());
            }
            bean.setId(area.getId());
            areaList.add(bean);
        }
        // Selecting an area sends its id as text, including "0" for the "all" entry, whose title
        // is then shown. Deselecting sends an empty provinceId and clears the label.
        filterAreaDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean status : areaList) {
                        if (status.getId() == data.getId()) continue;
                        status.isSelect = false;
                    }

                    provinceId = String.valueOf(data.getId());
                    spinnerAreaTv.setText(data.getTitle());

                } else {
                    provinceId = "";
                    spinnerAreaTv.setText("");
                }
                refreshData();
            }

            @Override
            public void dismiss() {
                filterClose();
            }
        });
        //状态
        filterStatusDialog = new FilterListDialog(getContext(), view, 1);
        // Single-choice like the majors. Id 0 is stored as -1 so no status is sent; for example,
        // picking id 2 sends status "2" and shows that option's title.
        filterStatusDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean status : statusList) {
                        if (status.getId() == data.getId()) continue;
                        status.isSelect = false;
                    }

                    status = data.getId();
                    if (status == 0) {
                        status = -1;
                        statusTv.setText("");
                    } else {
                        statusTv.setText(data.getTitle());
                    }

                } else {
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }
                    status = -1;
                    statusTv.setText("");
                }
                refreshData();
            }

            @Override
            public void dismiss() {
                filterClose();
            }
        });

        //时间
        filterUpdateAtDialog = new FilterListDialog(getContext(), view, 1);
        // The selected id indexes updateAtVal; for example, id 3 sends "-1 month". Deselecting
        // falls back to index 0, which means no time filter.
        filterUpdateAtDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean status : updateList) {
                        if (status.getId() == data.getId()) continue;
                        status.isSelect = false;
                    }

                    int updateAtId = data.getId();
                    if (updateAtId == 0) {
                        updateAt.setText("");
                    } else {
                        updateAt.setText(data.getTitle());
                    }
                    update_at = updateAtVal[updateAtId];

                } else {
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }
                    update_at = updateAtVal[0];
                    updateAt.setText("");
                }
                refreshData();
            }

            @Override
            public void dismiss() {
                filterClose();
            }
        });


        // All four labels go through spinnerClick, which chooses the dialog and option list by
        // view id.
        spinnerAreaTv.setOnClickListener(view12 -> spinnerClick(view12));

        spinnerIndustryTv.setOnClickListener(view1 -> spinnerClick(view1));

        statusTv.setOnClickListener(view13 -> spinnerClick(view13));

        updateAt.setOnClickListener(view14 -> spinnerClick(view14));


        // With no saved token the user is sent to login; otherwise the user's own task list opens.
        taskLogBt.setOnClickListener(view15 -> {
            String token = SharedPreferencesUtil.getString("token");
            if (token.isEmpty()) {
                IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
            } else {
                IntentBuilder.Builder().startParentActivity(getActivity(), MyTaskFragment.class, true);
            }
        });
    }


    /**
     * Runs when any filter dialog closes and resets the arrow on all four labels, so it does not
     * matter which dialog was open.
     */
    private void filterClose() {
        spinnerAreaTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.combin_bottom), null);
        spinnerIndustryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.combin_bottom), null);
        statusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.combin_bottom), null);
        updateAt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.combin_bottom), null);
    }

    /**
     * Each label opens its own dialog with its own option list, anchored under that label; any
     * other view id does nothing.
     */
    private void spinnerClick(View view) {

        switch (view.getId()) {
            case R.id.spinner_industry:
                filterMajorDialog.showDialog(spinnerIndustryTv, majorList);
                break;
            case R.id.spinner_area:
                filterAreaDialog.showDialog(spinnerAreaTv, areaList);
                break;
            case R.id.status_tv:
                filterStatusDialog.showDialog(statusTv, statusList);
                break;
            case R.id.update_at:
                filterUpdateAtDialog.showDialog(updateAt, updateList);
                break;
        }

    }


    /**
     * Clears the no-more-data mark so load-more works again after a previous end. requestSeq is
     * bumped before the request so the new call carries the new value.
     */
    private void refreshData() {
        refreshLayout.resetNoMoreData();
        if (list_empty.getVisibility() == View.VISIBLE) {
            list_empty.setVisibility(View.GONE);
        }

        list = new ArrayList<>();
        page = 1;
        requestSeq++;
        adapter.clear();
        listRev.scrollToPosition(0);
        getTaskList();

    }

    /**
     * Keeps the current page and sequence, so the reply appends to the existing rows.
     */
    private void loadmoreData() {
        getTaskList();
    }

    /**
     * Builds the request from the current filter fields, so the filters must be updated before
     * this is called.
     */
    private void getTaskList() {

        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("industry_id", String.valueOf(industryId));
        params.put("province_id", String.valueOf(provinceId));
        params.put("update_at", String.valueOf(update_at));
        // A status of -1 or 0 is sent as an empty value.
        params.put("status", status > 0 ? String.valueOf(status) : "");
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));

        // Captures the sequence at send time so the callback can tell whether a newer refresh has
        // started since.
        final int seq = requestSeq;
        httpUtil.getTask(params, new SuccessBack<TaskBean.DataBean>() {
            @Override
            public void success(TaskBean.DataBean data) {
                if (seq != requestSeq) {
                    return;
                }

                // A non-empty page is appended; a page shorter than App.DEFAULT_SIZE marks the
                // end. page advances either way.
                if (data.getList() != null && data.getList().size() > 0) {
                    list.addAll(data.getList());
                    adapter.addAll(data.getList());
                    if (data.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    page++;
                } else {
                    // An empty reply ends paging. The empty view appears only when page 1 is
                    // empty, not when a later page comes back empty.
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }

                }
                adapter.notifyDataSetChanged();
                // Both animations are finished, since this callback cannot tell whether a refresh
                // or a load-more started the request.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadmore(true);
            }
        });

    }

    /**
     * Tab model holding only a title; both icon ids are 0, so tabs show text only.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because onStart runs again after every stop, and registering
        // twice would throw in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens in onDestroy, not onStop, so clicks are still delivered while the
        // fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //使用EventBus订阅
    //点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(TaskAdapter.TaskItemHolderClickEvent event) {
        // The event's position looks up the adapter row, and that row's id is passed as "id" to
        // the detail screen.
        if (event != null) {
            TaskBean.DataBean.ListBean bean = adapter.getItem(event.position);
            IntentBuilder.Builder().putExtra("id", bean.getId()).startParentActivity(getBaseActivity(), TaskDetailFragment.class, true);

        }
    }


    /**
     * The positive button closes the dialog and opens the membership-grade screen; the negative
     * button only closes it.
     */
    private void tipsDialog(String tips) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(tips);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), UserGradeFragment.class, true);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

}
