/*
 * Wraps one word-terms lookup through ApiClient, which blocks the calling thread until the reply
 * arrives.
 */
package com.mj.tv.appstore.util;

import com.mj.sdk.api.ApiClient;

/**
 * Word lookups on the app's backend (ApiClient's base address, the setting "mj.api.base").
 * Synchronous: call off the main thread. Each returns the reply body, or null on failure.
 */
public class HttpUtil {

    /** The terms of a word: {"result":{"pinyin","basiccontent",...,"jin","fan"}}. */
    public static String fetchTerms(String word) {
        // The word is passed under the parameter name word.
        return ApiClient.get("/api/word/terms", "word", word);
    }
}
