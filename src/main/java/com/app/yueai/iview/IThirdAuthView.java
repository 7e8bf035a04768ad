/*
 * View callback fired when third-party authorization succeeds, with no payload.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

public interface IThirdAuthView extends IView {
    void onThirdAuthSuccess();
}
