// Stand-in for the Alipay security center RPC (com.alipay.tscenter): a device data report.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
