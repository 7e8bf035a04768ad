/*
 * Singleton PayManager for Alipay whose pay always fails: the base class receives the form, the
 * tip flag is forced on, fail() runs and false is returned. The other overrides only choose the
 * Alipay string resources for the progress and the toasts.
 */
package com.app.alipay;

import com.app.baseproduct.R;
import com.app.model.PayManager;
import com.app.model.form.PayForm;

/**
 * Alipay payments. No Alipay pay SDK can run here, so every payment ends unpaid: pay() shows
 * the progress, then fails with the failure tip.
 */
public class AlipayManager extends PayManager {

    private static AlipayManager instance;

    private AlipayManager() {
    }

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    /** Returns false: the payment is not made. */
    @Override
    public boolean pay(PayForm payForm) {
        super.pay(payForm);
        // Set before fail() runs, so fail() already sees it.
        payForm.showTip = true;
        fail();
        return false;
    }

    @Override
    public void startProcess() {
        startProcess(R.string.alipay_process);
    }

    @Override
    public void showSuccessTip() {
        showToast(R.string.alipay_success);
    }

    @Override
    public void showFailTip() {
        showToast(R.string.alipay_fail);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.alipay_cancel);
    }
}
