/*
 * Shows one honor's details, fetched by the id passed in the intent. initD sends the request and
 * registers observers for errors and for the detail. The detail observer fills the text views,
 * decides whether the source row appears, and builds one thumbnail per entry of the image JSON
 * array. Full-size urls collect in mPicList in array order, so each thumbnail's index points at
 * its own image. The source row opens the source url in UriFragment.
 */
package com.weldanor.app.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.company.HonorDetailBean;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_honor_detail)
public class HonorDetailActivity extends BaseActivity {
    /**
     * 报错空页面
     */
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    @ViewID(R.id.title_tv)
    TextView title;

    @ViewID(R.id.companyName)
    TextView companyName;

    @ViewID(R.id.awards_category)
    TextView awardsCategory;

    @ViewID(R.id.award_time)
    TextView awardTime;

    @ViewID(R.id.award_year)
    TextView awardYear;

    @ViewID(R.id.department)
    TextView department;

    @ViewID(R.id.image_ll)
    LinearLayout image_ll;


    @ViewID(R.id.comeformLL)
    LinearLayout comeformLL;

    @ViewID(R.id.comefrom_tv)
    TextView comefrom;

    @ViewID(R.id.comefromHr)
    LinearLayout comefromHr;

    /**
     * Full-size image urls in the same order as the thumbnails; a thumbnail's index is its
     * position in this list.
     */
    private List<String> mPicList = new ArrayList<>();

    /**
     * Set by the detail observer; the source row's click handler reads its title and url.
     */
    private HonorDetailBean detailBean;

    private int id =0;

    private HttpUtil httpUtil;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_honor_detail);
        id = getIntent().getIntExtra("id",0);
        // Without an id only the error layout is shown and nothing is requested.
        if(id == 0){
            net_off_fl.setVisibility(View.VISIBLE);
        }else {
            initV();
            initD();
        }
    }

    private void initV(){
        // Opens the source only when both its title and url are non-empty; otherwise the tap does
        // nothing.
        comeformLL.setOnClickListener((view)->{
            if(!detailBean.getSourceTitle().isEmpty() && !detailBean.getSourceUrl().isEmpty()){
                IntentBuilder.Builder()
                        .putExtra("url", detailBean.getSourceUrl())
                        .putExtra("title", detailBean.getSourceTitle())
                        .startParentActivity(HonorDetailActivity.this.getActivity(), UriFragment.class, true);
            }
        });
    }


    /**
     * Inflates one thumbnail and loads cover into it through GlideUtlis; a tap passes the whole
     * url list and this thumbnail's index i to DataUtil.setData.
     */
    private void addViewImage(String cover,int i) {
        View inflate = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView img = inflate.findViewById(R.id.img);
        GlideUtlis.with(getContext(), cover, img, R.mipmap.product_default, true);
        inflate.setOnClickListener((view)->{
            if (mPicList.size() > 0) {
                DataUtil.setData(HonorDetailActivity.this.getActivity(), mPicList, i);
            }
        });
        image_ll.addView(inflate);
    }

    private void initD(){
        httpUtil = new HttpUtil(this.getContext());
        // The request is sent first; the result arrives through getHonorDetailLiveData and
        // failures through getErrorLiveData, both observed below.
        httpUtil.getHonorDetail(id);

        httpUtil.getErrorLiveData().observe(this, info -> {
            dissdNetLoadingDialogs();
            if(info != null && !TextUtils.isEmpty(info.message)){
                showToast(info.message);
            }
        });
        httpUtil.getHonorDetailLiveData().observe(this,bean -> {
            dissdNetLoadingDialogs();
            detailBean = bean;
            title.setText(bean.getAwardName());
            companyName.setText(bean.getCompanyName());
            awardsCategory.setText(bean.getAwardsCategory());
            awardTime.setText(bean.getAwardTime());
            awardYear.setText(String.valueOf(bean.getAwardYear()));
            department.setText(bean.getDepartment());
            // The source row and its divider appear only when the source title is non-empty; the
            // url is checked only when the row is tapped.
            if(!detailBean.getSourceTitle().isEmpty()){
                comefrom.setText(detailBean.getSourceTitle());//来源
                comeformLL.setVisibility(View.VISIBLE);
                comefromHr.setVisibility(View.VISIBLE);
            }else {
                comeformLL.setVisibility(View.GONE);
                comefromHr.setVisibility(View.GONE);
            }
            // image holds a JSON array string; each element's url is added to mPicList before its
            // thumbnail is built, so index i matches in both.
            if(bean.getImage() != null){
                JsonArray productList = new Gson().fromJson(bean.getImage(), JsonArray.class);
                if (productList != null && productList.size() > 0) {
                    image_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < productList.size(); i++) {
                        JsonObject info = new Gson().fromJson(productList.get(i), JsonObject.class);
                        mPicList.add(info.get("url").getAsString());
                        try {
                            // If "url_small" is absent, the full url is used as the thumbnail. Its
                            // url stays in mPicList, so later indices still line up.
                            String cover = info.has("url_small") ? info.get("url_small").getAsString() : null;
                            if (cover != null && !cover.isEmpty()) {
                                addViewImage(cover,i);
                            } else {
                                addViewImage(info.get("url").getAsString(),i);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
            // The content layout is revealed only after a detail has been processed.
            net_off_on_rl.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
