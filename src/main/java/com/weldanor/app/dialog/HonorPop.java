/*
 * Builds and shows a full-screen filter popup for honor awards, where the user picks an award
 * category from a list and a start and end month, then passes the choices to a caller-supplied
 * callback as a string map. The caller registers the callback with setOnClick before calling show.
 * show resets the selection fields, wires each label to its picker and validates on confirm, and
 * pop creates and displays the window. The fields carry the current choices from the picker
 * callbacks to the confirm button, and closing the window runs the callback's dismiss hook.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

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

public class HonorPop {
    /**
     * pop creates a new window on each show, and the lambdas in show read this field only when
     * they run, so they always act on the latest window.
     */
    private BasePopupWind popupWindow;
    private CallBack<Map<String, String>> back;
    private Context context;
    private Activity activity;
    /**
     * Start index handed to the category picker; show sets it to 0 before the picker is built.
     */
    private int typeIdx = 0;//奖项类型
    /**
     * Id of the chosen category; it stays 0 while nothing is chosen and is still sent as "0" in
     * that case.
     */
    private int typeId = 0;//奖项类型
    private String typeName = "";//奖项类型
    /**
     * Both dates are formatted as yyyy-MM; an empty string means not set, which the confirm button
     * checks.
     */
    String startDate = "";//开始日期
    String endDate = "";//结束日期

    //实例化
    public HonorPop(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    // 设置点击事件
    public void setOnClick(CallBack<Map<String, String>> back) {
        this.back = back;
    }

    // 弹窗
    public void show(View v, List<NewCategoryBean.DataBean.ListBean> typeList) {
        // Each call inflates a fresh layout, so the pickers and listeners below are bound to this
        // call's views only.
        View contentView = LayoutInflater.from(context).inflate(R.layout.honor_pop, null);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v1 -> popupWindow.dismiss());
        toolbar.setTitle("荣誉奖项筛选");

        TextView cleanTv = contentView.findViewById(R.id.clean);
        TextView typeTv = contentView.findViewById(R.id.type_tv);
        TextView startDateTv = contentView.findViewById(R.id.start_date_tv);
        TextView endDateTv = contentView.findViewById(R.id.end_date_tv);
        AppCompatButton button = contentView.findViewById(R.id.btn);

        // Clears the previous call's choices so a reopened popup starts empty; typeIdx must be 0
        // before initOptionPicker reads it below.
        typeIdx = 0;
        typeId = 0;
        startDate = "";
        endDate = "";
        typeName = "";
        typeTv.setText("");
        startDateTv.setText("");
        endDateTv.setText("");

        // The clear button repeats the reset, but the category picker keeps the start index it got
        // when it was built, because typeIdx was passed by value.
        cleanTv.setOnClickListener(v12 -> {
            typeIdx = 0;
            typeId = 0;
            startDate = "";
            endDate = "";
            typeName = "";
            typeTv.setText("");
            startDateTv.setText("");
            endDateTv.setText("");
        });

        ItemPicker itemPicker = new ItemPicker(true);
        // Titles are added in typeList order, so an index i from the picker names the same bean in
        // both lists; an empty typeList leaves the picker with no entries.
        List<String> categoryList = new ArrayList();
        if (typeList.size() > 0) {
            for (NewCategoryBean.DataBean.ListBean bean : typeList) {
                categoryList.add(bean.getTitle());
            }
        }

        itemPicker.initOptionPicker(activity, "奖项类别", categoryList, typeIdx, new ItemPickerCallBack() {
            @Override
            public void back(int i) {
                // The picker returns only an index: the id comes from typeList and the label from
                // categoryList at that same index.
                typeIdx = i;
                typeId = typeList.get(i).getId();
                typeName = categoryList.get(i);
                typeTv.setText(categoryList.get(i));
            }
        });

        typeTv.setOnClickListener(v13 -> itemPicker.show());

        DatePicker datePicker = new DatePicker(true);
        //日期选择器的格式
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

        // Both date labels share one DatePicker and one format; each callback writes only its own
        // field and label.
        startDateTv.setOnClickListener(v14 -> {
            datePicker.showDatePicker(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    startDate = format.format(date);
                    startDateTv.setText(startDate);
                }
            });
        });

        endDateTv.setOnClickListener(v15 -> {
            datePicker.showDatePicker(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    endDate = format.format(date);
                    endDateTv.setText(endDate);
                }
            });
        });

        button.setOnClickListener(v16 -> {
            if (back != null) {
                Map<String, String> map = new HashMap<>();
                // The category pair is always sent, as type "0" with an empty type_name when
                // nothing was picked; each date is added only when set.
                map.put("type", String.valueOf(typeId));
                map.put("type_name", typeName);
                if (!startDate.isEmpty()) map.put("start_date", startDate);
                if (!endDate.isEmpty()) map.put("end_date", endDate);
                // If exactly one date is set, a toast asks for the other and the return skips both
                // the callback and the dismiss, so the popup stays open for correction.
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
            // Also runs when no callback is registered, so confirm still closes the popup.
            popupWindow.dismiss();
        });

        pop(contentView, v);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(View contentView, View v) {
        // Sized to match the parent and shown at offset 0,0 with no gravity, so the popup fills
        // the screen from the top-left corner.
        popupWindow = new BasePopupWind(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        // A touch reported as ACTION_OUTSIDE closes the popup and is consumed; any other touch
        // returns false and reaches the content views.
        popupWindow.setTouchInterceptor((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // The toolbar, an outside touch and the confirm button all dismiss this window, so this
        // listener runs the caller's dismiss hook on each of those paths.
        popupWindow.setOnDismissListener(() -> {
            if (back != null) back.dismiss();
        });
    }
}
