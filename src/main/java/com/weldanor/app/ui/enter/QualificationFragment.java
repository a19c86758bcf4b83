/*
 * Shows a three-column grid of qualification images for one enter id and enter type, all fetched
 * in one request. onViewCreated reads the arguments and builds the adapter over mList, then
 * loadData sends the request and watches two LiveData streams from HttpUtil. The error stream
 * dismisses the loading dialog and may show a toast. The result stream fills mList with grid URLs
 * and list with full URLs, or shows the empty view with the title. Tapping a cell passes the full
 * URL list and the tapped position to DataUtil.setData.
 */
package com.weldanor.app.ui.enter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.RestErrorInfo;
import com.weldanor.app.bean.enter.QualificationBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.view.CommonItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance reads its id, enter type and title from its own arguments, set by newInstance.
 */
@ContentView(R.layout.fragment_qualification)
public class QualificationFragment extends BaseFragment {
    @ViewID(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewID(R.id.list_empty)
    RelativeLayout listEmpty;
    @ViewID(R.id.title)
    TextView title;
    private int id;
    private int enterType;
    private String titleTxt = "";
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * Full-size file URLs, kept index-aligned with mList so a tapped grid position maps to the
     * same item here.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The adapter is built over this exact instance, so rows change only by mutating it and then
     * calling notifyDataSetChanged.
     */
    private List<String> mList = new ArrayList<>();
    private HttpUtil httpUtil;
    /**
     * The arguments are stored in the fragment's arguments Bundle.
     */
    public static QualificationFragment newInstance(int id, int enterType, String titleTxt) {
        QualificationFragment fragment = new QualificationFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("enterType", enterType);
        args.putString("titleTxt", titleTxt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, id and enterType stay 0 and titleTxt keeps its initial empty string.
        if (args != null) {
            id = args.getInt("id");
            enterType = args.getInt("enterType");
            titleTxt = args.getString("titleTxt");
        }
        httpUtil = new HttpUtil(getContext());
        // The adapter must exist before loadData, because the result observer calls
        // adapter.notifyDataSetChanged.
        setRecyclerView();
        loadData();
    }

    private void loadData() {
        // Both lists are cleared together so they start the same length and stay aligned as
        // results are appended.
        list.clear();
        mList.clear();
        Map<String, String> map = new HashMap<>();
        map.put("enter_id", String.valueOf(id));
        map.put("enter_type", String.valueOf(enterType));
        map.put("page", "1");
        map.put("limit", "9999"); //获取全部
        // The callback body is empty; this class reads the results through the LiveData observer
        // registered below.
        httpUtil.getSearchQualification(map, new SuccessBack<List<QualificationBean.DataBean.ListBean>>() {
            @Override
            public void success(List<QualificationBean.DataBean.ListBean> listBeans) {

            }
        });

        // Observers are tied to the view lifecycle, so LiveData stops delivering to them once the
        // fragment's view is destroyed.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<RestErrorInfo>() {
            @Override
            public void onChanged(RestErrorInfo restErrorInfo) {
                dissdNetLoadingDialogs();
                if (restErrorInfo == null) return;
                // The dialog is dismissed for every non-null error, but a toast appears only when
                // the code is not 10000 and the message is non-empty.
                if (restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message))
                    showToast(restErrorInfo.message);
            }
        });
        httpUtil.getSearchQualificationLiveData().observe(getViewLifecycleOwner(), new Observer<List<QualificationBean.DataBean.ListBean>>() {
            @Override
            public void onChanged(List<QualificationBean.DataBean.ListBean> items) {
                dissdNetLoadingDialogs();
                if (items.size() > 0) {
                    listEmpty.setVisibility(View.GONE);
                    for (QualificationBean.DataBean.ListBean bean : items) {
                        // The grid prefers the small URL and falls back to file_url when it is
                        // null or empty, while list always takes file_url, so each bean adds
                        // exactly one entry to each list.
                        if (bean.getFileUrlSmall() != null && !bean.getFileUrlSmall().isEmpty())
                            mList.add(bean.getFileUrlSmall());
                        else
                            mList.add(bean.getFile_url());
                        list.add(bean.getFile_url());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The title text is set only in the empty case, next to the empty view.
                    title.setText(titleTxt);
                    listEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setRecyclerView() {
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_aptitude, mList) {

            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                // Each cell loads its URL string into the R.id.img view of the row layout.
                GlideUtlis.with(getActivity(), item, (ImageView) helper.getView(R.id.img));
            }

        };
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);//3列;
        recyclerView.setLayoutManager(layoutManager);
        // These values are passed to CommonItemDecoration as its left, top and right spacing.
        int left = 5;
        int top = 5;
        int right = 5;
        final CommonItemDecoration itemDecoration = new CommonItemDecoration(left, top, right);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty list makes the tap a no-op; otherwise the position indexes list, which
                // matches the grid order.
                if (list.size() > 0) {
                    DataUtil.setData(getActivity(), list, position);
                }
            }
        });

    }
}
