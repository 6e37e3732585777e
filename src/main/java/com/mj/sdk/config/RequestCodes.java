package com.mj.sdk.config;

/**
 * Request and result codes the screens share, and the label the test page puts before its texts.
 */
public class RequestCodes {

    /** Shown before each text on the test page. */
    public static final String labelPrefix = "返回: ";

    /** Request code of the player, and the result code it returns when playback ends. */
    public static final int PLAYER_REQUEST = 1001;

    /** Request code of the payment screen opened from a course. */
    public static final int PAYMENT_REQUEST = 1002;

    /** Request code of the payment screen opened from the user centre. */
    public static final int PAYMENT_REQUEST_CODE = 1003;
}
