/*
 * Loads one task by the "id" intent extra and fills a detail screen with its fields, image
 * thumbnails, document links and a status button. onViewCreated starts the request and registers
 * the observers. The detail observer stores the item and its team list in fields that the status
 * click handler and the quote dialog read later. The status button's label and color come from the
 * status code and logid. Its click explains that a team is needed, opens a quote dialog, or opens
 * TaskLogFragment. Image and document rows are inflated once per JSON entry and open a viewer or
 * UriFragment when tapped.
 */
package com.weldanor.app.ui.internal;

import android.content.Context;
import android.content.DialogInterface;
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
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.internal.TaskDetailBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.TaskDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.CustomDialog;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_task_detail)
public class TaskDetailFragment extends BaseFragment {

    @ViewID(R.id.name_tv)
    TextView name_tv;
    @ViewID(R.id.price)
    TextView priceTv;
    @ViewID(R.id.end_date)
    TextView endDateTv;
    @ViewID(R.id.status)
    TextView statusTv;
    @ViewID(R.id.industry_tv)
    TextView industry_tv;
    @ViewID(R.id.service_area)
    TextView service_area;
    @ViewID(R.id.create_at_tv)
    TextView create_at_tv;
    @ViewID(R.id.unit)
    TextView unit;
    @ViewID(R.id.base_info)
    TextView base_info;
    @ViewID(R.id.size)
    TextView size;
    @ViewID(R.id.funds)
    TextView funds;
    @ViewID(R.id.major)
    TextView major;
    @ViewID(R.id.image_box)
    LinearLayout image_box;
    @ViewID(R.id.image_ll)
    LinearLayout image_ll;
    @ViewID(R.id.document_box)
    LinearLayout document_box;
    @ViewID(R.id.document_ll)
    LinearLayout document_ll;


    /**
     * Task id from the launching intent; it is 0 when the extra is missing.
     */
    private int id = 0;

    private HttpUtil httpUtil;

    /**
     * Image URLs in display order; each thumbnail's position indexes into this list.
     */
    private List<String> mPicList = new ArrayList<>();
    private List<String> mDocumentList = new ArrayList<>();
    /**
     * Both start as empty instances, so the status click handler has objects to read before the
     * detail response arrives.
     */
    private TaskDetailBean.DataBean.ItemBean itemBean = new TaskDetailBean.DataBean.ItemBean();

