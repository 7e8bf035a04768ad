/*
 * Hosts a web page in a view and connects the page to the app's presenter, view callbacks and
 * local broadcasts. Setup runs in a fixed order: initWithView stores options and calls init;
 * onInitView builds and configures the web view from the form the view supplies; initData loads
 * the form URL; initListener attaches the page clients. After that, the nested clients feed page
 * events back to the widget, and the widget passes them on to the IWebWidgetView. The page events
 * are start, finish, error, title, file choosing, JavaScript dialogs and downloads. State such as
 * currentUrl, the pending file callbacks and the history-clearing flag is shared between the
 * widget and these clients. onDestroy releases the web view and the broadcast receiver.
 */
package com.app.widget.webwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The presenter must exist before onInitView runs, because that method registers its JavaScript
 * interface. getPresenter creates the presenter on first call.
 */
public class WebWidget extends CoreWidget {
    protected CustomWebView webView = null;
    private WebForm form = null;
    private ProgressBar progressBar = null;
    private IWebWidgetView view = null;
    private WebPresenter presenter = null;
    private boolean showProgress = false;
    /**
     * The name under which page scripts reach the presenter's JavaScript interface object.
     * initWithView replaces it only with a non-empty value.
     */
    protected String jsInterfaceName = "JsCallback";
    private String hitImageUrl;
    /**
     * Copied from the form in onInitView. When true, a back press first asks the URL handler about
     * currentUrl.
     */
    private boolean checkBack = false;
    /**
     * Updated both when a page starts loading and when a navigation is offered to
     * shouldOverrideUrlLoading. Stays "" until the first of these happens.
     */
    private String currentUrl = "";
    /**
     * Created and registered in initWithView, and unregistered in onDestroy when set.
     */
    private WebLoadReceiver loadReceiver = null;
    private ValueCallback<Uri> fileCallback;//openFileChooser的图片回调
    private ValueCallback<Uri[]> filePathCallback;//onShowFileChooser的图片回调
    private TextView titleView;
    /**
     * One-shot flag. The next onPageFinished clears the history and resets it.
     */
    private boolean clearHistoryOnFinish = false;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public WebWidget(Context context, AttributeSet set, int theme) {
        super(context, set, theme);
    }


    /**
     * Stores the progress and interface-name options before calling init, because onInitView reads
     * jsInterfaceName when it adds the JavaScript interface. A null or empty jsInterface keeps the
     * default name.
     */
    public void initWithView(IView iview, String jsInterface, boolean progress) {
        showProgress = progress;
        if (!TextUtils.isEmpty(jsInterface)) {
            jsInterfaceName = jsInterface;
        }
        init(iview);
        this.loadReceiver = new WebLoadReceiver();
        // Other components can make this widget load or reload a page by sending this action
        // through LocalBroadcastManager. The broadcast carries a WebForm, which WebLoadReceiver
        // reads.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.loadReceiver, new IntentFilter("action.com.google.web.load"));
    }

    /** Same as initWithView. */
    public void init(IView iview, String jsInterface, boolean progress) {
        initWithView(iview, jsInterface, progress);
    }

    /** Same as initWithView. */
    public void a(IView iview, String jsInterface, boolean progress) {
        initWithView(iview, jsInterface, progress);
    }

    /** Same as loadUrl. */
    public void a(String url) {
        loadUrl(url);
    }

    /** Same as reload. */
    public void f() {
        reload();
    }

    /** Same as destroyWebView. */
    public void h() {
        destroyWebView();
    }

