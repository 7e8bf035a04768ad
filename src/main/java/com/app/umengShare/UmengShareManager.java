/*
 * Shares web pages, images and mini programs through UMShareAPI's ShareAction and reports each
 * outcome to the server. One shared instance holds the current activity, the ShareDetailsP being
 * shared, a progress dialog and a popup of platform buttons. showSharePopup stores the first two
 * and builds the popup once. Clicking a button checks that the platform app is installed and then
 * calls shareWeb. share2 is the entry point that skips the popup and picks a mini program, image
 * or web share. Share callbacks close the dialog and call reportShare, and successes may post an
 * EventBus event.
 */
package com.app.umengShare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ShareDetailsP;
import com.app.ui.CustomToast;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 友盟分享的管理器
 */
public class UmengShareManager implements View.OnClickListener {

	/**
	 * It is created lazily and shared by every caller, so each call that stores an activity or
	 * details replaces the previous one.
	 */
	private static UmengShareManager instance;
	private Activity activity;
	private ShareDetailsP shareDetails;
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow = null;
	private TextView extraView;
	private TextView wxCircleView;
	private TextView wechatView;
	private TextView qzoneView;
	private TextView qqView;
	private TextView sinaView;
	private Bitmap shareBitmap = null;
	
	private View contentView;
	

	public static UmengShareManager getInstance() {
		if (instance == null) {
			instance = new UmengShareManager();
		}
		return instance;
	}

