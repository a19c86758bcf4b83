/*
 * Builds and runs a quote dialog for one task item: a team picker and integer price box when the
 * item has no quote yet, or the existing team and price when it has one. Callers chain Builder
 * setters, where setItemData is required and setTeamData is usually needed, and then call
 * create(), which inflates R.layout.dialog_task and switches its sections on itemData.getLogid().
 * A new quote is checked against the team choice and a price ceiling, confirmed in a
 * TaskSubmitDialog, and sent with HttpUtil.addTaskLog. On a success code the caller's positive
 * listener is called. The Builder's teamId and teamName are shared by the picker callback and the
 * submit path.
 */
package com.weldanor.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.weldanor.app.R;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.internal.TaskDetailBean;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.TaskSubmitDialog;
import com.weldanor.app.widget.ItemPicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are normally made by Builder.create(), which uses the themed constructor with
 * R.style.Dialog.
 */
public class TaskDialog extends Dialog {

    public TaskDialog(Context context) {
        super(context);
    }

    public TaskDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private View contentView;

        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Required before create(): its logid picks between the new-quote and existing-quote
         * layouts, and its id, objectId, myprice and price feed the request and the checks.
         */
        private TaskDetailBean.DataBean.ItemBean itemData; // item详情
        /**
         * Starts as an empty list, so create() can skip the team loop when setTeamData is never
         * called; passing null instead fails at teamData.size().
         */
        private List<TaskDetailBean.DataBean.TeamBean> teamData = new ArrayList<>();//报价团队

        /**
         * Name of the chosen or already-quoted team, shown in the existing-quote layout and passed
         * to the confirmation dialog; inside create() it is shadowed by a local TextView of the
         * same name, hence the this. and Builder.this. prefixes.
         */
        private String teamName = "";//报价团队
        private ItemPicker teamPicker;
        /**
         * Team names in the same order as teamData, so a picker position indexes both lists.
         */
        private List<String> arr = new ArrayList<>();
        private boolean reBtn = false;
        /**
         * Team that will be sent as enter_id; the submit path refuses to continue while it is 0 or
         * less.
         */
        private int teamId = 0;
        private Activity activity;
        private HttpUtil httpUtil;
        /**
         * Leaves activity null, and create() passes that activity to the team picker when the item
         * has no quote, so the two-argument constructor is the one to use for that case.
         */
        public Builder(Context context) {
            this.context = context;
            httpUtil = new HttpUtil(context);

        }

        public Builder(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
            httpUtil = new HttpUtil(context);

        }


        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, so the cast only holds for plain string resources;
            // styled text would throw ClassCastException here and in the other resource-id
            // setters.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 用于传递itemDetail
         */
        public Builder setItemData(TaskDetailBean.DataBean.ItemBean itemData) {
            this.itemData = itemData;
            return this;
        }


