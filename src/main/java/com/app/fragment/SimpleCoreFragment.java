/*
 * Base fragment that adds network-failure handling, toast helpers and title-bar wiring on top of
 * CoreFragment. When the network is unusable, netUnable shows a modal dialog unless the presenter
 * already holds cached data. Choosing the positive button releases the presenter and starts a
 * polling loop, which shows a toast every 1200 ms until the presenter reports cached data or a
 * tick limit is reached. At the limit, a second dialog offers the system wireless settings. The
 * handler, runnable and tick counter are the loop's shared state, and every title-bar helper looks
 * up views in rootView, so setRootView must run before any of them.
 */
package com.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.presenter.Presenter;
import com.app.ui.CustomToast;
import com.app.ui.ICustomDialogClick;

public abstract class SimpleCoreFragment extends CoreFragment {

    /**
     * Root of the inflated layout; every title-bar helper and findViewById resolve views through
     * it, so it must be set via setRootView before they are used.
     */
    private View rootView;

    /**
     * Created lazily by initTimer with the no-argument constructor, so it posts to the Looper of
     * the thread that first starts polling.
     */
    private Handler handler = null;
    /**
     * Polling task, built on the first showToast(int, int) call and reused afterwards; it reposts
     * itself on handler until polling stops.
     */
    private Runnable runnable = null;
    /**
     * Ticks counted without cached data in the current polling run; cancelTimer resets it to 0.
     */
    private int timerCount = 0;

