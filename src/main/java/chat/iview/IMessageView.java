/*
 * Message list callbacks: unread count, current user, and the chat list for a tag.
 */
package chat.iview;

import com.app.iview.IView;
import com.app.model.protocol.ChatListP;

public interface IMessageView extends IView {
    void showUnread(int unreadCout);
    void showUser(ChatListP.User user);
    void showChatList(boolean isdefaultTag, String tag, ChatListP chatListP);

}
