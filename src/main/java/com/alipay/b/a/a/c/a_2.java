/*
 * Two uploader calls: one sends a DataReportRequest and may throw InterruptedException, the other
 * takes agent-info log text, may throw JSONException and answers with a boolean.
 */
package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * The device report uploader that b_2 implements.
 */
public interface a_2 {
    DataReportResult a(DataReportRequest request) throws InterruptedException;

    boolean a(String agentInfoLogJsonStr) throws JSONException;
}
