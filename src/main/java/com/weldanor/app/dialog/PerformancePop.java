/*
 * Builds and shows a full-screen filter popup for project performance records: area, bid type,
 * project type, bid amount (a preset or a custom range), a not-public toggle and a start and end
 * month. The chosen values go to a caller-supplied callback as a string map. show resets the
 * fields, builds one picker per list and wires each label to it, and the confirm button validates
 * and assembles the map. The fields carry state from the picker callbacks to the confirm button,
 * pop displays the window, and closing it runs the callback's dismiss hook.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.weldanor.app.R;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.DatePicker;
import com.weldanor.app.widget.ItemPicker;
import com.weldanor.app.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformancePop {
    private BasePopupWind popupWindow;
    private CallBack<Map<String, String>> back;
    private Context context;
    private Activity activity;
    /**
     * Each index field is read once, as the starting selection when its picker is built in show.
     */
    private int areaIdx = 0;//项目属地
    private int bidTypeIdx = 0;//中标类型
    private int projectIdx = 0;//项目类型
    /**
     * An id of 0 means nothing is chosen, and confirm then leaves the pair out of the map.
     */
    private int bidTypeId = 0;//中标类型ID
    private int projectId = 0;//项目类型ID
    /**
     * Position in moneyList; 6 means the custom range.
     */
    private int moneyIdx = 0;//中标金额
    /**
     * Sent on every confirm as not_public.
     */
    private int notPublic = 0;//不公示 0否 1是
    private String areaName = "";//省市区
    private String bidTypeName = "";//中标类型名称
    private String projectName = "";//项目类型名称
    /**
     * Holds the preset index as text, e.g. "2". It is empty when nothing is chosen or the custom
     * range is selected, and confirm overwrites it with "start-end" for a custom range.
     */
    private String perMoney = "";//中标金额
    /**
     * Both dates are formatted as yyyy-MM; an empty string means not set.
     */
    String startDate = "";//开始日期
    String endDate = "";//结束日期

    //实例化
    public PerformancePop(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    // 设置点击事件
    public void setOnClick(CallBack<Map<String, String>> back) {
        this.back = back;
    }

    // 弹窗
    public void show(View v, List<String> areaList, List<NewCategoryBean.DataBean.ListBean> typeList, List<NewCategoryBean.DataBean.ListBean> projectList) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.performance_pop, null);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v1 -> popupWindow.dismiss());
        toolbar.setTitle("业绩筛选");

        TextView cleanTv = contentView.findViewById(R.id.clean);
        TextView areaInfoTv = contentView.findViewById(R.id.area_info_tv);
        TextView bidTypeTv = contentView.findViewById(R.id.bid_type_tv);
        TextView projectTypeTv = contentView.findViewById(R.id.project_type_tv);
        LinearLayout moneyRange = contentView.findViewById(R.id.money_range);
        TextView moneyVal = contentView.findViewById(R.id.money_val);
        EditText startMoneyTv = contentView.findViewById(R.id.start_money_tv);
        EditText endMoneyTv = contentView.findViewById(R.id.end_money_tv);
        LinearLayout noDataLayout = contentView.findViewById(R.id.no_data);
        AppCompatImageView noDataIv = contentView.findViewById(R.id.money_non);
        TextView startDateTv = contentView.findViewById(R.id.start_date_tv);
        TextView endDateTv = contentView.findViewById(R.id.end_date_tv);
        AppCompatButton button = contentView.findViewById(R.id.btn);

        // Resets every choice before the pickers are built, since each picker takes its start
        // index once at construction; the unchecked icon and the hidden range match notPublic 0
        // and no custom amount.
        areaIdx = 0;//项目属地
        moneyIdx = 0;//中标金额
        perMoney = "";//中标金额
        bidTypeId = 0;//中标类型ID
        bidTypeIdx = 0;//中标类型
        projectIdx = 0;//项目类型
        projectId = 0;//项目类型ID
        notPublic = 0;//不公示
        areaName = "";//省市区
        bidTypeName = "";//中标类型名称
        projectName = "";//项目类型名称
        startDate = "";//开始日期
        endDate = "";//结束日期
        areaInfoTv.setText("");
        bidTypeTv.setText("");
        projectTypeTv.setText("");
        startMoneyTv.setText("");
        endMoneyTv.setText("");
        startDateTv.setText("");
        endDateTv.setText("");
        noDataIv.setImageResource(R.mipmap.seed);
        moneyRange.setVisibility(View.GONE);

        // The clear button repeats the reset and also empties the amount label; the pickers keep
        // the start indexes they were given, because those were passed by value.
        cleanTv.setOnClickListener(v12 -> {
            areaIdx = 0;//项目属地
            moneyIdx = 0;//中标金额
            perMoney = "";//中标金额
            moneyVal.setText("");
            bidTypeId = 0;//中标类型ID
            bidTypeIdx = 0;//中标类型
            projectIdx = 0;//项目类型
            projectId = 0;//项目类型ID
            notPublic = 0;//不公示
            areaName = "";//省市区
            bidTypeName = "";//中标类型名称
            projectName = "";//项目类型名称
            startDate = "";//开始日期
            endDate = "";//结束日期
            areaInfoTv.setText("");
            bidTypeTv.setText("");
            projectTypeTv.setText("");
            startMoneyTv.setText("");
            endMoneyTv.setText("");
            startDateTv.setText("");
            endDateTv.setText("");
            noDataIv.setImageResource(R.mipmap.seed);
            moneyRange.setVisibility(View.GONE);
        });

        //项目属地
        ItemPicker addressPicker = new ItemPicker(true);
        // Area strings are shown as given; areaIdx and areaName both come from the chosen index.
        addressPicker.initOptionPicker(activity, "项目属地", areaList, areaIdx, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                areaIdx = i;
                areaName = areaList.get(i);
                areaInfoTv.setText(areaName);
            }
        });

        areaInfoTv.setOnClickListener(v13 -> {
            addressPicker.show();
        });

        //中标类型
        List<String> bidList = new ArrayList<>();
        // Titles follow typeList order, so the index i from the picker also selects
        // typeList.get(i) for the id; an empty list leaves the picker empty.
        if (typeList.size() > 0) {
            for (NewCategoryBean.DataBean.ListBean bean : typeList) {
                bidList.add(bean.getTitle());
            }
        }
        ItemPicker typePicker = new ItemPicker(true);
        typePicker.initOptionPicker(activity, "中标类型", bidList, bidTypeIdx, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                bidTypeIdx = i;
                bidTypeName = bidList.get(i);
                bidTypeId = typeList.get(i).getId();
                bidTypeTv.setText(bidTypeName);
            }
        });

        bidTypeTv.setOnClickListener(v14 -> {
            typePicker.show();
        });

        //项目类型
        List<String> projectTypeList = new ArrayList<>();
        // Same index pairing as the bid types, here between projectTypeList and projectList.
        if (projectList.size() > 0) {
            for (NewCategoryBean.DataBean.ListBean bean : projectList) {
                projectTypeList.add(bean.getTitle());
            }
        }
        ItemPicker projectPicker = new ItemPicker(true);
        projectPicker.initOptionPicker(activity, "项目类型", projectTypeList, projectIdx, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                projectIdx = i;
                projectName = projectTypeList.get(i);
                projectId = projectList.get(i).getId();
                projectTypeTv.setText(projectName);
            }
        });

        projectTypeTv.setOnClickListener(v15 -> {
            projectPicker.show();
        });

        //中标金额
        List<String> moneyList = new ArrayList<>();
        // Order matters: confirm sends the index itself as money for entries 0 to 5, and index 6
        // opens the custom range.
        moneyList.add("不限金额");
        moneyList.add("1000万以下");
        moneyList.add("1000-5000万");
        moneyList.add("5000万-1亿");
        moneyList.add("1亿以上");
        moneyList.add("未公示");
        moneyList.add("自定义");
        ItemPicker moneyPicker = new ItemPicker(true);
        moneyPicker.initOptionPicker(activity, "中标金额", moneyList, moneyIdx, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                // For example, picking "1000-5000万" at index 2 sets perMoney to "2" and hides the
                // range, while picking "自定义" at 6 clears perMoney and shows the range inputs,
                // which are read only on confirm.
                moneyIdx = i;
                perMoney = String.valueOf(i);
                if (i == 6) {
                    perMoney = "";
                    moneyRange.setVisibility(View.VISIBLE);
                } else {
                    moneyRange.setVisibility(View.GONE);
                }
                moneyVal.setText(moneyList.get(i));
            }
        });

        moneyVal.setOnClickListener(v16 -> {
            moneyPicker.show();
        });

        noDataLayout.setOnClickListener(v17 -> {
            // Each tap flips notPublic between 0 and 1 and swaps the icon to match.
            if (notPublic == 0) {
                notPublic = 1;
                noDataIv.setImageResource(R.mipmap.seed_checked);
            } else {
                notPublic = 0;
                noDataIv.setImageResource(R.mipmap.seed);
            }
        });

        DatePicker datePicker = new DatePicker(true);
        //日期选择器的格式
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

        // Both date labels share one DatePicker and one format; each callback writes only its own
        // field and label.
        startDateTv.setOnClickListener(v18 -> {
            datePicker.showDatePicker(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    startDate = format.format(date);
                    startDateTv.setText(startDate);
                }
            });
        });

        endDateTv.setOnClickListener(v19 -> {
            datePicker.showDatePicker(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    endDate = format.format(date);
                    endDateTv.setText(endDate);
                }
            });
        });

        button.setOnClickListener(v110 -> {
            if (back != null) {
                Map<String, String> map = new HashMap<>();
                // Area, bid type and project pairs are sent only when chosen: area is tested by a
                // non-empty name, the other two by an id above 0.
                if (!areaName.isEmpty()) {
                    map.put("area_idx", String.valueOf(areaIdx));
                    map.put("area_name", areaName);
                }
                if (bidTypeId > 0) {
                    map.put("bid_type_id", String.valueOf(bidTypeId));
                    map.put("bid_type", bidTypeName);
                }
                if (projectId > 0) {
                    map.put("project_id", String.valueOf(projectId));
                    map.put("project_name", projectName);
                }
                // For the custom range, both inputs must be non-empty numbers with start not above
                // end; each failure shows a toast and returns without calling back or dismissing.
                // For example, "100" and "500" give money "100-500" and money_name
                // "中标金额：100-500万元", while "500" and "100" are refused.
                if (moneyIdx == 6) {
                    String startMoney = startMoneyTv.getText().toString();
                    if (startMoney.isEmpty()) {
                        ToastUtil.toast("请输入中标开始金额");
                        return;
                    }
                    String endMoney = endMoneyTv.getText().toString();
                    if (endMoney.isEmpty()) {
                        ToastUtil.toast("请输入中标结束金额");
                        return;
                    }
                    boolean startGreater;
                    try {
                        // Double.compare above 0 means start exceeds end; equal values pass, so a
                        // range such as 200-200 is accepted.
                        startGreater = Double.compare(Double.parseDouble(startMoney), Double.parseDouble(endMoney)) > 0;
                    } catch (NumberFormatException e) {
                        ToastUtil.toast("请输入正确的金额");
                        return;
                    }
                    if (startGreater) {
                        ToastUtil.toast("中标开始金额不能大于结束金额");
                        return;
                    }
                    perMoney = startMoney + "-" + endMoney;
                    map.put("money", perMoney);
                    map.put("money_name", "中标金额：" + perMoney + "万元");
                } else {
                    // A preset is sent only after the picker has set perMoney; index 0 ("不限金额")
                    // still sends money "0". money_name uses the preset label, e.g. "中标金额：1000万以下"
                    // for index 1.
                    if (!perMoney.isEmpty()) {
                        map.put("money", perMoney);
                        map.put("money_name", "中标金额：" + moneyList.get(moneyIdx));
                    }
                }
                map.put("not_public", String.valueOf(notPublic));
                if (!startDate.isEmpty()) map.put("start_date", startDate);
                if (!endDate.isEmpty()) map.put("end_date", endDate);
                // The money checks run first, so a bad custom range is reported before a missing
                // date. If exactly one date is set, a toast asks for the other and the popup stays
                // open.
                if (startDate.isEmpty() && !endDate.isEmpty()) {
                    ToastUtil.toast("请填写起始时间");
                    return;
                }
                if (!startDate.isEmpty() && endDate.isEmpty()) {
                    ToastUtil.toast("请填写结束时间");
                    return;
                }

                back.call(map);
            }
            // Reached only after every check passes, or when no callback is registered at all.
            popupWindow.dismiss();
        });

        pop(contentView, v);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(View contentView, View v) {
        // Full-size window at offset 0,0 with no gravity; an ACTION_OUTSIDE touch closes it, and
        // other touches return false and reach the form.
        popupWindow = new BasePopupWind(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // Runs the caller's dismiss hook whenever the window closes: by the toolbar, an outside
        // touch or a successful confirm.
        popupWindow.setOnDismissListener(() -> {
            if (back != null) back.dismiss();
        });
    }
}
