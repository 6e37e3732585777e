/*
 * Stand-in for the Funshion account SDK: the user a sign-in gives. The stand-in gives none.
 */
package com.funshion.sdk.account;

public class FunUserInfo {

    private String funUserName;
    private String funUserType;
    private String gameLoginId;
    private String gamePwd;

    public String getFunUserName() {
        return funUserName;
    }

    public String getFunUserType() {
        return funUserType;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getGamePwd() {
        return gamePwd;
    }
}