    /**
     * 网络不可用
     */
    public void netUnable() {
        // A null presenter skips the dialog entirely, and existing cached data means the screen
        // still has content, so no error is raised.
        final com.app.presenter.Presenter presenter = getPresenter();
        if (presenter != null) {
            if (presenter.hasCachedData()) {
                return;
            }
            // Progress is hidden before the modal dialog so the spinner does not stay underneath
            // it.
            hideProgress();
            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net,
                    R.string.btn_open_net_cancel, new ICustomDialogClick() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 is the value openNetSettingDialog passes for the positive button
                            // and 1 for the negative one.
                            if (which == 0) {

                                getPresenter().release();
                                // Starts polling with a limit of 10: the first tick runs at once,
                                // ticks 1 to 9 each show the toast and repost after 1200 ms, and
                                // tick 10, about 10800 ms in, opens the settings dialog if cached
                                // data has still not appeared.
                                showToast(R.string.net_unable_opening_net, 10);
                            }
                        }
                    });
        }
    }

    /**
     * 没有网络, 提示用户
     */
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * Empty hook for subclasses.
     */
    public void startRequestData() {
    }

    public void requestDataFail(String message) {
        hideProgress();
        // Both null and empty messages fall back to the generic request-failure string.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(message);
        }
    }

    /**
     * Non-cancelable dialog whose buttons call listener with the real dialog and 0 for positive or
     * 1 for negative; nothing is shown once the activity is finishing.
     */
    private void openNetSettingDialog(int dialogTitleId, int dialogMessageId, int positiveBtnId, int negativeBtnId,
                                      final ICustomDialogClick listener) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(dialogMessageId);
        builder.setTitle(dialogTitleId);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, and exceptions thrown by the
                // listener on this button are caught and printed instead of leaving the click
                // handler.
                dialog.dismiss();

                try {
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(negativeBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        final Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * 显示Toast
     *
     * @param id 显示文字使用的id
     */
    @Override
    public void showToast(int id) {
        // Resolves the string through the activity's resources, so activity must be non-null.
        showToast(activity.getResources().getString(id));
    }

    /**
     * 显示Toast
     */
    @Override
    public void showToast(String text) {
        // Centered toast with -1 passed for both offsets.
        showToast(text, -1, -1);
    }

    /**
     * 显示在屏幕中间
     *
     * @param x    x轴上的偏移(p像素)
     * @param y    Y轴上的偏移(p像素)
     */
    protected void showToast(String text, int x, int y) {
        // All toast variants share the toast_msg layout and its txt_toast_message view and differ
        // only in gravity and offsets.
        CustomToast.getInstance().showCustomToastAt(activity, text, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.CENTER, x, y);
    }

    /**
     * 显示在屏幕底部
     */
    protected void showToastBottom(String text) {
        showToastBottom(text, -1, -1);
    }

    /**
     * 显示在屏幕底部
     *
     * @param x    x轴上的偏移(p像素)
     * @param y    Y轴上的偏移(p像素)
     */
    protected void showToastBottom(String text, int x, int y) {
        CustomToast.getInstance().showCustomToastAt(activity, text, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.BOTTOM, x, y);
    }

    /**
     * 显示在屏幕顶部
     */
    protected void showToastTop(String text) {
        showToastTop(text, -1, -1);
    }

    /**
     * 显示在屏幕顶部
     *
     * @param x    x轴上的偏移(p像素)
     * @param y    Y轴上的偏移(p像素)
     */
    protected void showToastTop(String text, int x, int y) {
        CustomToast.getInstance().showCustomToastAt(activity, text, R.layout.toast_msg, R.id.txt_toast_message,
                Gravity.TOP, x, y);
    }

    /**
     * Hook run by the polling loop once the presenter reports cached data; does nothing by
     * default.
     */
    protected void netCanUse() {
    }

    /**
     * 每隔1200毫秒显示一次提示, 网络可用时回调netCanUse, 达到maxCount次后弹出网络设置对话框
     */
    protected void showToast(final int messageId, final int maxCount) {
        // initTimer removes any pending tick and resets the count, so calling this while a loop is
        // running restarts it instead of running two loops side by side.
        initTimer();
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The presenter is re-read on every tick; if it is null the tick neither
                    // counts nor reposts, so polling stops until started again.
                    com.app.presenter.Presenter presenter = getPresenter();
                    if (presenter != null) {
                        // Cached data is the signal that the network works again: stop polling,
                        // confirm with a toast, then hand over to netCanUse.
                        if (presenter.hasCachedData()) {
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            netCanUse();
                        } else {
                            timerCount++;
                            // timerCount is incremented before the check, so with maxCount 3
                            // toasts show at 0 ms and 1200 ms and the third tick, at 2400 ms,
                            // opens the dialog; a maxCount of 0 or 1 opens it on the first tick.
                            if (timerCount >= maxCount) {
                                cancelTimer();
                                cancelToast();
                                // The tick can fire after the activity started finishing, and the
                                // six-argument dialog overload does not check for that itself.
                                if (activity.isFinishing()) {
                                    return;
                                }
                                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, activity,
                                        new ICustomDialogClick() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The overload used here passes null for the dialog
                                                // and has already dismissed it.
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                if (which == 0) {
                                                    openNetSetting();
                                                }
                                            }
                                        });
                            } else {
                                showToast(messageId);
                                // Reposts this same runnable instance, which keeps cancelTimer's
                                // removeCallbacks(runnable) able to remove the pending tick.
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // Delay 0 runs the first tick on the handler's next message-loop pass rather than
        // synchronously.
        handler.postDelayed(runnable, 0);
    }

    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // The count is reset even when no handler exists yet.
        timerCount = 0;
    }

    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Like the four-argument overload but with an explicit context and no isFinishing check, and
     * the listener receives null instead of the dialog.
     */
    private void openNetSettingDialog(int dialogTitleId, int dialogMessageId, int positiveBtnId, int negativeBtnId,
                                      final Context context, final ICustomDialogClick listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessageId);
        builder.setTitle(dialogTitleId);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The dialog is already dismissed; exceptions from the listener are caught and
                    // printed.
                    listener.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(negativeBtnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(null, 1);
            }
        });
        builder.create().show();
    }

    protected void openNetSetting() {

        // SDK_INT above 10 means API 11 or later, which uses the public ACTION_WIRELESS_SETTINGS
        // action; older releases get an explicit settings component with a VIEW action.
        if (Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            Intent intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        }
    }

    protected void setRootView(View contentView) {
        this.rootView = contentView;
    }

    protected TextView setTitle(int titleId) {
        // The found view is not null-checked, so the layout must contain txt_top_center or setText
        // throws NullPointerException.
        TextView txt_top_center = (TextView) rootView.findViewById(R.id.txt_top_center);
        txt_top_center.setText(titleId);
        return txt_top_center;
    }

    /**
     * 设置主界面title 标题
     */
    protected TextView setTitle(String txt) {
        TextView txt_top_center = (TextView) rootView.findViewById(R.id.txt_top_center);
        txt_top_center.setText(txt);
        return txt_top_center;
    }

    /**
     * 显示左侧返回按钮（样式是固定的）
     *
     * @param listener 按钮点击事件
     */
    protected void showLeftBack(View.OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    protected void setLeftPic(int bitmapId, View.OnClickListener listener) {
        // Does nothing if the layout lacks btn_top_left; the image becomes the TextView's
        // background, and the click listener goes on the view_top_left container rather than on
        // the TextView.
        TextView tvLeftPic = (TextView) rootView.findViewById(R.id.btn_top_left);
        if (tvLeftPic != null) {
            tvLeftPic.setVisibility(View.VISIBLE);
            tvLeftPic.setBackgroundResource(bitmapId);
            // A null listener leaves the container's current listener unchanged.
            if (listener != null) {
                rootView.findViewById(R.id.view_top_left).setOnClickListener(listener);
            }
        }
    }

    protected void showRightClick(View.OnClickListener rightClickListener) {
        // Unlike setRightPic, a null listener is passed through, which clears any click listener
        // on view_top_right.
        View viewTopRight = rootView.findViewById(R.id.view_top_right);
        viewTopRight.setOnClickListener(rightClickListener);
    }

    protected void setRightPic(int bitmapId, View.OnClickListener listener) {
        final ImageView ivRightPic = (ImageView) rootView.findViewById(R.id.iv_top_right);
        if (ivRightPic != null) {
            ivRightPic.setVisibility(View.VISIBLE);
            ivRightPic.setBackgroundResource(bitmapId);
            if (listener != null) {
                View viewTopRight = rootView.findViewById(R.id.view_top_right);
                viewTopRight.setOnClickListener(listener);
            }

        }
    }

    protected void setLeftTxt(String string, View.OnClickListener listener) {
        TextView tvLeftPic = (TextView) rootView.findViewById(R.id.btn_top_left);
        if (tvLeftPic != null) {
            tvLeftPic.setVisibility(View.VISIBLE);
            tvLeftPic.setText(string);
            if (listener != null) {
                // Here the listener goes on the TextView itself, not on the view_top_left
                // container used by setLeftPic.
                tvLeftPic.setOnClickListener(listener);
            }
        }
    }

    protected void setRightTxt(String string, View.OnClickListener listener) {
        // Uses the btn_top_right TextView, separate from the iv_top_right image that setRightPic
        // shows.
        final TextView ivRightPic = (TextView) rootView.findViewById(R.id.btn_top_right);
        if (ivRightPic != null) {
            ivRightPic.setVisibility(View.VISIBLE);
            ivRightPic.setText(string);
            if (listener != null) {
                ivRightPic.setOnClickListener(listener);
            }
        }
    }

    protected View findViewById(int id) {
        // Searches only inside rootView, so views outside that layout are not found and a null
        // rootView throws NullPointerException.
        return rootView.findViewById(id);
    }
}
