/*
 * Settings screen callbacks built on IBaseView: logout success and the result of changing a
 * setting.
 */
package com.app.yueai.iview;

import com.app.iview.IBaseView;
import com.app.model.protocol.GeneralResultP;

public interface ISettingView extends IBaseView{

    /**
     * 退出登录
     */
    void onLogoutSuccess();

    /**
     * 切换成功
     */
    void onSettingResult(GeneralResultP p);
}