	/**
	 * Every call stores the activity and details and makes a new dialog, but the popup is inflated
	 * only while popupWindow is null. After that, the same popup is returned until release clears
	 * it. The popup is returned without being shown.
	 */
	public PopupWindow showSharePopup(Activity activity, ShareDetailsP shareDetailsP) {
		this.activity = activity;
		this.shareDetails = shareDetailsP;
		progressDialog = new ProgressDialog(activity);
		if (popupWindow == null){
			View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
			initViews(view);
			popupWindow = new PopupWindow(activity);
			popupWindow.setWidth(Util.getScreenWidth(activity));
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setFocusable(true);
			// Dismissing the popup restores the stored activity's window alpha to 1. Nothing in
			// this class lowers it, so a caller that dims the window gets it reset here.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setWindowAlpha(1f);
				}
			});
		}
		return popupWindow;
	}

	/**
	 * Builds (or reuses) the share popup, like showSharePopup; the caller shows it.
	 */
	public PopupWindow createSharePopup(Activity activity, ShareDetailsP shareDetailsP) {
		return showSharePopup(activity, shareDetailsP);
	}

	/**
	 * The platform codes match the list in SharePlatFormInfo, for example 2 for WEIXIN_CIRCLE and
	 * 3 for SINA. The cancel button gets no tag.
	 */
	private void initViews(View view) {
		wxCircleView = (TextView) view.findViewById(R.id.tv_wxcirle);
		bindShareItem(wxCircleView, 2, SHARE_MEDIA.WEIXIN_CIRCLE);
		wechatView = (TextView) view.findViewById(R.id.tv_wechat);
		bindShareItem(wechatView, 1, SHARE_MEDIA.WEIXIN);
		qqView = (TextView) view.findViewById(R.id.tv_qq);
		bindShareItem(qqView, 4, SHARE_MEDIA.QQ);
		qzoneView = (TextView) view.findViewById(R.id.tv_qzone);
		bindShareItem(qzoneView, 5, SHARE_MEDIA.QZONE);
		sinaView = (TextView) view.findViewById(R.id.tv_sina);
		bindShareItem(sinaView, 3, SHARE_MEDIA.SINA);
		view.findViewById(R.id.txt_cancle_share).setOnClickListener(this);
	}

	/**
	 * onClick reads this tag back, so a view bound to this listener without a tag is ignored.
	 */
	private void bindShareItem(TextView view, int code, SHARE_MEDIA media) {
		SharePlatFormInfo info = new SharePlatFormInfo();
		info.setMedia(media);
		info.setType(code);
		view.setTag(info);
		view.setOnClickListener(this);
	}

	/**
	 * Does nothing once release has cleared the stored activity.
	 */
	private void setWindowAlpha(float alpha) {
		if (activity != null){
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = alpha;
			activity.getWindow().setAttributes(params);
		}
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (shareDetails == null) {
			return;
		}

		if (viewId == R.id.txt_cancle_share) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			return;
		}
		else if (view.getTag() == null) {
			return;
		}
		SharePlatFormInfo info = (SharePlatFormInfo) view.getTag();
		if (info == null) {
			return;
		}
		if (isInstalled(this.activity, info.getMedia())) {
			shareWeb(info);
			popupWindow.dismiss();
		} else {
			CustomToast.getInstance().showCenterToast(activity, "手机未安装此app!");
		}



	}


	/**
	 * Each null or empty field is skipped, and the first field set without a URL creates a UMWeb
	 * with an empty URL. For example, url "" with title "Hi" gives UMWeb("") carrying the title.
	 * If all four fields are empty, the result is null.
	 */
	private UMWeb buildWebMedia(Context context, ShareDetailsP shareDetails) {
		String urlString = null;
		UMWeb web = null;
		if (shareDetails.getUrl() != null && !TextUtils.isEmpty(shareDetails.getUrl())) {
			urlString = shareDetails.getUrl();
			web = new UMWeb(urlString);
		}
		if (shareDetails.getTitle() != null && !TextUtils.isEmpty(shareDetails.getTitle())) {
			if (web == null) {
				web = new UMWeb("");
			}
			web.b(shareDetails.getTitle());//标题
		}
		if (shareDetails.getImage_url() != null && !TextUtils.isEmpty(shareDetails.getImage_url())) {
			UMImage image = new UMImage(context, shareDetails.getImage_url());
			if (web == null) {
				web = new UMWeb("");
			}
			web.setThumb(image);//缩略图
		}


		if (shareDetails.getDescription() != null && !TextUtils.isEmpty(shareDetails.getDescription())) {
			if (web == null) {
				web = new UMWeb("");
			}
			web.a(shareDetails.getDescription());// 描述
		}
		return web;
	}

	/**
	 * 网页分享
	 */
	public void shareWeb(final SharePlatFormInfo info) {
		new ShareAction(activity).withMedia(buildWebMedia(activity, shareDetails))
				.setPlatform(info.getMedia()).setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						if (progressDialog != null) {
							SocializeUtils.b(progressDialog);
						}
					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						// States are 1 for a result, 2 for an error and 3 for a cancel. Only the
						// success path runs onShareFinished.
						reportShare(1, info.getType());
						onShareFinished();

					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable t) {
						MLog.log(BaseConst.DEBUG_TAG, "onError:()" + t.getMessage());
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						reportShare(2, info.getType());
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						MLog.log(BaseConst.DEBUG_TAG, "onCancel:()");
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						reportShare(3, info.getType());
					}
				}).share();
	}

	///只能分享图片
	public void shareImage(final SharePlatFormInfo info) {
		// Only the image URL from the stored details is sent.
		UMImage image = new UMImage(activity, shareDetails.getImage_url()); //网络图片

		// The dialog is missing after release, or when share2 runs before any popup was built.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}

		new ShareAction(activity).withMedia(image)
				.setPlatform(info.getMedia()).setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						if (progressDialog != null) {
							SocializeUtils.b(progressDialog);
						}
					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						MLog.log(BaseConst.DEBUG_TAG, "onResult:()");
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						reportShare(1, info.getType());
						onShareFinished();
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable t) {
						MLog.log(BaseConst.DEBUG_TAG, "onError:()" + t.getMessage());
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						reportShare(2, info.getType());
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						MLog.log(BaseConst.DEBUG_TAG, "onCancel:()");
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
						reportShare(3, info.getType());
					}
				}).share();
	}

	/**
	 * Web and image successes call this, while mini program shares do not.
	 */
	private void onShareFinished() {
		if (!BaseUtils.isNull(shareDetails) && !BaseUtils.isNull(activity)) {
			if (shareDetails.getShare_source() == 3) {
				//特定来源的分享完成后发送事件通知
				EventBusModel eventInfo = new EventBusModel();
				eventInfo.setCode(6);
				EventBus.getDefault().post(eventInfo);
			}

		}
	}

