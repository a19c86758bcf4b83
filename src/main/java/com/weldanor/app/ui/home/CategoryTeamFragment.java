/*
 * Shows a team search screen: a paged result list driven by a keyword box and three filter dialogs
 * for category, area and major. Every filter change or search resets the paging and calls
 * refreshLayout.autoRefresh(), whose refresh listener clears the list and sends getTeam(). Results
 * and errors come back through HttpUtil LiveData observers rather than the request callback, and
 * the observers append items, advance page and finish the refresh or load-more indicator. Category
 * and major choices come from one category request; area choices come from AreaPicker's province
 * list. Item clicks arrive as EventBus events and open team details.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.HomeAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.FilterListBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.team.TeamDetailActivity;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.FilterListDialog;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.widget.AreaPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_category_team)
public class CategoryTeamFragment extends BaseFragment  {

	private String keywords = "";

	private FilterListDialog filterListDialog;

	/**
	 * Filled in init: first an id-0 entry that stands for no category filter, then the
	 * team_category entries from the server. Index 0 is relied on as that id-0 entry when a
	 * selection is cleared.
	 */
	private List<FilterListBean> categoryBeanList = new ArrayList<>();

	/**
	 * Built like categoryBeanList, but from the team_major entries; index 0 is the id-0 entry.
	 */
	private List<FilterListBean> majorList = new ArrayList<>();

	private List<AreaBean> areaBeanList = new ArrayList<>();

	/**
	 * Built from areaBeanList in the View-based onViewCreated; the entry with id 0 starts selected
	 * and means no province filter.
	 */
	private List<FilterListBean> areaList = new ArrayList<>();

	private FilterListDialog areaPicker;

	private FilterListDialog filterMajorDialog;

	@ViewID(R.id.category_tv)
	TextView categoryTv;

	@ViewID(R.id.area_info_tv)
	TextView mAreaInfoTv;

	@ViewID(R.id.major_tv)
	TextView majorTv;

	/**
	 * 0 means no category filter; sent as category_id by getTeam.
	 */
	private int categoryId = 0;

	private int industryId = 0;

	/**
	 * Empty string means no province filter; otherwise it holds the chosen area id as text.
	 */
	private String provinceId = "";

	/**
	 * Stays -1 in this class, so getTeam sends service_id as an empty string.
	 */
	private int serviceId = -1;

	/**
	 * Next page to request; reset to 1 by startSearch and refreshData, and advanced only when a
	 * non-empty page arrives.
	 */
	private int page = 1;

	private HomeAdapter mSearchAdapter;

	@ViewID(R.id.data_list)
	RecyclerView listRev;

	@ViewID(R.id.edit)
	EditText mSearchEt;

	@ViewID(R.id.search_button)
	AppCompatImageView button;

	@ViewID(R.id.back)
	AppCompatButton back;

	/**
	 * Mirrors the items added to mSearchAdapter, so they can be removed from the adapter one by
	 * one on a reset.
	 */
	private List<SearchBean.DataBean.ListBean> teamList;

	private AreaPicker areaData;

	@ViewID(R.id.total_tv)
	TextView total_tv;

	@ViewID(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	private HttpUtil httpUtil;

	@ViewID(R.id.list_empty)
	RelativeLayout empty;

	@ViewID(R.id.net_off_fl)
	RelativeLayout net_off_fl;

	@ViewID(R.id.btn_empty_refresh)
	AppCompatButton btn_empty_refresh;

	@ViewID(R.id.net_off_on_rl)
	RelativeLayout net_off_on_rl;

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {

		StatusBarUtil.setStatusBarLightMode(getActivity(), Color.WHITE);
		httpUtil = new HttpUtil(getContext());

		init();
	}

	private void init() {
		FilterListBean bean1 = new FilterListBean();
		bean1.setId(0);
		// Placeholder entry with id 0, selected by default; choosing it clears the category
		// filter.
		bean1.setTitle("\u5168\u90e8");
		bean1.isSelect = true;
		categoryBeanList.add(bean1);

		FilterListBean bean = new FilterListBean();
		bean.setId(0);
		bean.setTitle("\u5168\u90e8");
		bean.isSelect = true;
		majorList.add(bean);

		Map<String, String> params = new HashMap<>();

		params.put("type", "team_category,team_major");
		// Both filter types come back in one list and are sorted by their type field; entries of
		// any other type are dropped. If this answer arrives after a dialog was opened, the dialog
		// only sees the id-0 entry that time.
		httpUtil.getCategory(params, new CallBack<NewCategoryBean>() {
			@Override
			public void call(NewCategoryBean data) {
				if (data == null) {
					return;
				}
				for (NewCategoryBean.DataBean.ListBean listBean : data.getData().getList()) {
					FilterListBean bean2 = new FilterListBean();
					bean2.setId(listBean.getId());
					bean2.setTitle(listBean.getTitle());
					if (listBean.getType().equals("team_major")) {
						majorList.add(bean2);
					} else if (listBean.getType().equals("team_category")) {
						categoryBeanList.add(bean2);
					}
				}
			}

			@Override
			public void dismiss() {

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		teamList = new ArrayList<>();

		mSearchAdapter = new HomeAdapter(getActivity());

		listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
		listRev.setAdapter(mSearchAdapter);
		// Pull to refresh and autoRefresh both end up here, which restarts from page 1; load more
		// requests the current page.
		refreshLayout.setOnRefreshListener(refreshlayout -> {
			refreshData();
		});
		refreshLayout.setOnLoadmoreListener(refreshlayout -> {
			loadmoreData();
		});
		// Starts the first load: autoRefresh fires the refresh listener, which calls refreshData
		// and so getTeam.
		refreshLayout.autoRefresh();

		// Receives each page of results. A full page, with App.DEFAULT_SIZE items, leaves load
		// more open and moves page from 1 to 2; a shorter page ends paging. An empty answer also
		// ends paging, and shows the empty view only if it was the first page.
		httpUtil.getSearchTeamLiveData().observe(getViewLifecycleOwner(), searchBean -> {
			if (searchBean.getList().size() > 0) {
				this.teamList.addAll(searchBean.getList());
				mSearchAdapter.addAll(searchBean.getList());
				if (searchBean.getList().size() < App.DEFAULT_SIZE) {
					refreshLayout.finishLoadmoreWithNoMoreData();
				} else {
					refreshLayout.finishLoadmore(true);
				}

				page++;

			} else {
				refreshLayout.finishLoadmoreWithNoMoreData();

				if (page == 1) {
					empty.setVisibility(View.VISIBLE);
				}
			}
			// The total comes from the server, not from the item count, and is shown even when the
			// page is empty.
			total_tv.setText(String.valueOf(searchBean.getTotal()));
			refreshLayout.finishRefresh(true);
		});

		// The search key on the keyboard and the search button do the same work: read the keyword,
		// hide the keyboard and restart the search.
		mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());

				keywords = mSearchEt.getText().toString();
				startSearch();


				return true;
			}
			return false;
		});
		button.setOnClickListener(v -> {
			keywords = mSearchEt.getText().toString();
			AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
			startSearch();
		});
		AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
			}

			@Override
			public void keyBoardHide(int height) {
				mSearchEt.clearFocus();
			}
		});
		// On any error both indicators are stopped, so the list does not stay stuck in a
		// refreshing state. Code -1 swaps in the offline layer, and only when it is not already
		// showing.
		httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
			dissdNetLoadingDialogs();
			if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
				showToast(restErrorInfo.message);
			}
			refreshLayout.finishRefresh(true);
			refreshLayout.finishLoadmore(false);
			if (restErrorInfo != null && restErrorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE) {
				net_off_fl.setVisibility(View.VISIBLE);
				net_off_on_rl.setVisibility(View.GONE);
			}
		});


		// Retry from the offline or empty view hides the offline layer again before restarting the
		// search from page 1.
		btn_empty_refresh.setOnClickListener(v -> {
			if (net_off_fl.getVisibility() == View.VISIBLE) {
				net_off_fl.setVisibility(View.GONE);
				net_off_on_rl.setVisibility(View.VISIBLE);

			}
			startSearch();
		});
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		filterListDialog = new FilterListDialog(getContext(), view);
		// Single choice in categoryBeanList. A selected entry clears the flag on every other entry
		// with a different id and becomes the filter, with id 0 clearing the label. A cleared
		// selection falls back to the id-0 entry at index 0, so some entry always stays selected.
		// Either way the search restarts.
		filterListDialog.setOnCallClick(new CallBack<FilterListBean>() {
			@Override
			public void call(FilterListBean o) {

				if (o.isSelect) {

					for (FilterListBean data : categoryBeanList) {
						if (data.getId() != o.getId()) {
							data.isSelect = false;
						} else {
							continue;
						}
					}
					categoryId = o.getId();
					if (categoryId == 0) {
						categoryTv.setText("");
					} else {
						categoryTv.setText(o.getTitle());
					}
				} else {
					if (o.getId() == 0) {
						o.isSelect = true;
					}
					categoryBeanList.get(0).isSelect = true;

					categoryId = 0;
					categoryTv.setText("");
				}


				startSearch();
			}

			@Override
			public void dismiss() {

			}
		});

		// Uses the extra constructor argument, unlike the category and major dialogs.
		areaPicker = new FilterListDialog(getContext(), view, 4);
		
		this.areaData = new AreaPicker(getContext());
		areaBeanList = areaData.getProvinceListBean();
		areaList = new ArrayList<>();
		
		// Turns each province into a dialog entry; the entry with id 0 gets the placeholder title
		// and starts selected.
		for (AreaBean data : areaBeanList) {
			FilterListBean bean = new FilterListBean();
			if (data.getId() == 0) {
				bean.setTitle("\u5168\u90e8");
				bean.isSelect = true;
			} else {
				bean.setTitle(data.getName());
			}
			bean.setId(data.getId());
			this.areaList.add(bean);
		}


		// Same single-choice rule as the category dialog, but the id is kept as text in
		// provinceId, and 0 becomes an empty string. A cleared selection selects the first area
		// entry and drops the province filter.
		areaPicker.setOnCallClick(new CallBack<FilterListBean>() {
			@Override
			public void call(FilterListBean o) {

				if (o.isSelect) {

					for (FilterListBean data : areaList) {
						if (data.getId() != o.getId()) {
							data.isSelect = false;
						} else {
							continue;
						}
					}
					if (o.getId() == 0) {
						provinceId = "";
						mAreaInfoTv.setText("");
					} else {
						provinceId = String.valueOf(o.getId());
						mAreaInfoTv.setText(o.getTitle());
					}


				} else {
					areaList.get(0).isSelect = true;

					provinceId = "";
					mAreaInfoTv.setText("");
				}


				startSearch();
			}

			@Override
			public void dismiss() {

			}
		});


		filterMajorDialog = new FilterListDialog(getContext(), view);
		// Same single-choice rule as the category dialog, applied to majorList and industryId.
		filterMajorDialog.setOnCallClick(new CallBack<FilterListBean>() {
			@Override
			public void call(FilterListBean o) {

				if (o.isSelect) {

					for (FilterListBean data : majorList) {
						if (data.getId() != o.getId()) {
							data.isSelect = false;
						} else {
							continue;
						}
					}
					industryId = o.getId();
					if (industryId == 0) {
						majorTv.setText("");
					} else {
						majorTv.setText(o.getTitle());
					}
				} else {
					if (o.getId() == 0) {
						o.isSelect = true;
					}
					majorList.get(0).isSelect = true;

					industryId = 0;
					majorTv.setText("");
				}


				startSearch();
			}

			@Override
			public void dismiss() {

			}
		});

		categoryTv.setOnClickListener(v -> {
			searchClick(v);
		});
		mAreaInfoTv.setOnClickListener(v -> {
			searchClick(v);
		});
		majorTv.setOnClickListener(v -> {
			searchClick(v);
		});
	}


	/**
	 * The three filter labels share this handler, and the view id picks which dialog opens with
	 * which list. Each dialog is anchored to the label it updates.
	 */
	private void searchClick(View v) {
		switch (v.getId()) {
			
			case R.id.category_tv:
				filterListDialog.showDialog(categoryTv, categoryBeanList);
				break;
			case R.id.area_info_tv:
				areaPicker.showDialog(mAreaInfoTv, areaList);
				break;
			case R.id.major_tv:
				filterMajorDialog.showDialog(majorTv, majorList);
				break;
				
		}
	}

	/**
	 * Used after a keyword or filter change. It clears the current results and the no-more-data
	 * state, then lets autoRefresh run refreshData, which requests page 1. For example, choosing a
	 * new category while on page 3 shows that category's first page and a total of 0 until the
	 * answer arrives.
	 */
	private void startSearch() {
		page = 1;

		if (empty.getVisibility() == View.VISIBLE) {
			empty.setVisibility(View.GONE);
		}
		if (teamList.size() > 0) {
			for (SearchBean.DataBean.ListBean data : teamList) {
				mSearchAdapter.remove(data);
			}
			teamList.clear();
		}
		total_tv.setText("0");
		teamList = new ArrayList<>();
		refreshLayout.resetNoMoreData();
		refreshLayout.autoRefresh();
	}


	/**
	 * Builds the query from the current filter fields. keywords is only sent when not empty, and
	 * limit is App.DEFAULT_SIZE, the same size the results observer uses to decide whether more
	 * pages exist.
	 */
	private void getTeam() {

		Map<String, String> params = new HashMap<>();
		params.put("category_id", String.valueOf(categoryId));
		params.put("industry_id", String.valueOf(industryId));
		params.put("province_id", String.valueOf(provinceId));

		if (serviceId == -1) {
			params.put("service_id", "");
		} else {
			params.put("service_id", String.valueOf(serviceId));
		}

		if (!keywords.equals("")) {
			params.put("keywords", keywords);
		}

		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(App.DEFAULT_SIZE));
		// results arrive through getSearchTeamLiveData()
		httpUtil.getSearchTeam(params, new CallBack<SearchBean.DataBean>() {

			@Override
			public void call(SearchBean.DataBean o) {
				
			}

			@Override
			public void dismiss() {

			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	@Override
	public void onDestroy() {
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
	 * Runs on every refresh, including those that startSearch triggers. It resets paging, hides
	 * the empty view and removes the old items from the adapter before page 1 is requested.
	 */
	private void refreshData() {

		refreshLayout.resetNoMoreData();
		empty.setVisibility(View.GONE);
		page = 1;
		if (teamList.size() > 0) {
			for (SearchBean.DataBean.ListBean data : teamList) {
				mSearchAdapter.remove(data);
			}
			teamList.clear();
		}

		getTeam();

	}

	/**
	 * The load-more indicator is finished when the results or an error arrive, not when the
	 * request is sent.
	 */
	private void loadmoreData() {
		getTeam();
	}

	/**
	 * Fired for clicks in HomeAdapter rows; the event position indexes mSearchAdapter, whose items
	 * are the ones kept in teamList.
	 */
	@Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
	public void onClick(HomeAdapter.RecommendHolderClickEvent clickEvent) {
		Log.v("test---0", "test---0");
		if (clickEvent != null) {
			final SearchBean.DataBean.ListBean menuBean = mSearchAdapter.getItem(clickEvent.position);
			getDetailPage(menuBean);

		}

	}

	/**
	 * Only enter type 2 opens a screen: TeamDetailActivity, with the item id as teamId.
	 */
	private void getDetailPage(SearchBean.DataBean.ListBean item) {

		if (item.getEnterType() == 1) {

		} else if (item.getEnterType() == 2) {
			Intent intent = new Intent(getContext(), TeamDetailActivity.class);
			intent.putExtra("teamId", item.getId());
			startActivity(intent);

		} else if (item.getEnterType() == 3) {

		}

	}


}