    private List<TaskDetailBean.DataBean.TeamBean> teamBean = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.id = getIntent().getIntExtra("id", 0);
        // A missing or non-positive id calls finfish on the App instance and opens the login
        // screen.
        if (this.id <= 0) {
            App.getInitialize().finfish();
            IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_details_into);
        setNavigationOnClickListener();
        // The loading dialog is dismissed by whichever observer fires first, the detail one or the
        // error one.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        getTaskContent();

        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), restErrorInfo -> {
            GlobalDialogManager.getInstance().dismiss();
            if (restErrorInfo != null && restErrorInfo.code != 10000 && !TextUtils.isEmpty(restErrorInfo.message)) {
                showToast(restErrorInfo.message);
            }
            if (restErrorInfo != null && restErrorInfo.code == 10001) {
                IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
            }
        });
        //数据
        httpUtil.getTaskDetailLiveData().observe(getViewLifecycleOwner(), taskDetailBean -> {
            GlobalDialogManager.getInstance().dismiss();
            // Both fields are replaced on each response, including the reload that follows the
            // quote dialog.
            this.itemBean = taskDetailBean.getData().getItem();
            this.teamBean = taskDetailBean.getData().getTeam();
            name_tv.setText(this.itemBean.getTitle());
            industry_tv.setText("行业：" + this.itemBean.getIndustryName());
            service_area.setText(this.itemBean.getAreaInfo());
            create_at_tv.setText(TimeUtil.formatData(this.itemBean.getCreateAt(), "yyyy-MM-dd"));
            unit.setText(this.itemBean.getUnit());
            base_info.setText(this.itemBean.getBaseInfo());
            size.setText(this.itemBean.getSize());
            funds.setText(this.itemBean.getFunds());
            major.setText(this.itemBean.getProfessional());

            // image and document hold JSON arrays of objects. Each image object needs a "url"
            // string, and each document object needs a "name" and a "url".
            if (this.itemBean.getImage() != null) {
                JsonArray jsonArray = new Gson().fromJson(this.itemBean.getImage(), JsonArray.class);
                if (jsonArray != null && jsonArray.size() > 0) {
                    image_box.setVisibility(View.VISIBLE);
                    image_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject object = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                        // Adding to mPicList before addViewImage keeps index i equal to the
                        // thumbnail's position in that list.
                        mPicList.add(object.get("url").getAsString());
                        addViewImage(object.get("url").getAsString(), i);
                    }
                }
            }

            if (this.itemBean.getDocument() != null) {
                JsonArray jsonArray = new Gson().fromJson(this.itemBean.getDocument(), JsonArray.class);
                if (jsonArray != null && jsonArray.size() > 0) {
                    document_box.setVisibility(View.VISIBLE);
                    document_ll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject object = new Gson().fromJson(jsonArray.get(i), JsonObject.class);
                        addViewDocument(object.get("name").getAsString(), object.get("url").getAsString());
                    }
                }
            }

            // Trailing zeros are dropped before the unit suffix is added. "12.00" and "12.0" both
            // become "12", while "12.50" is left unchanged because it contains neither ".00" nor
            // ".0".
            priceTv.setText(getString(R.string.text_best_price) + this.itemBean.getPrice().replace(".00", "").replace(".0", "") + "万元");
            endDateTv.setText(getString(R.string.text_end_date) + TimeUtil.formatData(this.itemBean.getEndDate(), "yyyy-MM-dd"));
            // For status 1 the label depends on whether logid is positive. Status 2, and status 3
            // with logid 0, are greyed. Status 3 with a nonzero logid is blue and leads to the
            // results, and status 4 gets only a label.
            if (this.itemBean.getStatus() == 1) {
                if (this.itemBean.getLogid() <= 0) {
                    statusTv.setText(getString(R.string.text_task_want));
                } else {
                    statusTv.setText(getString(R.string.text_task_have));
                }
            } else if (this.itemBean.getStatus() == 2) {
                statusTv.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                statusTv.setText(getString(R.string.text_task_select));
            } else if (this.itemBean.getStatus() == 3) {
                if (this.itemBean.getLogid() == 0) {
                    statusTv.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
                    statusTv.setText(getString(R.string.text_task_over));
                } else {
                    statusTv.setBackgroundColor(getResources().getColor(R.color.color_ff0174d9));
                    statusTv.setText(getString(R.string.text_task_result));
                }
            } else if (this.itemBean.getStatus() == 4) {
                statusTv.setText(getString(R.string.text_task_down));
            }
        });

        statusTv.setOnClickListener(view -> {
            //待报价
            if (itemBean.getStatus() == 1) {
                // For status 1, an empty team list shows the tips dialog in place of the quote
                // dialog.
                if (teamBean.size() == 0) {
                    tipsFunc();
                } else {
                    //报价
                    quotePrice();
                }
            } else if (itemBean.getStatus() == 3) {
                // Only status 3 with a nonzero logid opens TaskLogFragment, passing itemBean's id
                // as its "id" extra.
                if (itemBean.getLogid() != 0) {
                    IntentBuilder.Builder().putExtra("id", itemBean.getId())
                            .startParentActivity(getActivity(), TaskLogFragment.class, true);
                }
            }
        });
    }

    private void getTaskContent() {
        // The callback body is empty; the response is handled by the getTaskDetailLiveData
        // observer.
        httpUtil.getTaskDetail(this.id, new SuccessBack<TaskDetailBean>() {
            @Override
            public void success(TaskDetailBean bean) {

            }
        });
    }

    private void quotePrice() {
        TaskDialog.Builder builder = new TaskDialog.Builder(getContext(), getActivity());
        builder.setTitle(getString(R.string.text_task_title));
        builder.setItemData(itemBean);
        builder.setTeamData(teamBean);

        // With a positive logid the dialog offers only an acknowledge button. Otherwise its
        // positive button dismisses the dialog and reloads the detail, which runs the detail
        // observer again and refreshes the status button.
        if (itemBean.getLogid() > 0) {
            builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton("立即报价", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getTaskContent();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Explains why quoting is unavailable when teamBean is empty, with a single dismiss button.
     */
    private void tipsFunc() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(getString(R.string.title_pay_status_tips));
        builder.setMessage(getString(R.string.text_task_tips));
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * position is this image's index in mPicList; a tap hands the whole list and that index to
     * DataUtil.setData.
     */
    private void addViewImage(String url, int position) {
        // Inflated with a null parent, so layout params from the item_image root are not applied
        // and image_ll supplies default ones on addView.
        View item = getLayoutInflater().inflate(R.layout.item_image, null);
        AppCompatImageView img = item.findViewById(R.id.img);
        GlideUtlis.with(getContext(), url, img);
        item.setOnClickListener(view -> {
            if (mPicList.size() > 0) {
                DataUtil.setData(getActivity(), mPicList, position);
            }
        });
        image_ll.addView(item);
    }

    /**
     * Each document row opens UriFragment with its url and name as the "url" and "title" extras.
     */
    private void addViewDocument(String name, String url) {
        View item = getLayoutInflater().inflate(R.layout.item_document, null);
        TextView title = item.findViewById(R.id.document_name);
        title.setText(name);
        item.setOnClickListener(view -> {
            IntentBuilder.Builder()
                    .putExtra("url", url)
                    .putExtra("title", name)
                    .startParentActivity(getActivity(), UriFragment.class, true);
        });

        document_ll.addView(item);
    }

}
