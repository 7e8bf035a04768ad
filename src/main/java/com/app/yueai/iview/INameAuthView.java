/*
 * ID card authentication screen callbacks: success and result take IdCardsAuthP, alongside error
 * text and a loading state.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.IdCardsAuthP;

public interface INameAuthView extends IView {
    void showIdCardAuthSuccess(IdCardsAuthP p);
    void showIdCardAuthResult(IdCardsAuthP p);
    void showAuthError(String error);
    void showAuthLoading();
}
