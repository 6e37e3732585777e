/*
 * Holds the reply's error code and its basic block, from which only the American pronunciation
 * address is kept.
 */
package com.mj.tv.appstore.pojo;

/** The dictionary reply for an English word (AudioUtils.getSpeechUrl); errorCode "0" is success. */
public class EngWordBean {
    private String errorCode;
    private BasicBean basic;

    public String getErrorCode() {
        return errorCode;
    }

    public BasicBean getBasic() {
        return basic;
    }

    /**
     * Null when not filled, so getBasic needs a check before getUsspeech.
     */
    public static class BasicBean {
        private String usspeech;// address of the American pronunciation

        public String getUsspeech() {
            return usspeech;
        }
    }
}
