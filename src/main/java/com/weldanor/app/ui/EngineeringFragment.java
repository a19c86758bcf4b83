/*
 * Shows a paged news list with pull-to-refresh and load-more. Refresh resets page to 1, clears the
 * rows and requests page one, while load-more requests the current page. Responses arrive through
 * HttpUtil's news LiveData, whose observer appends rows, advances page and ends the loading
 * indicators. The error LiveData also ends them and can switch to the offline layout. Tapping a
 * row opens UriFragment with either the item's own URL or a WAP news URL built from its id.
 */
package com.weldanor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.news.NewsDataBean;
import com.weldanor.app.bean.news.NewsDetailBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.recyclerview.SuperRefreshManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工程财经
 */
@ContentView(R.layout.fragment_engineering)
public class EngineeringFragment extends BaseFragment {

    /**
     * Tapping it shows net_off_on_rl again if net_off_fl is showing, then starts a refresh.
     */
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    /**
     * Created in onAttach, so it exists before onViewCreated registers observers and sends the
     * first request.
     */
    HttpUtil httpUtil;
    private SuperRefreshManager mSuperRefreshManager;
    private NewsListAdapter adapter;
    /**
     * 1-based page to request next; it advances only when a non-empty page arrives, so a failed or
     * empty load-more asks for the same page again.
     */
    int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        httpUtil = new HttpUtil(context);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setToolbarView();
        setTitle("工程财经");
        setNavigationOnClickListener();
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.setLoadDefault(false);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(true);
        mSuperRefreshManager.setEnableLoadMore(true);
        adapter = new NewsListAdapter();
        mSuperRefreshManager.setAdapter(adapter);
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            // Page, the no-more-data flag and the old rows are all reset before the request, so
            // page one replaces the list instead of being appended to it.
            page = 1;
            mSuperRefreshManager.resetNoMoreData();
            adapter.setNewData(null);
            getSearchNews();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            // Requests the current page, which the previous successful response already advanced.
            getSearchNews();
        });
        mSuperRefreshManager.autoRefresh();

        adapter.setOnItemClickListener((adapter, view1, position) -> {
            NewsDataBean.DataBean.ListBean data = this.adapter.getItem(position);
            // When getIsH5 is 1 the item's own URL is opened; a read-count request is sent first
            // with empty callbacks, so navigation doesn't wait for it.
            if (data.getIsH5() == 1) {
                httpUtil.addNewsReadNumber(data.getId(), new CallBack<NewsDetailBean.DataBean.ItemBean>() {
                    @Override
                    public void call(NewsDetailBean.DataBean.ItemBean value) {

                    }

                    @Override
                    public void dismiss() {

                    }
                });
                IntentBuilder.Builder()
                        .putExtra("url", data.getUrl())
                        .putExtra("title", getString(R.string.text_news_title))
                        .startParentActivity(getBaseActivity(), UriFragment.class, true);
            } else {
                // Otherwise the URL is HTTP_WAP plus URL_NEWS with {mId} replaced by the item id,
                // e.g. id 42 puts 42 where {mId} stood.
                String url = getString(R.string.HTTP_WAP) + HttpUtil.URL_NEWS;
                url = url.replace("{mId}", String.valueOf(data.getId()));
                IntentBuilder.Builder()
                        .putExtra("url", url)
                        .putExtra("title", getString(R.string.text_news_title))
                        .startParentActivity(getActivity(), UriFragment.class, true);
            }
        });
        // Bound to the view lifecycle, so the observer stops with the view, and a recreated view
        // registers a new one.
        httpUtil.getNewsLiveData().observe(getViewLifecycleOwner(), new Observer<List<NewsDataBean.DataBean.ListBean>>() {
            @Override
            public void onChanged(List<NewsDataBean.DataBean.ListBean> _datas) {
                // If DEFAULT_SIZE were 10, a 10-row response appends the rows and moves page from
                // 1 to 2; a 4-row response does the same and also marks no more data, so load-more
                // stops.
                if (_datas != null && _datas.size() > 0) {
                    adapter.addData(_datas);
                    if (_datas.size() < App.DEFAULT_SIZE) {
                        mSuperRefreshManager.finishLoadmoreWithNoMoreData();
                    }
                    page++;
                } else {
                    // A null or empty first page shows the empty view; on later pages it only ends
                    // the indicators, and page stays the same.
                    if (page == 1) {
                        adapter.setEmptyView(GlideUtlis.getLayoutListEmpty(getContext(), ""));
                    }
                }
                // One observer serves both refresh and load-more, so both indicators are ended
                // whichever one started the request.
                mSuperRefreshManager.finishRefresh();
                mSuperRefreshManager.finishLoadmore();
            }
        });
        /* 获取错误消息 */
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            mSuperRefreshManager.finishRefresh();
            mSuperRefreshManager.finishLoadmore();
            // Only code -1 switches to the offline layout. Other errors just end the refresh and
            // load-more indicators.
            if (restErrorInfo != null && restErrorInfo.code == -1) {
                // Switches to the offline layout only if it is not already showing.
                if (net_off_fl.getVisibility() == View.GONE) {
                    net_off_fl.setVisibility(View.VISIBLE);
                    net_off_on_rl.setVisibility(View.GONE);
                }
            }
        });
        btn_empty_refresh.setOnClickListener(view1 -> {
            // The list layout is restored before the refresh so that the new results can be seen.
            if (net_off_fl.getVisibility() == View.VISIBLE) {
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            mSuperRefreshManager.autoRefresh();
        });
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the query from the current page, App.DEFAULT_SIZE and a fixed class_id of 5; results
     * come back through the news LiveData, not a return value.
     */
    private void getSearchNews() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(App.DEFAULT_SIZE));
        params.put("class_id", "5");
        httpUtil.getSearchNews(params);
    }

    /**
     * Inner class, so convert can use the fragment's context for image loading.
     */
    public class NewsListAdapter extends BaseQuickAdapter<NewsDataBean.DataBean.ListBean, BaseViewHolder> {


        public NewsListAdapter() {
            super(R.layout.adapter_news_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, NewsDataBean.DataBean.ListBean item) {
            TextView name = holder.getView(R.id.name_tv);
            TextView desc = holder.getView(R.id.news_content);
            TextView time = holder.getView(R.id.news_date);
            TextView comeFrom = holder.getView(R.id.news_comefrom);
            ImageView logoIv = holder.getView(R.id.news_logo);
            TextView num = holder.getView(R.id.news_view);

            GlideUtlis.with(EngineeringFragment.this.getContext(), item.getLitpic(), logoIv);
            name.setText(item.getTitle() + "");
            // Adding an empty string turns a null description into the text "null" instead of
            // throwing; the title uses the same pattern.
            desc.setText(Html.fromHtml("" + item.getDescription()));
            comeFrom.setText("来源：" + item.getPublishOrigin());
            // The creation time is shown as year-month-day only, without the time of day.
            time.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));
            num.setText(item.getReadNumber() + "");
        }

    }
}
