/*
 * Lets the user renew an area subscription and pay for it. A two-tab pager holds the area and
 * payment-record pages, and a selection box offers renewal durations in a three-column grid.
 * Invoice details are filled in another screen and come back by broadcast, and the order is paid
 * with WeChat or Alipay after the server creates it. mHandler drives the flow: LOG_CLICK messages
 * carry area and grade ids and open the selection box, while pay-result messages show the success
 * or failure dialog. Grade picks arrive as EventBus events only between onStart and onStop, and
 * gradeId, buyAreaId, price, total, paytype and invoiceData carry the choice from step to step.
 */
package com.weldanor.app.ui.ucenter;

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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.SlidingTabLayout;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.adapter.UserGradeAdapter;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseFragment;
import com.weldanor.app.bean.ResponseJson;
import com.weldanor.app.bean.enter.WxPayBean;
import com.weldanor.app.bean.ucenter.InvoiceContentBean;
import com.weldanor.app.bean.ucenter.UserGradeBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.CheckDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.pay.PayResult;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.PayFailDialog;
import com.weldanor.app.utils.PaySuccessDialog;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.view.GradientColorTextView;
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

@ContentView(R.layout.activity_order_fragment)
public class OrderFragment extends BaseFragment {
    /**
     * Message codes read by mHandler.what: LOG_CLICK opens the selection box, SDK_PAY_FLAG carries
     * an Alipay result map, and WXAPP_PAY_RESULT carries an int WeChat code.
     */
    private static final int LOG_CLICK = 3;
    private static final int SDK_PAY_FLAG = 1;
    private static final int WXAPP_PAY_RESULT = 2;

    @ViewID(R.id.tablayout)
    private SlidingTabLayout mTabLayout;
    @ViewID(R.id.view_pager)
    ViewPager viewPager;
    @ViewID(R.id.data_list)
    RecyclerView dataList;
    @ViewID(R.id.selectBox)
    RelativeLayout selectBox;
    @ViewID(R.id.invoice_status)
    LinearLayout invoiceSelect;

    @ViewID(R.id.pay_rl)
    RelativeLayout pay_rl;
    @ViewID(R.id.wxapy)
    RadioButton wxpay;
    @ViewID(R.id.aliapy)
    RadioButton alipay;
    @ViewID(R.id.close)
    AppCompatImageView close;
    @ViewID(R.id.area_name)
    TextView areaNameTv;
    @ViewID(R.id.total)
    TextView totalTv;
    @ViewID(R.id.money_tv)
    TextView moneyTv;
    @ViewID(R.id.pay_btn)
    Button pay_btn;
    @ViewID(R.id.user_upgrade)
    GradientColorTextView user_upgrade;
    @ViewID(R.id.invoice_box)
    LinearLayout invoiceBox;
    @ViewID(R.id.close_box)
    AppCompatImageView closeBox;
    @ViewID(R.id.seed)
    AppCompatImageView seed;
    @ViewID(R.id.wx_line)
    LinearLayout wxLine;
    @ViewID(R.id.ali_line)
    LinearLayout aliLine;
    @ViewID(R.id.invoice_name)
    TextView invoiceName;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, matched by index with mFragments, so both lists must stay the same length for
     * MyPagerAdapter.
     */
    private String[] mTitles = {"有效期", "支付记录"};

    /**
     * Grades loaded from the server; show() reads index 0 from it, so it must be non-empty before
     * a LOG_CLICK message arrives.
     */
    private List<UserGradeBean.DataBean.ListBean> userGrade = new ArrayList<>();
    /**
     * Zero means no duration is chosen; the upgrade button refuses to continue and getPrice shows
     * 0 while it stays zero.
     */
    private int gradeId = 0;
    /**
     * Amount shown and reported on success; it equals price only when both a grade and an area are
     * set.
     */
    private float total = 0;
    /**
     * Unit price of the selected grade, taken from the discount price or the original price.
     */
    private float price = 0;
    private int position = 0;

