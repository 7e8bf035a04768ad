package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

/**
 * Main live-room view. Besides display callbacks, it returns state: getCurrentUser and
 * getRoomSeatData let callers read back from the view.
 */
public interface ILiveRoomView extends IView {

    void showLiveRank(LiveRankP models);


    void showUserInfo(UserBasicInfo userBasicInfo);

    void showNotice3(String text, String btnTxt);

    void updateNotice(String text, String btnTxt);

    public void updateUserNum(int user_num);

    public void updateSeatStatus(int isup);

    /**
     * 显示基本结果
     *
     * @param p
     */
    void showBaseResult(BaseProtocol p);

    void updateBaseResult(BaseProtocol p);

    /**
     * clean is passed with each batch, and the implementation decides whether the previous list is
     * dropped.
     */
    void showRoomUsers(List<LiveRoomUserB> list, boolean clean);

    void showRoomExit(RoomExitP exitLiveRoomModel);
    /**
     * Takes the same RoomExitP payload as showRoomExit, through a separate method.
     */
    void updateRoomExit(RoomExitP exitLiveRoomModel);

    void showApplyUpUsers(List<ApplyUpUserB> list);

    void showSimpleResult(SimpleResultP result);

    void showToast2(String text);
    /**
     * 显示送礼
     *
     * @param p
     */
    void showGivingGift(GivingGiftP p);


    void handleLiveMessage(LiveMessage ext);

    void showUserSimple(UserSimpleP userSimpleP);
    void showUserSimpleFor(Object obj, UserSimpleP userSimpleP);

    /**
     * Like showUserInfo, with an extra channelNum2 int.
     */
    void showUserInfoAt(UserBasicInfo userBasicInfo, int channelNum2);

    void showErrorMessage(String string);

    void showSeatCheck(CheckSeatInfoP checkSeatInfoP);

    void clearRoom();

    UserBasicInfo getCurrentUser();

    void refreshRoom();

    void closeRoom();

    List<RoomSeatData> getRoomSeatData();

    void showAngelBirthday(AngleBirthdayP userid);
    void showRoomActivities(RoomActivitysP p);
}
