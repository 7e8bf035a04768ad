/*
 * Room type codes are plain int constants from 1 to 5 rather than an enum, so any int compiles
 * where a type is expected.
 */
package com.app.liveroomwidget.model;

/**
 * 房间类型
 */

public class RoomLiveType {
    // 普通语聊
    public final static int Room_Normal_Audio = 1;

    // 普通视频
    public final static int Room_Normal_Video = 2;

    // 3人语聊
    public final static int Room_Three_People = 3;

    public final static int Room_Vip = 4;

    //  7人语音直播间
    public final static int Room_Seven_people = 5;

}
