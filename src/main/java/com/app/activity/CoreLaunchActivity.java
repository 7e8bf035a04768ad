/*
 * Base launch screen that, once the first frame is posted, checks permissions, runs the
 * registerSDK hook and opens a deep link whose scheme matches the configured xCode. It also
 * handles a missing network. netUnable shows a dialog unless the presenter already has cached
 * data, and confirming releases the presenter and starts a repeating toast timer. The timer
 * re-checks hasCachedData every 1200 ms. It calls netCanUse on success, or offers to open the
 * network settings after the allowed count. handler, runnable and timerCount are the timer's
 * shared state.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;

public abstract class CoreLaunchActivity extends CoreActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Posting to the decor view defers these steps until the view is attached, after
        // onAfterCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
                registerSDK();
                processAndroidScheme();
            }
        });
    }

    private void processAndroidScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String schemeUrl = intent.getDataString();
        // A launch without a scheme or data URI, such as one from the launcher icon, stops here.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        if (scheme.equals(ControllerFactory.getInstance().getAppConfig().xCode)) {
            String url = schemeUrl.replace(scheme + "://", "app://");
            ControllerFactory.getInstance().getAppController().openWeex(url);
        }
    }

    public void registerSDK() {

    }

    /**
     * Left empty, so starting a request on this screen triggers no UI.
     */
    public void startRequestData() {
    }

    public void netUnable() {
        Presenter presenter = getPresenter();
        if (null != presenter) {
            // Cached data means there is content to show, so no network dialog appears.
            if (presenter.hasCachedData()) {
                return;
            }
            hideProgress();

            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this, new ICustomDialogClick() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // 0 is the confirm button: the presenter is released and the toast timer runs
                    // for up to 10 ticks.
                    if (whichButton == 0) {
                        getPresenter().release();
                        showToast(R.string.net_unable_opening_net, 10);
                    }

                }
            });
        }

    }

    private void openNetSettingDialog(int title, int msg, int confirm, int cancel, Context context, final ICustomDialogClick listener) {
        // Skipped while the activity is finishing, because its window can no longer host a dialog.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        // Not cancelable, so one of the two buttons must be pressed; confirm reports 0 and cancel
        // reports 1 to the listener.
        builder.setCancelable(false);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();

    }

    /**
     * {@link #showToast(int, int)} 的计时器
     */
    private Handler handler = null;
    /**
     * {@link #showToast(int, int)} 的计时任务
     */
    private Runnable runnable = null;
    /**
     * {@link #showToast(int, int)} 的计数
     */
    private int timerCount = 0;

    /**
     * 显示toast，带时长控制。当超出时长后，不显示Toast
     *
     * @param sourceId
     * @param count
     */
    protected void showToast(final int sourceId, final int count) {
        initTimer();

        // The runnable is built only on the first call, so the sourceId and count from that call
        // are used by every later run.
        if (runnable == null) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    Presenter presenter = getPresenter();
                    if (null != presenter) {
                        // if net can use
                        if (presenter.hasCachedData()) {
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            netCanUse();
                            return;
                        }
                        // Example with count 10: runs 1 to 9 show the toast and repost after 1200
                        // ms. Run 10 reaches the count and shows the settings dialog, about 10.8 s
                        // after the start.
                        timerCount++;
                        if (timerCount >= count) {
                            cancelTimer();
                            cancelToast();
                            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreLaunchActivity.this, new ICustomDialogClick() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    if (whichButton == 0) {
                                        openNetSetting();
                                    }

                                }
                            });
                        } else {
                            showToast(sourceId);
                            handler.postDelayed(this, 1200);
                        }
                    }
                }
            };
        }
        // A delay of 0 runs the first tick on the next pass of the handler's queue, not inside
        // this call.
        handler.postDelayed(runnable, 0);
    }

    /**
     * 初始化计时器
     */
    private void initTimer() {
        // Removing any pending tick and resetting timerCount first keeps a restart from running
        // two timers at once.
        cancelTimer();
        if (handler == null) {
            // Bound to the looper of the calling thread, which must have one.
            handler = new Handler();
        }
    }

    /**
     * 取消计时
     */
    private void cancelTimer() {
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void requestDataFail(String message) {
        hideProgress();
        // An empty message falls back to the generic request-failure text.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(message);
        }
    }

    /**
     * Hook called when the timer finds cached data; it does nothing by default.
     */
    protected void netCanUse() {

    }

}
