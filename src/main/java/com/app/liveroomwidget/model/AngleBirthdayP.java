/*
 * Server result extending BaseProtocol with an int angel_type and a GiftNotifyB for the user
 * concerned, through plain getters and setters; ILiveRoomView.showAngelBirthday receives it.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.GiftNotifyB;

public class AngleBirthdayP extends BaseProtocol {

    private int angel_type;
    private GiftNotifyB angel_user;

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public GiftNotifyB getAngel_user() {
        return angel_user;
    }

    public void setAngel_user(GiftNotifyB angel_user) {
        this.angel_user = angel_user;
    }
}
