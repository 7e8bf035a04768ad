package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;

/**
 * Contract for one user's detail page. Profile, gift wall, gift details and follow state arrive
 * through separate callbacks.
 */
public interface IDetailsView extends IView{

    /**
     * 展示用户信息
     * @param user
     */
    void showUserInfo(UserSimpleP user);

    /**
     * 展示主播礼物列表
     * @param wall
     */
    void showGiftWall(GiftWallP wall);

    /**
     * 展示礼物详情
     * @param info
     */
    void showGiftInfo(GiftInfoP info);

    /**
     * 展示我送出的礼物
     * @param gift
     */
    void showGivingGift(GivingGiftP gift);

    /**
     * 删除成功
     */
    void onDeleteSuccess();

    /**
     * 设置关注
     * @param isChecked
     */
    void setFollowed(boolean isChecked);

    /**
     * 请求结束
     */
    void onLoadComplete();

    /**
     * 信息为空，请退出页面
     */
    void onEmptyDetails();
}
