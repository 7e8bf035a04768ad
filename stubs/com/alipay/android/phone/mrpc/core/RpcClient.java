// Stand-in for the Alipay mobile RPC client (com.alipay.android.phone.mrpc.core): makes service proxies (ProGuard name a as called).
package com.alipay.android.phone.mrpc.core;

public abstract class RpcClient {

    /** Returns a proxy for the service interface, or null when none can be made. */
    public abstract <T> T a(Class<T> service, RpcParams params);
}
