/*
 * Lets the signed-in user buy a membership upgrade: they pick a duration (grade) from a grid, one
 * or more service areas and, optionally, invoice details, then pay through Alipay or WeChat. The
 * shown price is the chosen grade's unit price times the number of areas. Pressing upgrade checks
 * the selections and opens the payment panel, and pressing pay creates an order on the server and
 * passes the returned payment content to the chosen SDK. Payment outcomes come back as messages on
 * mHandler, which shows a success or failure dialog; success resets the selections and reloads the
 * user profile. Grade clicks arrive over EventBus and invoice details arrive by broadcast, so both
 * depend on the registrations made in the lifecycle callbacks.
 */
package com.weldanor.app.ui.ucenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.UserGradeAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.enter.WxPayBean;
import com.weldanor.app.bean.ucenter.UcenterBean;
import com.weldanor.app.bean.ucenter.UserGradeBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.pay.PayResult;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.UriFragment;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.PayFailDialog;
import com.weldanor.app.utils.PaySuccessDialog;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.utils.statusBar.StatusBarUtil;
import com.weldanor.app.view.GradientColorTextView;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_user_grade)
public class UserGradeFragment extends BaseFragment {

    @ViewID(R.id.seed)
    AppCompatImageView seed;
    @ViewID(R.id.invoice_status)
    LinearLayout invoiceSelect;

    @ViewID(R.id.invoice_name)
    TextView invoiceName;

    @ViewID(R.id.invoice_box)
    LinearLayout invoiceBox;

    @ViewID(R.id.close)
    AppCompatImageView close;

    /**
     * Message code for Alipay results posted from the background pay thread to mHandler.
     */
    private final static int SDK_PAY_FLAG = 1;

    /**
     * Broadcast action this fragment listens on for invoice data; it is also handed to
     * InvoiceActivity as the "actions" extra.
     */
    public static final String action = "update_invoice";
    /**
     * True while the invoice box is toggled on; only then is invoiceData validated and sent with
     * the order.
     */
    private boolean invoice = false;

    /**
     * Invoice fields keyed "type", "content", "title", "name" and "email"; replaced wholesale each
     * time an invoice broadcast arrives.
     */
    private Map<String, String> invoiceData = new HashMap<>();
    private List<String> invoiceContent = new ArrayList<>();

    @ViewID(R.id.total)
    TextView totalTv;
    private UserGradeAdapter adapter;
    @ViewID(R.id.data_list)
    RecyclerView dataList;

    @ViewID(R.id.aliapy)
    RadioButton alipay;

    @ViewID(R.id.wxapy)
    RadioButton wxpay;

    @ViewID(R.id.avatar_civ)
    CircleImageView avatar_civ;

    @ViewID(R.id.user_name_tv)
    TextView user_name_tv;

    @ViewID(R.id.user_phone_tv)
    TextView user_phone_tv;

    @ViewID(R.id.pay_rl)
    RelativeLayout pay_rl;

    private UcenterBean ucenterBean;

    @ViewID(R.id.user_grade)
    LinearLayout user_grade;

    @ViewID(R.id.user_valid)
    TextView user_valid;


    @ViewID(R.id.user_upgrade)
    GradientColorTextView user_upgrade;

    private HttpUtil httpUtil;

    @ViewID(R.id.pay_btn)
    Button pay_btn;

    /**
     * Grade options from the server; their isSelect flags drive the grid highlighting.
     */
    private List<UserGradeBean.DataBean.ListBean> userGrade = new ArrayList();

    /**
     * Id of the selected grade; 0 means none is selected, which blocks the upgrade and zeroes the
     * total.
     */
    private int gradeId = 0;

    private int position = 0;

    /**
     * "wxpay_app", "alipay_app" or empty when no method is checked; it is sent as the order's
     * payment field and chooses the SDK after the order is created.
     */
    String paytype = "";

    @ViewID(R.id.user_area_btn)
    TextView userAreaBtn;

    @ViewID(R.id.user_area)
    TextView userAreaTv;

    @ViewID(R.id.ali_line)
    LinearLayout aliLine;

    @ViewID(R.id.wx_line)
    LinearLayout wxLine;
    /**
     * Areas the user ticked in the area dialog; its size multiplies the price.
     */
    private List<AreaBean> buyAreaId = new ArrayList<>();

