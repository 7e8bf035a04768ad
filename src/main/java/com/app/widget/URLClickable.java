/*
 * A text span that draws in the paint's link color, bold and without underline. On tap it opens
 * its url through the app's function router, and passes its title too when one is set.
 */
package com.app.widget;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.controller.BaseControllerFactory;

public class URLClickable extends ClickableSpan {

    private String url = "";
    private String title;

    public URLClickable(String url) {
        this.url = url;
    }

    public URLClickable(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false); // 去掉下划线
        ds.setFakeBoldText(true);// 加粗
    }

    @Override
    public void onClick(View widget) {
        // A null or empty title uses the one-argument openUrl.
        if(TextUtils.isEmpty(title)){
            BaseControllerFactory.getFunctionRouter().openUrl(url);
        }else {
            BaseControllerFactory.getFunctionRouter().openUrl(url, title);
        }
    }
}
