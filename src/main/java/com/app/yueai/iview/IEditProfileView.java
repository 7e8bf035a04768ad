/*
 * Screen contract for editing a profile: show the user, then confirm the save.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface IEditProfileView extends IView{
    /**
     * 展示用户信息
     */
    void showProfile(UserSimpleP user);

    /**
     * 保存用户资料成功
     */
    void onSaveSuccess();
}
