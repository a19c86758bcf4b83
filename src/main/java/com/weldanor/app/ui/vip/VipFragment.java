/*
 * Shows two switchable lists in one screen: member projects (tab 1) and the project library (tab
 * 2), each with its own filters, SmartRefreshLayout and adapter. Filter dialogs and the search box
 * write into fields such as provinceId, progress_stage, sourceCategoryId or bidding, then call
 * startSearch, which clears the active adapter and starts the active layout's refresh. The refresh
 * listener calls refreshData, which resets the shared page counter to 1 and calls getSearchVip or
 * getSourceList; load-more calls the same request with the current page, and each non-empty reply
 * appends items and advances page. Taps on list rows arrive as EventBus events, which the fragment
 * receives between onStart and onStop.
 */
package com.weldanor.app.ui.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.SourceAdapter;
import com.weldanor.app.adapter.company.FilterAdapter;
import com.weldanor.app.adapter.vip.VipAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.FilterBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.source.SourceCategoryBean;
import com.weldanor.app.bean.source.SourceDataBean;
import com.weldanor.app.bean.vip.VipListBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.ui.ucenter.UserGradeFragment;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员项目 vip项目列表
 */
@ContentView(R.layout.fragment_vip_list)
public class VipFragment extends BaseFragment {
    /**
     * Tapping this label only makes filterBox visible; the industry and material choices inside
     * apply when filterSubmit is pressed.
     */
    @ViewID(R.id.filter)
    TextView filter;
    /**
     * The text is read into keywords only on the keyboard's search action or a tap on mSearchBtn,
     * not as the user types, and both tabs send the same keywords.
     */
    @ViewID(R.id.supplierSearchEdit)
    EditText mSearchEt;
    @ViewID(R.id.supplierSearchBtn)
    ImageButton mSearchBtn;
    @ViewID(R.id.areaInfoTv)
    TextView areaInfoTv;
    @ViewID(R.id.stageNameTv)
    TextView stageNameTv;
    @ViewID(R.id.updateAtTv)
    TextView updateAtTv;
    @ViewID(R.id.back)
    ImageButton back;

    /**
     * onClick keeps exactly one of these two containers visible: project_vip_ll for tab 1 and
     * project_source_ll for tab 2.
     */
    @ViewID(R.id.project_vip_ll)
    LinearLayout project_vip_ll;
    @ViewID(R.id.project_source_ll)
    LinearLayout project_source_ll;
    /**
     * These two labels switch between the lists; the matching Icon view is shown under the active
     * one and hidden under the other.
     */
    @ViewID(R.id.categoryTab1)
    TextView categoryTab1;
    @ViewID(R.id.categoryTab2)
    TextView categoryTab2;
    @ViewID(R.id.categoryTab1Icon)
    AppCompatImageView categoryTab1Icon;
    @ViewID(R.id.categoryTab2Icon)
    AppCompatImageView categoryTab2Icon;
    /**
     * Opens UserGradeFragment; it has no effect on the lists.
     */
    @ViewID(R.id.vip_member)
    AppCompatImageView vip_member;

    /**
     * selectCity and selectStage, together with updateAtLL below, open the three single-choice
     * dialogs of tab 1.
     */
    @ViewID(R.id.selectCity)
    LinearLayout selectCity;
    @ViewID(R.id.selectStage)
    LinearLayout selectStage;

    @ViewID(R.id.updateAtLL)
    LinearLayout updateAtLL;

