package com.mj.tv.appstore.pojo;

/** WeChat user info reply (getWechatProfile); the user centre parses it but reads no field. */
public class WechatQrCodeUserInfo {
}
