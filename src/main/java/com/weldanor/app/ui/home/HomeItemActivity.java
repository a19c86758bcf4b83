/*
 * Lists the sub-categories of one category, whose id and title arrive as intent extras.
 * getCategoryList asks HttpUtil for them by that id. The results come through getEnterCategoryData
 * LiveData and are appended to the adapter, while errors come through getErrorLiveData. Tapping a
 * row, signalled by an EventBus event registered between onStart and onStop, opens
 * CategoryCompanyFragment with the row id as middle_industry and this category id as id.
 */
package com.weldanor.app.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.adapter.CategoryAdapter;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.dialog.IndustryPop;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_home_item)
public class HomeItemActivity extends BaseActivity {

	@ViewID(R.id.list)
	RecyclerView recyclerView;

	@ViewID(R.id.category_list_ll)
	LinearLayout category_list_ll;

	IndustryPop taskPop;

	private String title;

	private int id;

	private CategoryAdapter adapter;

	private List<EnterCategoryBean.ChildrenBeanX> list = new ArrayList<>();

	@ViewID(R.id.net_off_fl)
	RelativeLayout net_off_fl;

	@ViewID(R.id.btn_empty_refresh)
	AppCompatButton btn_empty_refresh;

	@ViewID(R.id.net_off_on_rl)
	RelativeLayout net_off_on_rl;

	HttpUtil httpUtil;

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {

		StatusBarUtil.setStatusBarLightMode(this, Color.WHITE);
		title=getIntent().getStringExtra("title");
		// Defaults to 0 when the extra is missing; an id of 0 or less leaves the screen at once.
		id = getIntent().getIntExtra("id", 0);
		if (id<=0){
			onBackPressed();
		}
		httpUtil=new HttpUtil(this);
		setTitle(title);
		showLoadingDialogs();
		adapter = new CategoryAdapter(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		getCategoryList();

		// Each call appends to the adapter without clearing it first, so items are added again
		// after every successful reload.
		httpUtil.getEnterCategoryData().observe(this, getCategoryBeanList -> {

			dissdNetLoadingDialogs();
			for (EnterCategoryBean data : getCategoryBeanList) {
				this.adapter.add(data);
			}

		});
		httpUtil.getErrorLiveData().observe(this, errorInfo -> {
			GlobalDialogManager.getInstance().dismiss();
			// Code 10000 errors show no toast; code -1 switches to the offline layer, and only if
			// it is not already visible.
			if (errorInfo != null && errorInfo.code != 10000 && !TextUtils.isEmpty(errorInfo.message)) {
				showToast(errorInfo.message);
			}
			if (errorInfo != null && errorInfo.code == -1 && net_off_fl.getVisibility() == View.GONE) {
				net_off_fl.setVisibility(View.VISIBLE);
				net_off_on_rl.setVisibility(View.GONE);
			}
		});

		// Retry restores the normal layer and requests the same category id again.
		btn_empty_refresh.setOnClickListener(v -> {
			if (net_off_fl.getVisibility() == View.VISIBLE) {
				net_off_fl.setVisibility(View.GONE);
				net_off_on_rl.setVisibility(View.VISIBLE);
			}
			getCategoryList();
		});
		taskPop = new IndustryPop(getContext());

		taskPop.setOnClick(new CallBack<Integer>() {
			@Override
			public void call(Integer o) {
				// The popup reports an index into list; that entry gives middle_industry, and its
				// parent id gives the id extra.
				int id = list.get(o).getId();
				IntentBuilder.Builder().putExtra("middle_industry", id).putExtra("id", list.get(o).getParentId()).startParentActivity(getActivity(), CategoryCompanyFragment.class, true);
			}

			@Override
			public void dismiss() {

			}
		});
	}

	/**
	 * Both outcomes close the loading dialog; the data itself is read from the LiveData observer.
	 */
	private void  getCategoryList(){
		httpUtil.getEnterCategory(id, new CallBack<List<EnterCategoryBean>>() {
			@Override
			public void call(List<EnterCategoryBean> o) {
				dissdNetLoadingDialogs();
			}

			@Override
			public void dismiss() {
				dissdNetLoadingDialogs();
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
		EventBus.getDefault().register(this);

	}


	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
	public void onClick(CategoryAdapter.CategoryItemHolderClickEvent clickEvent) {
		if (clickEvent != null) {
			final EnterCategoryBean category_item = adapter.getItem(clickEvent.position);
			IntentBuilder.Builder().putExtra("middle_industry", category_item.getId()).putExtra("id", id).startParentActivity(getActivity(), CategoryCompanyFragment.class, true);

		}


	}


}
