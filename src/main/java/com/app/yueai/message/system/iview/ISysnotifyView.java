/*
 * Contract for a view that receives one page of chat-list details and shows it.
 */
package com.app.yueai.message.system.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;

public interface ISysnotifyView extends IView {

    public void showChatList(ChatListDetailsP chatListDetails);

}
