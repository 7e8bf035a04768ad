/*
 * Chat contact entity that adds an avatar and an index initial letter to the SDK contact; identity
 * rests on the username alone, so two instances with the same username are equal and hash alike.
 */
package com.app.hx.domain;

import com.app.hx.utils.EaseCommonUtils;
import com.hyphenate.chat.EMContact;

/**
 * EaseUI的用户实体，根据自己的需要为EaseUI提供需要的字段
 */
public class EaseUser extends EMContact {

    public EaseUser(String username){
        this.username = username;
    }

    protected String avatar;

    protected String initialLetter;


    public String getAvatar() {
        // With no avatar set, the shared utility is run on this user first, and the field is then
        // returned with whatever it holds.
        if (avatar == null){
            EaseCommonUtils.setInitialLetter(this);
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * 用户名字的首字母用于索引排序
     */
    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    @Override
    public int hashCode() {
        // Scaling the username hash keeps hashCode consistent with equals, which also compares
        // only usernames.
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof EaseUser){
            return getUsername().equals(((EaseUser) o).getUsername());
        }
        return false;
    }

    @Override
    public String toString() {
        return nick == null ? username : nick;
    }
    
    /**
     * 获取nick
     */
    public String getNick(){
        return nick;
    }
}
