/*
 * Lists contacts in two tabs: a branch tab for the province stored in SharedPreferences and a
 * head-office tab. onViewCreated builds the tabs and requests data with province_id, and the
 * getContactUsLiveData observer inflates one row per branch into add_view_ll and one per cadre
 * into company_ll. Tapping a row opens ContactIntoFragment with that entry's id as the "id" extra.
 * The error observer and the refresh button switch between the net_on_fl and net_off_fl layouts,
 * and the refresh button repeats the request.
 */
package com.weldanor.app.ui.ucenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.ucenter.ContactBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_contact_layout)
public class ContactIntoActivity extends BaseActivity {

    @ViewID(R.id.title)
    TextView titleTv;
    @ViewID(R.id.tablayout)
    private CommonTabLayout mTabLayout;
    @ViewID(R.id.add_view_ll)
    LinearLayout add_view_ll;
    @ViewID(R.id.company_ll)
    LinearLayout company_ll;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_on_fl)
    LinearLayout net_on_fl;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;


    /**
     * The tab order decides what each position means: with a province the list is [branch, head
     * office], otherwise it is only [head office].
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ContactBean.DataBean dataBean;
    HttpUtil httpUtil;
    @ViewID(R.id.scrollView)
    NestedScrollView scrollView;
    @ViewID(R.id.list_empty)
    RelativeLayout list_empty;
    /**
     * Empty when no location is stored; it decides the tab count, the province_id that is sent and
     * whether branch rows are built.
     */
    private String provinceId = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setTitle(R.string.text_contact);
        httpUtil = new HttpUtil(this);
        showLoadingDialogs();
        provinceId = SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID);
        String provinceName = SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_NAME);
        // For example, a stored name "X" gives the tabs "X分公司" and "总公司"; with no id only "总公司"
        // exists, so the branch container is hidden up front and position 0 means head office.
        if (!provinceId.isEmpty()) {
            mTabEntities.add(new TabEntity(provinceName + "分公司", 0, 0));
        } else {
            add_view_ll.setVisibility(View.GONE);
            company_ll.setVisibility(View.VISIBLE);
        }
        mTabEntities.add(new TabEntity("总公司", 0, 0));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(0);
        getContactInto();

        httpUtil.getContactUsLiveData().observe(this, bean -> {
            dissdNetLoadingDialogs();
            // A successful response brings back the content layout if an earlier error had
            // switched to the offline one.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_on_fl.setVisibility(View.VISIBLE);
                net_off_fl.setVisibility(View.GONE);
            }
            dataBean = bean;
            // Branch rows are built only when a province is stored; an empty branch list shows
            // list_empty with a notice instead.
            if (!provinceId.isEmpty()) {
                if (bean.getBranch() != null && bean.getBranch().size() > 0) {
                    list_empty.setVisibility(View.GONE);
                    for (ContactBean.DataBean.BranchBean branchBean : bean.getBranch()) {
                        addViewBranch(branchBean);
                    }
                } else {
                    list_empty.setVisibility(View.VISIBLE);
                    titleTv.setText("该省市暂未开通分公司！");
                }
            }
            // Cadre rows are added whenever their list is non-empty, whether or not a province is
            // stored.
            if (bean.getCadres() != null && bean.getCadres().size() > 0) {
                for (ContactBean.DataBean.CadresBean cadresBean : bean.getCadres()) {
                    addViewCompany(cadresBean);
                }
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                mTabLayout.invalidate();
                // With a province, position 0 shows branches and position 1 shows the head office;
                // without one, the single tab always shows the head office.
                if (!provinceId.isEmpty()) {
                    if (position == 0) {
                        add_view_ll.setVisibility(View.VISIBLE);
                        company_ll.setVisibility(View.GONE);
                    } else if (position == 1) {
                        add_view_ll.setVisibility(View.GONE);
                        company_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    add_view_ll.setVisibility(View.GONE);
                    company_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        httpUtil.getErrorLiveData().observe(this, restErrorInfo -> {
            dissdNetLoadingDialogs();
            // Code 10000 switches to the offline layout unconditionally, while -1 does so only if
            // it is not already showing; a non-empty message is shown for these and for every
            // other code.
            if (restErrorInfo.code == 10000) {
                net_on_fl.setVisibility(View.GONE);
                net_off_fl.setVisibility(View.VISIBLE);
            } else if (restErrorInfo.code == -1) {
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_on_fl.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(restErrorInfo.message)) {
                ToastUtils.showLong(getContext(), restErrorInfo.message);
            }
        });
        btn_empty_refresh.setOnClickListener(v -> {
            // Brings back the content layout and shows the loading dialog before repeating the
            // request; the response arrives in the same observer as the first load.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_on_fl.setVisibility(View.VISIBLE);
            }
            showLoadingDialogs();
            getContactInto();
        });
    }

    private void getContactInto() {
        // The request always carries province_id, which is an empty string when no location is
        // stored.
        Map<String, String> map = new HashMap<>();
        map.put("province_id", provinceId);
        // The callback body is empty, so rows are built only in the getContactUsLiveData observer.
        httpUtil.getContactUsList(map, new SuccessBack<ContactBean.DataBean>() {
            @Override
            public void success(ContactBean.DataBean object) {

            }
        });
    }

    /**
     * Adapts a title and two icon resources to the tab library's CustomTabEntity; this activity
     * passes 0 for both icons.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unSelectedIcon;

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }

    }

    private void addViewBranch(ContactBean.DataBean.BranchBean branchBean) {
        // Each row is inflated without a parent and appended; the id captured in the click lambda
        // is the value ContactIntoFragment reads from its intent.
        View view = getLayoutInflater().inflate(R.layout.item_contact_into, null);
        TextView category_name = view.findViewById(R.id.category_name);
        category_name.setText(branchBean.getName());

        // getContext() is cast to Activity, which holds here because the context is this activity.
        view.setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("id", branchBean.getId())
                .startParentActivity((Activity) getContext(), ContactIntoFragment.class, true));
        add_view_ll.addView(view);
    }


    private void addViewCompany(ContactBean.DataBean.CadresBean cadresBean) {
        View view = getLayoutInflater().inflate(R.layout.item_contact_into, null);
        TextView category_name = view.findViewById(R.id.category_name);
        category_name.setText(cadresBean.getName());

        view.setOnClickListener(v -> IntentBuilder.Builder()
                .putExtra("id", cadresBean.getId())
                .startParentActivity((Activity) getContext(), ContactIntoFragment.class, true));
        company_ll.addView(view);
    }
}
