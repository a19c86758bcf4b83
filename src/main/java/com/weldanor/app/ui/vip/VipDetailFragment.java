/*
 * Loads one project record by the id from the launching intent and lays it out as a scrolling page
 * with three sections, a progress strip, material and document rows, and stage and contact lists.
 * Each onResume calls getData, which clears every view and asks HttpUtil for the detail; its
 * callback fills the views, starts the category request behind the progress strip and builds the
 * tabs. The saved token and the record's can_view flag gate the detail: guests are sent to login,
 * and logged-in users without access get placeholder text and an upgrade dialog. detailBean is
 * shared state that the click handlers read and that stays null while a load is pending.
 */
package com.weldanor.app.ui.vip;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.vip.VipContactAdapter;
import com.weldanor.app.adapter.vip.VipStageAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.vip.VipDetailBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.MainActivity;
import com.weldanor.app.ui.OfficePlayerActivity;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_vip_detail)
public class VipDetailFragment extends BaseFragment {

    @ViewID(R.id.name_tv)
    TextView mNameTv;
    @ViewID(R.id.industry_tv)
    TextView mIndustryTv;
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;
    @ViewID(R.id.contact_list)
    RecyclerView contact_list;
    @ViewID(R.id.stage_list)
    RecyclerView stage_list;

    private VipContactAdapter contactAdapter;
    private VipStageAdapter stageAdapter;

    @ViewID(R.id.scrollView)
    NestedScrollView scrollView;

    @ViewID(R.id.scrollView_1)
    LinearLayout scrollView_1;

    @ViewID(R.id.scrollView_2)
    LinearLayout scrollView_2;

    @ViewID(R.id.scrollView_3)
    LinearLayout scrollView_3;

    @ViewID(R.id.favoritesIcon)
    AppCompatImageView favoritesIcon;
    @ViewID(R.id.favoritesTxt)
    TextView favoritesTxt;
    @ViewID(R.id.favoritesLL)
    LinearLayout favoritesLL;

    @ViewID(R.id.contactView)
    AppCompatButton contactView;

    @ViewID(R.id.area_info)
    TextView area_info; //所属区域
    @ViewID(R.id.update_at)
    TextView update_at; //更新日期
    @ViewID(R.id.progress_stage)
    TextView progress_stage; //项目进度阶段

    @ViewID(R.id.progress_list)
    LinearLayout progress_list;

    @ViewID(R.id.project_nature)
    TextView project_nature; //项目性质
    @ViewID(R.id.owner_type)
    TextView owner_type; //建设单位性质
    @ViewID(R.id.project_type)
    TextView project_type; //项目类别

    //项目概况
    @ViewID(R.id.start_time)
    TextView start_time; //开工时间
    @ViewID(R.id.end_time)
    TextView end_time; //完成时间
    @ViewID(R.id.project_scale)
    TextView project_scale; //项目规模
    @ViewID(R.id.investment_amount)
    TextView investment_amount; //投资金额
    @ViewID(R.id.project_subtype)
    TextView project_subtype; //项目子类型

    @ViewID(R.id.address)
    TextView address; //项目地址
    @ViewID(R.id.project_overview)
    TextView project_overview; //项目概述

    @ViewID(R.id.materialLL)
    LinearLayout materialLL; //主要建设内容
    @ViewID(R.id.materialBox)
    LinearLayout materialBox; //主要建设内容

    @ViewID(R.id.document_ll)
    LinearLayout document_ll; //附件
    @ViewID(R.id.documentBox)
    LinearLayout documentBox; //附件

    @ViewID(R.id.addressBox)
    LinearLayout addressBox; //项目地址
    @ViewID(R.id.projectBox)
    LinearLayout projectBox;


    /**
     * Message shown by tipsDialog when a logged-in user opens detail whose can_view is 0.
     */
    private String tips = "本条信息为会员专享，您当前无该地区的访问权限，请前往个人中心升级会员后查看！";

