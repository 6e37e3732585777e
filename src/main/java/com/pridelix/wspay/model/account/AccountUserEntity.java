/*
 * Holds the user profile returned by the getUserInfo endpoint. Gson fills it from the reply, and
 * AccountCache writes it to preferences as JSON and reads it back. Every field survives that round
 * trip, though only wsId, nick name and phone number have getters. toString lists all eleven
 * fields.
 */
package com.pridelix.wspay.model.account;

import java.io.Serializable;

/**
 * 用户数据实体类
 */
public class AccountUserEntity implements Serializable {

    private String wsId;
    private String nickName;
    private String phoneNum;
    private String email;
    private String regTime;
    private String regIp;
    private String lastLoginTime;
    private String thirdPartyType;
    private String thirdPartyId;
    private String regSource;
    private String custId;

    public String getNickName() {
        return nickName;
    }

    public String getWsId() {
        return wsId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    @Override
    public String toString() {
        return "AccountUserEntity [wsId=" + wsId + ", nickName=" + nickName
                + ", phoneNum=" + phoneNum + ", email="
                + email + ", regTime=" + regTime + ", regIp=" + regIp
                + ", lastLoginTime=" + lastLoginTime + ", thirdPartyType="
                + thirdPartyType + ", thirdPartyId=" + thirdPartyId
                + ", regSource=" + regSource + ", custId=" + custId + "]";
    }
}