    CheckDialog invoiceDialog;

    /**
     * Empty when no method is chosen, otherwise "wxpay_app" or "alipay_app"; this value is sent as
     * the order's payment field and picks the SDK.
     */
    String paytype = "";

    private HttpUtil httpUtil;
    private UserGradeAdapter userGradeAdapter;

    private MyPagerAdapter mAdapter;

    private String areaName = "";
    private int buyAreaId = 0;
    /**
     * Set by the invoice toggle row; when true, the invoice fields are checked and sent with the
     * order.
     */
    private boolean invoice = false;

     /**
      * Broadcast action that broadcastReceiver listens for and that is passed to InvoiceActivity
      * as the "actions" extra.
      */
     public static final String action = "update_invoice_order";

    /**
     * Invoice fields keyed type, content, title, name and email; broadcastReceiver replaces the
     * whole map and show() resets it.
     */
    private Map<String, String> invoiceData = new HashMap<>();
    private List<String> invoiceContent = new ArrayList<>();
    private String json = "";


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setToolbarView();
        setNavigationOnClickListener();
        setTitle(R.string.order_list);

        // The loading dialog opened here is dismissed by GlobalDialogManager at the start of
        // initData and again when the grade list arrives.
        showLoadingDialogs();
        httpUtil = new HttpUtil(getContext());
        initView();
        initData();

        try {
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the invoice
            // receiver; onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter(action);
            getActivity().registerReceiver(broadcastReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        }catch (java.lang.InternalError internalError){
            Log.d("invoice","broadcast");
        }
    }

    private void initView() {
        // The area page gets mHandler so it can post LOG_CLICK messages back to this fragment.
        mFragments.add(new UserAreaFragment(mHandler));
        mFragments.add(new UserOrderFragment());

        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);

        mTabLayout.setViewPager(viewPager);

        // Closing the selection box also clears the area, grade and total, so the next LOG_CLICK
        // starts from a blank choice.
        closeBox.setOnClickListener(v -> {
            selectBox.setVisibility(View.GONE);
            clearData();
        });

        // Hides the pay panel and drops the chosen method; unchecking the radios also fires their
        // listeners, which clear paytype too.
        close.setOnClickListener(v -> {
            pay_rl.setVisibility(View.GONE);
            paytype = "";
            wxpay.setChecked(false);
            alipay.setChecked(false);
        });

        // Checks the selection before the pay panel opens: a grade must be chosen and, with
        // invoicing on, each invoice field must be present and non-empty, in the order type,
        // content, title, name, email.
        user_upgrade.setOnClickListener(v -> {
            if (gradeId == 0) {
                showToast("请选择要续费时长");
                return;
            }

            if (invoice){
                if (!invoiceData.containsKey("type")){
                    showToast("请选择发票信息的类型");
                    return;
                }
                if (invoiceData.get("type").isEmpty()){
                    showToast("请选择发票信息的类型");
                    return;
                }
                if (!invoiceData.containsKey("content")){
                    showToast("请选择发票信息的内容");
                    return;
                }
                if (invoiceData.get("content").isEmpty()){
                    showToast("请选择发票信息的内容");
                    return;
                }
                if (!invoiceData.containsKey("title")){
                    showToast("请选择发票信息的抬头");
                    return;
                }
                if (invoiceData.get("title").isEmpty()){
                    showToast("请选择发票信息的抬头");
                    return;
                }
                if (!invoiceData.containsKey("name")){
                    showToast("请输入发票信息的抬头名称");
                    return;
                }
                if (invoiceData.get("name").isEmpty()){
                    showToast("请输入发票信息的抬头名称");
                    return;
                }
                if (!invoiceData.containsKey("email")){
                    showToast("请输入发票信息的电子邮箱");
                    return;
                }
                if (invoiceData.get("email").isEmpty()){
                    showToast("请输入发票信息的电子邮箱");
                    return;
                }
                if (!invoiceData.get("email").matches("\\w+(\\.\\w+)*@\\w+(\\.\\w{2,}){1,3}")){
                    ToastUtil.toast("电子邮箱格式错误");
                    return;
                }
            }


            pay_rl.setVisibility(View.VISIBLE);
        });

