/*
 * Loads the ads for one ad position into a two-column grid and opens a different screen for each
 * tapped ad, depending on the ad's type string. onViewCreated creates the HttpUtil and calls
 * initAd, which rebuilds the adapter and requests the list. Request errors with code -1 swap the
 * normal layout for the offline layout, and the refresh button swaps it back and calls initAd
 * again. Taps arrive as AdAdapter.AdHolderClickEvent over EventBus, which is registered only
 * between onStart and onStop. Each tap reads the item at the event's position from the current
 * adapter and passes its fields to getTypedate.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.AdAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AdBean.DataBean.ListBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.VideoActivity;
import com.weldanor.app.ui.enter.CompanyActivity;
import com.weldanor.app.ui.enter.CompanyPerformanceActivity;
import com.weldanor.app.ui.enter.CompanyProductActivity;
import com.weldanor.app.ui.enter.CompanyTeamActivity;
import com.weldanor.app.ui.enter.PerformanceDetailFragment;
import com.weldanor.app.ui.enter.ProductDetailFragment;
import com.weldanor.app.ui.enter.ProfessionalActivity;
import com.weldanor.app.ui.enter.TeamActivity;
import com.weldanor.app.ui.source.SourceDetailFragment;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.view.CommonItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_understand)
public class UnderstandFragment extends BaseFragment {


    @ViewID(R.id.recyclerviewUnderstand)
    RecyclerView recyclerView;
    private AdAdapter adAdapter;
    private HttpUtil httpUtil;
    /**
     * Replaced by each successful reply. Taps read items from adAdapter by position, not from this
     * list.
     */
    private List<ListBean> adList = new ArrayList<>();

    @ViewID(R.id.view_empty)
    FrameLayout viewEmpty;
    @ViewID(R.id.list_empty_layout)
    LinearLayout list_empty_layout;
    @ViewID(R.id.btn_empty_refresh)
    AppCompatButton btn_empty_refresh;
    /**
     * Shown alternately with net_off_on_rl: when the offline layout is visible, the normal content
     * layout is hidden, and the reverse.
     */
    @ViewID(R.id.net_off_fl)
    RelativeLayout net_off_fl;
    @ViewID(R.id.net_off_on_rl)
    LinearLayout net_off_on_rl;

    /**
     * Toolbar setup only: the title and the navigation click handler. The list is set up in the
     * framework's onViewCreated below.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_understand_us);
        setNavigationOnClickListener();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Must be created before initAd, which sends its request through httpUtil.
        httpUtil = new HttpUtil(getContext());
        initAd();
        // Bound to the view lifecycle, so the observer stops with the fragment's view. The GONE
        // check means the swap happens only when the offline layout is not already shown.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            if(restErrorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE){
                net_off_fl.setVisibility(View.VISIBLE);
                net_off_on_rl.setVisibility(View.GONE);
            }
        });
        // Restores the normal layout first, so a retry that succeeds is not hidden behind the
        // offline layout.
        btn_empty_refresh.setOnClickListener(v->{
            if(net_off_fl.getVisibility() == View.VISIBLE){
                net_off_fl.setVisibility(View.GONE);
                net_off_on_rl.setVisibility(View.VISIBLE);
            }
            initAd();
        });

    }

    /**
     * Creates a new adapter on every call, so a retry starts from an empty grid instead of
     * appending to old items.
     */
    private void initAd() {
        Map<String, String> params = new HashMap<>();//请求参数
        params.put("ap_position", "AP0020");
        params.put("addk", "1");
        adAdapter = new AdAdapter(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        CommonItemDecoration commonItemDecoration = new CommonItemDecoration(0, 0, 5);
        // The RecyclerView keeps its decorations across calls, so without this check each retry
        // would stack one more spacing decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(commonItemDecoration);
        }
        recyclerView.setAdapter(adAdapter);
        httpUtil.getAdPositionLists(params, new SuccessBack<List<ListBean>>() {
            @Override
            public void success(List<ListBean> listBeans) {

                // Either hides both empty views and adds every ad, or shows both empty views for
                // an empty reply.
                if (listBeans.size() > 0) {
                    adList = listBeans;
                    for (ListBean listBean : adList) {
                        adAdapter.add(listBean);
                    }
                    viewEmpty.setVisibility(View.GONE);
                    list_empty_layout.setVisibility(View.GONE);
                } else {
                    adList = new ArrayList<>();
                    viewEmpty.setVisibility(View.VISIBLE);
                    list_empty_layout.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * Picks the screen from type and uses typedate as the URL or numeric id. It does nothing when
     * either string is empty or the type is not matched. Exceptions are caught, for example a
     * NumberFormatException from parseInt on a non-numeric typedate, so the tap just has no
     * effect.
     */
    private void getTypedate(String type, String typedate, int is_product, String industy, int isCompany) {
        try {
            if (!type.isEmpty() && !typedate.isEmpty()) {

                // For "other", typedate is used unchanged as the URL shown in UriFragment.
                if (type.equals("other")) {
                    IntentBuilder.Builder()
                            .putExtra("url", typedate)
                            .putExtra("title", getString(R.string.text_details_into))
                            .startParentActivity(getActivity(), UriFragment.class, true);
                } else if (type.equals("company")) {
                    // The product screen is chosen only when is_product is exactly 1; any other
                    // value opens the plain company screen.
                    Intent intent;
                    if (is_product == 1) {
                        intent = new Intent(getContext(), CompanyProductActivity.class);
                    } else {
                        intent = new Intent(getContext(), CompanyActivity.class);
                    }
                    // This overrides the product or company choice above. Industry 31 is matched
                    // as a whole id, so "131" and "310" do not open the performance screen.
                    if (("," + industy + ",").contains(",31,")) {
                        intent = new Intent(getContext(), CompanyPerformanceActivity.class);
                    }
                    // Every company variant receives the same extras: the parsed id as companyId
                    // and enter_type 1.
                    intent.putExtra("companyId", Integer.parseInt(typedate))
                            .putExtra("enter_type", 1);
                    startActivity(intent);
                } else if (type.equals("team")) {

                    Intent intent;
                    // isCompany comes from the ad's company_id. Any positive id opens the company
                    // team screen; zero or a negative value opens the individual team screen.
                    if (isCompany > 0) {
                        intent = new Intent(getContext(), CompanyTeamActivity.class);
                    } else {
                        intent = new Intent(getContext(), TeamActivity.class);
                    }

                    intent.putExtra("teamId", Integer.parseInt(typedate));
                    startActivity(intent);

                } else if (type.equals("professional")) {
                    Intent intent = new Intent(getContext(), ProfessionalActivity.class);
                    intent.putExtra("professionalId", Integer.parseInt(typedate));
                    startActivity(intent);
                } else if (type.equals("news")) {
                    // The {mId} placeholder in the news URL template is replaced by typedate. For
                    // example, typedate "42" puts 42 where {mId} was, after the HTTP_WAP prefix.
                    String targetUrl = (getString(R.string.HTTP_WAP) + HttpUtil.URL_NEWS).replace("{mId}", typedate);
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("title", getString(R.string.text_news_title));
                    startActivity(intent);
                } else if (type.equals("product")) {
                    // Product, performance and source all pass the parsed id as "id" to their
                    // detail fragments. Source is the only one started from getBaseActivity
                    // instead of getActivity.
                    IntentBuilder.Builder()
                            .putExtra("id", Integer.parseInt(typedate))
                            .startParentActivity(getActivity(), ProductDetailFragment.class, true);
                } else if (type.equals("performance")) {
                    IntentBuilder.Builder()
                            .putExtra("id", Integer.parseInt(typedate))
                            .startParentActivity(getActivity(), PerformanceDetailFragment.class, true);
                } else if (type.equals("source")) {
                    IntentBuilder.Builder()
                            .putExtra("id", Integer.parseInt(typedate))
                            .startParentActivity(getBaseActivity(), SourceDetailFragment.class, true);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so ad taps are handled only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the main thread, which is needed for starting activities. The
     * position is looked up in the adapter that initAd created most recently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClick(AdAdapter.AdHolderClickEvent event) {
        if (event != null) {
            ListBean item = adAdapter.getItem(event.position);
            getTypedate(item.getType(), item.getTypedate(), item.getIs_product(), item.getIndustry_id(), item.getCompany_id());
        }
    }
}
