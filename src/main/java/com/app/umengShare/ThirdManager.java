/*
 * Runs third-party login through UMShareAPI and turns the platform's returned key-value data into
 * a ThirdAuthB for a LoginListener. One shared instance keeps one progress dialog, which each
 * login call replaces, and an authorized flag that a completed login sets and release2 clears. The
 * host passes activity results through onActivityResult2 and calls release2 when it is done.
 */
package com.app.umengShare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.ui.CustomToast;
import com.app.util.MLog;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

public class ThirdManager {

	private static ThirdManager instance;
	private ProgressDialog progressDialog=null;
	private int weixinCode = 1;
	private int weixinCircleCode = 2;
	private int sinaCode = 3;
	private int qqCode = 4;
	private int qzoneCode = 5;
	private int stateIdle = 1;
	private int stateLoading = 2;
	private int stateDone = 3;
	
	private UMWeb webMedia=null;
	//是否已经授权
	private boolean authorized=false;
	
	public static ThirdManager getInstance() {
		if (instance == null) {
			instance = new ThirdManager();
		}
		return instance;
	}

	
	/**
	 * Only onComplete calls the listener, so a failed or cancelled login clears the loading state
	 * and delivers nothing.
	 */
	public void login(final Activity activity, final SHARE_MEDIA media, final LoginListener listener) {
		progressDialog=new ProgressDialog(activity);	
		UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				MLog.log("kjt","onStart:");
				setLoading(true);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// This is set before the map is read, so isAuthorized reports true even when the
				// token or id keys are missing.
				authorized=true;
				ThirdAuthB authInfo = new ThirdAuthB();
				// Only QQ gets an appid, and platforms other than QQ, SINA and WEIXIN leave
				// third_name unset.
				if (platform.equals(SHARE_MEDIA.QQ)) {
					authInfo.setAppid(activity.getString(R.string.qq_app_id));
					authInfo.setThird_name("qq");
				} else if (platform.equals(SHARE_MEDIA.SINA)) {
					authInfo.setThird_name("sinaweibo");
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					authInfo.setThird_name("weixin");
				}
				
				// The token key differs by platform: WeChat uses access_token and the others use
				// accessToken. For example, SINA data {accessToken=t, uid=9} gives third_name
				// sinaweibo, token t and openid 9.
				if(platform.equals(SHARE_MEDIA.WEIXIN)){
					if (data.containsKey("access_token"))
						authInfo.setAccess_token(data.get("access_token"));
				}else{
					if (data.containsKey("accessToken"))
						authInfo.setAccess_token(data.get("accessToken"));
				}
				
				if(platform.equals(SHARE_MEDIA.SINA)){
					if (data.containsKey("uid"))
						authInfo.setOpenid(data.get("uid"));
				}else{
					 if (data.containsKey("openid"))
						authInfo.setOpenid(data.get("openid"));
				}
				
				MLog.log("hpl", "msg:"+new Gson().toJson(authInfo));
				setLoading(false);
				if (null != listener) {
					listener.onLogin(authInfo);
				}


			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				MLog.log("kjt","onError:"+t.getMessage());
				setLoading(false);

			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				MLog.log("kjt","onCancel:");
				setLoading(false);
			}
		});
	}
	
	/**
	 * Acts on whichever dialog the latest login call created, so overlapping logins share one
	 * dialog.
	 */
	public void setLoading(boolean loading){
		if(loading){
			SocializeUtils.b(progressDialog);
		}else{
			SocializeUtils.a(progressDialog);
			
		}
	}
	
	/**
	 * Every callback is empty, so the outcome is never reported and authorized stays unchanged.
	 */
	public void logout(Activity activity,SHARE_MEDIA media) {
		UMShareAPI.get(activity).deleteOauth(activity, media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}
	

	/**
	 * The host activity calls this from its own onActivityResult to hand that result to
	 * UMShareAPI.
	 */
	public void onActivityResult2(Context context, int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}


	public boolean isInstalled(Activity activity, SHARE_MEDIA media) {
		return UMShareAPI.get(activity).isInstall(activity, media);
	}
	
	/**
	 * A null activity skips both the SDK release and the reset of authorized.
	 */
	public void release2(Activity activity){
		if(activity!=null){
			UMShareAPI.get(activity).release();
			 authorized=false;
		}
		
	}


	public boolean isAuthorized(){
		return authorized;
	}


/**==================================登录相关↑=====================================**/

	private RequestDataCallback<GeneralResultP> resultCallback = new RequestDataCallback() {
		@Override
		public void dataCallback(Object object) {
			handleResult((GeneralResultP) object);
		}

		// Shows error_reason as a centered toast only for a non-null result whose error is 0.
		public void handleResult(GeneralResultP result) {
			if (null != result && 0 == result.getError()) {
				CustomToast.getInstance().showCenterToast(RuntimeData.getInstance().getContext(), result.getError_reason());
			}

		}
	};

}
