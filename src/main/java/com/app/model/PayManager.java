/*
 * Base class that frames one payment. pay stores the form, clears any earlier order, captures the
 * app controller and the current activity, then calls the subclass's startProcess; the subclass
 * finishes by calling success, fail or cancel, each of which hides the progress first and then
 * shows the matching tip. Every field is overwritten by the next pay, so one instance follows a
 * single payment at a time.
 */
package com.app.model;

import android.app.Activity;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;

/**
 * Base of the pay SDK managers. pay() remembers the form, the screen that started the payment
 * and the app controller, and shows the manager's progress text; the subclass then ends the
 * payment with success(), fail() or cancel(), which close the progress and show its tip.
 */
public abstract class PayManager {
    protected IAppController appController = null;
    protected Activity currentActivity = null;
    protected PayForm payForm = null;
    /** The order the server answered for this payment, or null. */
    protected PaymentsP payment = null;

    /** Starts a payment; the subclass goes on with the pay SDK. */
    public boolean pay(PayForm payForm) {
        this.payForm = payForm;
        this.payment = null;
        this.appController = ControllerFactory.getAppController();
        // The screen is captured now; the progress dialog and tips later go to this screen even if
        // another one has come to the front meanwhile.
        this.currentActivity = RuntimeData.getInstance().getCurrentActivity();
        startProcess();
        // Always true; the outcome arrives later through success, fail or cancel.
        return true;
    }

    public abstract void startProcess();

    public abstract void showSuccessTip();

    public abstract void showFailTip();

    public abstract void showCancelTip();

    /** Shows the progress dialog with the text, on a core screen. */
    protected void startProcess(int textResId) {
        // A missing, non-core or already closing screen gets no dialog.
        if (currentActivity instanceof CoreActivity && !currentActivity.isFinishing()) {
            ((CoreActivity) currentActivity).showProgress(currentActivity.getString(textResId));
        }
    }

    protected void endProcess() {
        // Hides without the isFinishing check, so a progress shown earlier is closed even on a
        // screen that is closing.
        if (currentActivity instanceof CoreActivity) {
            ((CoreActivity) currentActivity).hideProgress();
        }
    }

    protected void showToast(int textResId) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            Toast.makeText(currentActivity, textResId, Toast.LENGTH_SHORT).show();
        }
    }

    public void success() {
        endProcess();
        showSuccessTip();
    }

    /** The failure tip is shown when the form asks for it. */
    public void fail() {
        endProcess();
        if (payForm != null && payForm.showTip) {
            showFailTip();
        }
    }

    public void cancel() {
        endProcess();
        showCancelTip();
    }
}
