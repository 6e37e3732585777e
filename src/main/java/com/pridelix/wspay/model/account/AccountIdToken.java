/*
 * Carries the wsId and login token that the login endpoints return, filled by Gson from the reply.
 * loginType has no getter and shows up only in toString.
 */
package com.pridelix.wspay.model.account;

import java.io.Serializable;

/**
 * token 验证账号是否登录的令牌
 */
public class AccountIdToken implements Serializable {

    private String wsId;
    private String loginToken;

    private String loginType;

    public String getWsId() {
        return wsId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String toString() {
        return "AccountIDToken{" +
                "wsId='" + wsId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }
}
