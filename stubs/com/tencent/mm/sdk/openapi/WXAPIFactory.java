// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): billing stand-in, no WeChat app here, so every payment answers failed.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Extras of the intent that carries WeChat's answer back to the app. */
    private static final String EXTRA_TYPE = "standin_wx_resp_type";
    private static final String EXTRA_ERR_CODE = "standin_wx_resp_err_code";
    /** WeChat hands a pay answer to the app's screen of this simple name. */
    private static final String PAY_ENTRY = ".WXPayEntryActivity";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context, appId);
    }

    /** WeChat's answer to one request, as the intent carried it. */
    private static class Answer extends BaseResp {
        private final int type;

        Answer(int type, int errCode) {
            this.type = type;
            this.errCode = errCode;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    private static class LocalWXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        /** Hands WeChat's answer in the intent to the handler; false for any other intent. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.onResp(new Answer(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -1)));
            return true;
        }

        /**
         * As WeChat does once it is done: opens the app's pay result screen with the answer
         * (failed). False when the app has no such screen, so no answer can come back.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            String entry = payEntry();
            if (entry == null) {
                return false;
            }
            // The type of any request is echoed back, so a non-pay request also lands on the pay
            // screen.
            Intent intent = new Intent().setClassName(context.getPackageName(), entry)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, -1);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        private String payEntry() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        // The first activity whose name ends this way matches; real WeChat opens
                        // only the package's wxapi.WXPayEntryActivity.
                        if (activity.name.endsWith(PAY_ENTRY)) {
                            return activity.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return null;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always false, unlike the real SDK, which checks for the WeChat app.
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Always 0, since no WeChat app is assumed.
            return 0;
        }
    }
}
