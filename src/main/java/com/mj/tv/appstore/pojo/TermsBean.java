/*
 * Holds one word's terms as a single object: pinyin, basic meaning, source, content, example,
 * English, synonyms and antonyms, all as plain strings.
 */
package com.mj.tv.appstore.pojo;

/** The terms of a word (HttpUtil.fetchTerms): one result, not a list. */
public class TermsBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Every field stays null when unset, so each getter may return null and callers must check
     * before use.
     */
    public static class ResultBean {
        private String pinyin;
        private String basiccontent;// "<p>...</p>" paragraphs
        private String comefrom;
        private String content;
        private String example;
        private String english;
        private String jin;// synonyms, space separated
        private String fan;// antonyms, space separated

        public String getPinyin() {
            return pinyin;
        }

        public String getBasiccontent() {
            return basiccontent;
        }

        public String getComefrom() {
            return comefrom;
        }

        public String getContent() {
            return content;
        }

        public String getExample() {
            return example;
        }

        public String getEnglish() {
            return english;
        }

        public String getJin() {
            return jin;
        }

        public String getFan() {
            return fan;
        }
    }
}
