/*
 * Screen callbacks for phone binding: the arrival of an SMS token, bind success with its response,
 * and change success.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;

public interface IBindPhoneView extends IView{

    /**
     * 绑定手机成功
     */
    void onBindSuccess(GeneralResultP p);

    void onSmsTokenReceived(String token);

    void onChangeSuccess();
}
