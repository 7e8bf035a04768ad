// Stand-in for the Alipay security center RPC (com.alipay.tscenter): device log upload service (ProGuard name a as called).
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {

    /** Uploads a log; returns the JSON answer. */
    String a(String log);
}
