/*
 * Shows a full-screen popup that breaks down a CostFeeBean estimate item into fee amounts and rate
 * labels. show() inflates the layout and fills each amount view with the item's value plus a unit
 * suffix. It also fills each rate label with the item's rate and a percent sign. Four section
 * headers (fixed, labor, management and disposable cost) each toggle their detail block through
 * setToggle, which also turns the section's arrow. The toolbar's navigation button reports 0 to
 * the callback and then closes the popup; pop() creates and positions the window.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.weldanor.app.bean.cost.CostFeeBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.Toolbar;

public class CostPop {
    private Context context;
    private BasePopupWind popupWindow;
    /**
     * Receives 0 when the toolbar's navigation button is pressed; no other value is ever sent.
     */
    private CallBack<Integer> back;

    public CostPop(Context context){
        this.context=context;
    }

    public void setOnClick(CallBack<Integer> callBack){
        this.back=callBack;
    }

    /**
     * Values are written by string concatenation exactly as the getters return them, with no
     * formatting or rounding.
     */
    public void show(View view, CostFeeBean.DataBean.ResultBean item){
        View contentView = LayoutInflater.from(context).inflate(R.layout.cost_pop, null);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle("估算结果");
        TextView totalFee = contentView.findViewById(R.id.total_fee);
        totalFee.setText(item.getTotalFee()+"元");
        TextView fixedCost = contentView.findViewById(R.id.fixed_cost);
        fixedCost.setText(item.getFixedCost()+"元");
        LinearLayout fixedCostHead = contentView.findViewById(R.id.fixed_cost_head);
        LinearLayout fixedCostLL = contentView.findViewById(R.id.fixed_cost_ll);
        AppCompatImageView fixedCostArrow = contentView.findViewById(R.id.fixed_cost_arrow);
        // Each of the four section headers is wired the same way: the header toggles its detail
        // layout and turns its arrow.
        fixedCostHead.setOnClickListener(v->setToggle(fixedCostLL,fixedCostArrow));
        TextView qulification_fee = contentView.findViewById(R.id.qulification_fee);
        qulification_fee.setText(item.getQulificationFee()+"元");
        TextView qulification_fee_rate = contentView.findViewById(R.id.qulification_fee_rate);
        // Rate labels wrap the rate in full-width parentheses followed by a percent sign and a
        // full-width colon.
        qulification_fee_rate.setText("资质使用费（"+item.getQulificationFeeRate()+"%）："  );
        TextView financial = contentView.findViewById(R.id.financial);
        financial.setText(item.getFinancial()+"元");
        TextView financial_rate = contentView.findViewById(R.id.financial_rate);
        financial_rate.setText("财务成本（"+item.getFinancialRate()+"%）："  );
        TextView labor_cost = contentView.findViewById(R.id.labor_cost);
        labor_cost.setText(item.getLaborCost()+"元");
        LinearLayout labor_cost_head = contentView.findViewById(R.id.labor_cost_head);
        LinearLayout laborCostLL = contentView.findViewById(R.id.labor_cost_ll);
        AppCompatImageView laborCostArrow = contentView.findViewById(R.id.labor_cost_arrow);
        labor_cost_head.setOnClickListener(v->setToggle(laborCostLL,laborCostArrow));
        TextView measurement = contentView.findViewById(R.id.measurement);
        measurement.setText(item.getMeasurement()+"元");
        TextView measurement_rate = contentView.findViewById(R.id.measurement_rate);
        measurement_rate.setText("测量费（"+item.getMeasurementRate()+"%）："  );
        TextView survey = contentView.findViewById(R.id.survey);
        survey.setText(item.getSurvey()+"元");
        TextView survey_rate = contentView.findViewById(R.id.survey_rate);
        survey_rate.setText("勘察费（"+item.getSurveyRate()+"%）："  );
        TextView design = contentView.findViewById(R.id.design);
        design.setText(item.getDesign()+"元");
        TextView design_rate = contentView.findViewById(R.id.design_rate);
        design_rate.setText("设计费（"+item.getDesignRate()+"%）："  );
        TextView estemated = contentView.findViewById(R.id.estemated);
        estemated.setText(item.getEstemated()+"元");
        TextView estemated_rate = contentView.findViewById(R.id.estemated_rate);
        estemated_rate.setText("概预算费（"+item.getEstematedRate()+"%）："  );
        TextView consultation = contentView.findViewById(R.id.consultation);
        consultation.setText(item.getConsultation()+"元");
        TextView consultation_rate = contentView.findViewById(R.id.consultation_rate);
        consultation_rate.setText("全过程咨询费（"+item.getConsultationRate()+"%）："  );
        TextView management = contentView.findViewById(R.id.management);
        management.setText(item.getManagement()+"元");
        TextView management_rate = contentView.findViewById(R.id.management_rate);
        management_rate.setText("总包管理费（"+item.getManagementRate()+"%）："  );
        TextView management_cost = contentView.findViewById(R.id.management_cost);
        management_cost.setText(item.getManagementCost()+"元");
        LinearLayout managementCostHead = contentView.findViewById(R.id.management_cost_head);
        LinearLayout managementCostLL = contentView.findViewById(R.id.management_cost_ll);
        AppCompatImageView managementCostArrow = contentView.findViewById(R.id.management_cost_arrow);
        managementCostHead.setOnClickListener(v->setToggle(managementCostLL,managementCostArrow));
        TextView conference = contentView.findViewById(R.id.conference);
        conference.setText(item.getConference()+"元");
        TextView conference_rate = contentView.findViewById(R.id.conference_rate);
        conference_rate.setText("会务费（"+item.getConferenceRate()+"%）："  );
        TextView travel = contentView.findViewById(R.id.travel);
        travel.setText(item.getTravel()+"元");
        TextView travel_rate = contentView.findViewById(R.id.travel_rate);
        travel_rate.setText("差旅费（"+item.getTravelRate()+"%）："  );
        TextView techical = contentView.findViewById(R.id.techical);
        techical.setText(item.getTechical()+"元");
        TextView techical_rate = contentView.findViewById(R.id.techical_rate);
        techical_rate.setText("技术服务费（"+item.getTechicalRate()+"%）："  );
        TextView print = contentView.findViewById(R.id.print);
        print.setText(item.getPrint()+"元");
        TextView print_rate = contentView.findViewById(R.id.print_rate);
        print_rate.setText("打印装订费（"+item.getPrintRate()+"%）："  );
        TextView disposable_cost = contentView.findViewById(R.id.disposable_cost);
        // Both the disposable section header and the disposable row below it read getDisposable().
        disposable_cost.setText(item.getDisposable()+"元");
        LinearLayout disposableCostHead = contentView.findViewById(R.id.disposable_cost_head);
        AppCompatImageView disposableCostArrow = contentView.findViewById(R.id.disposable_cost_arrow);
        LinearLayout disposableCostLL = contentView.findViewById(R.id.disposable_cost_ll);
        disposableCostHead.setOnClickListener(v->setToggle(disposableCostLL,disposableCostArrow));
        TextView disposable = contentView.findViewById(R.id.disposable);
        disposable.setText(item.getDisposable()+"元");
        TextView disposable_rate = contentView.findViewById(R.id.disposable_rate);
        disposable_rate.setText("可支配费用（"+item.getDisposableRate()+"%）："  );
        // back must be set before this button is tapped, because call(0) is made without a null
        // check and happens before the dismiss.
        toolbar.setNavigationOnClickListener(v->{
            back.call(0);
            popupWindow.dismiss();
        });
        // Unlike CombinDialog, the popup is anchored to the given view itself rather than its root
        // view.
        pop(contentView,view);

    }

    /**
     * A visible block is hidden with the arrow rotated 180, and a hidden one is shown with the
     * arrow at 0. The first tap flips whatever visibility the layout file gave the block.
     */
    private void setToggle(View view,AppCompatImageView imageView){
        if (view.getVisibility()==View.VISIBLE){
            imageView.setRotation(180);
            view.setVisibility(View.GONE);
        }else {
            imageView.setRotation(0);
            view.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(final View view, View parent) {
        // There is no dismiss listener, so a close by outside touch is never reported to back;
        // only the navigation button sends a value.
        popupWindow = new BasePopupWind(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        // A touch outside the content is consumed and closes the popup without calling back.
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    }
}
