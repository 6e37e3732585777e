/*
 * Holds one user's account reply as read-only fields: who the user is, the bound phone, and the
 * paid product with its end time. There are only getters, and each getter repeats its field's name
 * after get, as getuCode for uCode.
 */
package com.mj.tv.appstore.pojo;

/** The user info reply (queryUserInfo); used by the user centre and the payment screens. */
public class User {
    private String userId;
    private String uCode;// "YH000001"
    private String uPhoneNum;
    private String bindPhoneImageUrl;
    private String codeCallBackId;
    private String pGrade;// grade code
    private String pName;// product name
    private String pEndTime;// "yyyy-MM-dd HH:mm:ss", "" when unpaid

    public String getUserId() {
        return userId;
    }

    public String getuCode() {
        return uCode;
    }

    public String getuPhoneNum() {
        return uPhoneNum;
    }

    public String getBindPhoneImageUrl() {
        return bindPhoneImageUrl;
    }

    public String getCodeCallBackId() {
        return codeCallBackId;
    }

    public String getpGrade() {
        return pGrade;
    }

    public String getpName() {
        return pName;
    }

    public String getpEndTime() {
        return pEndTime;
    }
}
