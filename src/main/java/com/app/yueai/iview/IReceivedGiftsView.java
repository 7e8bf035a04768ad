/*
 * Screen contract for received gifts: the gift list, one gift's detail, an empty wall, and a
 * gift-giving response used to reply to a gift.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingGiftP;

public interface IReceivedGiftsView extends IView{
    /**
     * 展示我收到的礼物
     * @param gifts
     */
    void showReceivedGiftList(GiftListP gifts);

    /**
     * 展示礼物详情
     * @param info
     */
    void showGiftDetail(GiftInfoP info);

    /**
     * 礼物墙为空
     */
    void showEmptyGifts();

    /**
     * 回复礼物
     */
    void showReceivedGift(GivingGiftP gift);
}
