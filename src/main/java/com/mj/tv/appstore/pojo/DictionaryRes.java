/*
 * Wraps the list of dictionary entries; the list is null when the reply carries none.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

/** The dictionary reply (getDictionary). */
public class DictionaryRes {
    private List<Dictionary> result;

    public List<Dictionary> getResult() {
        return result;
    }
}
