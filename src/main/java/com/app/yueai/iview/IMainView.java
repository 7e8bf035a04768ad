package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;

/**
 * Main screen callbacks: unread count, chat login, user info, share details.
 */
public interface IMainView extends IView {
    void setUnreadCount(int count);
    void loginIm(String hx_username, String hx_password);
    void showUserInfo(UserSimpleP user);
    void showShareDetails(ShareDetailsP p);
}
