/*
 * Receives WeChat's pay response in an activity WeChat starts, and passes the result code on to
 * the app's shared handler as message 2, finishing at once.
 */
package com.weldanor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weldanor.app.base.App;

/**
 * WeChat's pay callback screen (WeChat opens <package>.wxapi.WXPayEntryActivity): hands the pay
 * result's errCode to the paying screen through App.mHandler as WXAPP_PAY_RESULT (what 2).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object has to exist before handleIntent can dispatch this intent to onReq or
        // onResp.
        api = WXAPIFactory.createWXAPI(this, App.WXAPP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, and nothing is sent while no handler is registered.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && App.mHandler != null) {
            // The errCode travels boxed in the message's obj field.
            Message.obtain(App.mHandler, 2, resp.errCode).sendToTarget();
        }
        // Closes on every response, so WeChat returns to the paying screen.
        finish();
    }
}
