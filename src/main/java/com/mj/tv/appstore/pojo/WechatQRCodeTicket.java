/*
 * Carries a ticket reply's status pair and its ticket, read-only; callers check errcode and errmsg
 * before using the ticket.
 */
package com.mj.tv.appstore.pojo;

/** WeChat SDK ticket reply (getWechatTicket); errcode 0 and errmsg "ok" on success. */
public class WechatQRCodeTicket {
    private int errcode;
    private String errmsg;
    private String ticket;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getTicket() {
        return ticket;
    }
}