        /**
         * The list is kept by reference rather than copied, and create() later indexes it by
         * picker position.
         */
        public Builder setTeamData(List<TaskDetailBean.DataBean.TeamBean> teamList) {
            this.teamData = teamList;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public TaskDialog create() {
            // Each call builds a new dialog and re-runs the team setup, so the Builder's teamId
            // and teamName carry over from the last call or the last picker choice.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TaskDialog dialog = new TaskDialog(context, R.style.Dialog);
            // Outside taps do not close the dialog; the close icon, the buttons' listeners or the
            // caller must dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_task, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            LinearLayout selectTeamLayout = layout.findViewById(R.id.select_team);
            LinearLayout quotebox = layout.findViewById(R.id.quotebox);
            LinearLayout nowprice = layout.findViewById(R.id.now_price);
            TextView spinnerTeam = layout.findViewById(R.id.spinner_team);
            TextView teamName = layout.findViewById(R.id.team_name);
            EditText priceBox = layout.findViewById(R.id.price_box);
            TextView nowpriceLabel = layout.findViewById(R.id.now_price_label);
            TextView priceTips = layout.findViewById(R.id.priceTips);
            // For an item that already has a quote (logid > 0), this finds the team whose id
            // equals the item's objectId and takes its name for display. For example, with teams
            // [3, 7] and objectId 3, teamName becomes team 3's name and teamId is set back to 0 by
            // team 7. teamId only matters in the other branch, because the existing-quote branch
            // overwrites it with objectId.
            if (teamData.size() > 0) {
                arr = new ArrayList<>();
                for (int i = 0; i < teamData.size(); i++) {
                    arr.add(teamData.get(i).getName());
                    if (itemData.getLogid() > 0 && itemData.getObjectId() == teamData.get(i).getId()) {
                        this.teamName = teamData.get(i).getName();
                        this.teamId = teamData.get(i).getId();
                    } else {
                        this.teamId = 0;
                    }
                }
            }

            //判断任务状态，没有报价显示下拉，已经报价显示团队

            if (arr.size() > 0 && itemData.getLogid() == 0) {
                teamPicker = new ItemPicker(true);
                // The picker starts at position 0, but teamId stays unchanged until the user
                // actually picks, so an untouched picker still fails the team check.
                teamPicker.initOptionPicker(activity, "", arr, 0, new ItemPickerCallBack() {
                    @Override
                    public void back(int position) {
                        teamId = teamData.get(position).getId();
                        Builder.this.teamName = teamData.get(position).getName();
                        spinnerTeam.setText(arr.get(position));
                    }
                });
                spinnerTeam.setOnClickListener(v -> {
                    teamPicker.show();
                });
                teamName.setVisibility(View.GONE);
                nowprice.setVisibility(View.GONE);
                selectTeamLayout.setVisibility(View.VISIBLE);
                quotebox.setVisibility(View.VISIBLE);
                priceTips.setVisibility(View.VISIBLE);
            } else {
                selectTeamLayout.setVisibility(View.GONE);
                priceTips.setVisibility(View.GONE);
                teamName.setVisibility(View.VISIBLE);
                nowprice.setVisibility(View.VISIBLE);
                teamName.setText(this.teamName);
                // FLOOR rounding with two fixed decimals, then dropping ".00": a myprice of 12345
                // shows as "12,345", while 12345.6 stays "12,345.60".
                DecimalFormat df = new DecimalFormat("#,###.00");
                // 设置舍入模式，例如向下取整
                df.setRoundingMode(RoundingMode.FLOOR);

                // 使用自定义格式来格式化价格
                nowpriceLabel.setText(df.format(itemData.getMyprice()).replace(".00", "").replace(".0", ""));
                // No grouping separators are used here. The whole number is shown in plain digits,
                // so 12345.0f becomes "12345" and 1.0E7f becomes "10000000".
                priceBox.setText(new BigDecimal(String.valueOf(itemData.getMyprice())).toBigInteger().toString());
                quotebox.setVisibility(View.GONE);
                // The existing quote is tied to objectId, so that becomes the team id regardless
                // of what the loop above set.
                teamId = itemData.getObjectId();
            }
            // Ceiling for a new quote: an item price of 5 allows quotes up to 50000. Built once
            // per create() and read by the submit listener.
            Float authMaxPrice = Float.valueOf(itemData.getPrice()) * 10000;
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // Without a listener the button shows its text but does nothing, so no quote can
                // be submitted.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                    boolean flag = false;
                                    // With an existing quote the positive button only closes the
                                    // dialog; with no quote it runs the checks below.
                                    if (itemData.getLogid() == 0) { // 未报价时校验并提交报价
                                        flag = true;

                                    } else { // cancel
                                        dialog.dismiss();

                                    }
                                    if (flag) {

                                        // Checks run in order: team chosen, box not empty, no
                                        // decimal point, value above 0, value not above
                                        // authMaxPrice. Each failure shows one toast and leaves
                                        // the dialog open.
                                        if (teamId > 0) {
                                            if (priceBox.getText().toString().isEmpty()) {
                                                Toast.makeText(context, "请输入整数报价", Toast.LENGTH_SHORT).show();
                                            } else if (priceBox.getText().toString().contains(".")) {
                                                Toast.makeText(context, "请输入整数报价", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Because decimal points are rejected above, this is
                                                // a whole number, for example "500" gives 500.0.
                                                Double price = Double.valueOf(priceBox.getText().toString());
                                                if (price <= 0) {
                                                    Toast.makeText(context, "报价必须大于0", Toast.LENGTH_SHORT).show();
                                                } else if (price > authMaxPrice) {
                                                    Toast.makeText(context, "报价不能高于最高限价", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // Hides the keyboard before the confirmation dialog
                                                    // opens over this one.
                                                    hideSoftKeyboard(context, priceBox);
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("task_id", String.valueOf(itemData.getId()));
                                                    params.put("enter_id", String.valueOf(teamId));
                                                    // The price is sent as plain text with one decimal,
                                                    // so a quote of 500 goes out as "500.0".
                                                    params.put("price", BigDecimal.valueOf(price).setScale(1, RoundingMode.FLOOR).toPlainString());

                                                    // The request is only sent when the user confirms
                                                    // this second dialog; cancelling it leaves the quote
                                                    // dialog as it was.
                                                    TaskSubmitDialog.Builder builder = new TaskSubmitDialog.Builder(context);

                                                    DecimalFormat submitDf = new DecimalFormat("#,###.00");
                                                    // 设置舍入模式，例如向下取整
                                                    submitDf.setRoundingMode(RoundingMode.FLOOR);
                                                    // The price is a whole number here, so the label
                                                    // always ends in ".00" before trimming: 1500 becomes
                                                    // "1,500".
                                                    String submitPriceLabel = submitDf.format(price).replace(".00", "").replace(".0", "");

                                                    builder.setTitle("确认");
                                                    builder.setTeamName(TaskDialog.Builder.this.teamName);
                                                    builder.setPrice(submitPriceLabel);
                                                    // This listener's dialog parameter is the
                                                    // confirmation dialog, not the outer TaskDialog, so
                                                    // cancelling closes only the confirmation.
                                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface innerDialog, int which) {
                                                            // 投标

                                                            httpUtil.addTaskLog(params, new SuccessBack<ResponseJson>() {
                                                                @Override
                                                                public void success(ResponseJson bean) {
                                                                    // The confirmation closes on any server reply; the
                                                                    // outer dialog stays open on failure so the user can
                                                                    // edit the price.
                                                                    innerDialog.dismiss();
                                                                    // 10000 is treated as success, 10001 as a failed
                                                                    // login that sends the user to LoginActivity, and
                                                                    // any other code shows the server's message.
                                                                    if (bean.code == 10000) {

                                                                        Toast.makeText(context, reBtn ? "重新报价成功" : "投标成功", Toast.LENGTH_SHORT).show();
                                                                        // -1 is the value of
                                                                        // DialogInterface.BUTTON_POSITIVE; the outer dialog
                                                                        // is not dismissed here but handed to the caller's
                                                                        // listener along with that value.
                                                                        positiveButtonClickListener.onClick(dialog, -1); // 成功后回调外部
                                                                    } else if (bean.code == 10001) {
                                                                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                                                                        IntentBuilder.Builder(context, LoginActivity.class).startActivity();
                                                                    } else {
                                                                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                    builder.create().show();
                                                }
                                            }


                                        } else {
                                            Toast.makeText(context, "请选择报价团队", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // As with the positive button, the caller's listener gets the dialog and decides
                // whether to dismiss it.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }

            // The divider between the buttons is shown only when both buttons are present.
            if (positiveButtonText != null && negativeButtonText != null) {
                layout.findViewById(R.id.split).setVisibility(View.VISIBLE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }

            // close

            ((AppCompatImageView) layout.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon always dismisses directly, without calling either button
                    // listener.
                    dialog.dismiss();
                }
            });
            // Installs the layout as the window's content after all views and listeners are wired,
            // so the returned dialog only needs show().
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 隐藏软键盘
         */
        public void hideSoftKeyboard(Context context, View view) {
            // A null view is ignored, because there is no window token to hide the keyboard from.
            if (view == null) {
                return;
            }

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
