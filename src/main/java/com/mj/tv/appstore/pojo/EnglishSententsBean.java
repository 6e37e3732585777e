/*
 * Wraps the unit's entries as a list, null when absent; each entry carries word, phonetic and
 * meaning strings.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

/** The words and sentences of a unit (getUnitContent). */
public class EnglishSententsBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /** A word or a sentence of the unit. */
    public static class ResultBean {
        /**
         * WordAdapter shows these three fields in one row and speaks word when the row is clicked.
         */
        private String word;
        private String phonetic;
        private String meaning;

        public String getWord() {
            return word;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getMeaning() {
            return meaning;
        }
    }
}
