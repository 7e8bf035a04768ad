/*
 * Opens a payment page with the helpers of WXPayEntryActivityTest and taps an Alipay SDK link for
 * order 40 on the configured server. The flow must end unpaid, with the progress dialog closed and
 * the alipay_fail toast shown. A signed-in session is needed before the page opens.
 */
package com.app.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;

import app.AppTestRunner;
import app.Session;

import com.app.activity.WebActivity;
import com.app.baseproduct.R;
import com.app.wxpay.WXPayEntryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AlipayManagerTest {

    @Test
    public void anAlipayLinkEndsUnpaidWithTheFailureTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn();
        WebActivity page = WXPayEntryActivityTest.openPage(app);
        WXPayEntryActivityTest.tap(page, System.getProperty("app.server")
                + "/api/payments/alipay?payment_type=alipay_sdk&order_id=40");
        // The latest dialog is the progress dialog of this payment, and it must already be closed
        // once tap has returned.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.alipay_fail), ShadowToast.getTextOfLatestToast());
    }
}
