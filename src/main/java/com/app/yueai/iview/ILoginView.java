/*
 * Login screen callbacks, each receiving the user's UserSimpleP.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface ILoginView extends IView {
    void onLoginSuccess(UserSimpleP p);

    void onUserInfoLoaded(UserSimpleP p);
}
