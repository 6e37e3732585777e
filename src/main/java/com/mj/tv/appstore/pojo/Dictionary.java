/*
 * Holds one dictionary entry as read-only strings: its code, display name, apk type, special rule
 * and icon. Each field is null when not filled.
 */
package com.mj.tv.appstore.pojo;

/** One dictionary entry (grades, customer service pictures). */
public class Dictionary {
    private String apk_type;
    private String dicname;
    private String diccode;
    private String specialrule;
    private String icon;

    public String getApk_type() {
        return apk_type;
    }

    public String getDicname() {
        return dicname;
    }

    public String getDiccode() {
        return diccode;
    }

    public String getSpecialrule() {
        return specialrule;
    }

    public String getIcon() {
        return icon;
    }
}
