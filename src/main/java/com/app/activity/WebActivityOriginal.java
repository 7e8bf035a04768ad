/*
 * Shows a web page in a WebWidget and links it to native controls: title-bar back and close
 * buttons, a full-screen back icon, a retry view for load errors, and shake events. After each
 * page load, onPageFinish copies the URL's open_mobile_event parameter into the shared
 * BaseRuntimeData singleton. Every close path, shake and status callback then checks whether that
 * value is 1. If it is, the page's appCloseWebView() or shakePhoneCallback() script is run instead
 * of the activity acting on its own. Otherwise, closing ends the activity with finish().
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.tencent.smtt.sdk.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.listener.ShakeListener;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.app.widget.webwidget.IWebWidgetView;
import com.app.widget.webwidget.WebWidget;

import java.lang.ref.WeakReference;

public class WebActivityOriginal extends BaseCameraActivity implements ShakeListener.OnShakeListener, IWebWidgetView {

	private WebWidget webWidget = null;// web控件
	private View netErrorView = null;// 错误提示
	private Button btnRefresh = null;// 刷新按钮
	private ImageView img_back_full_screen;
	private MyHander hander = new MyHander(this);
	private static final int WebActionCloseForJS = 1;

	private static class MyHander extends Handler {

		/**
		 * Holds the activity only weakly, so a message still queued does not keep a finished
		 * activity reachable.
		 */
		private WeakReference<WebActivityOriginal> mActivity = null;

		public MyHander(WebActivityOriginal activity) {
			mActivity = new WeakReference<WebActivityOriginal>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WebActivityOriginal test = mActivity.get();
		}
	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webold);

		// addViewAction calls methods on btnRefresh and img_back_full_screen without null checks,
		// so both must be assigned before it runs.
		netErrorView = findViewById(R.id.network_error);
		btnRefresh = (Button) findViewById(R.id.btn_network_error);

		// 全屏状态下的返回按钮
		img_back_full_screen = (ImageView) findViewById(R.id.img_web_back);
		findViewById(R.id.title_details);
		shakeListener = new ShakeListener(this);
		shakeListener.a(this);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		webWidget = (WebWidget) findViewById(R.id.widget_web);
		webWidget.a(this, "", true);
		return webWidget;
	}

	@Override
	protected void addViewAction() {
		btnRefresh.setOnClickListener(onClickListener);
		setLeftPic(R.drawable.icon_back_finish, onClickListener);
		setRightPic(R.drawable.icon_close, onClickListener);
		img_back_full_screen.setOnClickListener(onClickListener);
	}

	/**
	 * Built during field initialization, so it already exists when addViewAction gives it to the
	 * buttons; one listener serves every control by switching on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_network_error) {
				// 加载网络出错后刷新
				refresh();
			} else if (v.getId() == R.id.view_top_left) {
				backAction();
			} else if (v.getId() == R.id.view_top_right) {
				// The close button skips page history: when the flag is 1 the page decides whether
				// to close, and any other value, including -1, finishes at once.
				if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
					// 开启open_mobile_event时，交由网页处理关闭
					webWidget.a("javascript:appCloseWebView()");
				} else {
					finish();
				}
			} else if (v.getId() == R.id.img_web_back) {
				backAction();
			}
		}
	};

	private void refresh() {
		netErrorView.setVisibility(View.GONE);
		webWidget.setVisibility(View.VISIBLE);
		webWidget.f();
	}

	@Override
	public WebForm getForm() {
		return (WebForm) getParam();
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	public void webError() {
		// The widget is hidden rather than removed, so refresh() can show it again.
		netErrorView.setVisibility(View.VISIBLE);
		webWidget.setVisibility(View.GONE);
	}

	@Override
	public void title(String title) {
		setTitle(title);
	}

	// 返回按钮的状态
	@Override
	public boolean onWebViewStatus(int status) {
		/**
		 * 状态为4时，若开启了open_mobile_event则交由网页关闭；状态为2时视为已处理
		 */
		if (status == 4) {
			// For status 4 the result is true only when the close was handed to the page;
			// otherwise it returns false and the caller decides.
			if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
				// 执行js方法
				webWidget.a("javascript:appCloseWebView()");
				return true;
			}
			return false;
		} else if (status == 2) {
			return true;
		}
		return false;
	}

	@Override
	public void getPicture(RequestDataCallback<String> requestDataCallback) {
		takePicture(requestDataCallback, CropActivity.class, 0);
	}

	@Override
	public void onPageFinish(WebView mWebView) {
		/**
		 * 获取url中的参数---open_mobile_event
		 */
		if (mWebView != null) {
			// A null WebView leaves the previous flag as it was, while a null URL resets it to -1.
			String url = mWebView.getUrl();
			if (url != null) {
				Uri uri = null;
				try {
					uri = Uri.parse(url);
				} catch (UnsupportedOperationException ex) {
				}
				// getQueryParameter throws on an opaque Uri such as mailto:x, so that case resets
				// the flag and closes the activity instead.
				if (uri == null || !uri.isHierarchical()) {
					BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
					finish();
					return;
				}
				String open_mobile_event = uri.getQueryParameter("open_mobile_event"); // 从URI中获取open_mobile_event参数
				// Example: ?open_mobile_event=1 stores 1; =abc fails parseInt and stores -1; an
				// empty or missing parameter stores -1.
				if (!TextUtils.isEmpty(open_mobile_event)) {
					try {
						int value = Integer.parseInt(open_mobile_event);
						BaseRuntimeData.getInstance().setOpen_mobile_event(value);
					} catch (Exception ex) {
						BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
					}
				} else {
					BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
				}
			} else {
				BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
			}
		}
	}

	// 针对摇一摇
	private ShakeListener shakeListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (shakeListener != null) {
			shakeListener.b();
		}
		// 记得注销实例
		webWidget.h();
		super.onDestroy();
	}

	/**
	 * 摇一摇回调
	 */
	@Override
	public void onShake() {
		// Shakes reach the page only while the last loaded page set open_mobile_event=1.
		if(BaseRuntimeData.getInstance().getOpen_mobile_event() == 1){
			if(webWidget != null){
				// 执行js方法
				webWidget.a("javascript:shakePhoneCallback()");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shakeListener != null) {
			shakeListener.a();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (shakeListener != null) {
			shakeListener.b();
		}
	}

	/**
	 * 切换到全屏
	 */
	@Override
	public void webFullScreen() {
		// Shows img_back_full_screen, whose click also runs backAction, so going back still works
		// while the title is hidden.
		View title = findViewById(R.id.title_details);
		if (title != null) {
			title.setVisibility(View.GONE);
		}
		img_back_full_screen.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回按钮动作
	 */
	private void backAction() {
		// Passes a null KeyEvent; only a false result goes on to close, through the page's script
		// or finish().
		boolean flag = webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		if(!flag){
			if(BaseRuntimeData.getInstance().getOpen_mobile_event() == 1){
				// 执行js方法
				webWidget.a("javascript:appCloseWebView()");
			}else{
				finish();
			}
		}
	}
}
