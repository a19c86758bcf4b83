/*
 * Category hub whose tiles each open a different screen. Tiles 1 and 4 open
 * CategoryCompanyFragment directly with id 1 and 3. Tiles 2 and 3 set categoryId to 2 and 4 and go
 * through goIndustryPage to HomeItemActivity with that id and a title. The remaining tiles open
 * the team, contact and professional screens without extras.
 */
package com.weldanor.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.ui.ucenter.ContactFragment;
import com.weldanor.app.utils.IntentBuilder;

@ContentView(R.layout.fragment_resource)
public class ResourceFragment extends BaseFragment {


	@ViewID(R.id.ivCate1)
	ImageView ivCate1;

	@ViewID(R.id.ivCate2)
	ImageView ivCate2;

	@ViewID(R.id.ivCate3)
	ImageView ivCate3;

	@ViewID(R.id.ivCate4)
	ImageView ivCate4;

	@ViewID(R.id.ivCate5)
	ImageView ivCate5;

	@ViewID(R.id.ivCate6)
	ImageView ivCate6;

	@ViewID(R.id.ivCate8)
	ImageView ivCate8;


	/**
	 * Set by tile clicks just before goIndustryPage reads it; 0 means no tile has chosen a
	 * category yet.
	 */
	private int categoryId = 0;

	private String categoryTitle = "";

	@Override
	protected void onViewCreated(@Nullable Bundle savedInstanceState) {

		setToolbarView();
		setTitle(R.string.text_resource);
		setNavigationOnClickListener();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ivCate1.setOnClickListener(v -> {
			categoryId = 1;
			this.categoryTitle = getResources().getString(R.string.text_home_prospective_design);
			IntentBuilder.Builder().putExtra("id", 1).startParentActivity(getActivity(), CategoryCompanyFragment.class, true);

		});
		ivCate2.setOnClickListener(v -> {
			categoryId = 2;
			this.categoryTitle = getResources().getString(R.string.text_home_budget_purchasing);
			goIndustryPage();

		});
		// The third tile maps to category 4, and the fourth tile below maps to 3.
		ivCate3.setOnClickListener(v -> {
			categoryId = 4;
			this.categoryTitle = getResources().getString(R.string.text_home_construction_system);
			goIndustryPage();

		});
		ivCate4.setOnClickListener(v -> {

			categoryId = 3;
			this.categoryTitle = getResources().getString(R.string.text_construction_management);
			IntentBuilder.Builder().putExtra("id", 3).startParentActivity(getActivity(), CategoryCompanyFragment.class, true);
		});
		ivCate5.setOnClickListener(v -> {

			IntentBuilder.Builder().startParentActivity(getActivity(), CategoryTeamFragment.class, true);
		});


		ivCate6.setOnClickListener(v -> {
			IntentBuilder.Builder().startParentActivity(getActivity(), ContactFragment.class, true);

		});


		ivCate8.setOnClickListener(v -> {
			IntentBuilder.Builder().startParentActivity(getActivity(), CategoryProfessionalFragment.class, true);

		});

	}


	/**
	 * Passes id and title as the extras HomeItemActivity reads. The positive check keeps the
	 * default 0 out, since HomeItemActivity closes for any id of 0 or less.
	 */
	private void goIndustryPage() {

		if (categoryId > 0) {

			Intent intent = new Intent(getContext(), HomeItemActivity.class);
			intent.putExtra("id", categoryId);
			intent.putExtra("title", categoryTitle);

			startActivity(intent);

		}
	}
}
