/*
 * View callback that receives one chat user and pages of the chat list.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListP;

public interface IMessageView extends IView{ 

	public void showChatUser(ChatListP.User user);

	public void showChatList(boolean is_have_more, String min_time, ChatListP chatListP);
}
