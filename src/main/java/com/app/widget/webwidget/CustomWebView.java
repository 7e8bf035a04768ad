/*
 * Adds nothing to the WebView it extends; its two constructors let it be built in code or inflated
 * from a layout.
 */
package com.app.widget.webwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of WebWidget's layout (R.id.cwebview_main).
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
