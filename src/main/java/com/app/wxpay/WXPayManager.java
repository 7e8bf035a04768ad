/*
 * Runs a WeChat payment: pay fetches signed order parameters from the form's URL, and the async
 * callback builds a PayReq, registers the app id and sends the request to WeChat. The app id is
 * stored as temp data so WXPayEntryActivity can create its own API when WeChat answers. That
 * activity forwards the answer to this same singleton, whose onResp maps it to the success, cancel
 * or fail paths of PayManager. Fields such as payForm, payment, currentActivity and appController
 * are inherited from PayManager.
 */
package com.app.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.PayManager;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;
import com.example.wxpay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 微信支付的管理器
 */
public class WXPayManager extends PayManager implements IWXAPIEventHandler {

    private static WXPayManager instance;

    private IWXAPI api = null;

    private WXPayManager() {

    }

    /**
     * 获取WXPayManager的实例
     */
    public static WXPayManager getInstance() {
        // Lazy creation gives one shared instance, so a response forwarded by WXPayEntryActivity
        // reaches the manager that holds the current payForm.
        if (instance == null) {
            instance = new WXPayManager();
        }
        return instance;
    }

    @Override
    public boolean pay(PayForm payForm) {
        super.pay(payForm);
        appController.getPaymentController().getPayment(payForm.url,
                new RequestDataCallback<PaymentsP>() {
                    @Override
                    public void dataCallback(PaymentsP paymentP) {
                        handlePayments(paymentP);
                    }

                    public void handlePayments(PaymentsP mPayments) {
                        // payment is overwritten even with null, so it always reflects the latest
                        // response.
                        payment = mPayments;
                        // A missing response, or one whose isErrorNone is false, sets showTip and
                        // ends in fail, and no request is sent to WeChat.
                        if (mPayments == null) {
                            WXPayManager.this.payForm.showTip = true;
                            fail();
                            return;
                        }
                        if (mPayments.isErrorNone() == true) {
                            PayReq request = new PayReq();
                            request.appId = mPayments.getAppid();
                            request.nonceStr = mPayments.getNoncestr();
                            request.packageValue = mPayments.getPackage_value();
                            request.sign = mPayments.getSign();
                            request.partnerId = mPayments.getPartnerid();
                            request.prepayId = mPayments.getPrepayid();
                            request.timeStamp = mPayments.getTimestamp();
                            // initApi must run before sendReq because it replaces api with a new
                            // instance registered under this response's app id.
                            initApi(currentActivity, mPayments.getAppid());
                            // The checkArgs and sendReq results are only logged; a false value
                            // does not lead to fail here.
                            boolean isArgs = request.checkArgs();
                            boolean isSend = api.sendReq(request);
                            MLog.log("ansen", "微信支付:" + mPayments.toString());
                            MLog.log("ansen", "发起微信支付:" + isSend + " isArgs:" + isArgs);
                            // Saved after sending so WXPayEntryActivity can build its API with the
                            // same app id when the result comes back.
                            appController.setTempData(
                                    "wxpay_appid",
                                    (Object) request.appId);
                            MobclickAgent.c(currentActivity, "wx_02");
                            if (isSend) {
                                MLog.d("mx", "send");
                            }
                        } else {
                            WXPayManager.this.payForm.showTip = true;
                            fail();
                        }
                    }
                });
        // Returns true as soon as the fetch is started; the outcome arrives later, through fail in
        // the callback or through onResp.
        return true;
    }

    /**
     * 发起微信支付请求
     */
    public void sendPayRequest(Activity activity, PaymentsP p) {
        // Builds the same PayReq as pay's callback from an already fetched PaymentsP, but without
        // the null or error checks and without storing the app id.
        PayReq request = new PayReq();
        request.appId = p.getAppid();
        request.nonceStr = p.getNoncestr();
        request.packageValue = p.getPackage_value();
        request.sign = p.getSign();
        request.partnerId = p.getPartnerid();
        request.prepayId = p.getPrepayid();
        request.timeStamp = p.getTimestamp();
        initApi(currentActivity, p.getAppid());
        request.checkArgs();
        api.sendReq(request);
        MobclickAgent.c(activity, "wx_02");

    }

    /**
     * 初始化微信api，
     */
    public void initApi(Activity activity, String appId) {
        // Each call replaces api, so sendReq always uses the instance registered last.
        api = WXAPIFactory.createWXAPI(activity, null);
        // 将该app注册到微信
        api.registerApp(appId);
        // Any SDK data in the activity's current intent is dispatched to this manager's onReq or
        // onResp.
        api.handleIntent(activity.getIntent(), this);
        // 570425345: lowest WeChat API level that supports payment
        if (api.isWXAppInstalled()
                && api.getWXAppSupportAPI() >= 570425345) {
            // An empty sdks list becomes "wxpay"; otherwise wxpay is appended at most once.
            if (TextUtils.isEmpty(appController.getAppConfig().sdks)) {
                appController.getAppConfig().sdks = "wxpay";
            } else {
                // Wrapping the list in commas matches whole entries only: with sdks
                // "alipay,wxpay2" the text ",alipay,wxpay2," has no ",wxpay," so it becomes
                // "alipay,wxpay2,wxpay", while "wxpay,alipay" is left as it is.
                int id = ("," + appController.getAppConfig().sdks + ",").indexOf(",wxpay,");
                if (id == -1) {
                    appController.getAppConfig().sdks += ",wxpay";
                }
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付的回调接口
     */
    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response type
        if (resp.getType() == 5) {
            // errCode 0 leads to success and -2 to cancel; every other code, and any response that
            // is not a pay response, ends in fail.
            if (resp.errCode == 0) {
                success();
            } else if (resp.errCode == -2) {
                cancel();
            } else {
                fail();
            }
        } else {
            fail();
        }
    }

    /**
     * These overrides give PayManager's tip and progress hooks their WeChat-pay strings.
     */
    @Override
    public void showFailTip() {
        showToast(R.string.wxpay_fail);
    }

    @Override
    public void showSuccessTip() {
        showToast(R.string.wxpay_success);
    }

    @Override
    public void startProcess() {
        startProcess(R.string.wxpay_process);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.wxpay_cancel);
    }
}
