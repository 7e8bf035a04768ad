package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * Registration callbacks; all except the code-sent callback carry a UserSimpleP.
 */
public interface IRegisterView extends IView {
    void onRegisterSuccess(UserSimpleP p);
    void onVerifyCodeSent(String token);
    void onUserInfoSaved(UserSimpleP p);
    void onRegisterComplete(UserSimpleP p);
}
