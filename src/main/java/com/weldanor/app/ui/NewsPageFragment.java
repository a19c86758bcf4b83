/*
 * Shows a searchable, paged news list split into category tabs. onViewCreated creates the HttpUtil
 * and then calls init, which wires the list, pull-to-refresh and load-more, and fetches the
 * categories; the first category becomes classId and triggers the first load. Every query goes
 * through getSearchNews, and its rows arrive on the news LiveData observer, which appends them and
 * advances page. Error LiveData stops the refresh animation and, for code -1, shows the offline
 * panel. Row taps arrive as EventBus events while the fragment is started, and they open the item
 * in UriFragment.
 */
package com.weldanor.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.NewsAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.news.NewsCategoryBean;
import com.weldanor.app.bean.news.NewsDataBean;
import com.weldanor.app.bean.news.NewsDetailBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.AppKeyBoardMgr;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.widget.Lists;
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

@ContentView(R.layout.fragment_news)
public class NewsPageFragment extends BaseFragment {

	@ViewID(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	@ViewID(R.id.edit)
	EditText mSearchEt;
	@ViewID(R.id.search_button)
	AppCompatImageView button;
	@ViewID(R.id.data_list)
	RecyclerView listRev;
	@ViewID(R.id.list_empty)
	RelativeLayout empty;
	@ViewID(R.id.net_off_fl)
	RelativeLayout net_off_fl;
	@ViewID(R.id.net_off_on_rl)
	LinearLayout net_off_on_rl;
	@ViewID(R.id.btn_empty_refresh)
	AppCompatButton btn_empty_refresh;
	@ViewID(R.id.tablayout)
	private CommonTabLayout mTabLayout;
	private NewsAdapter adapter;
	/**
	 * Search text from the last request; getSearchNews rereads it from the field each time.
	 */
	private String keywords = "";
	/**
	 * Category id sent as class_id; it stays empty until the category list arrives.
	 */
	private String classId = "";
	private HttpUtil httpUtil;
	/**
	 * One-based number of the next page to request. refreshData resets it to 1, and the observer
	 * increments it only when rows arrive, so page == 1 there means the first page came back
	 * empty.
	 */
	private int page = 1;
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private int index = 0;
	private List<View> viewLists = Lists.newArrayList();
	/**
	 * Categories in tab order; tabOnClick indexes this list by tab position, so it must match
	 * mTabEntities one to one.
	 */
	private List<NewsCategoryBean.DataBean.ListBean> categoryBeanList = new ArrayList<>();

	/**
	 * This overload does nothing; setup is done in onViewCreated(View, Bundle) below.
	 */
	@Override
	protected void onViewCreated(Bundle savedInstanceState) {

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		httpUtil = new HttpUtil(getContext());
		// init must come after httpUtil is built, because it requests the categories and observes
		// errors through it.
		init();
		httpUtil.getNewsLiveData().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<List<NewsDataBean.DataBean.ListBean>>() {
			@Override
			public void onChanged(List<NewsDataBean.DataBean.ListBean> listBeans) {
				if (listBeans != null && listBeans.size() > 0) {
					adapter.addAll(listBeans);
					// A page shorter than App.DEFAULT_SIZE is taken as the last one, so load-more
					// is closed; a full page leaves it open for the next page number.
					if (listBeans.size() < App.DEFAULT_SIZE) refreshLayout.finishLoadmoreWithNoMoreData();
					page++;
				} else {
					// An empty reply also ends load-more, but the empty view is shown only for the
					// first page, so an empty later page keeps the rows already listed.
					refreshLayout.finishLoadmoreWithNoMoreData();
					if (page == 1) {
						empty.setVisibility(View.VISIBLE);
					}
				}
				refreshLayout.finishRefresh(true);
				adapter.notifyDataSetChanged();
			}
		});
		try {
			// The keyboard search action hides the keyboard and restarts from page 1 with the
			// current text; returning true consumes the action.
			mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AppKeyBoardMgr.closeKeybord(mSearchEt, getContext());
					refreshData();
					return true;
				}
				return false;
			});
		} catch (NullPointerException e) {

		}
		button.setOnClickListener(v -> {
			refreshData();
		});

		// Listens for the soft keyboard; when it hides, the search field gives up focus.
		AppKeyBoardMgr.SoftKeyBoardListener.setListener(getActivity(), new AppKeyBoardMgr.SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {


			@Override
			public void keyBoardShow(int height) {

			}

			@Override
			public void keyBoardHide(int height) {
				// 键盘收起时，输入框失去焦点
				mSearchEt.clearFocus();
			}
		});
	}

	private void init() {
		adapter = new NewsAdapter(getContext());
		listRev.setLayoutManager(new LinearLayoutManager(getActivity()));
		listRev.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(refreshLayout -> {
			refreshData();
		});

		refreshLayout.setOnLoadmoreListener(refreshLayout -> {
			loadmoreData();
		});
		Map<String, String> args = new HashMap<>();
		// Builds one tab per category and takes the first category's id as classId, then attaches
		// the tab listener and loads page 1; if the list is empty, no tabs are set and nothing is
		// loaded.
		httpUtil.getNewsCategory(args, new CallBack<List<NewsCategoryBean.DataBean.ListBean>>() {
			@Override
			public void call(List<NewsCategoryBean.DataBean.ListBean> bean) {
				categoryBeanList = bean;
				mTabEntities.clear();
				if (categoryBeanList.size() > 0) {
					int i = 0;
					for (NewsCategoryBean.DataBean.ListBean listBean : categoryBeanList) {
						if (i == 0) classId = String.valueOf(listBean.getId());
						mTabEntities.add(new TabEntity(listBean.getName()));
						i++;
					}
					mTabLayout.setTabData(mTabEntities);
					mTabLayout.setCurrentTab(0);
					initTab();
					refreshData();
				}
			}

			@Override
			public void dismiss() {
			}
		});
		// On any error the loading dialog and the refresh animation are stopped and a non-empty
		// message is toasted; code -1 switches to the offline panel only if that panel is hidden.
		httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
			dissdNetLoadingDialogs();
			if (restErrorInfo != null && !TextUtils.isEmpty(restErrorInfo.message)) {
				showToast(restErrorInfo.message);
			}
			// 关闭下拉刷新的动画
			refreshLayout.finishRefresh(true);
			if (null != restErrorInfo && restErrorInfo.code == -1) {
				if (net_off_fl.getVisibility() == View.GONE) {
					net_off_fl.setVisibility(View.VISIBLE);
					net_off_on_rl.setVisibility(View.GONE);
				}
			}
		});

		// Retry hides the offline panel, shows the normal content again and reloads from page 1.
		btn_empty_refresh.setOnClickListener(view -> {
			if (net_off_fl.getVisibility() == View.VISIBLE) {
				net_off_fl.setVisibility(View.GONE);
				net_off_on_rl.setVisibility(View.VISIBLE);
			}
			refreshData();
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTab() {
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// A selected tab is marked current and redrawn, then tabClick switches the
				// category and reloads.
				mTabLayout.setCurrentTab(position);
				mTabLayout.invalidate();
				tabClick(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}

	private void tabClick(int position) {
		tabOnClick(position);
	}

	/**
	 * Clears the empty view, reopens load-more and empties the adapter before resetting page to 1,
	 * so the reply is handled as a first page.
	 */
	private void refreshData() {
		if (empty.getVisibility() == View.VISIBLE) empty.setVisibility(View.GONE);
		refreshLayout.resetNoMoreData();
		adapter.clear();
		page = 1;
		getSearchNews();
	}

	private void loadmoreData() {
		getSearchNews();
		// The load-more animation is ended right after the request is sent; the new rows are
		// appended later by the news observer.
		refreshLayout.finishLoadmore(true);
	}

	private void getSearchNews() {
		Map<String, String> params = new HashMap<>();
		keywords = mSearchEt.getText().toString();
		// Empty search text leaves out the keywords parameter; class_id, page and limit are always
		// sent.
		if (!keywords.isEmpty()) params.put("keywords", keywords);
		params.put("class_id", classId);
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(App.DEFAULT_SIZE));
		httpUtil.getSearchNews(params);
	}

	private void tabOnClick(int position) {
		index = position;
		// The tab position picks the category at the same index in categoryBeanList.
		classId = String.valueOf(categoryBeanList.get(position).getId());
		refreshData();
	}

	/**
	 * Gives the tab_three_tv in the view at position the selected drawable and the one in every
	 * other view of viewLists the unselected drawable.
	 */
	private void setTabBackgroundColor(int position) {
		for (int i = 0; i < viewLists.size(); i++) {
			TextView tabThreeTv = (TextView) viewLists.get(i).findViewById(R.id.tab_three_tv);
			if (position == i) {
				tabThreeTv.setBackgroundResource(R.drawable.detail_tab_selected);
			} else {
				tabThreeTv.setBackgroundResource(R.drawable.detail_tab_unselect);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is done in onStart and dropped in onStop; the isRegistered checks prevent
		// double registration and make the extra unregister in onDestroy harmless.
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
	 * Finds the tapped row by event.position. For H5 items it records a read (the reply is
	 * ignored) and opens the item's own url, sharing it through ShareTypeConfig.redirect. Other
	 * items open a page built from HTTP_WAP and URL_NEWS, and that page is used both to view and
	 * to share.
	 */
	@Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
	public void onClick(NewsAdapter.RecommendHolderClickEvent event) {
		if (event != null) {
			NewsDataBean.DataBean.ListBean bean = adapter.getItem(event.position);
			if (bean.getIsH5() == 1) {
				httpUtil.addNewsReadNumber(bean.getId(), new CallBack<NewsDetailBean.DataBean.ItemBean>() {
					@Override
					public void call(NewsDetailBean.DataBean.ItemBean itemBean) {

					}

					@Override
					public void dismiss() {

					}
				});
				String shareUrl = null;
				try {
					// Encoding the item url keeps its characters from breaking the redirect's url
					// query; if UTF-8 were unsupported, the raw url would be shared instead.
					shareUrl = ShareTypeConfig.redirect + "?url=" + URLEncoder.encode(bean.getUrl(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					shareUrl = bean.getUrl();
				}
				IntentBuilder.Builder().putExtra("url", bean.getUrl())
						.putExtra("title", getString(R.string.text_news_title))
						.putExtra("shareTitle", bean.getTitle())
						.putExtra("description", bean.getDescription())
						.putExtra("image", bean.getLitpic())
						.putExtra("showFavorites", true)
						.putExtra("shareUrl", shareUrl)
						.putExtra("id", bean.getId())
						.putExtra("shareType", "news")
						.putExtra("isFavorites", bean.getIsFavorites())
						.startParentActivity(getBaseActivity(), UriFragment.class, true);
			} else {
				String url = getString(R.string.HTTP_WAP) + HttpUtil.URL_NEWS;
				// The {mId} placeholder in the news path is replaced by the item id.
				url = url.replace("{mId}", String.valueOf(bean.getId()));
				IntentBuilder.Builder().putExtra("url", url)
						.putExtra("title", getString(R.string.text_news_title))
						.putExtra("shareTitle", bean.getTitle())
						.putExtra("description", bean.getDescription())
						.putExtra("image", bean.getLitpic())
						.putExtra("showFavorites", true)
						.putExtra("shareUrl", url)
						.putExtra("id", bean.getId())
						.putExtra("shareType", "news")
						.putExtra("isFavorites", bean.getIsFavorites())
						.startParentActivity(getActivity(), UriFragment.class, true);
			}
		}
	}


	/**
	 * Tab entry with a title only; both icon getters return 0, so no icon resource is given.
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
