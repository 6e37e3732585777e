package com.mj.tv.appstore.util;

/** Pronunciations from the dictionary service of the app's backend (see HttpUtil). */
public class AudioUtils {

    /**
     * The dictionary reply for the text, whose basic.usspeech is the address of its American
     * pronunciation: {"errorCode":"0","basic":{"usspeech":"..."}}; null on failure. Synchronous.
     * type: 1 for an English word or sentence.
     */
    public static String getSpeechUrl(int type, String text) {
        return HttpUtil.get("/api/word/speech", "type", String.valueOf(type), "q", text);
    }
}
