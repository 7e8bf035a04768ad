/*
 * Single callback that shows a user's detail from a UserSimpleP.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

public interface IUserInfoView extends IView{

    /**
     * 展示用户详情
     * @param user
     */
    void showUserDetail(UserSimpleP user);
}
