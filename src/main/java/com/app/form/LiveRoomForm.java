/*
 * Bundles the options for entering a live room as public fields that callers set directly, with no
 * accessors. Flags without an initializer start false, numeric ids start at 0 and the strings
 * start null unless a caller assigns them before the form is passed on.
 */
package com.app.form;

import com.app.model.form.Form;

public class LiveRoomForm extends Form {

    public boolean isHost;
    /**
     *是否是邀请连麦
     */
    public boolean invitationBy=false;
    /**
     *是否是绑定爱心连麦跳转的
     */
    public boolean isBybindLove=false;
    /**
     *是切换房间
     */
    public boolean isSwitchRoom=false;
    /**
     *是否是进入聊天页
     */
    public boolean isChatPageBy=false;
    /**
     *是否是私信结束直播页
     */
    public boolean isFinishPage=false;
    /**
     *是否是来自用户信息的跳转
     */
    public int srcByDetails;

    public int id;
    /**是否进入房间之后自动退出(一般用于判断是否是进入房间只是为了参加某个活动)*/
    public boolean exit_after_enter= false;
    /**进入房间是否使用造梦套餐*/
    public int use_ormosia;
    /**进入房间需要强制使用的进场特效*/
    public int force_entrance;
    public int user_id;
    public int live_type;
    public int label;
    public String password;

    public int set_groud_changed;
    //如果我是直播房间中的一个麦上用户
    public int room_seat_id;
    public String room_title;
}