    /**
     * The order matches the positions handled in onTabSelect: 0 scrolls to scrollView_1, 1 to
     * scrollView_2, 2 to scrollView_3.
     */
    private final String[] tabTxt = new String[]{"项目介绍", "跟进动态", "项目联系人"};
    /**
     * Cleared in getData and refilled by showTab, so each reload ends with exactly three entries
     * instead of stacking.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private HttpUtil httpUtil;
    /**
     * Null until the detail request answers, and reset to null at the start of every getData, so
     * handlers must check it first.
     */
    private VipDetailBean.DataBean detailBean;

    /**
     * Project id read in onAttach; 0 means the intent carried none.
     */
    private int id = 0;

    /**
     * Placeholder that stands in for address, overview, materials and documents when can_view is
     * not 1.
     */
    private String defaultTxt = "信息仅对共享EPC+会员开放";

    /**
     * Progress-stage categories from getCategoryList, used by setProgress to draw the strip in
     * server order.
     */
    private List<NewCategoryBean.DataBean.ListBean> stageList = new ArrayList<>(); //进度数据

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing or non-positive id leaves this screen and opens MainActivity, since every
        // request here needs a real id.
        id = getIntent().getIntExtra("id", 0);
        if (id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), MainActivity.class).startActivity();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the contact section sends guests to login and shows the upgrade tip to logged-in
        // users whose record has can_view 0.
        scrollView_3.setOnClickListener(v -> {
            String token = SharedPreferencesUtil.getString("token");
            if (null == token || token.isEmpty()) {
                toLogin();
            } else {
                if (null != detailBean && detailBean.getItem().getCan_view() == 0) {
                    tipsDialog(tips);
                }
            }
        });

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        setToolbarView();
        setTitle(R.string.text_project_detail);
        setNavigationOnClickListener();

        httpUtil = new HttpUtil(getContext());

        //接口返回提示
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            // Any reported error closes the global loading dialog; a toast follows only when the
            // code is not 10000 and the message is non-empty.
            GlobalDialogManager.getInstance().dismiss();
            if (null != error && error.code != 10000 && !TextUtils.isEmpty(error.message)) {
                showToast(error.message);
            }
        });

        // Ignored until the detail has loaded, because favoritesAc sends the id of a record that
        // must already be shown.
        favoritesLL.setOnClickListener(v -> {
            if (null != detailBean) {
                favoritesAc();
            }
        });

        // A logged-in user with can_view 1 jumps to the contact section; can_view 0 gets the
        // upgrade tip; a null detailBean means no detail has arrived yet.
        contactView.setOnClickListener(v -> {
            String token = SharedPreferencesUtil.getString("token");
            if (null == token || token.isEmpty()) {
                toLogin();
            } else {
                if (null != detailBean) {
                    if (detailBean.getItem().getCan_view() == 1) {
                        scrollView.scrollTo(0, scrollView_3.getTop());
                    } else {
                        tipsDialog(tips);
                    }
                } else {
                    showToast("数据加载失败");
                }
            }
        });

        // These boxes only hold placeholder text for users without access, so a tap goes to
        // toLogin, which either opens login or shows the upgrade tip.
        addressBox.setOnClickListener(v -> toLogin());
        projectBox.setOnClickListener(v -> toLogin());
        materialBox.setOnClickListener(v -> toLogin());
        documentBox.setOnClickListener(v -> toLogin());

    }

    /**
     * An empty or absent token opens LoginActivity with a "back" extra; with a token, only a
     * loaded record with can_view 0 gets the tip, and can_view 1 does nothing.
     */
    private void toLogin() {
        String token = SharedPreferencesUtil.getString("token");
        if (null == token || token.isEmpty()) {
            IntentBuilder.Builder(getContext(), LoginActivity.class)
                    .putExtra("back", "VipDetailFragment")
                    .startActivity();
        } else {
            if (null != detailBean && detailBean.getItem().getCan_view() == 0) {
                tipsDialog(tips);
            }
        }
    }

    /**
     * Toggles the favorite state of this project on the server and updates the icon and label from
     * the reply text.
     */
    private void favoritesAc() {
        String token = SharedPreferencesUtil.getString("token");
        if (null == token || token.isEmpty()) {
            toLogin();
        } else {
            String last_click_time = SharedPreferencesUtil.getString(SharedPreferencesUtil.LAST_CLICK_TIME);
            // Throttle kept across screens in SharedPreferences: if the last stored tap was at
            // 10000 ms and now is 12500 ms, the 2500 ms gap is under 3000 and the request is
            // skipped.
            if (null != last_click_time && !last_click_time.equals("") && (System.currentTimeMillis() - Long.parseLong(last_click_time)) < 3000L) {
                showToast("点击过快");
                return;
            }

            // The server toggles by type and id, so the same call both adds and removes the
            // favorite.
            HashMap<String, String> options = new HashMap<String, String>();
            options.put("type", "project_vip");
            options.put("id", String.valueOf(id));
            httpUtil.setFavorites(options, new SuccessBack<String>() {
                @Override
                public void success(String result) {
                    showToast(result);
                    // The throttle time is stored only after a successful reply, so failed
                    // requests do not block the next tap.
                    SharedPreferencesUtil.setString(SharedPreferencesUtil.LAST_CLICK_TIME, String.valueOf(System.currentTimeMillis()));
                    // Only the exact add-success text switches to the favorited icon; any other
                    // reply text is treated as removed.
                    if (result.equals("收藏成功")) {
                        favoritesIcon.setImageResource(R.mipmap.icon_favorited);
                        favoritesTxt.setText("取消收藏");
                    } else {
                        favoritesIcon.setImageResource(R.mipmap.favorites_yellow);
                        favoritesTxt.setText("收藏");
                    }
                }
            });

        }
    }

    /**
     * Resets the whole page and reloads it; it runs from onResume, so returning from login or an
     * upgrade shows detail matching the new access.
     */
    private void getData() {
        // Cleared first so click handlers treat the page as not loaded until the new reply
        // arrives.
        detailBean = null;

        // Fresh adapters on every reload keep addAll from appending to the items of an earlier
        // load.
        stageAdapter = new VipStageAdapter(getContext());
        LinearLayoutManager stageManager = new LinearLayoutManager(getActivity());
        stage_list.setLayoutManager(stageManager);
        stage_list.setAdapter(stageAdapter);

        contactAdapter = new VipContactAdapter(getContext());
        LinearLayoutManager contactManager = new LinearLayoutManager(getActivity());
        contact_list.setLayoutManager(contactManager);
        contact_list.setAdapter(contactAdapter);

        // The rows below are added by hand in the callbacks, so they must be emptied here or each
        // resume would duplicate them.
        progress_list.removeAllViews();
        stage_list.removeAllViews();
        contact_list.removeAllViews();
        materialLL.removeAllViews();
        document_ll.removeAllViews();

        mTabEntities.clear();

        mNameTv.setText("");
        mIndustryTv.setText("");
        area_info.setText("");
        update_at.setText("");
        progress_stage.setText("");
        project_nature.setText("");
        owner_type.setText("");
        project_type.setText("");
        start_time.setText("");
        end_time.setText("");
        project_scale.setText("");
        investment_amount.setText("");
        project_subtype.setText("");
        address.setText("");
        project_overview.setText("");

        // The label stays blank until is_favorites from the reply picks the right text.
        favoritesTxt.setText("");

        httpUtil.getVipDetail(id, new CallBack<VipDetailBean.DataBean>() {
            @Override
            public void call(VipDetailBean.DataBean result) {
                // Closes the global loading dialog once detail arrives; failures close it through
                // the error observer instead.
                GlobalDialogManager.getInstance().dismiss();

                detailBean = result;
                // Started only after detailBean is set, because setProgress reads its stage list
                // when the categories answer.
                getCategoryList();

                VipDetailBean.DataBean.ItemBean item = detailBean.getItem();
                mNameTv.setText(item.getProject_name());
                mIndustryTv.setText(item.getProject_industry());
                area_info.setText(item.getArea_info());
                update_at.setText(item.getUpdate_at());
                progress_stage.setText(item.getProgress_stage());
                project_nature.setText(item.getProject_nature());
                owner_type.setText(item.getOwner_type());
                project_type.setText(item.getProject_type());
                start_time.setText(item.getStart_time());
                end_time.setText(item.getEnd_time());
                project_scale.setText(item.getProject_scale());
                // The amount is shown with a fixed unit and estimate suffix appended to the raw
                // value.
                investment_amount.setText(item.getInvestment_amount() + "万元(共享EPC预估价)");
                project_subtype.setText(item.getProject_subtype());
                // Address and overview are shown only for can_view 1; every other value gets the
                // placeholder.
                address.setText(item.getCan_view() == 1 ? item.getAddress() : defaultTxt);
                project_overview.setText(item.getCan_view() == 1 ? item.getProject_overview() : defaultTxt);

                // The document field is a JSON array string whose elements need "name" and "url"
                // members for the loop below.
                JsonArray documents = new Gson().fromJson(item.getDocument(), JsonArray.class);
                //有查看权限
                if (item.getCan_view() == 1) {
                    //主要建设内容
                    if (detailBean.getMaterial().size() > 0) {
                        for (VipDetailBean.DataBean.MaterialBean material : detailBean.getMaterial()) {
                            // Each material becomes one row of title, name and quantity joined by
                            // fixed separators, e.g. title A, name B and quantity 3 give "A——B，3".
                            String material_info = material.getMaterial_title() + "——" + material.getMaterial_name() + "，" + material.getQuantities();
                            showMaterial(material_info);
                        }
                    }

                    if (null != documents && documents.size() > 0) {
                        documentBox.setVisibility(View.VISIBLE);
                        for (int k = 0; k < documents.size(); k++) {
                            JsonObject document = new Gson().fromJson(documents.get(k), JsonObject.class);
                            addViewDocument(document.get("name").getAsString(), document.get("url").getAsString());
                        }
                    } else {
                        documentBox.setVisibility(View.GONE);
                    }

                } else {
                    // Without access a single placeholder row replaces all material rows.
                    showMaterial(defaultTxt);

                    if (null != documents && documents.size() > 0) {
                        documentBox.setVisibility(View.VISIBLE);
                        // Without access one placeholder row stands for all documents, and its
                        // click goes to toLogin instead of opening a file.
                        addViewDocument(defaultTxt);
                    } else {
                        documentBox.setVisibility(View.GONE);
                    }
                }

                // Stage and contact lists are filled only when the reply has items; otherwise the
                // new adapters stay empty.
                if (null != detailBean.getStage() && detailBean.getStage().size() > 0) {
                    stageAdapter.addAll(detailBean.getStage());
                    stageAdapter.notifyDataSetChanged();
                }

                if (null != detailBean.getContact() && detailBean.getContact().size() > 0) {
                    contactAdapter.addAll(detailBean.getContact());
                    contactAdapter.notifyDataSetChanged();
                }

                // is_favorites 1 shows the favorited state; any other value shows the plain state.
                if (item.getIs_favorites() == 1) {
                    favoritesIcon.setImageResource(R.mipmap.icon_favorited);
                    favoritesTxt.setText("取消收藏");
                } else {
                    favoritesIcon.setImageResource(R.mipmap.favorites_yellow);
                    favoritesTxt.setText("收藏");
                }

                //展示tab
                showTab();

            }

            @Override
            public void dismiss() {

            }
        });

    }

    /**
     * Fetches the progressive_stage category list, which defines the ordered steps drawn by
     * setProgress.
     */
    private void getCategoryList() {
        Map<String, String> options = new HashMap<>();
        options.put("type", "progressive_stage");
        // Reset before the request, so a stale list is not used if this reply never comes.
        stageList = new ArrayList<>();
        httpUtil.getCategory(options, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean result) {
                if (null != result && null != result.getData()) {
                    stageList = result.getData().getList();
                    setProgress();
                }
            }

            @Override
            public void dismiss() {

            }
        });
    }

    //设置进度
    private void setProgress() {
        //没有设置进度
        if (null == detailBean.getStage() || detailBean.getStage().size() == 0) {
            // Draws the progress strip only when both the record's stage list and the category
            // list are non-empty; the first stage's id is the current step.
            return;
        }

        if (stageList.size() == 0) {
            return;
        }

        //选中进度id
        int stageId = detailBean.getStage().get(0).getStageId();
        //数据总个数
        int total_number = stageList.size();
        //选中项索引
        int index = 0;

        // Finds the 1-based position of the current step: with categories of ids 5, 7, 9 and stage
        // id 7, index ends as 2; with no match it stays 0 and nothing is marked.
        int i = 1;

        for (NewCategoryBean.DataBean.ListBean bean : stageList) {
            if (bean.getId() == stageId) {
                index = i;
            }
            i++;
        }

        // j is the 1-based position of the category being drawn, used for the first and last
        // flags.
        int j = 1;
        for (NewCategoryBean.DataBean.ListBean bean : stageList) {
            boolean show = false;
            if (bean.getId() == stageId) {
                show = true;
            }
            boolean is_first = false;
            if (j == 1) {
                is_first = true;
            }
            boolean is_last = false;
            if (total_number == j) {
                is_last = true;
            }
            j++;

            //下一项为选中项
            boolean is_selected = false;
            // j was already incremented, so this compares index with the next position: for index
            // 2, item 1 gets true, marking the step just before the current one.
            if (index == j) {
                is_selected = true;
            }

            // The arguments reach showStage as is_selected = current step and is_next = step right
            // before the current one.
            showStage(bean.getTitle(), show, is_selected, is_first, is_last);
        }
    }

    //展示进度阶段
    private void showStage(String title, boolean is_selected, boolean is_next, boolean is_first, boolean is_last) {
        // Inflates one strip cell and adds it to progress_list; colours mark the current step, and
        // the left and right images depend on whether the cell is first, last, current or just
        // before the current step.
        View view = getLayoutInflater().inflate(R.layout.item_vip_progress, null);
        AppCompatImageView title_left = view.findViewById(R.id.title_left);
        AppCompatImageView title_right = view.findViewById(R.id.title_right);
        TextView title_txt = view.findViewById(R.id.title);

        if (is_selected) {
            title_txt.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
            title_txt.setTextColor(getResources().getColor(R.color.white));
        } else {
            title_txt.setBackgroundColor(getResources().getColor(R.color.color_ffe5efff));
            title_txt.setTextColor(getResources().getColor(R.color.color_333333));
        }

        // Only the first cell shows its left image, so cells joined in a row draw a single left
        // edge.
        if (is_first) {
            title_left.setVisibility(View.VISIBLE);
            if (is_selected) {
                title_left.setImageResource(R.mipmap.p_5);
                title_right.setImageResource(R.mipmap.p_3);
            } else {
                title_left.setImageResource(R.mipmap.p_1);
                if (is_next) {
                    title_right.setImageResource(R.mipmap.p_2);
                } else {
                    title_right.setImageResource(R.mipmap.p_4);
                }
            }
        } else {
            // Later cells hide the left image; the last cell's right image differs from the
            // connector used between cells.
            title_left.setVisibility(View.GONE);
            if (is_selected) {
                if (is_last) {
                    title_right.setImageResource(R.mipmap.p_5);
                } else {
                    title_right.setImageResource(R.mipmap.p_3);
                }
            } else {
                if (is_last) {
                    title_right.setImageResource(R.mipmap.p_1);
                } else {
                    if (is_next) {
                        title_right.setImageResource(R.mipmap.p_2);
                    } else {
                        title_right.setImageResource(R.mipmap.p_4);
                    }
                }
            }

        }

        title_txt.setText(title);

        progress_list.addView(view);
    }

    /**
     * Appends one material text row to materialLL; called once per material, or once with the
     * placeholder.
     */
    private void showMaterial(String txt) {
        View view = getLayoutInflater().inflate(R.layout.item_material, null);
        TextView material_info = view.findViewById(R.id.material_info);
        material_info.setText(txt);
        materialLL.addView(view);
    }

    //展示tab
    private void showTab() {
        // Tab labels carry counts from the record, e.g. stage_count 4 gives the second label with
        // "(4)" appended.
        mTabEntities.add(new TabEntity(tabTxt[0]));
        mTabEntities.add(new TabEntity(tabTxt[1] + "(" + detailBean.getItem().getStage_count() + ")"));
        mTabEntities.add(new TabEntity(tabTxt[2] + "(" + detailBean.getItem().getContact_count() + ")"));

        mTabLayout.setTabData(mTabEntities);
        // Always starts on the first tab, matching the top of the page after a reload.
        mTabLayout.setCurrentTab(0);
        //tab选中监听
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tabs act as anchors: selecting one scrolls the page to the top of its section
                // rather than swapping content.
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                if (position == 0) {
                    scrollView.scrollTo(0, scrollView_1.getTop());
                } else if (position == 1) {
                    scrollView.scrollTo(0, scrollView_2.getTop());
                } else if (position == 2) {
                    scrollView.scrollTo(0, scrollView_3.getTop());
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    /**
     * Text-only tab entry for CommonTabLayout.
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
            // Zero is returned as the icon resource for both states, as these tabs have no icons.
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    //加载文档
    private void addViewDocument(String name, String url) {
        // Adds a document row whose click opens the file through loadOffice with its url and name.
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView document_name = view.findViewById(R.id.document_name);
        document_name.setText(name);
        view.setOnClickListener(v -> loadOffice(url, name));
        document_ll.addView(view);
    }

    //加载默认文档
    private void addViewDocument(String name) {
        View view = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView document_name = view.findViewById(R.id.document_name);
        document_name.setText(name);
        // The placeholder row has its compound drawables removed, so it looks different from a
        // real document row.
        document_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        view.setOnClickListener(v -> toLogin());
        document_ll.addView(view);
    }

    /**
     * Hold the document chosen while storage permission is requested, so the result callback can
     * open it.
     */
    private String tmpFileUrl = "";
    private String tmpFileName = "";

    private void loadOffice(String url, String filename) {
        // Opening a document needs WRITE_EXTERNAL_STORAGE; without it the request is made first
        // and the file opens from the result callback.
        int hasGrant = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasGrant != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            tmpFileUrl = url;
            tmpFileName = filename;
            // Request code 1 must match the code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            OfficePlayerActivity.actionStart(getContext(), url, filename);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled; a grant opens the stored document if one was saved, and
        // a denial shows a toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!tmpFileUrl.isEmpty()) {
                    OfficePlayerActivity.actionStart(getBaseActivity(), tmpFileUrl, tmpFileName);
                }
            } else {
                showToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //提示
    private void tipsDialog(String str) {
        // Upgrade prompt: the positive button opens UserGradeFragment through startParentActivity,
        // and the negative button only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(str);
        builder.setTitle(R.string.title_pay_status_tips);
        builder.setPositiveButton("升级会员",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        IntentBuilder.Builder().startParentActivity(getBaseActivity(), UserGradeFragment.class, true);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so access changes made on other screens show up on return.
        getData();//刷新
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so contact item events arrive between onStart and onStop;
        // the isRegistered check prevents a double register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the onStart registration and stops events from reaching a
        // stopped fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 列表点击
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(final VipContactAdapter.ItemHolderClickEvent event) {
        // Every contact item tap, whatever the item, goes through toLogin, which gates access to
        // contact details.
        if (null != event) {
            toLogin();
        }
    }

}