    @ViewID(R.id.order)
    TextView orderTv;

    @ViewID(R.id.money_tv)
    TextView moneyTv;

    @ViewID(R.id.user_readme)
    TextView userReadmeTv;

    @ViewID(R.id.user_protocol)
    TextView userProtocolTv;

    /**
     * Province list from AreaPicker; the area dialog marks choices through each entry's isSelect
     * flag.
     */
    private ArrayList<AreaBean> serviceList = new ArrayList<>();
    AreaPicker areaPicker;

    CheckDialog serviceAreaDialog;

    /**
     * Amount due, equal to price times the number of chosen areas; also shown in the success
     * dialog.
     */
    private float total = 0.0f;

    /**
     * Unit price of the selected grade: the discount price when it applies, otherwise the list
     * price.
     */
    private float price = 0.0f;

    /**
     * Raw JSON of the last invoice broadcast.
     */
    private String json = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setTitle(R.string.text_ucenter);
        setBar(true);
        setNavigationOnClickListener();
        // The loading dialog opened here is closed by whichever of the user or grade callbacks
        // returns first.
        showLoadingDialogs();

        httpUtil = new HttpUtil(getContext());

        initView();
        initData();
        // Publishes mHandler on the App class so other components can deliver payment results to
        // it; onDestroy clears it again.
        App.mHandler = mHandler;

        try {
            // Registered here and unregistered in onDestroy; the receiver fills invoiceData from
            // the JSON that InvoiceActivity sends back.
            IntentFilter filter = new IntentFilter(action);
            // The same `action` is passed to InvoiceActivity as "actions". Not exported, so only
            // broadcasts from this app are delivered.
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (InternalError e) {
            Log.d("my-enter", "broadcast");
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * True makes the status bar translucent through StatusBarUtil; false uses ImmersionBar with
     * dark status-bar text, which is set while the area dialog is open.
     */
    private void setBar(boolean translucent) {
        if (translucent) {
            StatusBarUtil.translucentStatusBar(getActivity(), true);
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    public void setNavigationOnClickListener() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        buyAreaId = new ArrayList<>();
        areaPicker = new AreaPicker(getContext());
        serviceList = areaPicker.getProvinceListBean();
        serviceAreaDialog = new CheckDialog(getContext());

        // Upgrade checks run in a fixed order and stop at the first failure with a toast: grade,
        // area, and then, only with invoice on, type, content, title, name, email presence and
        // email format. Passing all of them only reveals the payment panel; no request is sent
        // yet.
        user_upgrade.setOnClickListener(v -> {

            if (gradeId == 0) {
                showToast("请选择要升级的时长");
                return;
            }

            if (buyAreaId.size() == 0) {
                showToast("请选择地域");
                return;
            }

            if (invoice) {
                if (!invoiceData.containsKey("type")) {
                    showToast("请选择发票信息的类型");
                    return;
                } else {
                    String type = invoiceData.get("type");
                    assert type != null;
                    if (type.isEmpty()) {
                        showToast("请选择发票信息的类型");
                        return;
                    }
                }

                if (!invoiceData.containsKey("content")) {
                    showToast("请选择发票信息的内容");
                    return;
                } else {
                    String content = invoiceData.get("content");
                    assert content != null;
                    if (content.isEmpty()) {
                        showToast("请选择发票信息的内容");
                        return;
                    }
                }

                if (!invoiceData.containsKey("title")) {
                    showToast("请选择发票信息的抬头");
                    return;
                } else {
                    String content = invoiceData.get("title");
                    assert content != null;
                    if (content.isEmpty()) {
                        showToast("请选择发票信息的抬头");
                        return;
                    }
                }

                if (!invoiceData.containsKey("name")) {
                    showToast("请输入发票信息的抬头名称");
                    return;
                } else {
                    String name = invoiceData.get("name");
                    assert name != null;
                    if (name.isEmpty()) {
                        showToast("请输入发票信息的抬头名称");
                        return;
                    }
                }
                if (!invoiceData.containsKey("email")) {
                    showToast("请输入发票信息的电子邮箱");
                    return;
                } else {
                    String email = invoiceData.get("email");
                    assert email != null;
                    if (email.isEmpty()) {
                        showToast("请输入发票信息的电子邮箱");
                        return;
                    }
                }

                String email = invoiceData.get("email");
                assert email != null;
                if (!email.matches("\\w+(\\.\\w+)*@\\w+(\\.\\w{2,}){1,3}")) {
                    ToastUtil.toast("电子邮箱格式错误");
                    return;
                }
            }

            pay_rl.setVisibility(View.VISIBLE);
        });

        // The bar is switched to dark text while the area dialog is open and restored to
        // translucent in the dialog's call callback.
        userAreaBtn.setOnClickListener(v -> {
            setBar(false);
            serviceAreaDialog.showbuy(userAreaTv, serviceList);
        });

        // After the dialog closes with a choice, the selection is rebuilt from the isSelect flags
        // in serviceList and the area text lists each short name followed by a space. With nothing
        // ticked the hint is shown, and getPrice then sets the total to 0.
        serviceAreaDialog.setOnClick(new CallBack<Integer>() {
            @Override
            public void call(Integer event) {
                setBar(true);
                userAreaTv.setText("");
                buyAreaId = new ArrayList<>();
                for (AreaBean areaBean : serviceList) {
                    if (areaBean.isSelect) {
                        buyAreaId.add(areaBean);
                        userAreaTv.append(areaBean.getShortName() + " ");
                    }
                }

                if (buyAreaId.size() == 0) {
                    userAreaTv.setHint(getString(R.string.text_pay_area));
                }

                getPrice();
            }

            @Override
            public void dismiss() {
            }
        });

        close.setOnClickListener(v -> {
            pay_rl.setVisibility(View.GONE);
        });

        // The two radio buttons keep each other exclusive through these listeners, and unchecking
        // one clears paytype until the other listener sets it again.
        wxpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipay.setChecked(false);
                    paytype = "wxpay_app";
                } else {
                    paytype = "";
                }
            }
        });