        // Keeps the two radios exclusive; unchecking alipay first fires its listener, which sets
        // paytype to empty, so paytype is assigned after that call.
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

        // Tapping the whole row selects WeChat; the final assignment sets paytype even after the
        // listeners ran in between.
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

        invoiceDialog = new CheckDialog(getContext());

        // Flips the invoice flag and shows or hides the invoice entry row along with the checkbox
        // image; the entered invoice data is kept when it is turned off.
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

        // Opens the invoice form with the current fields as JSON and the action string that
        // broadcastReceiver is registered for.
        invoiceBox.setOnClickListener(v ->
                IntentBuilder.Builder(v.getContext(), InvoiceActivity.class)
                        .putExtra("json", new Gson().toJson(invoiceData))
                        .putExtra("actions", action)
                        .startActivity());

        // Creates the order on the server and then starts the SDK matching paytype; the loading
        // dialog is dismissed on every early error branch.
        pay_btn.setOnClickListener(v -> {
            if (paytype.isEmpty()) {
                showToast("请选择支付方式");
                return;
            }

            showLoadingDialogs();

            Map<String, String> data = new HashMap<>();
            data.put("area_id", String.valueOf(buyAreaId));
            data.put("area_name", areaName);
            data.put("object_id", String.valueOf(gradeId));
            // Fixed object type for a renewal order; object_id carries the grade id and area_id
            // the area.
            data.put("object_type", "recharge");
            data.put("payment", paytype);

            if (invoice) {
                data.put("invoice", new Gson().toJson(invoiceData));
            }

            // A code of 10000 counts as success; its data must hold a "content" string, which is
            // the WeChat pay JSON or the Alipay order string.
            httpUtil.orderCreate(data, new SuccessBack<ResponseJson>() {
                @Override
                public void success(ResponseJson object) {
                    if (object.code == 10000) {
                        String json = new Gson().toJson(object.getData());
                        JsonObject jsonElements = new Gson().fromJson(json, JsonObject.class);

                        String str = jsonElements.get("content").getAsString();
                        if (paytype.equals("wxpay_app")) {
                            wechatPay(str);
                        } else if (paytype.equals("alipay_app")) {
                            alipay(str);
                        } else {
                            GlobalDialogManager.getInstance().dismiss();
                            showToast("支付方式错误");
                        }
                    } else {
                        // Any other code shows the server's message and ends the flow with the pay
                        // panel still open.
                        GlobalDialogManager.getInstance().dismiss();
                        showToast(object.message);
                    }
                }
            });
        });

