/*
 * Contract for a one-to-one chat screen. ChatPresenter pushes history pages, send outcomes, the
 * gift catalog, block state and login, VIP or coin prompts into it, on top of the loading and
 * toast hooks inherited from IView.
 */
package com.app.yueai.message.chat.iview;

import com.app.form.SimpleForm;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public interface IChatView extends IView {
    void showSimpleForm(SimpleForm obj);

    void showGiftInfo(GiftInfoP p);

    /**
     * Called after a successful send. When the reply includes a chat, message already carries the
     * server's creation time in now_at.
     */
    void onMessageSent(SendMessageP message, ReportMessageP result);

    void showChatList(List<ChatListDetailsP.ChatListDetailsB> list, UserSimpleP otherUser);

    void setBlockState(boolean isBlocked);

    void onGiftSent(int goodsId);

    void showNeedCoins(int need_ormosia);

    void showCodeMessage(int code,String msg);

    void showRechargeDialog();

    void showLoginRequired();

    void showVipRequired();
}