        // The row taps set paytype explicitly after changing the buttons, because unchecking the
        // other button clears paytype through its listener.
        wxLine.setOnClickListener(v -> {
            wxpay.setChecked(true);
            alipay.setChecked(false);
            paytype = "wxpay_app";
        });

        aliLine.setOnClickListener(v -> {
            wxpay.setChecked(false);
            alipay.setChecked(true);
            paytype = "alipay_app";
        });

        alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wxpay.setChecked(false);
                    paytype = "alipay_app";
                } else {
                    paytype = "";
                }
            }
        });

        // Order fields: area_id holds the comma-joined area ids (ids 11 and 12 give "11,12"),
        // area_name is the area text as displayed, object_id is the grade, and invoice is the JSON
        // of invoiceData when invoicing is on.
        pay_btn.setOnClickListener(v -> {

            if (paytype.isEmpty()) {
                showToast("请选择支付方式");
                return;
            }

            showLoadingDialogs();

            Map<String, String> map = new HashMap<>();
            List<String> list = new ArrayList<>();

            for (int i = 0; i < buyAreaId.size(); i++) {
                list.add(String.valueOf(buyAreaId.get(i).getId()));
            }

            map.put("area_id", TextUtils.join(",", list));
            map.put("area_name", userAreaTv.getText().toString());
            map.put("object_id", String.valueOf(gradeId));
            map.put("object_type", "recharge");
            map.put("payment", paytype);

            if (invoice) {
                map.put("invoice", new Gson().toJson(invoiceData));
            }

            // On code 10000 the response data is re-serialized so its "content" string can be
            // read; that string is the payment payload passed to the SDK. The loading dialog stays
            // up for Alipay until its result is handled, while other codes close it and show the
            // server message.
            httpUtil.orderCreate(map, new SuccessBack<ResponseJson>() {
                @Override
                public void success(ResponseJson response) {
                    if (response.code == 10000) {
                        String dataJson = new Gson().toJson(response.getData());
                        String content = new Gson().fromJson(dataJson, JsonObject.class).get("content").getAsString();

                        // paytype is read when the response arrives, not when the request was
                        // sent.
                        if (paytype.equals("wxpay_app")) {
                            wechatPay(content);
                        } else if (paytype.equals("alipay_app")) {
                            alipay(content);
                        } else {
                            GlobalDialogManager.getInstance().dismiss();
                            showToast("支付方式错误");
                        }
                    } else {
                        GlobalDialogManager.getInstance().dismiss();
                        showToast(response.message);
                    }
                }
            });
        });


        orderTv.setOnClickListener(v -> {

            IntentBuilder.Builder().startParentActivity(getActivity(), OrderFragment.class, true);
        });

        // Base URL for the two agreement pages; they differ only in the type query value.
        String webDomain = getString(R.string.HTTP_WAP);

        userReadmeTv.setOnClickListener(v -> {

            IntentBuilder.Builder().putExtra("url", webDomain + "/treaty.html?type=P0010").putExtra("title", getString(R.string.text_user_read)).startParentActivity(getActivity(), UriFragment.class, true);
        });

        userProtocolTv.setOnClickListener(v -> {

            IntentBuilder.Builder().putExtra("url", webDomain + "/treaty.html?type=P0009").putExtra("title", getString(R.string.text_protocol)).startParentActivity(getActivity(), UriFragment.class, true);
        });

        // Toggles invoicing on and off, swapping the check icon and the invoice box visibility;
        // invoiceData is kept either way.
        invoiceSelect.setOnClickListener(v -> {

            if (!invoice) {
                seed.setImageResource(R.mipmap.seed_checked);
                invoiceBox.setVisibility(View.VISIBLE);
                invoice = true;
            } else {
                seed.setImageResource(R.mipmap.seed);
                invoiceBox.setVisibility(View.GONE);
                invoice = false;
            }
        });

        // Opens InvoiceActivity with the current invoice data and the broadcast action; edited
        // data returns through broadcastReceiver.
        invoiceBox.setOnClickListener(v -> {

            IntentBuilder.Builder(v.getContext(), InvoiceActivity.class).putExtra("json", new Gson().toJson(invoiceData)).putExtra("actions", action).startActivity();
        });
    }

    /**
     * 支付宝支付业务
     */
    final void alipay(String info) {

        final String orderInfo = info;

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result map to mHandler with what = SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // The panel is hidden as soon as the thread starts, before any result.
        hiddenPay();
    }

    /**
     * Unchecks both payment methods, which also empties paytype through their listeners, and hides
     * the payment panel.
     */
    private void hiddenPay() {
        alipay.setChecked(false);
        wxpay.setChecked(false);
        pay_rl.setVisibility(View.GONE);
    }

    /**
     * Clears the grade, area and total state along with the isSelect flags on every area and
     * grade, so the user must choose again before upgrading.
     */
    private void clearData() {
        gradeId = 0;
        buyAreaId = new ArrayList<>();
        userAreaTv.setText("");
        total = 0.0f;
        totalTv.setText("0");

        for (AreaBean areaBean : serviceList) {
            if (areaBean.isSelect) {
                areaBean.isSelect = false;
            }
        }

        for (UserGradeBean.DataBean.ListBean grade : userGrade) {
            grade.isSelect = false;
        }

        adapter.notifyDataSetChanged();
    }

    private static final int WXAPP_PAY_RESULT = 2;
    /**
     * Handles the two kinds of result message; any other what is ignored. For WeChat, msg.obj must
     * be an Integer error code: 0 leads to success, -1 and -2 lead to failure, and other codes are
     * dropped. For Alipay, msg.obj is the payV2 result map.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != SDK_PAY_FLAG) {
                if (what != WXAPP_PAY_RESULT) {
                    return;
                }

                int errCode = (int) msg.obj;

                if (errCode == 0) {
                    paySuccess();
                } else if (errCode == -1) {
                    payFailure();
                } else if (errCode == -2) {
                    payFailure();
                }

            } else {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    // The loading dialog opened by the pay button is closed here for Alipay
                    // because it stayed up while the SDK ran.
                    GlobalDialogManager.getInstance().dismiss();
                    paySuccess();

                } else {
                    GlobalDialogManager.getInstance().dismiss();
                    payFailure();
                }
            }
        }
    };

    final void wechatPay(String appInfo) {

        String body = appInfo;

        // Without the WeChat client installed the flow stops here and closes the loading dialog.
        if (!isWxAppInstalled(getContext())) {
            GlobalDialogManager.getInstance().dismiss();
            showToast("未安装微信APP客户端");
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), App.WXAPP_ID);
        api.registerApp(App.WXAPP_ID);

        // The order content is parsed as a WxPayBean and copied into the PayReq; packageValue is a
        // fixed string rather than a field from the server.
        WxPayBean wxPayBean = new Gson().fromJson(body, WxPayBean.class);

        PayReq req = new PayReq();
        req.appId = App.WXAPP_ID;
        req.partnerId = wxPayBean.getMchId();
        req.prepayId = wxPayBean.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPayBean.getNonceStr();
        req.timeStamp = String.valueOf(wxPayBean.getTimestamp());
        req.sign = wxPayBean.getSign();

        // The loading dialog closes before the request is handed to WeChat, so nothing in this
        // method waits for the outcome.
        GlobalDialogManager.getInstance().dismiss();
        api.sendReq(req);

        hiddenPay();
    }

    /**
     * Creates an API instance without an app id, registers the app id on it and asks whether the
     * client is installed.
     */
    public static boolean isWxAppInstalled(Context context) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(App.WXAPP_ID);

        return api.isWXAppInstalled();
    }

    /**
     * Formats total like getPrice, so 60.0 is shown as "60" and 37.5 stays "37.5".
     */
    private void paySuccess() {
        String money = "" + total;
        money = money.replace(".00", "");
        String[] moneyArr = money.split("\\.");

        if (moneyArr[1] != null && moneyArr[1].equals("0")) {
            money = money.replace(".0", "");
        }

        final PaySuccessDialog.Builder builder = new PaySuccessDialog.Builder(getContext());
        builder.setMessage(money);
        builder.setTitle("温馨提示");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirmation the screen sends "update_user_info" with update=success, clears
                // the selections and fetches the profile again, which refreshes the header through
                // the ucenter observer.
                Intent intent = new Intent("update_user_info");
                intent.putExtra("update", "success");
                getActivity().sendBroadcast(intent);
                clearData();
                httpUtil.findByToken();
                onCreate(null);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Retrying only closes the dialog and keeps the chosen grade and areas, so the user can press
     * upgrade again; cancelling clears them.
     */
    private void payFailure() {
        PayFailDialog.Builder builder = new PayFailDialog.Builder(getContext());
        builder.setMessage("请您重新支付");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Recomputes the total and writes it to both price views. For example price 30.0 with 2 areas
     * gives 60.0, the string "60.0" splits into "60" and "0", and since the fraction is "0" the
     * ".0" is removed to show "60". Float.toString puts a dot in its result, so index 1 exists.
     */
    private void getPrice() {

        total = 0.0f;
        if (gradeId != 0 && buyAreaId.size() != 0) {
            total = price * buyAreaId.size();
        } else {
            total = 0.0f;
        }

        String money = "" + total;
        money = money.replace(".00", "");
        String[] moneyArr = money.split("\\.");

        if (moneyArr[1] != null && moneyArr[1].equals("0")) {
            money = money.replace(".0", "");
        }

        totalTv.setText(money);
        moneyTv.setText(money);
    }

    /**
     * Sets up the three-column grade grid, then starts the profile request and the grade list
     * request; both close the loading dialog when they return.
     */
    private void initData() {
        adapter = new UserGradeAdapter(getActivity());
        dataList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        dataList.setAdapter(adapter);

        ucenterBean = new UcenterBean();

        httpUtil.findByToken();

        // Server errors other than 10000 show their message when one is present, and code 10001
        // also opens LoginActivity.
        httpUtil.getErrorLiveData().observe(getViewLifecycleOwner(), responseError -> {
            GlobalDialogManager.getInstance().dismiss();

            if (responseError != null) {
                if (responseError.code != 10000) {

                    if (!TextUtils.isEmpty(responseError.message)) {
                        showToast(responseError.message);
                    }
                }
            }

            if (responseError != null) {
                if (responseError.code == 10001) {
                    IntentBuilder.Builder(getContext(), LoginActivity.class).startActivity();
                }
            }
        });

        // Fills the header from the profile: the default avatar when no image URL is set, the
        // phone when there is no nickname, and the validity date only when grade is above 0.
        httpUtil.getUcenterLiveData().observe(getViewLifecycleOwner(), new Observer<UcenterBean>() {
            @Override
            public void onChanged(UcenterBean data) {

                GlobalDialogManager.getInstance().dismiss();

                ucenterBean = data;

                if (ucenterBean.getHeadimg() == null || ucenterBean.getHeadimg().equals("")) {
                    avatar_civ.setImageResource(R.mipmap.default_logo);
                } else {
                    GlideUtlis.with(getContext(), ucenterBean.getHeadimg(), avatar_civ);
                }

                if (ucenterBean.getNickname() == null || ucenterBean.getNickname().equals("")) {
                    user_name_tv.setText(ucenterBean.getPhone());
                } else {
                    user_name_tv.setText(ucenterBean.getNickname());
                }

                user_phone_tv.setText(ucenterBean.getPhone());

                if (ucenterBean.getGrade() > 0) {
                    user_grade.setVisibility(View.VISIBLE);
                    user_valid.setText("会员有效期：");
                    user_valid.append(TimeUtil.formatData(ucenterBean.getValid(), "yyyy-MM-dd"));
                } else {
                    user_grade.setVisibility(View.GONE);
                    user_valid.setText("暂未升级VIP会员");
                }
            }
        });

        userGrade = new ArrayList<>();
        httpUtil.getUserGrade(new SuccessBack<List<UserGradeBean.DataBean.ListBean>>() {
            @Override
            public void success(List<UserGradeBean.DataBean.ListBean> list) {
                GlobalDialogManager.getInstance().dismiss();

                // The first grade is preselected and its price is set here. The discount applies
                // only when it is above 0 and below the list price: list "100" with discount "80"
                // gives 80, and with discount "120" it gives 100. An empty or null list leaves
                // gradeId at 0.
                if (list != null && list.size() > 0) {
                    userGrade = list;
                    gradeId = userGrade.get(0).getId();
                    Float bdPrice = Float.valueOf(userGrade.get(0).getPrice());
                    Float dBdPrice = userGrade.get(0).getPriceDiscount().isEmpty() ? 0f : Float.valueOf(userGrade.get(0).getPriceDiscount());
                    price = (dBdPrice > 0f && dBdPrice < bdPrice) ? dBdPrice : bdPrice;
                    userGrade.get(0).isSelect = true; //修改默认值
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Grade click events are received only between onStart and onStop.
     */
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


    /**
     * Clears the shared handler and removes the receiver registered in onViewCreated.
     */
    @Override
    public void onDestroy() {
        App.mHandler = null;
        if (getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Selects the clicked grade: every other grade is cleared by id comparison, the clicked one is
     * marked selected, and then the price and total are updated.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(UserGradeAdapter.UserGradeAHolderClickEvent event) {
        if (event != null) {
            UserGradeBean.DataBean.ListBean myGrade = adapter.getItem(event.position);

            for (int i = 0; i < userGrade.size(); i++) {
                if (myGrade.getId() != userGrade.get(i).getId()) {
                    userGrade.get(i).isSelect = false;
                }
            }
            myGrade.isSelect = true;
            adapter.notifyDataSetChanged();

            if (myGrade.isSelect) {
                gradeId = myGrade.getId();
                position = event.position;

                // The discount replaces the list price whenever it is non-empty and above 0, with
                // no comparison to the list price. So list "100" with discount "120" gives 120
                // here, while the preselection in initData would use 100.
                String priceStr = myGrade.getPrice();

                if (!myGrade.getPriceDiscount().isEmpty()) {
                    if (Float.parseFloat(myGrade.getPriceDiscount()) > 0f) {
                        priceStr = myGrade.getPriceDiscount();
                    }
                }

                price = Float.parseFloat(priceStr);

            } else {
                gradeId = 0;
            }

            getPrice();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that carry "json" are used; the map replaces invoiceData and the label
            // shows name followed by the title in parentheses, for example "Acme(company)".
            if (intent.hasExtra("json")) {
                json = intent.getStringExtra("json");
                invoiceData = new Gson().fromJson(json, Map.class);
                invoiceName.setText(invoiceData.get("name") + "(" + invoiceData.get("title") + ")");
            }
        }
    };
}
