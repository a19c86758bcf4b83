/*
 * Edits invoice details and hands them back to the caller as a broadcast. Fields are prefilled
 * from an optional "json" extra. The header type comes from a picker with two fixed options, and
 * the content comes from a picker whose options are fetched from the server. On confirm, the
 * fields are validated, written into map next to a fixed type, serialised to JSON and broadcast to
 * the action given in the "actions" extra, after which the screen closes.
 */
package com.weldanor.app.ui.ucenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.weldanor.app.R;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.ucenter.InvoiceContentBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.callback.ItemPickerCallBack;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.widget.ItemPicker;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_invoice)
public class InvoiceActivity extends BaseActivity {

    @ViewID(R.id.title)
    TextView title;
    @ViewID(R.id.company_no)
    TextView companyNoTv;
    @ViewID(R.id.content)
    TextView contentTv;
    @ViewID(R.id.name)
    TextView nameTv;
    @ViewID(R.id.email)
    TextView emailTv;
    @ViewID(R.id.btn)
    Button btn;


    private HttpUtil httpUtil;

    private List<String> invoiceContent = new ArrayList<>();

    /**
     * Holds the fields that are sent; "type" is set once, and the rest are overwritten on each
     * confirm.
     */
    private Map<String, String> map = new HashMap<>();

    private ItemPicker typePicker,contentPicker;

    private ArrayList<String> typeList = new ArrayList<>();
    private int typeIndex = 0;
    private int contentIndex = 0;
    /**
     * Static, so it is shared across instances; each onViewCreated replaces it with the "actions"
     * extra, which can be null.
     */
    public static String action = "";


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        setTitle("发票信息");
        action = getIntent().getStringExtra("actions");

        // Every key in the incoming JSON is optional; a key that is absent leaves its field as
        // laid out.
        if (getIntent().hasExtra("json") ) {
            String json = getIntent().getStringExtra("json");
            JsonObject extra = new Gson().fromJson(json, JsonObject.class);
            if (extra.has("title")) {
                title.setText(extra.get("title").getAsString());
            }
            if (extra.has("content")) {
                contentTv.setText(extra.get("content").getAsString());
            }
            if (extra.has("name")) {
                nameTv.setText(extra.get("name").getAsString());
            }
            if (extra.has("company_no")) {
                companyNoTv.setText(extra.get("company_no").getAsString());
            }
            if (extra.has("email")) {
                emailTv.setText(extra.get("email").getAsString());
            }

        }

        httpUtil = new HttpUtil(getContext());
        httpUtil.getInvoiceContent(new CallBack<InvoiceContentBean.DataBean>() {
            @Override
            public void call(InvoiceContentBean.DataBean bean) {
                if (bean != null) {
                    // The fetched list replaces invoiceContent, and choosing from the content
                    // picker writes the chosen text into contentTv.
                    invoiceContent = bean.getList();
                    contentPicker.initOptionPicker(getActivity(), "发票内容",
                            invoiceContent, contentIndex, new ItemPickerCallBack() {
                                @Override
                                public void back(int index) {
                                    contentIndex = index;
                                    contentTv.setText(invoiceContent.get(index));
                                }
                            });
                }

            }

            @Override
            public void dismiss() {

            }
        });

        map.put("type", "普通发票");

        // Header type options are fixed, and typeIndex remembers the last choice made in the
        // picker.
        typePicker = new ItemPicker(true);
        contentPicker = new ItemPicker(true);
        typeList = new ArrayList<>();
        typeList.add("个人");
        typeList.add("企业");
        typePicker.initOptionPicker(this, "抬头类型",
                typeList, typeIndex, new ItemPickerCallBack() {
                    @Override
                    public void back(int index) {
                        typeIndex = index;
                        title.setText(typeList.get(index));
                    }
                });

        title.setOnClickListener(v -> typePicker.show());

        contentTv.setOnClickListener(v -> contentPicker.show());

        // Validation runs in the order content, title, name, email, and each failed check stops
        // the submit. company_no is optional and may be sent as an empty string.
        btn.setOnClickListener(v -> {

            String content = contentTv.getText().toString();
            if (content.isEmpty()) {
                ToastUtil.toast("请选择发票内容");
                return;
            }
            map.put("content", content);

            String titles = title.getText().toString();
            if (titles.isEmpty()) {
                ToastUtil.toast("请选择发票类型");
                return;
            }
            map.put("title", titles);

            String name = nameTv.getText().toString();
            if (name.isEmpty()) {
                ToastUtil.toast("请输入抬头名称");
                return;
            }
            map.put("name", name);

            String company_no = companyNoTv.getText().toString();
            map.put("company_no", company_no);

            String email = emailTv.getText().toString();
            if (email.isEmpty()) {
                ToastUtil.toast("请输入电子邮箱");
                return;
            }

            if (!email.matches("\\w+(\\.\\w+)*@\\w+(\\.\\w{2,}){1,3}")) {
                ToastUtil.toast("电子邮箱格式错误");
                return;
            }
            map.put("email", email);
            Gson gson = new Gson();
            // Produces one flat JSON object with the keys type, content, title, name, company_no
            // and email.
            String json = gson.toJson(map);
            broadMsg(json);
        });

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void broadMsg(String json) {
        Intent inv = new Intent(action);
        // Restricts delivery to receivers in this app's own package, and the screen closes right
        // after sending.
        inv.setPackage(getPackageName());
        inv.putExtra("json",json);
        sendBroadcast(inv);
        onBackPressed();
    }

}
