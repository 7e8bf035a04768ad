/*
 * Hosts a web page inside the title-bar activity and routes back, close, refresh, shake and finish
 * events either to native finishing or to JavaScript calls on the page. After each page load,
 * onPageFinish reads the open_mobile_event query parameter from the page URL into the shared
 * runtime data. While that value is 1, the page handles close, shake and back once history is
 * exhausted through javascript: URLs; otherwise the activity finishes itself. A local broadcast
 * receiver is registered in onCreateContent and removed in onDestroy, and the shake listener runs
 * only between onResume and onPause.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

public class WebActivity extends BaseCameraActivity implements ShakeListener.OnShakeListener, IWebWidgetView {

    private static final int WebActionCloseForJS = 1;

    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private MyHander hander = new MyHander(this);
    private ImageView img_back_full_screen;
    private ShakeListener shakeListener;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call here, including the title lookups
        // the parent makes in super.onCreateContent.
        setContentView(R.layout.activity_web);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = (Button) findViewById(R.id.btn_network_error);
        img_back_full_screen = (ImageView) findViewById(R.id.img_web_back);
        findViewById(R.id.title_details);

        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);
        //注册finish activity的接收器
        receiveBrodcast = new FinishReceiveBrodcast();
        // The action string must match the one checked in FinishReceiveBrodcast.onReceive, or the
        // receiver ignores the broadcast.
        IntentFilter filter = new IntentFilter("action.finish.app.activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBrodcast, filter);
        // super runs last so the parent's lookup of the title views finds them in the layout set
        // above.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = (WebWidget) findViewById(R.id.widget_web);
        // The widget found in the layout is initialised with this activity as its view callback
        // before it is returned to the parent.
        webWidget.init(this, "", true);
        return webWidget;
    }

    @Override
    protected void addViewAction() {
        // setLeftPic and setRightPic also attach the listener to the enclosing view_top_left and
        // view_top_right, which are the ids onClickListener matches.
        btnRefresh.setOnClickListener(onClickListener);
        //返回
        setLeftPic(R.drawable.icon_back_finish, onClickListener);
        //关闭
        setRightPic(R.drawable.icon_close, onClickListener);
        img_back_full_screen.setOnClickListener(onClickListener);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Swaps the error view back for the widget before reloading, the reverse of webError.
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public WebForm getForm() {
        // The activity parameter must be a WebForm; any other type throws ClassCastException.
        return (WebForm) getParam();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError() {
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public void title(String str) {
        setTitle(str);
    }

    @Override
    public boolean onWebViewStatus(int status) {
        //H5页面回退逻辑
        if (status == 4) {
            // Status 4 is consumed only when the page has opted in with open_mobile_event 1, so
            // the page decides whether to close; otherwise false leaves it to the caller.
            if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                webWidget.loadUrl("javascript:appCloseWebView()");
                return true;
            }
            return false;
        } else if (status == 2) {
            // 需要退出当前页
            return true;
        }

        return false;
    }

    @Override
    public void getPicture(RequestDataCallback<String> requestDataCallback) {
        // Passes the callback on to the camera flow, with CropActivity as the crop screen and 0 as
        // the last argument.
        takePicture(requestDataCallback, CropActivity.class, 0);
    }

    @Override
    public void onPageFinish(WebView webView) {
        if (webView != null) {
            //根据URL中的open_mobile_event参数控制回退逻辑
            String url = webView.getUrl();
            if (url != null) {
                Uri uri = null;
                try {
                    // Example: a URL ending in ?open_mobile_event=1 stores 1, while "abc" fails to
                    // parse and a missing parameter both store -1.
                    uri = Uri.parse(url);
                } catch (UnsupportedOperationException e) {

                }
                // An opaque URI such as "about:blank" has no query to read, so the flag is set to
                // -1.
                if (uri == null || !uri.isHierarchical()) {
                    BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
                    return;
                }
                String open_mobile_event = uri.getQueryParameter("open_mobile_event");
                if (!TextUtils.isEmpty(open_mobile_event)) {
                    try {
                        int value = Integer.parseInt(open_mobile_event);
                        BaseRuntimeData.getInstance().setOpen_mobile_event(value);
                    } catch (Exception e) {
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

    /**
     * 友盟SDK回调返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseActivity hands it on to UMShareAPI, and CoreActivity to the camera presenter.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleanup happens before super.onDestroy, because the parent then clears its title-bar
        // fields.
        if (shakeListener != null) {
            shakeListener.stop();
        }
        if (receiveBrodcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBrodcast);
        }
        // onCreateWidget always sets webWidget, so it is not null by the time the activity is
        // destroyed.
        webWidget.destroyWebView();

        super.onDestroy();
    }

    @Override
    public void onShake() {
        // A shake reaches the page only when it has opted in. In any other case the shake is
        // dropped.
        if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
            if (webWidget != null) {
                webWidget.loadUrl("javascript:shakePhoneCallback()");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shakeListener != null) {
            shakeListener.start();
        }
    }

    /**
     * 全屏显示
     */
    @Override
    public void webFullScreen() {
        // Hides the title bar and shows the floating back image, which onClickListener routes to
        // backAction.
        View titleDetail = findViewById(R.id.title_details);
        if (titleDetail != null) {
            titleDetail.setVisibility(View.GONE);
        }
        img_back_full_screen.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shakeListener != null) {
            shakeListener.stop();
        }
    }

    private static class MyHander extends Handler {
        /**
         * The weak reference lets queued messages exist without keeping a destroyed activity
         * reachable.
         */
        private WeakReference<WebActivity> mActivity = null;

        public MyHander(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id, so one listener serves the refresh button, both title-bar
            // areas and the full-screen back image.
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            } else if (v.getId() == R.id.view_top_left) {
                //返回
                backAction();
            } else if (v.getId() == R.id.view_top_right) {
                //关闭：open_mobile_event为1时通知H5页面关闭，否则直接关闭
                if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    webWidget.loadUrl("javascript:appCloseWebView()");
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.img_web_back) {
                backAction();
            }
        }
    };

    /**
     * 处理后退事件
     */
    private void backAction() {
        // The widget's back-key handling returns false when it did not consume the key. Only then
        // does the page get the close call or the activity finish.
        if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            //无法后退时：open_mobile_event为1则交给H5页面处理，否则关闭
            if (BaseRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                webWidget.loadUrl("javascript:appCloseWebView()");
            } else {
                finish();
            }
        }
    }


    // 接受finish页面的广播
    private FinishReceiveBrodcast receiveBrodcast;

    class FinishReceiveBrodcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is ignored before equals can throw a
            // NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("action.finish.app.activity")) {
                finish();
            }
        }
    }
}
