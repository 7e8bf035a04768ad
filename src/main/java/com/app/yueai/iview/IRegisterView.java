package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * Registration callbacks; all except the error callback carry a UserSimpleP.
 */
public interface IRegisterView extends IView {
    void onRegisterSuccess(UserSimpleP p);
    void onRegisterError(String msg);
    void onUserInfoSaved(UserSimpleP p);
    void onRegisterComplete(UserSimpleP p);
}
