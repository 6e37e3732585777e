/*
 * Wraps a unit's word list; each entry carries its table type, the word and its pinyin, and can be
 * serialized to travel in an Intent.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.List;

/** The word tables of a unit (fetchWordList). */
public class MeWordBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /** One character or word; travels to BeginDictationActivity in an Intent. */
    public static class ResultBean implements Serializable {
        /**
         * Declared explicitly so a serialized entry stays readable across builds as long as the
         * fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        private String type;// "yw_sz" 识字表, "yw_xz" 写字表, "yw_cy" 词语表
        private String word;
        private String word_match;// pinyin, one syllable per character, space separated

        public String getType() {
            return type;
        }

        public String getWord() {
            return word;
        }

        public String getWord_match() {
            return word_match;
        }
    }
}
