/*
 * Pairs a word with its pinyin list. Both fields are final and the list is kept as passed, not
 * copied, so the caller's later changes to it show here.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

/** A word and its pinyin, one entry per character, for FontViewForWordList. */
public class FontBean {
    private final String word;
    private final List<String> matches;

    public FontBean(String word, List<String> matches) {
        this.word = word;
        this.matches = matches;
    }

    public String getWord() {
        return word;
    }

    public List<String> getMatches() {
        return matches;
    }
}
