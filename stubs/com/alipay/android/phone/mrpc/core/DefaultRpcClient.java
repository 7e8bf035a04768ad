// Stand-in for the Alipay mobile RPC client (com.alipay.android.phone.mrpc.core): there is no Alipay gateway here, so no service is given.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public class DefaultRpcClient extends RpcClient {

    public DefaultRpcClient(Context context) {
    }

    /** Refuses: no gateway can be reached, so callers get no service and skip the call. */
    @Override
    public <T> T a(Class<T> service, RpcParams params) {
        // Always null in this stub, unlike the real client's proxy.
        return null;
    }
}
