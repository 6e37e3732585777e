/*
 * A mutable holder of three profile fields with plain getters and setters. All fields start null,
 * so a fresh instance changes nothing until a setter is called.
 */
package com.pridelix.wspay.model.account;

/**
 * Profile fields to update; a null field is left unchanged.
 */
public class UserInfo {

    private String email;
    private String nickName;
    private String phoneNum;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
