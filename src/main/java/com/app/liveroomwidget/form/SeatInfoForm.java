/*
 * Form describing a seat: a title, a count, an index, one seated user and a list of users. It only
 * stores and returns values with no checks. Because it implements Serializable, serializing it
 * also requires the user objects and list it holds to be serializable.
 */
package com.app.liveroomwidget.form;

import com.app.model.form.Form;
import com.app.model.protocol.UserBasicInfo;

import java.io.Serializable;
import java.util.List;

public class SeatInfoForm extends Form implements Serializable {
    private String seatTitle;
    private int seatCount;
    private UserBasicInfo seatUser;
    private List<UserBasicInfo> seatUsers;
    /**
     * Plain int, so an unset form reports seat 0.
     */
    private int seatIndex;

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public UserBasicInfo getSeatUser() {
        return seatUser;
    }

    public void setSeatUser(UserBasicInfo seatUser) {
        this.seatUser = seatUser;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public String getSeatTitle() {
        return seatTitle;
    }

    public void setSeatTitle(String seatTitle) {
        this.seatTitle = seatTitle;
    }

    public List<UserBasicInfo> getSeatUsers() {
        return seatUsers;
    }

    public void setSeatUsers(List<UserBasicInfo> seatUsers) {
        this.seatUsers = seatUsers;
    }
}
