/*
 * Runs one report request on whatever thread calls run() and stores the outcome in the static
 * b_2.e, which every uploader instance shares.
 */
package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * Sends one data report through the uploader's service and leaves the answer in b_2.e, where the
 * waiting caller polls for it.
 */
final class c implements Runnable {
    private final b_2 uploader;
    private final DataReportRequest request;

    c(b_2 uploader, DataReportRequest request) {
        this.uploader = uploader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            b_2.e = uploader.c.a(request);
        } catch (Throwable t) {
            // Every Throwable, Error included, ends here, so a null in b_2.e means either a failed
            // call or a null answer.
            b_2.e = null;
        }
    }
}
