// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat's answer to a request (errCode 0 ok, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