        // Publishes this handler on App so code outside this fragment can post pay results to it.
        App.mHandler = mHandler;
    }

    private void initData() {
        GlobalDialogManager.getInstance().dismiss();

        userGradeAdapter = new UserGradeAdapter(getActivity());
        dataList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        dataList.setAdapter(userGradeAdapter);
        userGrade = new ArrayList<>();
        // An empty or null grade list leaves the grid empty and userGrade empty.
        httpUtil.getUserGrade(new SuccessBack<List<UserGradeBean.DataBean.ListBean>>() {
            @Override
            public void success(List<UserGradeBean.DataBean.ListBean> object) {
                GlobalDialogManager.getInstance().dismiss();

                if (object != null && object.size() > 0) {
                    userGrade = object;
                    userGradeAdapter.addAll(object);
                    userGradeAdapter.notifyDataSetChanged();
                }
            }
        });

        // Only a non-null result replaces invoiceContent; the empty dismiss callback does nothing.
        httpUtil.getInvoiceContent(new CallBack<InvoiceContentBean.DataBean>() {
            @Override
            public void call(InvoiceContentBean.DataBean object) {
                if (object != null) {
                    invoiceContent = object.getList();
                }
            }

            @Override
            public void dismiss() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so grade-click events reach onClick only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example when registration failed; that case is only logged.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(broadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d("invoice", "broadcast");
        }
    }

    /**
     * Each time an area is picked, the invoice data and its label are reset. Only when the box is
     * hidden is the first grade preselected and priced; if the box is already open, the current
     * grade stays.
     */
    private void show() {
        invoiceData = new HashMap<>();
        invoiceName.setText("");

        if (selectBox.getVisibility() == View.GONE) {
            selectBox.setVisibility(View.VISIBLE);

            gradeId = userGrade.get(0).getId();

            Float oriPrice = Float.valueOf(userGrade.get(0).getPrice());
            // An empty discount counts as 0, so the original price is used.
            Float disPrice = userGrade.get(0).getPriceDiscount().isEmpty() ? 0f : Float.valueOf(userGrade.get(0).getPriceDiscount());

            // The discount wins only when it is positive and below the original: original 100 and
            // discount 80 gives 80, while discount 120 or 0 gives 100.
            price = (disPrice > 0 && disPrice < oriPrice) ? disPrice : oriPrice;

            for (UserGradeBean.DataBean.ListBean ele : userGrade){
                ele.isSelect = false;
            }

            userGrade.get(0).isSelect = true;
            userGradeAdapter.notifyDataSetChanged();

            getPrice();
        }
    }

    /**
     * Computes the total and writes the same text to both price views.
     */
    private void getPrice() {
        total = 0;

        if (gradeId != 0 && buyAreaId != 0) {
            total = price;
        } else {
            total = 0;
        }

        // Float text always has a fractional part, so arr[1] exists: 30.0 becomes "30", while 19.9
        // stays "19.9".
        String value = ("" + total).replace(".00", "");
        String[] arr = value.split("\\.");

        if (arr[1] != null && arr[1].equals("0")) {
            totalTv.setText(value.replace(".0", ""));
            moneyTv.setText(value.replace(".0", ""));
        } else {
            totalTv.setText(value);
            moneyTv.setText(value);
        }
    }

    /**
     * Runs on the looper of the thread that built the fragment, so the Alipay thread can hand its
     * result back through sendMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        GlobalDialogManager.getInstance().dismiss();
                        paySuccess();
                    } else {
                        GlobalDialogManager.getInstance().dismiss();
                        payFailure();
                    }
                    break;
                // Code 0 shows success, -1 and -2 show failure, and any other code shows no
                // dialog.
                case WXAPP_PAY_RESULT:
                    int errCode = (int) msg.obj;
                    if (errCode == 0) {
                        //支付成功
                        paySuccess();
                    } else if (errCode == -1) {
                        payFailure();
                    } else if (errCode == -2) {
                        payFailure();
                    }
                    break;
                // Sent by the area page with a JSON string holding area_id, grade_id and
                // area_name; all three keys must be present.
                case LOG_CLICK:
                    String js = (String) msg.obj;
                    JsonObject jb = new Gson().fromJson(js, JsonObject.class);
                    buyAreaId = jb.get("area_id").getAsInt();
                    gradeId = jb.get("grade_id").getAsInt();
                    areaName = jb.get("area_name").getAsString();

                    areaNameTv.setText(areaName);

                    // Opens the selection box; show() then overwrites gradeId with the first grade
                    // when the box was hidden.
                    show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Takes the invoice JSON back from the form, replaces invoiceData with it and labels the row
     * as "name(title)".
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("json")){
                json = intent.getStringExtra("json");
                invoiceData = new Gson().fromJson(json, Map.class);
                invoiceName.setText(invoiceData.get("name") +"("+ invoiceData.get("title")+")");
            }
        }
    };


    /**
     * Handles a tap on a grade cell: other grades are deselected by id, the tapped one is marked
     * and priced, and the total is recomputed.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onClick(UserGradeAdapter.UserGradeAHolderClickEvent event) {
        if (event != null) {
            UserGradeBean.DataBean.ListBean item = userGradeAdapter.getItem(event.position);

            for (int i = 0; i < userGrade.size(); i++) {
                if (item.getId() != userGrade.get(i).getId()) {
                    userGrade.get(i).isSelect = false;
                }
            }

            item.isSelect = true;
            userGradeAdapter.notifyDataSetChanged();

            if (item.isSelect) {
                gradeId = item.getId();
                position = event.position;
                // Any non-empty discount above zero is used, without comparing it to the original:
                // discount "50" gives 50, while an empty or "0" discount falls back to the price.
                price = Float.parseFloat((!item.getPriceDiscount().isEmpty()
                        && (Float.parseFloat(item.getPriceDiscount()) > 0))
                        ? item.getPriceDiscount()
                        : item.getPrice());
            } else {
                gradeId = 0;
            }

            getPrice();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
     * as SDK_PAY_FLAG. The pay panel is hidden at once, without waiting, and the loading dialog
     * stays until the handler dismisses it.
     */
    final void alipay(String str) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(str, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        hiddenPay();
    }

    /**
     * Unchecking the radios fires their listeners, which reset paytype to empty.
     */
    private void hiddenPay() {
        alipay.setChecked(false);
        wxpay.setChecked(false);
        pay_rl.setVisibility(View.GONE);
    }

    /**
     * Resets the area, grade and total, while price and the grade highlight stay as they were.
     */
    private void clearData() {
        gradeId = 0;
        buyAreaId = 0;

        areaNameTv.setText("");

        total = 0;
        totalTv.setText("0");

        userGradeAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the "content" JSON into WxPayBean and sends a PayReq to WeChat; no result is read
     * here, as the outcome reaches mHandler as WXAPP_PAY_RESULT.
     */
    final void wechatPay(String json) {
        if (!isWxAppInstalled(getContext())) {
            GlobalDialogManager.getInstance().dismiss();
            showToast("未安装微信APP客户端");
            return;
        }

        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), App.WXAPP_ID);
        msgApi.registerApp(App.WXAPP_ID);

        WxPayBean payJson = new Gson().fromJson(json, WxPayBean.class);

        PayReq request = new PayReq();
        request.appId = App.WXAPP_ID;
        request.partnerId = payJson.getMchId();
        request.prepayId = payJson.getPrepayId();
        // "Sign=WXPay" is the fixed package value WeChat app payment expects; the other fields
        // come from the server-signed order.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payJson.getNonceStr();
        request.timeStamp = String.valueOf(payJson.getTimestamp());
        request.sign = payJson.getSign();

        GlobalDialogManager.getInstance().dismiss();
        msgApi.sendReq(request);
        hiddenPay();
    }

    /**
     * Registers the app id on a fresh API instance and asks whether the WeChat client is
     * installed; wechatPay stops with a toast when it is not.
     */
    public static boolean isWxAppInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp(App.WXAPP_ID);
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Serves the fixed fragment list by position and the title with the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Formats total the same way as getPrice, so 30.0 shows as "30".
     */
    private void paySuccess() {
        String value = ("" + total).replace(".00", "");
        String[] arr = value.split("\\.");
        String msg = value;

        if (arr[1] != null && arr[1].equals("0")) {
            msg = value.replace(".0", "");
        }

        PaySuccessDialog.Builder builder = new PaySuccessDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Notifies other screens that the user's info changed, then calls onCreate
                        // and clearData to reset this screen's selection.
                        Intent intent = new Intent("update_user_info");
                        intent.putExtra("update", "success");
                        getActivity().sendBroadcast(intent);

                        onCreate(null);
                        clearData();

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Both buttons only close the dialog; because the pay panel was already hidden, paying again
     * starts from the upgrade button.
     */
    private void payFailure() {
        PayFailDialog.Builder builder = new PayFailDialog.Builder(getContext());
        builder.setMessage("请您重新支付");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
