package com.mj.tv.appstore.pojo;

/** WeChat user info reply (fetchAccessToken); the user centre parses it but reads no field. */
public class WechatQrCodeUserInfo {
}
