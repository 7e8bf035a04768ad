// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): billing stand-in, no WeChat app here, so every payment answers failed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    /** WeChat's answer to one request: -1, failed (the app is not there to pay in). */
    private static class FailedResp extends BaseResp {
        private final int type;

        FailedResp(int type) {
            this.type = type;
            this.errCode = -1;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    private static class LocalWXAPI implements IWXAPI {
        /** An answer not yet taken by any handler; the next handleIntent gets it. */
        private static BaseResp pending;
        private String appId;
        private IWXAPIEventHandler handler;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            BaseResp resp = pending;
            pending = null;
            if (resp != null && handler != null) {
                handler.onResp(resp);
                return true;
            }
            return false;
        }

        /** Accepts the request; its answer reaches the handler later, on the main thread. */
        @Override
        public boolean sendReq(BaseReq req) {
            final BaseResp resp = new FailedResp(req.getType());
            final IWXAPIEventHandler target = handler;
            if (target == null) {
                pending = resp;
                return true;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onResp(resp);
                }
            });
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }
    }
}