    /** Takes the web view out of the widget and frees it; onDestroy then skips it. */
    public void destroyWebView() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Needs both view, set by setWidgetView, and the presenter, because it reads the form from the
     * view and registers presenter.getJsInterface(). Both must be in place before this runs.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onInitView() {
        form = view.getForm();
        setContentView(R.layout.web_widget);
        this.progressBar = (ProgressBar) this.findViewById(R.id.pgb_web_widget_load);
        webView = (CustomWebView) findViewById(R.id.cwebview_main);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The cache and history are cleared up front, so the first page loads fresh and back
        // navigation cannot leave the first page.
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus(View.FOCUS_DOWN);// 把焦点放到WebView上
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        webView.addJavascriptInterface(presenter.getJsInterface(), this.jsInterfaceName);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache uses the application cache directory. This is the same directory that
        // clearCache prunes when the form asks for it.
        webSettings.setAppCachePath(RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        // setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an HTTPS page load some insecure
            // subresources instead of blocking all of them.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With no form, caching keeps the default mode, no files are removed, and checkBack stays
        // false.
        if (form != null) {
            if (!form.isUserCache()) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if (form.isClearCache()) {
                // Passes the current time as the cutoff, so every file in the cache directory that
                // was last modified before this call is deleted.
                clearCache(getContext());
            }
            this.checkBack = form.isCheckBack();
        }
    }

    public boolean isLoggedIn() {

        return presenter.getAppController().isLogin();
    }


    @Override
    public void setWidgetView(IView value) {
        view = (IWebWidgetView) value;
    }

    /**
     * Sets the title and full-screen mode before starting the load. A missing form or an empty URL
     * makes the view finish instead.
     */
    @Override
    protected void initData() {
        if (form != null && !TextUtils.isEmpty(form.getUrl())) {
            if (!TextUtils.isEmpty(form.getTitle())) {
                view.title(form.getTitle());
            }
            // For example, a URL that contains web_view_show_all=1 asks the view to go full screen
            // before the page loads.
            if(shouldShowFullScreen(form.getUrl())){
                view.webFullScreen();
            }
            webView.loadUrl(form.getUrl());
        } else {
            view.onFinish();
        }
    }

    @Override
    protected void initListener() {
        webView.setWebChromeClient(new NativeWebChromeClient());
        webView.setWebViewClient(new NativeWebViewClient());
        webView.setDownloadListener(new WebDownloadListener());
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits are recorded. For any other hit type, hitImageUrl keeps its
                // previous value.
                final com.tencent.smtt.sdk.WebView.HitTestResult result = webView.getHitTestResult();
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        hitImageUrl = result.getExtra();
                        break;
                }
                // Returning true consumes every long press, so the web view never shows its own
                // long-press handling.
                return true;
            }
        });
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new WebPresenter();
        }
        return presenter;
    }


    /**
     * With back history and the Back key, this decides whether to go back, then reports status 2
     * to the view and returns the view's answer. Any other key, or Back with no history, is passed
     * to the view as the raw keyCode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.i("loren", "onKeyDown canGoBack:" + webView.canGoBack());
        boolean result = true;
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            MLog.i("loren", "checkBack:" + checkBack + " 当前url:" + currentUrl);
            if(checkBack){
                // If the URL handler accepts currentUrl, result becomes false and the web view
                // does not go back.
                result=!presenter.getAppController().getUrlHandler().handleUrl(currentUrl);
                MLog.i("loren","3333 result:"+result);
            }
            // A stored "sdk_result" of "success" also stops the back navigation, whatever the
            // checkBack step decided.
            String check_result=(String)presenter.getAppController().getTempData("sdk_result",true);
            if(!TextUtils.isEmpty(check_result)&&check_result.equals("success")){
                result=false;
                MLog.i("loren","1222 result:"+result);
            }
            MLog.i("loren","11 result:"+result);
            if (result) {
                webView.goBack();
            }
            // The result is overwritten here, so the return value comes from the view and not from
            // whether goBack ran.
            result = view.onWebViewStatus(2);
        } else {
            result = view.onWebViewStatus(keyCode);
        }
        return result;
    }

    /**
     * Never navigates. With no back history it reports status 1 to the view and returns false.
     * Otherwise it returns true and leaves the page as it is.
     */
    public boolean goBackIfPossible() {
        if (!webView.canGoBack()) {
            view.onWebViewStatus(1);
            return false;
        }
        return true;
    }

    /**
     * @param delayTime 延迟清除历史的毫秒数
     */
    public void clearHistoryDelayed(int delayTime){
        // The clear is posted to the web view's message queue, so it runs on the UI thread after
        // delayTime milliseconds and after any load already queued.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        },delayTime);
    }

    public void loadUrl(String url) {
        // A null or empty URL is ignored, and the current page stays.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     *
     * @param url 将要加载的url
     * @param clearHistory 加载完成后是否清除历史
     */
    public void loadUrlAndClearHistory(String url,boolean clearHistory) {
        // The flag is set before the load starts, so the onPageFinished that follows this load
        // sees it.
        clearHistoryOnFinish=clearHistory;
        webView.loadUrl(url);
    }

    public void loadHtml(String data) {
        // The string is handed to loadData as HTML content with UTF-8 as the declared encoding.
        webView.loadData(data, "text/html", "UTF-8");
    }

    public void reload() {
        webView.reload();
    }

    /**
     * 请求显示图片
     */
    public void requestPicture() {

        // The view supplies an image path. The path is then handed to whichever page file chooser
        // is waiting, through fileCallback or filePathCallback.
        view.getPicture(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                String path = (String) obj;
                handlePicture(path);
            }

            /**
             * 把选中的图片交给网页的文件选择回调，失败时回传null
             */
            public void handlePicture(String path) {
                super.dataCallback(path);
                // If neither callback is pending, the picked path is dropped.
                if (fileCallback != null || filePathCallback != null) {
                    if (path != null) {
                        Uri uri = null;
                        try {
                            // Copies the image into MediaStore and returns a content URI string
                            // for the copy. A null result or a missing file leaves uri null.
                            String inserted = MediaStore.Images.Media.insertImage(RuntimeData.getInstance().getContext()
                                    .getContentResolver(), path, null, null);
                            if (inserted != null) {
                                uri = Uri.parse(inserted);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (uri != null) {
                            // When both callbacks are set, filePathCallback wins. Each callback is
                            // cleared after one value, so a later pick cannot answer an old
                            // request.
                            if (filePathCallback != null) {
                                Uri[] url = new Uri[]{uri};
                                filePathCallback.onReceiveValue(url);
                                filePathCallback = null;
                            } else {
                                fileCallback.onReceiveValue(uri);
                                fileCallback = null;
                            }
                            return;
                        }
                    }
                    // A null path or a failed insert still answers the pending callback, with
                    // null, so the page's chooser request is completed.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    } else {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                }
            }

        });
    }


    /**
     * 清除缓存
     */
    public void clearCache(Context context) {
       // For example, a file modified a minute ago has lastModified < now and is removed.
       // Directories are emptied first, then removed too if they are old.
       deleteOldFiles(context.getCacheDir(), System.currentTimeMillis());
    }

    /**
     * 递归删除目录下修改时间早于time的文件
     * @return 删除的文件数
     */
    private int deleteOldFiles(File dir, long time) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // Recursion runs before the age check, so a directory is emptied before its own
                // delete is tried. Delete fails on a non-empty directory, so such a directory is
                // not counted.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += deleteOldFiles(child, time);
                    }
                    if (child.lastModified() < time) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void onResume() {
        // Resumes both the page and the web view's JavaScript timers before the base class
        // resumes.
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    @Override
    public void onRestart() {
        // Does the same resume as onResume, so a restarted screen gets its page and timers running
        // again.
        webView.onResume();
        webView.resumeTimers();
        super.onRestart();
    }

    /**
     * The web view is destroyed here only if destroyWebView has not already done so. Fields are
     * nulled afterwards, so callbacks that arrive later see null references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        removeAllViews();
        if (this.loadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.loadReceiver);
        }
        form = null;
        progressBar = null;
        webView = null;
        view = null;
        presenter = null;
    }

    /**
     * Download requests are not handled by the web view. The URL and content disposition go to the
     * JavaScript interface's down method instead.
     */
    private class WebDownloadListener implements com.tencent.smtt.sdk.DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (MLog.debug) {
                System.out.println("url= " + url);
                System.out.println("userAgent= " + userAgent);
                System.out.println("contentDisposition= " + contentDisposition);
                System.out.println("mimetype= " + mimetype);
                System.out.println("contentLength= " + contentLength);
            }
            presenter.getJsInterface().down(url,contentDisposition,"",true);
        }
    }

    private class NativeWebViewClient extends WebViewClient {
        @Override
        public void onFormResubmission(com.tencent.smtt.sdk.WebView view, Message dontResend, Message resend) {
            if (MLog.debug) {
                MLog.d("NativeWebViewClient onFormResubmission", "");
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        /**
         * Hides the progress bar and runs the pending history clear. It then tells the JavaScript
         * interface and the view that the page has finished.
         */
        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            if (showProgress && progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            // History is cleared only after loadUrlAndClearHistory set the flag. The flag is then
            // reset, so later page loads keep their history.
            if(clearHistoryOnFinish){
                webView.clearHistory();
                clearHistoryOnFinish=false;
            }
            presenter.getJsInterface().webviewRedirect(url);
            WebWidget.this.view.onPageFinish(view);
            super.onPageFinished(view, url);
        }

        /**
         * Records the URL that onKeyDown uses for checkBack and shows the progress bar. Full
         * screen is requested for the new URL only when its query asks for it.
         */
        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            if (showProgress && progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
            MLog.i("XX","请求: " +url);
            currentUrl = url;
            if(shouldShowFullScreen(url)){
                WebWidget.this.view.webFullScreen();
            }
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
            if (MLog.debug) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The view is notified after the base class has handled the error.
            WebWidget.this.view.webError();
        }

        @Override
        public void onReceivedHttpAuthRequest(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        public void handleSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                                   SslError error) {
            handler.cancel();//证书错误时取消加载
        }

        /**
         * When the JavaScript interface claims the URL, true is returned and the web view does not
         * navigate. Otherwise the base class decides. currentUrl is updated in both cases.
         */
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            currentUrl = url;
            if (presenter.getJsInterface().shouldOverrideUrlLoading(url)) {
                MLog.e("XX","拦截请求: " +url);
                return true;
            } else {
                MLog.i("XX","不拦截请求: " +url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Each file-chooser entry point stores its callback in the matching field and then calls
     * requestPicture. The JavaScript dialog handlers show AlertDialogs built on the web view's
     * context.
     */
    private class NativeWebChromeClient extends WebChromeClient {
        public void startFileChooser(ValueCallback<Uri> filePathCallback) {
            fileCallback = filePathCallback;
            requestPicture();
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
            if (showProgress && progressBar != null) {
                // newProgress is the load percentage reported by the web view, normally 0 to 100.
                progressBar.setProgress(newProgress);
            }

        }

        /**
         * The single-URI chooser path stores fileCallback, which handlePicture answers only when
         * filePathCallback is not set.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            fileCallback = filePathCallback;
            requestPicture();
        }

        @Override
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> ValueCallback, FileChooserParams fileChooserParams) {
            filePathCallback = ValueCallback;
            requestPicture();
            // Returning true tells the web view that filePathCallback will be answered.
            // handlePicture answers it with either a one-element array or null.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (MLog.debug) {
                MLog.i("console", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * result.confirm is called right after the dialog is shown, so the script continues
         * without waiting for the user. Returning true marks the alert as handled, even when
         * showing it threw.
         */
        @Override
        public boolean onJsAlert(com.tencent.smtt.sdk.WebView view, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
            try {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
                localBuilder.setMessage(message).setPositiveButton("确定", null);
                localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (MLog.debug) {
                            MLog.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        }
                        // Consuming every key, Back included, together with setCancelable(false),
                        // means only the positive button closes the alert.
                        return true;
                    }
                });
                localBuilder.setCancelable(false);
                localBuilder.create().show();
                result.confirm();
            } catch (Exception e) {
                if (MLog.debug) {
                    MLog.d(getClass().getName(), e.getMessage());
                }
            }
            return true;
        }

        /**
         * The positive button confirms. The negative button, or a cancel of the dialog, cancels.
         * Every key is consumed, so Back does not dismiss the dialog.
         */
        @Override
        public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message, final com.tencent.smtt.export.external.interfaces.JsResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug) {
                        MLog.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    }
                    return true;
                }
            });
            localBuilder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue, final com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            localBuilder.setView(input);
            localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The typed text is read when the button is pressed, not when the dialog is
                    // built. It is returned as the prompt's value.
                    result.confirm(input.getText().toString());
                }
            });
            localBuilder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug) {
                        MLog.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                    }
                    return true;
                }
            });
            localBuilder.create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (form != null && form.isAllowSetTitle()) {
                if(title.startsWith("http")){//标题为url时
                    WebWidget.this.view.title("正在加载...");
                }else {
                    WebWidget.this.view.title(title);
                }
            }
        }

        @Override
        public void onReceivedTouchIconUrl(com.tencent.smtt.sdk.WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    private class WebLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            // Only the registered action is handled. A WebForm without a URL reloads the current
            // page, and one with a URL loads that URL.
            if (action.equals("action.com.google.web.load")) {
                WebForm _form = (WebForm) ControllerFactory.getFormController().getForm(data);
                if (_form != null) {
                    if (TextUtils.isEmpty(_form.getUrl())) {
                        reload();
                    } else {
                        loadUrl(_form.getUrl());
                    }

                }
            }
        }
    }
    /**
     * Returns the last URL seen by onPageStarted or shouldOverrideUrlLoading, or "" if neither has
     * run.
     */
    public String getCurrUrl(){
        return currentUrl;
    }
    /**
     * Runs the script in the current page. The web view passes the script's result to callback.
     */
    public void evaluateJavascript(String injectJs, ValueCallback callback){
        webView.evaluateJavascript(injectJs,callback);
    }

    /**
     * 从url解析出用来控制显示不显示webview的参数
     */
    private boolean  shouldShowFullScreen(String url) {
        Uri uri = null;
        // The result is true only when the query parameter web_view_show_all parses to 1. For
        // example, "?web_view_show_all=1" gives true, while "=0" or a missing parameter gives
        // false.
        boolean show=true;
        try {
            uri = Uri.parse(url);
        } catch (UnsupportedOperationException e) {
        }
        if (uri != null && uri.isHierarchical()) {
            String result= uri.getQueryParameter("web_view_show_all");
            if(TextUtils.isEmpty(result)){
                show =false;
            }else
                if(Integer.parseInt(result)!=1){
                    show =false;
            }
        } else {
            // A non-hierarchical URI, such as "mailto:a", has no query to read. In that case the
            // runtime open_mobile_event value is set to -1 and the result is false.
            BaseRuntimeData.getInstance().setOpen_mobile_event(-1);
            show =false;
        }
        return show;

    }

}
