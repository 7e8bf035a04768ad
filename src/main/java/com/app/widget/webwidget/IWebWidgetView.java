/*
 * Callbacks through which WebWidget reports page events to its host: title changes, page finish,
 * errors, full-screen requests and back-key status. The host in turn supplies the WebForm and
 * picks pictures for file inputs.
 */
package com.app.widget.webwidget;

import android.content.Intent;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

public interface IWebWidgetView extends IView {

    public void title(String title);

    public WebForm getForm();

    public void hideProgress();

    /**
     * webView的后退状态回调
     *
     * @param type 状态值或按键码
     */
    public boolean onWebViewStatus(int type);

    public void onPageFinish(com.tencent.smtt.sdk.WebView webView);

    public void onFinish();

    public void startActivityForResult(Intent intent, int requestCode);

    public void webFullScreen();

    public void webError();

    /**
     * 获取图片的路径
     *
     * @param requestDataCallback 接受路径的数据回调
     */
    public void getPicture(RequestDataCallback<String> requestDataCallback);
}