//支持分享图片;
	public void share2(SharePlatFormInfo info, ShareDetailsP shareDetails) {
		this.shareDetails = shareDetails;
		Activity current = RuntimeData.getInstance().getCurrentActivity();
		if (null != current) {
			activity = current;
		}
		if (isInstalled(activity, info.getMedia())) {
			if (shareDetails.getXcx_id() != null && !TextUtils.isEmpty(shareDetails.getXcx_id())) {
				shareMiniProgram(info);
			} else {
				if (shareDetails.getType() != null && (shareDetails.getType().equals("image"))) {
					shareImage(info);
				} else {
					shareWeb(info);
				}
			}
		} else {
			CustomToast.getInstance().showCenterToast(activity, "手机未安装此app!");
		}

	}

	/**
	 * The details URL is used both to construct the UMMin and again in the d call. These callbacks
	 * only close the dialog: they neither report the outcome nor run onShareFinished.
	 */
	private void shareMiniProgram(final SharePlatFormInfo info) {
		UMMin umMin = new UMMin(shareDetails.getUrl());
		umMin.setThumb(new UMImage(activity, shareDetails.getImage_url()));    // 小程序封面图
		umMin.b(shareDetails.getTitle()); // 小程序标题
		umMin.a(shareDetails.getDescription());   //小程序描述
		umMin.d(shareDetails.getUrl());  // 小程序path
		umMin.c(shareDetails.getXcx_id());   //小程序原始id
		new ShareAction(activity).withMedia(umMin)
				.setPlatform(info.getMedia()).setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						if (progressDialog != null) {
							SocializeUtils.b(progressDialog);
						}
					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable t) {
						MLog.log(BaseConst.DEBUG_TAG, "onError:()");
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						MLog.log(BaseConst.DEBUG_TAG, "onCancel:()");
						if (progressDialog != null) {
							SocializeUtils.a(progressDialog);
						}
					}
				}).share();
	}

	/**
	 * Without stored details nothing is sent, and the server's reply is ignored.
	 */
	private void reportShare(int resultState, int type) {
		if (null == shareDetails) {
			return;
		}
		//上报分享结果
		int id = shareDetails.getId();
		UserControllerImpl.getInstance().submitShareResult(id, type, resultState, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				handleResult((GeneralResultP) object);
			}

			public void handleResult(GeneralResultP result) {
			}
		});

	}

	public boolean isInstalled(Activity activity, SHARE_MEDIA media) {
		return UMShareAPI.get(activity).isInstall(activity, media);
	}


	/**
	 * The host activity calls this from its own onActivityResult to hand that result to
	 * UMShareAPI.
	 */
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * shareBitmap is set to null only when it was not already recycled. When the given activity is
	 * the stored one, the activity, popup, its views and the dialog are cleared; details stay stored.
	 */
	public void release(Activity activity) {
		if (activity != null) {
			// The SDK release runs for any non-null activity, even one that is not the stored
			// activity.
			UMShareAPI.get(activity).release();
		}
		if (activity != null && activity == this.activity) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (progressDialog != null) {
				SocializeUtils.a(progressDialog);
			}
			// With popupWindow null, the next showSharePopup inflates a fresh popup for the new
			// activity.
			popupWindow = null;
			progressDialog = null;
			extraView = null;
			wxCircleView = null;
			wechatView = null;
			qzoneView = null;
			qqView = null;
			sinaView = null;
			this.activity = null;
		}
		if (null != shareBitmap) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}

	}

	public void setContentView(View view){
	 this.contentView=view;
	}


}
