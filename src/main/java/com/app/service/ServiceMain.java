/*
 * Runs the service-side work shared by the app's service subclasses. onStartCommand routes each
 * start by the integer extra "type" to startup, foreground and background changes, APK downloads
 * or update checks. init must succeed first, because it sets the ctx and appController that these
 * routes use, and then it calls the subclass through initService. The update dialog, download
 * progress and APK install are sent to handler and run on its looper thread.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.msg.IMsgListener;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.DialogBuilder;
import com.app.widget.NotificationsManager;

import java.io.Serializable;

/**
 * 主服务
 */
public abstract class ServiceMain implements IMsgListener<byte[]> {
	/**
	 * Message codes for handler; each case reads a non-null obj of the type it casts to.
	 */
	private final int HANDLER_SHOW_UPDATE_DIALOG = 0;//显示更新dialog
	private final int HANDLER_NOTIFICATION_UPDATE = 1;//显示下载通知
	private final int HANDLER_INSTALL_APK = 2;//安装apk
	private NotificationsManager notification = null;
	private RequestDataCallback<UpdateP> updateCallback;
	private IAppController appController = null;
	protected Context ctx = null;
	private boolean isShow = false;//显示更新dialog

	//显示弹框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_SHOW_UPDATE_DIALOG:
					if (msg.obj != null) {
						UpdateP p = (UpdateP) msg.obj;
						showUpdateDialog(p);
					}
					break;
				case HANDLER_NOTIFICATION_UPDATE:
					if (msg.obj != null) {
						DownloadTask d = (DownloadTask) msg.obj;
						notification.showDownloadNotification(d);
					}
					break;
				case HANDLER_INSTALL_APK:
					if (msg.obj != null) {
						DownloadTask d = (DownloadTask) msg.obj;
						Util.installApk(ctx, d.getSavePath());
						if (notification != null)
							notification.cancelDownloadNotification(d);
					}
					break;
			}
		}
	};

	public void onStartCommand(Intent intent) {
		// A missing or unknown type, including the default -1, matches no case and does nothing.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
			case 0:
				messageStart(intent);
				break;
			case 1:
				aroundChange(intent);
				break;
			case 2:
				messageDown(intent);
				break;
			case 3:
				messageUpdate(intent);
				break;
		}
	}

	public void init(Context context) {
		// Without a context or an AppConfig, init returns early, leaving appController and ctx
		// null.
		if (context == null)
			return;
		if (RuntimeData.getInstance().getAppConfig() == null) {
			return;
		}
		RuntimeData.getInstance().setContext(context.getApplicationContext());
		RuntimeData.getInstance().initLazy();
		ControllerFactory.getAppController().getSystemController().initThirdSDK();
		appController = ControllerFactory.getAppController();
		this.ctx = context;
		initService(context);
	}

	protected abstract void initService(Context context);

	protected abstract void aroundChange(Intent intent);

	protected abstract void onDestroyService();

	public void onDestroy() {
		onDestroyService();
	}

	private void messageUpdate(Intent intent) {
		// A new callback is made for each check, but it reads the isShow field only when the
		// result arrives, so a second check started before the first one returns changes how the
		// first result is shown.
		initUpdateCallback();
		isShow = intent.getBooleanExtra("isshow", false);
		if (isShow) {
			CoreActivity activity = appController.getCurrentActivity();
			if (activity != null) {
				activity.showProgress("正在检查更新...");
			}
		}
		if (appController == null)
			return;
		appController.getSystemController().checkUpdate(isShow, updateCallback);
	}

	private void initUpdateCallback() {
		updateCallback = new RequestDataCallback<UpdateP>() {
			@Override
			public void dataCallback(UpdateP obj) {
				CoreActivity activity;
				if (isShow) {
					activity = appController.getCurrentActivity();
					if (activity != null) {
						activity.hideProgress();
					}
				}
				if (obj == null) {
					return;
				}
				if (obj.isErrorNone()) {
					RuntimeData.getInstance().setHasNewVersion(obj.has_new_version);
					// With an empty file_url, a visible check ends with a toast; a silent check
					// with no file_url still goes on to the dialog message.
					if (TextUtils.isEmpty(obj.file_url) && isShow) {
						activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
						if (activity != null) {
							activity.showToast(obj.getError_reason());
						}
						return;
					}
					Message msg = handler.obtainMessage();
					msg.what = HANDLER_SHOW_UPDATE_DIALOG;
					msg.obj = obj;
					// The dialog goes through handler rather than being shown from this callback,
					// and showUpdateDialog skips it when there is no current user.
					handler.sendMessage(msg);
				} else {
					activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
					if (activity != null) {
						activity.showToast(obj.getError_reason());
					}
				}
			}
		};
	}

	private void messageDown(Intent intent) {
		// The task arrives as the Serializable extra "down"; a missing bundle or extra ends the
		// request before any download starts.
		Bundle data = intent.getExtras();
		if (data == null)
			return;
		Serializable seri = data.getSerializable("down");
		if (seri == null)
			return;

		DownloadTask downloadTask = (DownloadTask) seri;
		DownloadManager.getInstance().startDownload(downloadTask, new DownloadListener() {

			@Override
			public void onDownloadRetry(DownloadTask downloadTask) {
			}

			@Override
			public void onDownloadStart(DownloadTask downloadTask) {
				// The notification manager is created on the first task that asks for
				// notifications and is then shared by later tasks.
				if (downloadTask.isShowNotification() && notification == null)
					notification = new NotificationsManager(ctx, 0, -1);
			}

			@Override
			public void onDownloadFailed(DownloadTask downloadTask) {
				if (downloadTask.isShowNotification())
					notification.showDownloadNotification(downloadTask);
				DownloadManager.getInstance().removeTask(downloadTask);
			}

			@Override
			public void onDownloadCanceled(DownloadTask downloadTask) {
				if (downloadTask.isShowNotification())
					notification.cancelDownloadNotification(downloadTask);
				DownloadManager.getInstance().removeTask(downloadTask);
			}

			@Override
			public void onDownloadSuccessed(DownloadTask downloadTask) {
				MLog.info("update", "download success");
				// Installation goes through handler, which installs from the task's save path and
				// then cancels its notification; the task is removed from the manager in either
				// case.
				if (downloadTask.isNeedInstall()) {
					Message msg = new Message();
					msg.what = HANDLER_INSTALL_APK;
					msg.obj = downloadTask;
					handler.sendMessage(msg);
				}
				DownloadManager.getInstance().removeTask(downloadTask);
			}

			@Override
			public void onDownloadUpdated(DownloadTask downloadTask) {
				if (MLog.enabled)
					MLog.info("update", downloadTask.getFileName() + " " + downloadTask.getProgressText());
				// Progress notifications start only once more than 10 bytes have arrived, so 10
				// bytes shows nothing and 11 does, and each update is sent to handler.
				if (downloadTask.isShowNotification() && downloadTask.getDownloadedBytes() > 10) {
					Message msg = new Message();
					msg.what = HANDLER_NOTIFICATION_UPDATE;
					msg.obj = downloadTask;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadResumed(DownloadTask downloadTask) {

			}


			@Override
			public void onDownloadPaused(DownloadTask downloadTask) {

			}
		});
	}

	private void messageStart(Intent intent) {
		AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
		//在桌面生成快捷方式图标
		if (appConfig.iconResourceId > -1 && !TextUtils.isEmpty(appConfig.shortcutClassName)) {
			appController.createShortcut(ctx, appConfig.iconResourceId, appConfig.shortcutClassName);
		}
		// The same intent then goes to aroundChange, so a start command also applies its "back"
		// extra.
		aroundChange(intent);
	}

	private void showUpdateDialog(UpdateP upgrade) {
		if (appController.getCurrentUser() != null)
			DialogBuilder.getInstance().showUpdateTipDialog(appController, upgrade, null);
	}
}
