package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;

/**
 * Main screen callbacks: unread count, share result, user info, share details.
 */
public interface IMainView extends IView {
    void setUnreadCount(int count);
    void showShareResult(String url, String title);
    void showUserInfo(UserSimpleP user);
    void showShareDetails(ShareDetailsP p);
}
