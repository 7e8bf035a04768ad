/*
 * Receives the intent for a finished WeChat payment, hands the SDK's request or response to the
 * shared WXPayManager, and closes itself once a response arrives.
 */
package com.app.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.controller.ControllerFactory;
import com.example.wxpay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 仅为支付完成之后的回掉接口
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The app id comes from the "wxpay_appid" temp value that WXPayManager.pay stores after
        // sending the request, and the API must exist before handleIntent below uses it.
        api = WXAPIFactory.createWXAPI(this, (String) ControllerFactory
                .getAppController().getTempData("wxpay_appid", true));

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, then lets the SDK
        // dispatch it to onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        WXPayManager.getInstance().onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPayManager.getInstance().onResp(resp);
        this.finish();
    }

}
