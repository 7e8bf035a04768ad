/*
 * Builds and shows the app's modal dialogs: a plain alert, a confirm dialog that reports the
 * chosen button as 0 or 1 to an ICustomDialogClick, and a two-step app-update flow driven by an
 * UpdateP. The update tip dialog offers update or ignore. On update it either opens the
 * download-progress dialog, when the update is forced, or hands a background DownloadTask to the
 * controller. The progress dialog registers a DownloadListener with DownloadManager. Its callbacks
 * post messages to a Handler, so every view change runs on the thread that built the dialog. Each
 * update dialog is stored through setDialog before it is shown, so getDialog returns the most
 * recently built one.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.impl.FunctionRouterImpl;
import com.app.core.R;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.ui.ICustomDialogClick;
import com.app.util.Util;

public class DialogBuilder {
    private Dialog dialog;
    /**
     * Created on the first getInstance call and reused afterwards; the constructor stays public,
     * so other instances can exist, each with its own dialog field.
     */
    private static DialogBuilder instance;

    public DialogBuilder() {
        super();
    }

    public static DialogBuilder getInstance() {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    /**
     * Shows nothing when ctx or msg is null, while title and btnOk may be null. The button has no
     * listener, so it only dismisses. Any exception from building or showing, for example a bad
     * window token, is swallowed, so callers never see a failure.
     */
    public void showAlertDialog(Context ctx, String title, String btnOk, String msg) {
        if (ctx != null && msg != null) {
            try {
                new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                        .setPositiveButton(btnOk, null).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获得当前使用的Dialog
     *
     * @return Dialog
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 设置当前使用的Dialog
     */
    public void setDialog(Dialog dialog) {
        // Overwritten by each update dialog method before its dialog is shown; the field is not
        // cleared on dismiss.
        this.dialog = dialog;
    }

    /**
     * 显示升级提示Dialog
     *
     * @param controller 应用控制器
     * @param updateP    升级信息POJO
     * @param listener   用户选择提示的点击处理接口
     */
    public void showUpdateTipDialog(final IAppController controller, final UpdateP updateP,
                                    final ICustomDialogClick listener) {
        // Assumes the controller has a current activity. When that activity is finishing, or when
        // there is no file URL, the method returns without showing anything and the listener is
        // never called.
        final Activity activity = controller.getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(updateP.file_url)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);
        // Not cancelable, so the back key cannot dismiss it; the user must press one of the
        // buttons, which keeps the listener callback guaranteed once shown.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_tip);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_update_tip_title);
        TextView txtFeature = (TextView) dialog.findViewById(R.id.txt_update_tip_feature);
        if (txtTitle != null) {
            // Falls back to the default title when version_name is empty; otherwise the version is
            // formatted into the update_title string.
            if (TextUtils.isEmpty(updateP.version_name)) {
                txtTitle.setText(activity.getResources().getString(R.string.update_title_default));
            } else {
                txtTitle.setText(String.format(
                        activity.getResources().getString(R.string.update_title),
                        updateP.version_name));
            }
        }

        if (txtFeature != null) {
            // An empty feature text leaves whatever the layout already holds.
            if (!TextUtils.isEmpty(updateP.feature)) {
                txtFeature.setText(updateP.feature);
            }
        }

        Button btnUpdate = (Button) dialog.findViewById(R.id.btn_update_tip_update);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btn_update_tip_ignore);

        // Only the value 1 means forced: the ignore button is hidden so the user can only update;
        // any other value shows it.
        if (updateP.force_update == 1) {
            btnIgnore.setVisibility(View.GONE);
        } else {
            btnIgnore.setVisibility(View.VISIBLE);
        }

        btnIgnore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignore path: dismiss, tell the function router the update dialog is gone
                // (false), then report 1 to the listener.
                dialog.dismiss();
                ((FunctionRouterImpl) ControllerFactory.getAppController().getFunctionRouter())
                        .updateDialogChange(false);
                if (listener != null) {
                    listener.onClick(null, 1);
                }
            }

        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A forced update opens the progress dialog, which installs when done. Otherwise
                // the download runs as a notified task with auto-install, and the user keeps using
                // the app.
                if (updateP.force_update == 1) {
                    showUpdateDownloadDialog(controller, updateP);
                } else {
                    // 下载apk文件
                    DownloadTask task = new DownloadTask();
                    task.setShowNotify(true);
                    task.setName(Util.getAppName(activity) + " " + updateP.version_name
                    );
                    // The resolved URL replaces updateP.file_url itself, so the caller's object
                    // sees the change after the click.
                    updateP.file_url = RuntimeData.getInstance()
                            .getURL(updateP.file_url);
                    task.setUrl(updateP.file_url);
                    task.setAutoInstall(true);
                    task.setIconResId(RuntimeData.getInstance().getAppConfig().iconResourceId);
                    controller.startDownload(task);
                }
                // This is the captured tip dialog, not the field. The forced path has just stored
                // the progress dialog in the field, so dismissing here leaves that progress dialog
                // on screen. Both paths then report 0.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null, 0);
                }
            }
        });

        // The router is told the dialog is up only after show succeeds. On BadTokenException the
        // stack trace is printed and the method returns before resizing, and the listener is never
        // called.
        try {
            dialog.show();
            ((FunctionRouterImpl) ControllerFactory.getAppController().getFunctionRouter())
                    .updateDialogChange(true);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return;
        }

        // 调节dialog的大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Size from screen metrics. In portrait the width is 90% of the screen width; in landscape
        // it is 50%. The height is 60% of the screen height. Example: at 1080x1920, width 972 and
        // height 1152; at 1920x1080, width 960 and height 648.
        WindowManager manager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int hight = metrics.heightPixels;
        int widght = metrics.widthPixels;
        if (hight > widght) {
            params.width = (int) (widght * 0.9);
        } else {
            params.width = (int) (widght * 0.5);
        }
        params.height = (int) (hight * 0.6);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示升级下载进度Dialog，下载完成后安装
     */
    @SuppressLint("HandlerLeak")
    public void showUpdateDownloadDialog(final IAppController controller, final UpdateP updateP) {
        // Same guards as the tip dialog: a finishing activity or an empty file_url shows nothing
        // and starts no download.
        final Activity ctx = controller.getCurrentActivity();
        if (ctx.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(updateP.file_url)) {
            return;
        }
        final Dialog dialog = new Dialog(ctx, R.style.myDialogTheme);
        setDialog(dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_down);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_update_down_title);
        TextView txtTime = (TextView) dialog.findViewById(R.id.txt_update_down_time);
        TextView txtSpeed = (TextView) dialog.findViewById(R.id.txt_update_down_speed);
        // Hidden until the success message arrives; the progress bar counts in whole percent, 0 to
        // 100.
        final Button btnInstall = (Button) dialog.findViewById(R.id.btn_update_down_install);
        btnInstall.setVisibility(View.GONE);
        final ProgressBar pgb = (ProgressBar) dialog.findViewById(R.id.pgb_update_down);
        pgb.setMax(100);

        // The version label gets a "V" prefix, so "2.1" becomes "V2.1". It is used in the title
        // only when version_name is not empty.
        String version_name = "V" + updateP.version_name;
        String title = "";
        if (TextUtils.isEmpty(updateP.version_name)) {
            title = ctx.getResources().getString(R.string.update_title_default);
        } else {
            title = String.format(ctx.getResources().getString(R.string.update_title_down),
                    version_name);
        }
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
        final TextView timeTxt = txtTime;
        final TextView speedTxt = txtSpeed;
        final TextView txtTitle2 = txtTitle;
        // The Handler is built without a Looper argument, so it binds to the calling thread's
        // looper; this method must therefore run on a looper thread. Download callbacks from any
        // thread arrive here as what 0 (success), 1 (failure) or 2 (progress).
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {// 下载成功回调

                    if (msg.obj != null) {
                        // 成功的下载任务
                        final DownloadTask success = (DownloadTask) msg.obj;
                        // Success: progress, time and speed views give way to the install button,
                        // and the title shows update_down_success with the task name.
                        btnInstall.setVisibility(View.VISIBLE);
                        pgb.setVisibility(View.GONE);
                        timeTxt.setVisibility(View.GONE);
                        speedTxt.setVisibility(View.GONE);
                        String title = String.format(ctx.getString(R.string.update_down_success),
                                success.getName());
                        txtTitle2.setText(title);
                    }

                } else if (msg.what == 1) {//下载失败回调
                    // 显示下载失败
                    dialog.dismiss();
                    Toast.makeText(ctx, ctx.getString(R.string.update_fail), Toast.LENGTH_LONG).show();
                } else if (msg.what == 2) {// 下载过程中更新UI
                    if (msg.obj == null) {
                        return;
                    }
                    // 正在下载的任务,更新UI
                    DownloadTask task = (DownloadTask) msg.obj;
                    // Percent is computed as downloaded*100/total, multiplying first so integer
                    // division keeps precision. For example, 512000 of 2048000 gives 25.
                    int download = (int) (task.getDownloadedSize() * 100 / task.getTotalSize());
                    pgb.setProgress(download);
                    // 格式化预计剩余时间
                    int seconds = (int) ((task.getTotalSize() - task.getDownloadedSize()) / task.getSpeed());
                    String time = Util.formatTime(seconds, ctx.getString(R.string.notify_time_second),
                            ctx.getString(R.string.notify_time_minute));
                    timeTxt.setText(time);
                    // 格式化下载速度
                    String speed = Util.formatSpeed(task.getSpeed());
                    speedTxt.setText(speed);
                }
            }
        };

        DownloadTask task = new DownloadTask();
        version_name = "V" + updateP.version_name;
        task.setName(version_name);
        // The URL is resolved through RuntimeData and written back into updateP before the task
        // gets it.
        updateP.file_url = RuntimeData.getInstance().getURL(updateP.file_url);
        task.setUrl(updateP.file_url);
        // Final alias so the install button's listener can read the finished file path.
        final DownloadTask task2 = task;

        // Only update, success and failure callbacks act; start, retry, resume, pause and cancel
        // are ignored.
        DownloadManager.getInstance().addTask(task, new DownloadListener() {

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = task;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                // 立即安装apk
                Util.installApk(ctx, task.getFilePath());
                DownloadManager.getInstance().removeTask(task);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = task;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {

            }

            @Override
            public void onDownloadResumed(DownloadTask task) {

            }

            @Override
            public void onDownloadPaused(DownloadTask task) {

            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                // The task is removed before the failure message, so DownloadManager no longer
                // tracks it.
                DownloadManager.getInstance().removeTask(task);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
            }
        });

        btnInstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses, starts the installer for the downloaded file, then ends the whole
                // process with System.exit(0).
                dialog.dismiss();
                Util.installApk(ctx, task2.getFilePath());
                System.exit(0);
            }
        });

        // Unlike the tip dialog, show is not wrapped, so a BadTokenException reaches the caller.
        dialog.show();

        // 调节dialog的大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int hight = metrics.heightPixels;
        int widght = metrics.widthPixels;
        // Only the width is adjusted here (90% portrait, 50% landscape); the height stays as the
        // layout gives it.
        if (hight > widght) {
            params.width = (int) (widght * 0.9);
        } else {
            params.width = (int) (widght * 0.5);
        }
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示确认Dialog，确定回调0，取消回调1
     */
    public void showConfirmDialog(int title, int message, int positiveName, int
            negativeName, Context c, final ICustomDialogClick listener) {
        // All labels are string resource ids. The dialog is not cancelable, so the listener only
        // ever receives 0 (positive) or 1 (negative). Only the positive callback is wrapped so its
        // exceptions are printed instead of propagating.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveName,

                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            listener.onClick(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(negativeName,

                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(null, 1);
                    }
                }).create().show();
    }
}
