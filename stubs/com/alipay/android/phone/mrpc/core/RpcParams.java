// Stand-in for the Alipay mobile RPC client (com.alipay.android.phone.mrpc.core): RPC settings (ProGuard name a as called).
package com.alipay.android.phone.mrpc.core;

public class RpcParams {
    private String gwUrl;

    /** Sets the gateway address. */
    public void a(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}