    /**
     * Shown by getSearchVip only when the first page of tab 1 comes back empty, and hidden again
     * by refreshData.
     */
    @ViewID(R.id.list_empty)
    RelativeLayout empty;
    /**
     * The error observer shows net_off_fl and hides net_off_on_rl on error code -1;
     * btn_empty_refresh swaps them back and searches again.
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    RelativeLayout net_off_on_rl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;

    /**
     * listRev and refreshLayout belong to tab 1; their refresh and load-more listeners are the
     * same methods that tab 2 uses, and those methods branch on tab.
     */
    @ViewID(R.id.data_list)
    RecyclerView listRev;
    @ViewID(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * A tap on filterBg hides filterBox without applying or clearing any selection.
     */
    @ViewID(R.id.filterBg)
    View filterBg;
    @ViewID(R.id.filterBox)
    RelativeLayout filterBox;
    /**
     * Two-column grid of industry choices, fed from the filters_industry request; filterItemTwo
     * holds the material choices.
     */
    @ViewID(R.id.filterItem)
    RecyclerView filterItem;
    @ViewID(R.id.filterBtnGroup)
    LinearLayout filterBtnGroup;
    @ViewID(R.id.filterSubmit)
    AppCompatButton filterSubmit;
    @ViewID(R.id.filterReset)
    AppCompatButton filterReset;

    @ViewID(R.id.filterBoxTitle)
    TextView filterBoxTitle;


    @ViewID(R.id.filterBoxTitleTwo)
    TextView filterBoxTitleTwo;


    @ViewID(R.id.filterItemTwo)
    RecyclerView filterItemTwo;

    /**
     * Holds the category tab strip and is shown only when the category reply has at least one
     * category.
     */
    @ViewID(R.id.category_ll)
    LinearLayout category_ll;

    /**
     * Created in onViewCreated(Bundle) before init runs, because init issues its first requests
     * and registers its LiveData observers through it.
     */
    private HttpUtil httpUtil;

    /**
     * 1 means the member project list and 2 means the project library; startSearch, refreshData
     * and loadmoreData do nothing for any other value.
     */
    private int tab = 1;

    // 会员项目搜索
    private String keywords = "";
    /**
     * Next page to request, shared by both tabs. refreshData sets it to 1 and each non-empty reply
     * adds 1, so after the first page loads it is 2 and load-more asks for page 2.
     */
    private int page = 1;
    private VipAdapter adapter;
    /**
     * Receives the same items that are added to adapter; refreshData replaces it with a new empty
     * list on each refresh.
     */
    private List<VipListBean.DataBean.ListBean> list;

    /**
     * Sent as province_id. It is "" when no province is chosen, "0" when the 全部 entry is chosen,
     * and otherwise the province id as text.
     */
    private String provinceId = "";
    /**
     * Holds the stage title text, not its id, because the stage dialog stores data.getTitle()
     * here.
     */
    private String progress_stage = "";
    /**
     * Always one of the updateAtVal strings; "" means no time limit.
     */
    private String update_at = "";

    /**
     * Supplies the province list; the entry with id 0 is shown as 全部 in both area dialogs.
     */
    private AreaPicker areaData;
    private List<AreaBean> areaBeanList = new ArrayList<>();

    /**
     * Each dialog is paired with a list whose beans carry isSelect, so a selection survives
     * closing and reopening the dialog.
     */
    private FilterListDialog filterAreaDialog;
    private List<FilterListBean> areaList = new ArrayList<>();
    private FilterListDialog filterCategoryDialog;
    private List<FilterListBean> categoryList = new ArrayList<>();
    private FilterListDialog filterUpdateAtDialog;
    private List<FilterListBean> updateList = new ArrayList<>();

    /**
     * filterAdapter shows the industry choices and filterAdapterTwo the material choices; a tap on
     * an item only flips that bean's isSelect.
     */
    private FilterAdapter filterAdapter;
    private FilterAdapter filterAdapterTwo;


    /**
     * updateAtTxt and updateAtVal are parallel arrays, and a bean's id is its index into both: id
     * 2 shows "7日内" and sends "-7 days". Both arrays must keep the same length and order.
     */
    private String[] updateAtTxt = new String[]{"不限", "3日内", "7日内", "1个月内", "3个月内", "近一年"};
    private String[] updateAtVal = new String[]{"", "-3 days", "-7 days", "-1 month", "-3 month", "-1 year"};

    /**
     * Comma-joined ids of the checked industries, for example "3,7", built by filterSubmit and
     * cleared by filterReset.
     */
    private String project_industry = "";// 需要筛选的行业
    private String material_id = "";// 需要筛选的所需资料

    // 筛选 行业
    private List<FilterBean.DataBean.ListBean> filterIndustryList = new ArrayList<>();

    //筛选 所需资料
    private List<FilterBean.DataBean.ListBean> filterMaterialList = new ArrayList<>();


    // 项目库数据
    @ViewID(R.id.sourceRefreshLayout)
    SmartRefreshLayout sourceRefreshLayout;
    /**
     * sourceListRev and sourceRefreshLayout play the same roles for tab 2 that listRev and
     * refreshLayout play for tab 1.
     */
    @ViewID(R.id.source_data_list)
    RecyclerView sourceListRev;
    private SourceAdapter sourceAdapter;
    /**
     * One tab per source category, in the same order as sourceCategoryList, so a tab position
     * doubles as an index into that list.
     */
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;


    @ViewID(R.id.area_info_tv)
    TextView sourceAreaInfoTv;
    @ViewID(R.id.spinner_area_ll)
    LinearLayout spinner_area_ll;
    /**
     * Tab 2 has its own province list and dialog, so its province choice is kept apart from the
     * one on tab 1.
     */
    private FilterListDialog filterSourceAreaDialog;
    private List<FilterListBean> sourceAreaList = new ArrayList<>();


    @ViewID(R.id.spinner_industry)
    TextView spinnerIndustryTv;
    @ViewID(R.id.spinner_industry_ll)
    LinearLayout spinner_industry_ll;
    private FilterListDialog filterIndustryDialog;

    @ViewID(R.id.spinner_bidding)
    TextView spinnerBiddingTv;
    @ViewID(R.id.spinner_bidding_ll)
    LinearLayout spinner_bidding_ll;
    private FilterListDialog filterBidDialog;


    @ViewID(R.id.source_list_empty)
    RelativeLayout list_empty;


    /**
     * Stays 0 until the category reply arrives, then holds the first category's id, then the id of
     * whichever tab was last selected.
     */
    private int sourceCategoryId = 0;
    /**
     * 0 means the 全部 industry, which is the first entry of industryList.
     */
    private int industryId = 0;
    private String sourceProvinceId = "";
    /**
     * "" means all; otherwise the bid entry's id minus 1, so 招标 (id 1) sends "0" and 中标 (id 2)
     * sends "1".
     */
    private String bidding = "";

    /**
     * Rebuilt from the category names each time the category observer fires, then passed to
     * mTabLayout.setTabData.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<SourceCategoryBean.DataBean.CategoryBean> sourceCategoryList = new ArrayList<>();
    private List<SourceCategoryBean.DataBean.IndustryBean> industryBeanList = new ArrayList<>();
    private List<SourceDataBean.DataBean.ListBean> sourceList = new ArrayList<>();

    /**
     * Starts with a 全部 entry of id 0, and the category observer appends the server industries
     * after it.
     */
    private List<FilterListBean> industryList = new ArrayList<>();// 行业
    private List<FilterListBean> bidList = new ArrayList<>();// 招标中标
    /**
     * Set together with sourceCategoryId to the name of the first or the selected category.
     */
    private String categoryName = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Applies a translucent status bar to the hosting activity before the views are set up.
        StatusBarUtil.translucentStatusBar(getActivity(), true);
        httpUtil = new HttpUtil(getContext());
        // init must come after httpUtil is created, because it calls httpUtil right away.
        init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The remaining listeners go through the private onClick, which dispatches on the view id.
        back.setOnClickListener(v -> onBackPressed());

        categoryTab1.setOnClickListener(v -> onClick(v));
        categoryTab2.setOnClickListener(v -> onClick(v));
        vip_member.setOnClickListener(v -> onClick(v));
        // A NullPointerException raised while attaching the editor listener is swallowed, so the
        // rest of the setup still runs.
        try {
            mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
                // Only the keyboard's search action starts a search; other actions return false so
                // the keyboard handles them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
                    keywords = mSearchEt.getText().toString();
                    startSearch();
                    return true;
                }
                return false;
            });
        } catch (NullPointerException e) {

        }
        mSearchBtn.setOnClickListener(v -> {
            keywords = mSearchEt.getText().toString();
            startSearch();
        });
        // Clears the search box focus whenever the soft keyboard hides; the show callback does
        // nothing.
        AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                mSearchEt.clearFocus();
            }
        });

        // The area dialog is anchored on areaInfoTv and reads areaList, which is passed in each
        // time selectCity is tapped.
        filterAreaDialog = new FilterListDialog(getContext(), view, areaInfoTv, "vip", 4);
        areaData = new AreaPicker(getContext());
        areaBeanList = areaData.getProvinceListBean();

        // Builds one entry per province. The entry with id 0 is titled 全部 and marked selected, so
        // the dialog first opens with 全部 chosen.
        areaList = new ArrayList<>();
        for (AreaBean areaBean : areaBeanList) {
            FilterListBean bean = new FilterListBean();
            if (areaBean.getId() == 0) {
                bean.setTitle("全部");
                bean.isSelect = true;
            } else {
                bean.setTitle(areaBean.getName());
            }
            bean.setId(areaBean.getId());
            areaList.add(bean);
        }
        filterAreaDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                // A selected entry deselects every other one, leaving at most one province
                // selected in areaList.
                if (data.isSelect) {
                    for (FilterListBean bean : areaList) {
                        if (bean.getId() == data.getId()) {
                            continue;
                        } else {
                            bean.isSelect = false;
                        }
                    }
                    // Choosing 全部 stores "0" here and clears the label, while any other province
                    // stores its id and shows its name.
                    provinceId = String.valueOf(data.getId());
                    if (data.getId() == 0) {
                        areaInfoTv.setText("");
                        areaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        areaInfoTv.setText(data.getTitle());
                        areaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    }
                } else {
                    // When an entry comes back deselected the province filter is cleared. Only the
                    // 全部 entry is re-marked here; deselecting another province leaves no entry
                    // marked.
                    provinceId = "";
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }
                    areaInfoTv.setText("");
                    areaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                // Goes through startSearch so the active tab's refresh layout runs the reload.
                startSearch();
            }

            @Override
            public void dismiss() {
                // Every dialog's dismiss resets all six filter arrows, not just its own.
                filterTextRest();
            }
        });


        // The stage dialog reads categoryList, which init fills with 全部 first and the server's
        // stages after it.
        filterCategoryDialog = new FilterListDialog(getContext(), view, stageNameTv,"vip");
        filterCategoryDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean bean : categoryList) {
                        if (bean.getId() == data.getId()) {
                            continue;
                        } else {
                            bean.isSelect = false;
                        }
                    }
                    // The 全部 entry (id 0) clears both the stage filter and the label.
                    if (data.getId() == 0) {
                        stageNameTv.setText("");
                        progress_stage = "";
                        stageNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        progress_stage = data.getTitle();
                        stageNameTv.setText(data.getTitle());
                        stageNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    }
                } else {
                    progress_stage = "";
                    // Index 0 is the 全部 entry that init adds before any server stage, so this
                    // lookup always has an entry to mark.
                    categoryList.get(0).isSelect = true;
                    stageNameTv.setText("");
                    stageNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                startSearch();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });

        // The update-time dialog reads updateList, whose ids are indexes into updateAtVal.
        filterUpdateAtDialog = new FilterListDialog(getContext(), view, updateAtTv,"vip", 1);
        filterUpdateAtDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean bean : updateList) {
                        if (bean.getId() != data.getId()) {
                            bean.isSelect = false;
                        }
                        int idx = data.getId();
                        if (idx == 0) {
                            updateAtTv.setText("");
                            updateAtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                        } else {
                            updateAtTv.setText(data.getTitle());
                            updateAtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                        }
                        // The entry's id picks the value: id 3 ("1个月内") gives "-1 month", and id 0
                        // gives "", which means no limit.
                        update_at = updateAtVal[idx];
                    }
                } else {
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }
                    // Index 0 of updateAtVal is "", so a deselection removes the time limit.
                    update_at = updateAtVal[0];
                    updateAtTv.setText("");
                    updateAtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                // Unlike the other dialogs, this one calls refreshData directly, which resets page
                // and sends the request without first calling the layout's autoRefresh.
                refreshData();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });

        selectCity.setOnClickListener(v -> onClick(v));
        selectStage.setOnClickListener(v -> onClick(v));
        updateAtLL.setOnClickListener(v -> onClick(v));


        // filterBox is shifted 24 dp down and filterBtnGroup 24 dp up, both converted from dp to
        // pixels by DataUtil.dp2px.
        filterBox.setTranslationY(DataUtil.dp2px(getContext(), 24));

        filterBtnGroup.setTranslationY(DataUtil.dp2px(getContext(), -24));
        filterBoxTitle.setText(R.string.text_filter_title_vip_industry);
        filterBoxTitleTwo.setText(R.string.text_filter_title_vip_material);
        filter.setOnClickListener(v -> {
            filterBox.setVisibility(View.VISIBLE);
        });
        filterBg.setOnClickListener(v -> {
            filterBox.setVisibility(View.GONE);
        });
        // Reset unchecks every industry and material, clears both id strings, hides the box and
        // reloads from page 1.
        filterReset.setOnClickListener(v -> {
            page = 1;
            project_industry = "";
            material_id = "";
            for (FilterBean.DataBean.ListBean bean : filterIndustryList) {
                bean.isSelect = false;
            }
            for (FilterBean.DataBean.ListBean bean : filterMaterialList) {
                bean.isSelect = false;
            }
            filterAdapter.notifyDataSetChanged();
            filterAdapterTwo.notifyDataSetChanged();
            filterBox.setVisibility(View.GONE);
            refreshData();
        });

        // Submit rebuilds both id strings from scratch using the beans' isSelect flags, so earlier
        // values never carry over.
        filterSubmit.setOnClickListener(v -> {
            page = 1;
            this.project_industry = "";
            this.material_id = "";
            filterBox.setVisibility(View.GONE);

            if (filterIndustryList.size() > 0) {
                for (FilterBean.DataBean.ListBean bean : filterIndustryList) {
                    if (bean.isSelect) {
                        project_industry += bean.getId() + ",";
                    }
                }
                // Removes the trailing comma: checked ids 3 and 7 give "3,7," and then "3,7". When
                // nothing is checked the string stays "" and no trimming is done.
                if (project_industry.length() > 1) {
                    project_industry = project_industry.substring(0, project_industry.length() - 1);
                }
            }

            if (filterMaterialList.size() > 0) {
                for (FilterBean.DataBean.ListBean bean : filterMaterialList) {
                    if (bean.isSelect) {
                        material_id += bean.getId() + ",";
                    }
                }

                if (material_id.length() > 1) {
                    material_id = material_id.substring(0, material_id.length() - 1);
                }
            }
            refreshData();
        });

        // Tab 2 gets a second province list built the same way, so each tab's area dialog keeps
        // its own selection state.
        filterSourceAreaDialog = new FilterListDialog(getContext(), view, sourceAreaInfoTv,"source", 4);
        sourceAreaList = new ArrayList<>();
        for (AreaBean areaBean : areaBeanList) {
            FilterListBean bean = new FilterListBean();
            if (areaBean.getId() == 0) {
                bean.setTitle("全部");
                bean.isSelect = true;
            } else {
                bean.setTitle(areaBean.getName());
            }
            bean.setId(areaBean.getId());
            sourceAreaList.add(bean);
        }

        filterSourceAreaDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean bean : sourceAreaList) {
                        if (bean.getId() == data.getId()) {
                            continue;
                        } else {
                            bean.isSelect = false;
                        }
                    }
                    // Same single-choice rule as the tab 1 area dialog; the value is sent as
                    // province_id by getSourceList.
                    sourceProvinceId = String.valueOf(data.getId());
                    if (data.getId() == 0) {
                        sourceAreaInfoTv.setText("");
                        sourceAreaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        sourceAreaInfoTv.setText(data.getTitle());
                        sourceAreaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_top), null);
                    }
                } else {
                    // A deselection clears the province filter and re-marks only the 全部 entry.
                    sourceProvinceId = "";
                    if (data.getId() == 0) {
                        data.isSelect = true;
                    }
                    sourceAreaInfoTv.setText("");
                    sourceAreaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                startSearch();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });


        // The industry dialog reads industryList, which starts with 全部 (id 0) followed by the
        // server industries.
        filterIndustryDialog = new FilterListDialog(getContext(), view, spinnerIndustryTv,"source");
        filterIndustryDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean bean : industryList) {
                        if (bean.getId() == data.getId()) {
                            continue;
                        } else {
                            bean.isSelect = false;
                        }
                    }
                    // The server id is stored as is; 0 means 全部 and sends industry_id "0".
                    industryId = data.getId();
                    if (data.getId() == 0) {
                        spinnerIndustryTv.setText("");
                        spinnerIndustryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    } else {
                        spinnerIndustryTv.setText(data.getTitle());
                        spinnerIndustryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                    }
                } else {
                    // Index 0 is the 全部 entry that init adds first, so a deselection falls back to
                    // it.
                    industryList.get(0).isSelect = true;
                    industryId = 0;
                    spinnerIndustryTv.setText("");
                    spinnerIndustryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                startSearch();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });

        // The bid dialog reads bidList, built by initSource with ids 0 to 2.
        filterBidDialog = new FilterListDialog(getContext(), view, spinnerBiddingTv,"source", 1);
        filterBidDialog.setOnCallClick(new CallBack<FilterListBean>() {
            @Override
            public void call(FilterListBean data) {
                if (data.isSelect) {
                    for (FilterListBean bean : bidList) {
                        if (bean.getId() != data.getId()) {
                            bean.isSelect = false;
                        }
                        // Converts the entry id to the value the server expects: id 1 gives "0"
                        // and id 2 gives "1", while id 0 is handled just below as "".
                        if (data.getId() > 0) {
                            bidding = String.valueOf(data.getId() - 1);
                        }
                        if (data.getId() == 0) {
                            bidding = "";
                            spinnerBiddingTv.setText("");
                            spinnerBiddingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                        } else {
                            spinnerBiddingTv.setText(data.getTitle());
                            spinnerBiddingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                        }
                    }
                } else {
                    // bidList always has 全部 at index 0, so the fallback lookup cannot go out of
                    // range.
                    bidList.get(0).isSelect = true;
                    bidding = "";
                    spinnerBiddingTv.setText("");
                    spinnerBiddingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
                }
                startSearch();
            }

            @Override
            public void dismiss() {
                filterTextRest();
            }
        });

        // initSource builds the bid choices and wires the tab 2 category tabs and spinners.
        initSource();
    }
    //重置文字下拉图标
    private void filterTextRest() {
        // The arrow icon is rebuilt from resources for each label, so all labels are left with
        // arrow_bottom whichever dialog closed.
        areaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        stageNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        updateAtTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        sourceAreaInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        spinnerIndustryTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
        spinnerBiddingTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_bottom), null);
    }

    /*项目库Tab数据*/
    private void initSource() {
        // The ids here are turned into the bidding parameter as id minus 1, so their order must
        // stay 全部, 招标, 中标.
        bidList = new ArrayList<>();
        FilterListBean bidBean0 = new FilterListBean();
        bidBean0.setId(0);
        bidBean0.setTitle("全部");
        bidBean0.isSelect = true;
        bidList.add(bidBean0);

        FilterListBean bidBean1 = new FilterListBean();
        bidBean1.setId(1);
        bidBean1.setTitle("招标");
        bidList.add(bidBean1);

        FilterListBean bidBean2 = new FilterListBean();
        bidBean2.setId(2);
        bidBean2.setTitle("中标");
        bidList.add(bidBean2);

        // A tab position indexes sourceCategoryList because the tabs were built from it in the
        // same order; the size check keeps an early tap from indexing an empty list.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Ends any refresh still showing on the tab 1 layout before the tab 2 search
                // starts.
                refreshLayout.finishRefresh(true);
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                if (sourceCategoryList != null && sourceCategoryList.size() > 0) {
                    sourceCategoryId = sourceCategoryList.get(position).getId();
                    categoryName = sourceCategoryList.get(position).getName();
                }
                startSearch();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        spinner_area_ll.setOnClickListener(v -> onClick(v));
        spinner_industry_ll.setOnClickListener(v -> onClick(v));
        spinner_bidding_ll.setOnClickListener(v -> onClick(v));
    }

    /**
     * Builds the filter lists and both adapters, registers the LiveData observers and fires the
     * first requests for stages, filters and source categories.
     */
    private void init() {
        list = new ArrayList<>();
        // categoryList starts with the 全部 entry only; the stage reply appends to it later, so
        // stages tapped before the reply arrives are limited to 全部.
        categoryList = new ArrayList<>();
        FilterListBean bean0 = new FilterListBean();
        bean0.setId(0);
        bean0.setTitle("全部");
        bean0.isSelect = true;
        categoryList.add(bean0);

        Map<String, String> map = new HashMap<>();
        // Asks the category endpoint for the progressive_stage type; each stage becomes a
        // FilterListBean with the server's id and title.
        map.put("type", "progressive_stage");
        httpUtil.getCategory(map, new CallBack<NewCategoryBean>() {
            @Override
            public void call(NewCategoryBean data) {
                GlobalDialogManager.getInstance().dismiss();
                // Nothing is appended when data is null or the list is empty, which leaves only 全部
                // in the dialog.
                if (data != null && data.getData().getList().size() > 0) {
                    for (NewCategoryBean.DataBean.ListBean bean : data.getData().getList()) {
                        FilterListBean categoryBean = new FilterListBean();
                        categoryBean.setId(bean.getId());
                        categoryBean.setTitle(bean.getTitle());
                        categoryList.add(categoryBean);
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });

        // Entry ids equal their array index, and only id 0 starts selected, matching the "" in
        // updateAtVal.
        for (int i = 0; i < updateAtTxt.length; i++) {
            FilterListBean bean = new FilterListBean();
            bean.setId(i);
            bean.setTitle(updateAtTxt[i]);
            if (i == 0) {
                bean.isSelect = true;
            }
            updateList.add(bean);
        }

        adapter = new VipAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(adapter);
        // Both refresh layouts use refreshData and loadmoreData, which decide by tab which list to
        // load.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            refreshData();
        });
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            loadmoreData();
        });


        // Starts the first tab 1 load through the refresh listener, because tab begins at 1.
        refreshLayout.autoRefresh();

        // Error code 10000 and empty messages show no toast. Both refresh layouts are stopped on
        // any error, and code -1 switches to the offline view unless it is already showing.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            GlobalDialogManager.getInstance().dismiss();
            if (error != null && error.code != 10000) {
                if (!TextUtils.isEmpty(error.message))
                    showToast(error.message);
            }
            refreshLayout.finishRefresh(true);
            sourceRefreshLayout.finishRefresh(true);
            if (error != null && error.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });

        //空数据页面刷新
        btn_empty_refresh.setOnClickListener(v -> {
            // Swaps the offline view back before retrying so the retry can show the normal list
            // again.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            startSearch();
        });

        // This observer and the source data one below only close the global loading dialog; the
        // items are handled by the callbacks in getSearchVip and getSourceList.
        httpUtil.getSearchVipLiveData().observe(getViewLifecycleOwner(), result -> {
            GlobalDialogManager.getInstance().dismiss();
        });


        httpUtil.getSourceLiveData().observe(getViewLifecycleOwner(), sourceDataBean -> {
            GlobalDialogManager.getInstance().dismiss();
        });

        // Both filter grids use two columns; items are added once their filter request replies.
        filterAdapter = new FilterAdapter(getContext(), false);
        filterItem.setLayoutManager(new GridLayoutManager(getContext(), 2));
        filterItem.setAdapter(filterAdapter);

        filterAdapterTwo = new FilterAdapter(getContext(), false);
        filterItemTwo.setLayoutManager(new GridLayoutManager(getContext(), 2));
        filterItemTwo.setAdapter(filterAdapterTwo);

        HashMap<String, String> filterMap = new HashMap<>();
        // Both filter requests share the same empty parameter map and differ only in their
        // endpoint path.
        httpUtil.getUniversalFilter(filterMap, "/front/v2/project_vip/filters_industry", new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean data) {
                if (data != null) {
                    // The reply list replaces the field, so filterSubmit and filterReset read the
                    // server's beans from then on.
                    filterIndustryList = data.getData().getList();
                    if (filterIndustryList.size() > 0) {
                        filterAdapter.addData(filterIndustryList);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });


        httpUtil.getUniversalFilter(filterMap, "/front/v2/project_vip/filters_material", new CallBack<FilterBean>() {
            @Override
            public void call(FilterBean data) {
                if (data != null) {
                    filterMaterialList = data.getData().getList();
                    if (filterMaterialList.size() > 0) {
                        filterAdapterTwo.addData(filterMaterialList);
                        // The material title and grid are shown only when the material list has at
                        // least one entry.
                        filterBoxTitleTwo.setVisibility(View.VISIBLE);
                        filterItemTwo.setVisibility(View.VISIBLE);
                        filterAdapterTwo.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void dismiss() {
            }
        });


        // A tap only flips isSelect and redraws the grid; nothing is sent until filterSubmit is
        // pressed.
        filterAdapter.OnItemOnclick((v, bean) -> {
            bean.isSelect = !bean.isSelect;
            filterAdapter.notifyDataSetChanged();
        });

        filterAdapterTwo.OnItemOnclick((v, bean) -> {
            bean.isSelect = !bean.isSelect;
            filterAdapterTwo.notifyDataSetChanged();
        });


        sourceList = new ArrayList<>();
        sourceCategoryList = new ArrayList<>();
        industryBeanList = new ArrayList<>();
        industryList = new ArrayList<>();
        // The industry 全部 entry is not marked selected here, unlike the 全部 entries of the other
        // lists.
        FilterListBean industry0 = new FilterListBean();
        industry0.setId(0);
        industry0.setTitle("全部");
        industryList.add(industry0);
        // Builds the category tabs and the industry choices from the source category data; the
        // first category becomes the default filter.
        httpUtil.getSourceCategoryLiveData().observe(getViewLifecycleOwner(), data -> {
            GlobalDialogManager.getInstance().dismiss();
            sourceCategoryList = data.getCategory();
            if (sourceCategoryList != null && sourceCategoryList.size() > 0) {
                mTabEntities = new ArrayList<>();
                // Picks the first category so getSourceList sends a real category_id even before a
                // tab is tapped.
                sourceCategoryId = sourceCategoryList.get(0).getId();
                categoryName = sourceCategoryList.get(0).getName();
                for (int i = 0; i < sourceCategoryList.size(); i++) {
                    mTabEntities.add(new TabEntity(sourceCategoryList.get(i).getName()));
                }
                mTabLayout.setTabData(mTabEntities);
                // With no categories the tab strip is hidden and sourceCategoryId keeps its
                // previous value.
                category_ll.setVisibility(View.VISIBLE);
            } else {
                category_ll.setVisibility(View.GONE);
            }

            // Server industries are appended after the entries already in industryList.
            industryBeanList = data.getIndustry();
            if (industryBeanList != null && industryBeanList.size() > 0) {
                for (SourceCategoryBean.DataBean.IndustryBean bean : industryBeanList) {
                    FilterListBean industryBean = new FilterListBean();
                    industryBean.setId(bean.getId());
                    industryBean.setTitle(bean.getName());
                    industryList.add(industryBean);
                }
            }
        });

        // The success callback only closes the loading dialog; the tabs and industries are built
        // in the getSourceCategoryLiveData observer above.
        httpUtil.getSourceCategoryData(new HashMap<>(), new SuccessBack<SourceCategoryBean.DataBean>() {
            @Override
            public void success(SourceCategoryBean.DataBean data) {
                GlobalDialogManager.getInstance().dismiss();
            }
        });

        sourceAdapter = new SourceAdapter(getActivity());
        sourceListRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        sourceListRev.setAdapter(sourceAdapter);
        // The tab 2 layout shares the same handlers, which branch on tab.
        sourceRefreshLayout.setOnRefreshListener(refreshlayout -> {
            refreshData();
        });
        sourceRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            loadmoreData();
        });
    }


    private void onClick(View view) {
        // Single click handler for the tabs, the member centre button and all six dialog triggers.
        switch (view.getId()) {
            case R.id.categoryTab1:
                // Switching tabs swaps the two containers, hides the filter box, calls
                // dismissOther on the area dialog, then reloads the newly active list.
                tab = 1;
                categoryTab2Icon.setVisibility(View.GONE);
                categoryTab1Icon.setVisibility(View.VISIBLE);
                project_source_ll.setVisibility(View.GONE);
                project_vip_ll.setVisibility(View.VISIBLE);
                filterBox.setVisibility(View.GONE);
                filterAreaDialog.dismissOther();
                startSearch();
                break;
            case R.id.categoryTab2:
                tab = 2;
                categoryTab2Icon.setVisibility(View.VISIBLE);
                categoryTab1Icon.setVisibility(View.GONE);
                project_source_ll.setVisibility(View.VISIBLE);
                project_vip_ll.setVisibility(View.GONE);
                filterBox.setVisibility(View.GONE);
                filterAreaDialog.dismissOther();
                startSearch();
                break;
            case R.id.vip_member://会员中心
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), UserGradeFragment.class, true);
                break;
            case R.id.selectCity:
                // Each dialog is shown with its current list, so earlier isSelect flags appear as
                // the current choice.
                filterAreaDialog.showDialog(areaList);
                break;
            case R.id.selectStage:
                filterCategoryDialog.showDialog(categoryList);
                break;

            case R.id.spinner_area_ll:
                filterSourceAreaDialog.showDialog(sourceAreaList);
                break;
            case R.id.spinner_industry_ll:
                filterIndustryDialog.showDialog(industryList);
                break;
            case R.id.spinner_bidding_ll:
                filterBidDialog.showDialog(bidList);
                break;
            case R.id.updateAtLL:
                filterUpdateAtDialog.showDialog(updateList);
                break;
        }
    }

    /**
     * 刷新(加载)前准备重置工作
     */
    private void startSearch() {
        // Clears the list at once and calls autoRefresh; the request itself is sent by the refresh
        // listener through refreshData.
        if (tab == 1) {
            refreshLayout.resetNoMoreData();
            adapter.clear();
            refreshLayout.autoRefresh();
        } else if (tab == 2) {
            sourceRefreshLayout.resetNoMoreData();
            sourceAdapter.clear();
            sourceRefreshLayout.autoRefresh();
        }
    }

    /**
     * 刷新(加载)前数据重置工作
     */
    private void refreshData() {
        // page is reset before the branch, so both tabs start again from page 1.
        page = 1;
        if (tab == 1) {
            list = new ArrayList<>();
            empty.setVisibility(View.GONE);
            refreshLayout.resetNoMoreData();
            adapter.clear();
            // The empty view is hidden before the request; getSearchVip shows it again only if
            // page 1 comes back empty.
            getSearchVip();
        } else if (tab == 2) {
            sourceList = new ArrayList<>();
            list_empty.setVisibility(View.GONE);
            sourceRefreshLayout.resetNoMoreData();
            sourceAdapter.clear();
            getSourceList();
        }
    }

    /**
     * 加载执行任务
     */
    private void loadmoreData() {
        // Requests the current page, which the last reply already advanced, then calls
        // finishLoadmore right away rather than from the reply.
        if (tab == 1) {
            //在会员项目页
            getSearchVip();
            refreshLayout.finishLoadmore(true);
        } else if (tab == 2) {
            getSourceList();
            sourceRefreshLayout.finishLoadmore(true);
        }
    }

    private void getSearchVip() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        // provinceId is already a String, so "" or "0" is sent as is when no province or 全部 is
        // chosen.
        map.put("province_id", String.valueOf(provinceId));
        map.put("progress_stage", progress_stage);
        map.put("update_at", update_at);
        map.put("project_industry", project_industry);
        map.put("material_id", material_id);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getSearchVip(map, new CallBack<VipListBean.DataBean>() {
            @Override
            public void call(VipListBean.DataBean data) {
                // Appends a non-empty page. If DEFAULT_SIZE is 10 and 7 items come back, load-more
                // is closed with no more data, and page still moves on by one.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    list.addAll(data.getList());
                    adapter.addAll(data.getList());
                    if (data.getList().size() < App.DEFAULT_SIZE) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    adapter.notifyDataSetChanged();
                    page += 1;
                } else {
                    // An empty reply always ends load-more, but the empty view appears only for
                    // page 1, so items already loaded stay on screen.
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
                // The refresh indicator is stopped whether or not items came back.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void dismiss() {
            }
        });
    }

    private void getSourceList() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", keywords);
        // category_id is "0" until the category reply supplies the first category's id; bidding is
        // "" for all.
        map.put("category_id", String.valueOf(sourceCategoryId));
        map.put("province_id", String.valueOf(sourceProvinceId));
        map.put("industry_id", String.valueOf(industryId));
        map.put("bidding", String.valueOf(bidding));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(App.DEFAULT_SIZE));
        httpUtil.getSourceData(map, new SuccessBack<SourceDataBean.DataBean>() {
            @Override
            public void success(SourceDataBean.DataBean data) {
                // Same paging rule as getSearchVip: each item goes into both sourceList and
                // sourceAdapter, and a short page ends load-more.
                if (data != null && data.getList().size() > 0) {
                    for (SourceDataBean.DataBean.ListBean bean : data.getList()) {
                        sourceList.add(bean);
                        sourceAdapter.add(bean);
                    }
                    if (data.getList().size() < App.DEFAULT_SIZE) {
                        sourceRefreshLayout.finishLoadmoreWithNoMoreData();
                    }
                    sourceAdapter.notifyDataSetChanged();
                    page += 1;
                } else {
                    // An empty page 1 shows list_empty, and any empty reply ends load-more.
                    sourceRefreshLayout.finishLoadmoreWithNoMoreData();
                    if (page == 1) {
                        list_empty.setVisibility(View.VISIBLE);
                    }
                }
                sourceRefreshLayout.finishRefresh(true);
            }
        });
    }


    @Override
    public void onResume() {
        // Adds nothing to the base behaviour.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with EventBus only once, even if onStart runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Both onDestroy and onStop unregister, and the isRegistered check stops the second call
        // from unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the posting thread with priority 1. The event position is looked up in adapter, and
     * VipDetailFragment is opened with that item's id.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(VipAdapter.ItemHolderClickEvent event) {
        if (event != null) {
            VipListBean.DataBean.ListBean bean = adapter.getItem(event.position);
            IntentBuilder.Builder()
                    .putExtra("id", bean.getId())
                    .startParentActivity(getActivity(), VipDetailFragment.class, true);
        }
    }

    /**
     * Runs on the main thread. Items with isH5 == 1 open in UriFragment with share and favourite
     * data; all others open SourceDetailFragment with the item id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(SourceAdapter.SourceItemHolderClickEvent event) {
        if (event != null) {
            SourceDataBean.DataBean.ListBean bean = sourceAdapter.getItem(event.position);
            if (bean.getIsH5() == 1) {
                // The share image is the site base from HTTP_WAP followed by SOURCE_ICON_0 when
                // bidding is 0, otherwise SOURCE_ICON_1.
                String descImg = getString(R.string.HTTP_WAP) + (bean.getBidding() == 0 ? ShareTypeConfig.SOURCE_ICON_0 : ShareTypeConfig.SOURCE_ICON_1);
                String shareUrl;
                try {
                    // The item URL is URL-encoded into the redirect's url query parameter. UTF-8
                    // is a charset every Java platform must support, and the fallback uses the raw
                    // URL.
                    shareUrl = ShareTypeConfig.redirect + "?url=" + URLEncoder.encode(bean.getUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // The fallback shares the item's own URL without the redirect.
                    shareUrl = bean.getUrl();
                }
                IntentBuilder.Builder()
                        .putExtra("url", bean.getUrl())
                        .putExtra("title", getString(R.string.text_details_into))
                        .putExtra("shareTitle", bean.getTitle())
                        .putExtra("showContact", true)
                        .putExtra("description", bean.getTitle())
                        .putExtra("image", descImg)
                        .putExtra("showFavorites", true)
                        .putExtra("shareUrl", shareUrl)
                        .putExtra("id", bean.getId())
                        .putExtra("shareType", "source")
                        .putExtra("isFavorites", bean.getIsFavorites() == 1)
                        .startParentActivity(getBaseActivity(), UriFragment.class, true);
            } else {
                IntentBuilder.Builder()
                        .putExtra("id", bean.getId())
                        .startParentActivity(getBaseActivity(), SourceDetailFragment.class, true);
            }
        }
    }

    /**
     * Tab entry for CommonTabLayout that carries only a title; both icon getters return 0.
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
