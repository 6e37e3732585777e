/*
 * Fetches a pronunciation lookup from the backend through ApiClient, blocking the calling thread
 * until the reply arrives.
 */
package com.mj.tv.appstore.util;

import com.mj.sdk.api.ApiClient;

/** Pronunciations from the dictionary service of the app's backend. */
public class AudioUtils {

    /**
     * The dictionary reply for the text, whose basic.usspeech is the address of its American
     * pronunciation: {"errorCode":"0","basic":{"usspeech":"..."}}; null on failure. Synchronous.
     * type: 1 for an English word or sentence.
     */
    public static String getSpeechUrl(int type, String text) {
        // The type is sent as its decimal text, so 1 goes as "1".
        return ApiClient.get("/api/word/speech", "type", String.valueOf(type), "q", text);
    }
}
