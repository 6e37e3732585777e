/*
 * Checks phone numbers, names made of CJK ideographs and 18-character ID numbers with regular
 * expressions, returning either a boolean or a status code.
 */
package com.lenovo.stv.payment.d;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    public static final int RESULT_OK = 0;

    public static final int ERR_NAME_TOO_LONG = -1;
    public static final int ERR_NAME_INVALID = -2;
    public static final int ERR_NAME_EMPTY = -3;

    // 18位身份验证常量
    public static final int ID_VALID = 1;
    public static final int ERR_ID_LENGTH = -4;
    public static final int ERR_ID_FORMAT = -5;
    public static final int ERR_ID_EMPTY = -6;

    // 手机验证常量
    public static boolean enabled;

    public static boolean isValidPhone(String phone) {
        // Requires exactly 11 digits with an allowed prefix: 13812345678 passes, but 14612345678
        // fails because after 14 only 5 or 7 may follow.
        Pattern p = Pattern.compile("^(13[0-9]|14[57]|15[0-35-9]|17[6-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(phone);
        if (!m.matches())
            return false;

        return true;
    }

    public static int validateName(String name) {

        if (TextUtils.isEmpty(name))
            return ERR_NAME_EMPTY;

        // The checks run in order, so a seven-character name containing a Latin letter reports
        // ERR_NAME_INVALID rather than ERR_NAME_TOO_LONG.
        if (!name.matches("^[\\u4e00-\\u9fa5]+$"))
            return ERR_NAME_INVALID;

        if (name.length() > 6)
            return ERR_NAME_TOO_LONG;

        return RESULT_OK;
    }

    public static int validateIdCard(String id) {

        if (TextUtils.isEmpty(id))
            return ERR_ID_EMPTY;

        if (id.length() != 18)
            return ERR_ID_LENGTH;

        // Upper-casing first lets a lowercase x pass as the last character; success returns
        // ID_VALID, which is 1, unlike RESULT_OK.
        if (!(id.toUpperCase().matches("(^\\d{17}([0-9]|X)$)")))
            return ERR_ID_FORMAT;

        return ID_VALID;
    }
}
