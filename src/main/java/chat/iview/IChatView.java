/*
 * Callbacks a presenter uses to drive the chat screen. They draw the message list with the partner
 * and live-room details, show gifts, emoji and sent-message results, and open user details. They
 * also prompt when VIP, a recharge or more coins are needed. Each method only declares a screen
 * action; the implementing view decides how it is shown.
 */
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
 * Callbacks the chat screen implements; playGiftSvga gets the gift's render type together with
 * its SVGA url.
 */
public interface IChatView extends IView{
    void showChatList(List<ChatListDetailsP.ChatListDetailsB> targetList, UserSimpleP user, ChatListDetailsP.ChatLiveRoomInfo liveInfo);
    void playGiftSvga(int renderType, String svgaUrl);
    void showGift(GiftInfoP giftInfoP);
    void gotoUserDetails(SimpleForm simpleForm);
    void sendThanksMessage(int renderType);
    void showSentMessage(SendMessageP messageP, ReportMessageP reportMessageP);
    void showEmoji(EmojiP emojiP);
    void showVipRequired();
    void toggleGiftPopup();
    void showRechargePrompt();
    void showNeedCoins(int needCoins);
    void hideEmojiButton();
}
