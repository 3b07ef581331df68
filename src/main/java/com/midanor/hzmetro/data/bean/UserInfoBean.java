package com.midanor.hzmetro.data.bean;

/**
 * The signed-in user as getUserInfo returns it: userName is the phone number, name the nickname
 * and photo the avatar URL.
 */
public class UserInfoBean {
    private int id;
    private String userName;
    private String name;
    private String photo;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return name;
    }

    public String getAvatar() {
        return photo;
    }
}
