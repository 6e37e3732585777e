/*
 * Plain holder for the login reply; data stays null unless a user is filled in.
 */
package com.lenovo.stv.payment.c;

/**
 * Login reply: numeric code and text status, with the signed-in user in data.
 */
public class LoginResult {
    public int code;
    public String message;
    public String status;
    public UserInfo data;
}
