/*
 * Stand-in for the WeChat open SDK's API (obfuscated name com.f.a.a.i.a_2): WeChat is not
 * installed here, so it supports no payment and sends no request.
 */
package com.f.a.a.i;

public class a_2 {

    /** registerApp */
    public boolean jc(String appId) {
        return false;
    }

    /** isWXAppInstalled */
    public boolean EU() {
        return false;
    }

    /** whether the installed WeChat supports payment */
    public boolean EV() {
        return false;
    }

    /** sendReq */
    public boolean b(com.f.a.a.h.a_2 req) {
        return false;
    }
}
