/*
 * Entry screen titled with the contact text. It first colors the status bar and toolbar to match.
 * Taps on five layouts all go through setClick, which switches on the view id to start one of
 * three apply activities, show the contact dialog, or open UnderstandFragment. The operation guide
 * text works on its own: it opens UriFragment with a web URL and a title.
 */
package com.weldanor.app.ui.enter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.ui.home.UnderstandFragment;
import com.weldanor.app.utils.ContactUtils;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.activity_enter)
public class IndexActivity extends BaseActivity{
    @ViewID(R.id.llbtn_concat)
    LinearLayout llbtnConcat;

    @ViewID(R.id.rl_contact)
    RelativeLayout rlContact;

    @ViewID(R.id.company)
    LinearLayout company_ll;

    @ViewID(R.id.team)
    LinearLayout team_ll;

    @ViewID(R.id.professional)
    LinearLayout professional_ll;

    @ViewID(R.id.tvOperationGuide)
    TextView tvOperationGuide;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The status bar and toolbar use the same color resource, so the top of the screen reads
        // as one band. The white title and back icon keep contrast against it.
        ImmersionBar.with(this).statusBarColor(R.color.text_ff1a70ff).init();

        mToolbar.setBackgroundColor(getResources().getColor(R.color.text_ff1a70ff));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(R.mipmap.back_white);
        setTitle(R.string.text_contact);
        // init calls setOnClickListener on every bound view field, so it depends on the @ViewID
        // fields already being filled when onViewCreated runs.
        init();
    }

    private void init() {
        // All five layouts share one dispatcher. The view handed to the lambda is the tapped
        // layout, so setClick can branch on its id.
        llbtnConcat.setOnClickListener(v->setClick(v));
        rlContact.setOnClickListener(v->setClick(v));
        company_ll.setOnClickListener(v->setClick(v));
        team_ll.setOnClickListener(v->setClick(v));
        professional_ll.setOnClickListener(v->setClick(v));
        tvOperationGuide.setOnClickListener(
                v-> {
                    // The guide URL is the HTTP_WAP string resource plus a fixed page path and
                    // type query. UriFragment receives it under the "url" key, together with a
                    // "title".
                    String url = getString(R.string.HTTP_WAP) + "/treaty.html?type=P0011";
                    IntentBuilder.Builder().putExtra("url", url)
                            .putExtra("title", getString(R.string.text_operation_guide))
                            .startParentActivity(getActivity(), UriFragment.class, true);
                }
        );
    }

    /**
     * Passing true makes the status bar translucent through StatusBarUtil. Passing false sets dark
     * status bar icons through ImmersionBar instead.
     */
    private void setBar(boolean isShow) {
        if (isShow) {
            StatusBarUtil.translucentStatusBar(getActivity(), true);
        }else {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    private void setClick(View v) {
        // Cases match layout ids. A click from a view whose id is not listed matches no case and
        // does nothing.
        switch (v.getId()) {
            //Company
            case R.id.company:
                // The enterType values 1, 2 and 3 pair with ApplyActivity, ApplyTeamActivity and
                // ApplyProfessionalActivity, so each value goes to exactly one target.
                IntentBuilder.Builder(v.getContext(), ApplyActivity.class)
                        .putExtra("enterType", 1)
                        .startActivity();
                break;
            //Contact us
            case R.id.llbtn_concat:
                ContactUtils.dialog(getContext(), "\u8054\u7cfb\u6211\u4eec");
                break;
            //Team
            case R.id.team:
                IntentBuilder.Builder(v.getContext(), ApplyTeamActivity.class)
                        .putExtra("enterType", 2)
                        .startActivity();
                break;
            //Individual operator
            case R.id.professional:
                IntentBuilder.Builder(v.getContext(), ApplyProfessionalActivity.class)
                        .putExtra("enterType", 3)
                        .startActivity();
                break;
            case R.id.rl_contact:
                IntentBuilder.Builder().startParentActivity(getActivity(), UnderstandFragment.class,true);
                break;
        }
    }
}
