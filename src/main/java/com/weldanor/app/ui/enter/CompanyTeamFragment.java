/*
 * Shows the teams of one company in a list and opens a team's page when an entry is tapped. The
 * company id comes from the fragment arguments. Once the view exists, loadData sends one search
 * request and fills HomeAdapter from the LiveData that HttpUtil publishes, or shows the empty
 * layout when there are no teams. Taps arrive as EventBus events posted by the adapter. The
 * fragment receives them only while it is registered, which is from onStart until onStop.
 */
package com.weldanor.app.ui.enter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_company_team)
public class CompanyTeamFragment extends BaseFragment {

    /**
     * Both fields belong to this instance and are restored from the fragment arguments,
     * so a recreated fragment reads its own values.
     */
    private int enterType;

    private int id;
    @ViewID(R.id.title)
    TextView title;

    @ViewID(R.id.data_list)
    RecyclerView listRev;

    @ViewID(R.id.list_empty)
    RelativeLayout listEmpty;

    private HttpUtil httpUtil;

    private List<SearchBean.DataBean.ListBean> list = new ArrayList<>();
    HomeAdapter mSearchAdapter;


    /**
     * The arguments go into the fragment's argument Bundle. loadData reads id when the view is
     * created, so this call must come first.
     */
    public static com.weldanor.app.ui.enter.CompanyTeamFragment newInstance(int idd, int type) {
        com.weldanor.app.ui.enter.CompanyTeamFragment fragment = new com.weldanor.app.ui.enter.CompanyTeamFragment();
        Bundle args = new Bundle();
        args.putInt("id", idd);
        args.putInt("enterType", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The current field value is the fallback, so a missing key leaves id at 0 on a new
            // instance.
            id = getArguments().getInt("id", id);
            enterType = getArguments().getInt("enterType", enterType);
        }
        httpUtil = new HttpUtil(getContext());
        mSearchAdapter = new HomeAdapter(getContext());
        listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRev.setAdapter(mSearchAdapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("company_id",String.valueOf(id));
        map.put("page", "1");
        // Page 1 with a limit of 9999 asks for the whole team list in one request; this fragment
        // does no paging.
        map.put("limit", "9999");

        // The callback does nothing; the result is read from getSearchTeamLiveData below instead.
        httpUtil.getSearchTeam(map, new CallBack<SearchBean.DataBean>() {
            @Override
            public void call(SearchBean.DataBean dataBean) {
            }
            @Override
            public void dismiss() {
            }
        });

        list.clear();
        // Tying the observer to the view lifecycle owner stops updates once the view is destroyed,
        // so the adapter and views are not touched after that.
        httpUtil.getSearchTeamLiveData().observe(getViewLifecycleOwner(), data -> {
            // A total of 0 or less counts as no teams: the title gets the empty-state text and the
            // empty layout is shown instead of the list.
            if (data.getTotal()>0) {
                listEmpty.setVisibility(View.GONE);
                list = data.getList();
                for (SearchBean.DataBean.ListBean item : list) {
                    mSearchAdapter.add(item);
                }
                mSearchAdapter.notifyDataSetChanged();
            }else {
                title.setText("暂无团队");
                listEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onStop has normally unregistered already, and unregistering is skipped
        // in that case.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING runs this on the thread that posted the event. The event carries only a position,
     * which is looked up in this fragment's adapter, and that item's id goes to
     * CompanyTeamActivity as the teamId extra.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(HomeAdapter.RecommendHolderClickEvent event) {
        if (event != null) {
            SearchBean.DataBean.ListBean bean = mSearchAdapter.getItem(event.position);
            Intent intent =new Intent(getContext(),CompanyTeamActivity.class);
            intent.putExtra("teamId",bean.getId());
            startActivity(intent);
        }
    }
}
