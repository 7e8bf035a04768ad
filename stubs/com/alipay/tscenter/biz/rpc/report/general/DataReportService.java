// Stand-in for the Alipay security center RPC (com.alipay.tscenter): device data report service (ProGuard name a).
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService {

    DataReportResult a(DataReportRequest request);
}
