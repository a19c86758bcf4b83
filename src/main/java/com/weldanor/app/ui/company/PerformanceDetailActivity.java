/*
 * Shows one performance record, fetched by the integer "id" passed in the intent. If that id is 0,
 * only the net_off_fl panel is shown and no request is made. Otherwise initV wires the source row
 * and initD sends the request, then fills the views from the response delivered through LiveData.
 * The response is kept in detailBean so the source-row click listener can read it later. Image
 * URLs are collected in mPicList in response order, and each thumbnail's index points into that
 * list when it is tapped.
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
import com.weldanor.app.bean.company.PerformanceDetailBean;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_performance_detail)
public class PerformanceDetailActivity extends BaseActivity {

    @ViewID(R.id.title_tv)
    TextView name;
    @ViewID(R.id.category_name)
    TextView categoryName;
    @ViewID(R.id.industry_name)
    TextView industryName;
    @ViewID(R.id.project_leader)
    TextView projectLeader;
    @ViewID(R.id.winning_bid_date)
    TextView winningBidDate;
    @ViewID(R.id.area_info)
    TextView areaInfo;
    @ViewID(R.id.winning_bid_amount)
    TextView winningBidAmount;
    @ViewID(R.id.image_ll)
    LinearLayout image_ll;
    @ViewID(R.id.comeformLL)
    LinearLayout comeformLL;
    @ViewID(R.id.comefrom_tv)
    TextView comefrom;

    @ViewID(R.id.comefromHr)
    LinearLayout comefromHr;
    @ViewID(R.id.net_off_fl)
    LinearLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    private HttpUtil httpUtil;

    /**
     * Set only by the detail observer in initD; the source-row click listener reads its source
     * title and URL.
     */
    private PerformanceDetailBean detailBean;
    /**
     * Zero means no record id arrived, because 0 is the default passed to getIntExtra.
     */
    private int id = 0;

    /**
     * Image URLs in the order of the response's image array, so thumbnail index i refers to
     * mPicList entry i.
     */
    private List<String> mPicList=new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.text_ff1a70ff)
                .init();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_company_performance_detail);
        // A missing "id" extra yields 0, which is treated as nothing to show.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0) {
            net_off_fl.setVisibility(View.VISIBLE);
        } else {
            initV();
            initD();
        }
    }

    private void initV() {
        comeformLL.setOnClickListener(v -> {
            // Opens the source page only when both the title and the URL are non-empty, passing
            // them to UriFragment as the "url" and "title" extras.
            if (!detailBean.getSourceTitle().isEmpty()&&!detailBean.getSourceUrl().isEmpty()){
                IntentBuilder.Builder().putExtra("url", detailBean.getSourceUrl())
                        .putExtra("title", detailBean.getSourceTitle())
                        .startParentActivity(getActivity(), UriFragment.class, true);
            }

        });

    }

    /**
     * add image to image list
     *
     * @param url
     */
    private void addViewImage(String url, int postion) {

        // Inflating with a null parent leaves the row detached until addView at the end places it
        // in image_ll.
        View view = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView imageView = view.findViewById(R.id.img);
        GlideUtlis.with(getContext(), url, imageView, R.mipmap.product_default, true);
        view.setOnClickListener(v -> {
            if (mPicList.size() > 0) {
                // Hands the whole URL list and this thumbnail's index to DataUtil.setData, so the
                // tapped image is identified by its position.
                DataUtil.setData(getActivity(), mPicList, postion);
            }

        });
        image_ll.addView(view);
    }

    private void initD() {
        httpUtil = new HttpUtil(getContext());
        // The request is sent before the observers are attached; LiveData still delivers its
        // latest value to an observer that starts observing afterwards.
        httpUtil.getPerformanceDetailNew(id);
        httpUtil.getErrorLiveData().observe(PerformanceDetailActivity.this, error -> {
            // The loading dialog is dismissed on errors too; a toast appears only when the error
            // carries a non-empty message.
            dissdNetLoadingDialogs();
            if (error != null && !TextUtils.isEmpty(error.message)) {
                showToast(error.message);
            }
        });

        httpUtil.getPerformanceDetailNewLiveData().observe(this, beanList -> {
            dissdNetLoadingDialogs();
            detailBean = beanList;
            name.setText(beanList.getTitle());
            // The category view is filled from the winning-bid field, not from a category field.
            categoryName.setText(beanList.getWinningBid());
            industryName.setText(beanList.getIndustryName());
            projectLeader.setText(beanList.getProjectLeader());
            winningBidDate.setText(beanList.getWinningBidDate());
            areaInfo.setText(beanList.getAreaInfo());
            // An empty amount shows "--"; otherwise the ten-thousand-yuan unit is appended, so
            // "120" becomes "120万元".
            if (beanList.getWinningBidAmount().isEmpty()) {
                winningBidAmount.setText("--");
            } else {
                winningBidAmount.setText(beanList.getWinningBidAmount() + "万元");
            }
            // The source row and its divider are shown together only when the source title is
            // non-empty, and hidden together otherwise.
            if (!detailBean.getSourceTitle().isEmpty()){
                comefrom.setText(detailBean.getSourceTitle());
                comeformLL.setVisibility(View.VISIBLE);
                comefromHr.setVisibility(View.VISIBLE);
            }else {
                comeformLL.setVisibility(View.GONE);
                comefromHr.setVisibility(View.GONE);
            }
            if (beanList.getImage()!=null){
                // The image field holds a JSON array text whose elements are objects with a "url"
                // member.
                JsonArray jsonArray = new Gson().fromJson(beanList.getImage(), JsonArray.class);
                if (jsonArray != null && jsonArray.size() > 0) {
                    image_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject json = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                        // The URL goes into mPicList before its thumbnail is built, which keeps
                        // list positions equal to the loop index i.
                        mPicList.add(json.get("url").getAsString());
                        // A failure while building one thumbnail is caught, so the loop continues
                        // with the remaining images.
                        try {
                            addViewImage(json.get("url").getAsString(),i);
                        }catch (Exception e){
                            e.getMessage();
                        }
                    }
                }
            }

            // The content container is revealed only after a detail response has been applied.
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
