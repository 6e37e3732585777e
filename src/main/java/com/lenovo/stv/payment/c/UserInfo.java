/*
 * Holds a user's name and session key; the name is a public field, while the key is private and
 * reached only through its getter and setter.
 */
package com.lenovo.stv.payment.c;

public class UserInfo {
    public String userName;
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
