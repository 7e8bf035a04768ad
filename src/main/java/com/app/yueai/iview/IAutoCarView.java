/*
 * Screen contract for the car gift page: a gift list or empty state, car activation and
 * deactivation, gift-giving results, and the error page.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

public interface IAutoCarView extends IView{
    /**
     * 展示礼物列表
     * @param gifts
     */
    void showGiftList(List<GiftInfoB> gifts);

    /**
     * 展示礼物墙为空
     */
    void showEmptyGifts();

    /**
     * 激活爱车成功
     */
    void onCarActivated();

    /**
     * 停驶爱车成功
     */
    void onCarDeactivated();

    void onGiftGiven(GivingGiftP gifts);

    /**
     * 跳转到error页面
     */
    void onLoadError();
}
