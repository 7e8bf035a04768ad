package chat.iview;

import com.app.form.SimpleForm;
import com.app.iview.IView;
import com.app.liveroomwidget.model.EmojiP;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

/**
 * Callbacks the chat screen implements; showError gets a numeric erroCode together with its
 * message text.
 */
public interface IChatView extends IView{
    void showChatList(List<ChatListDetailsP.ChatListDetailsB> targetList, UserSimpleP user, ChatListDetailsP.ChatLiveRoomInfo liveInfo);
    void showError(int erroCode, String msg);
    void showGift(GiftInfoP giftInfoP);
    void gotoUserDetails(SimpleForm simpleForm);
    void showUnreadCount(int count);
    void showSentMessage(SendMessageP messageP, ReportMessageP reportMessageP);
    void showEmoji(EmojiP emojiP);
    void showEmptyView();
    void hideLoading();
    void scrollToBottom();
    void showNewMessageCount(int count);
    void finishView();
}
