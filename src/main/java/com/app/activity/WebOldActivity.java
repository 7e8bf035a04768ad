/*
 * Shows a web page in a WebWidget with title-bar back and close buttons, a retry view for load
 * errors, and shake forwarding. onPageFinish stores the URL's open_mobile_event value in the
 * shared BaseRuntimeData singleton. The back button, the close button and onShake read that value.
 * When it is 1, closing and shakes are passed to the page's appCloseWebView() and
 * shakePhoneCallback() scripts; otherwise back and close finish the activity. There is no
 * full-screen mode, and only status 2 is reported as handled.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.tencent.smtt.sdk.WebView;
import android.widget.Button;

import com.app.baseproduct.R;
import com.app.controller.RequestDataCallback;
import com.app.listener.ShakeListener;
import com.app.model.BaseRuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.webwidget.IWebWidgetView;
import com.app.widget.webwidget.WebWidget;
import com.app.widget.CoreWidget;

public class WebOldActivity extends BaseCameraActivity implements ShakeListener.OnShakeListener, IWebWidgetView {

	private WebWidget webWidget = null;// web控件
	private View netErrorView = null;// 错误提示
	private Button btnRefresh = null;// 刷新按钮

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);

		netErrorView = findViewById(R.id.network_error);
		// addViewAction calls setOnClickListener on btnRefresh without a null check, so it must be
		// assigned before that runs.
		btnRefresh = (Button) findViewById(R.id.btn_network_error);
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
		setLeftPic(R.drawable.icon_back_color_red, onClickListener);
		setRightPic(R.drawable.icon_close, onClickListener);
	}

	/**
	 * Built during field initialization, so it exists before addViewAction gives it to the
	 * refresh, back and close buttons.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_network_error) {
				// 加载网络出错后刷新
				refresh();
			} else if (v.getId() == R.id.view_top_left) {
				// 网页无法再返回上一层时才关闭
				boolean flag = webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null);
				// A false result means the widget did not handle the back step, so the page is
				// closed: through appCloseWebView() when the flag is 1, otherwise with finish().
				if(!flag){
					if(BaseRuntimeData.getInstance().getOpen_mobile_event() == 1){
						// 执行js方法
						webWidget.a("javascript:appCloseWebView()");
					}else{
						finish();
					}
				}
			} else if (v.getId() == R.id.view_top_right) {
				// Unlike back, close ignores page history and acts at once.
				if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
					// 开启open_mobile_event时，交由网页处理关闭
					webWidget.a("javascript:appCloseWebView()");
				} else {
					finish();
				}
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
		// The widget is only hidden, so refresh() can make it visible again and call f() on it.
		netErrorView.setVisibility(View.VISIBLE);
		webWidget.setVisibility(View.GONE);
	}

	@Override
	public void title(String title) {
		setTitle(title);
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
			// A null WebView keeps the previous flag, but a null URL resets it to -1.
			String url = mWebView.getUrl();
			if (url != null) {
				Uri uri = null;
				try {
					uri = Uri.parse(url);
				} catch (UnsupportedOperationException ex) {
				}
				// getQueryParameter throws on an opaque Uri such as mailto:x, so a
				// non-hierarchical URL resets the flag and closes the activity.
				if (uri == null || !uri.isHierarchical()) {
					BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
					finish();
					return;
				}
				String open_mobile_event = uri.getQueryParameter("open_mobile_event"); // 从URI中获取open_mobile_event参数
				// Example: ?open_mobile_event=1 stores 1; =abc makes parseInt throw and stores -1;
				// an empty or missing parameter stores -1.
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
		super.onDestroy();
	}

	/**
	 * Status 4 and all other values except 2 return false, so no status hands closing to the page
	 * here.
	 */
	@Override
	public boolean onWebViewStatus(int status) {
		// 2: the web view took the back step, so the page stays open.
		return status == 2;
	}

	@Override
	public void webFullScreen() {
		// This page has no full-screen mode; the title bar stays.
	}

	/**
	 * 摇一摇回调
	 */
	@Override
	public void onShake() {
		// Shakes are forwarded only while the last loaded page set open_mobile_event=1; otherwise
		// they are dropped.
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
}
