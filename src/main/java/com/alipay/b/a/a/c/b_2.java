/*
 * A process-wide singleton that builds an RPC client for the given hosts and obtains two service
 * proxies from it. The report method starts a background thread and then polls the static field e
 * every 50 ms, for up to five minutes. The other method sends the string through the bug-track
 * proxy and reads a boolean "success" from the JSON reply.
 */
package com.alipay.b.a.a.c;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.DefaultRpcClient;
import com.alipay.android.phone.mrpc.core.RpcClient;
import com.alipay.android.phone.mrpc.core.RpcParams;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 implements a_2 {
    static DataReportResult   e;
	private static b_2 d;
	private RpcClient         a          = null;
	private BugTrackMessageService b = null;
	DataReportService         c  = null;

	private b_2(Context context, String hosts) {
		final RpcParams rpcParams = new RpcParams();
		rpcParams.a(hosts);

		this.a = new DefaultRpcClient(context);
		this.b = a.a(BugTrackMessageService.class, rpcParams);
		this.c = a.a(DataReportService.class, rpcParams);
	}

	/**
	 * Only the first call's context and hosts are used. Every later call returns that same
	 * instance whatever it passes.
	 */
	public static synchronized b_2 a(Context context, String hosts){
		if (d == null) {
			d = new b_2(context, hosts);
		}
		return d;
	}
	
	@Override
	public final DataReportResult a(DataReportRequest request) throws InterruptedException {
		if (c != null) {
            // Clearing e first makes the loop wait for a new value. Because e is static,
            // overlapping calls share it.
            e = null;
			new Thread(new c(this, request)).start();
			// 最长等待 5 分钟
			int timeout = 1000 * 60 * 5;
            // 300000 ms in 50 ms steps is about 6000 sleeps. If e is still null when the time runs
            // out, null is returned.
            while (e == null && timeout >= 0) {
				Thread.sleep(50);
				timeout -= 50;
			}
		}
		return   e;
	}

	@Override
	public final boolean a(String agentInfoLogJsonStr) throws JSONException {
		if (com.alipay.b.a.a.a.a_2.a(agentInfoLogJsonStr)) {
			return false;
		}
		boolean result = false;
        if ( b != null) {
			String resultStr = null;
			try {
				resultStr =   b.a(com.alipay.b.a.a.a.a_2.e(agentInfoLogJsonStr));
			} catch (Throwable t) {
			}
			if (!com.alipay.b.a.a.a.a_2.a(resultStr)) {
				JSONObject jsonObj = new JSONObject(resultStr);
				result = (Boolean) jsonObj.get("success");
			}
		}
		return result;
	}
}
