/*
 * Models an OCR result: log_id, direction and words_result_num sit at the top level, and
 * WordsResultBean holds one WordSimple per recognized item. Gson's SerializedName annotations map
 * each label key inside words_result to an English-named field. Because Gson ignores unknown keys,
 * a changed label string leaves its field at the default without any error. Every nested object
 * starts as an empty instance, so the getters return non-null values unless null is stored.
 */
package com.selrelor.dayango.pojo;

import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.annotations.SerializedName;

/**
 * @ClassName: OcrDriveCardInfo
 * @Description: 驾驶证ocr识别信息实体
 */
public class OcrDriveCardInfo {

    /**
     * log_id, direction and words_result_num are primitives, so they read 0 when never set.
     */
    private long log_id;
    private int direction;
    private int words_result_num;
    /**
     * Starts as an empty WordsResultBean, so getWords_result() returns non-null unless
     * setWords_result(null) is called or the JSON carries an explicit null.
     */
    private WordsResultBean words_result = new WordsResultBean();


    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    /**
     * Each field pairs one label key with a WordSimple; keys not listed here are skipped by Gson,
     * so an extra recognized label is dropped rather than causing a failure.
     */
    public static class WordsResultBean {
        /**
         * The annotation value must match the key text exactly; the Java field name plays no part
         * in the mapping.
         */
        @SerializedName("证号")
        private WordSimple id = new WordSimple();
        @SerializedName("有效期限")
        private WordSimple termOfValidity = new WordSimple();
        @SerializedName("有效起始日期")
        private WordSimple startTime = new WordSimple();
        @SerializedName("准驾车型")
        private WordSimple carType = new WordSimple();
        @SerializedName("住址")
        private WordSimple address = new WordSimple();
        /**
         * Mapped to its own field, separate from termOfValidity and startTime; nothing here
         * combines them.
         */
        @SerializedName("至")
        private WordSimple to = new WordSimple();
        @SerializedName("姓名")
        private WordSimple name = new WordSimple();
        @SerializedName("国籍")
        private WordSimple nationality = new WordSimple();
        @SerializedName("出生日期")
        private WordSimple dateOfBirth = new WordSimple();
        @SerializedName("性别")
        private WordSimple sex = new WordSimple();
        @SerializedName("初次领证日期")
        private WordSimple dateOfReceive = new WordSimple();

        /**
         * Getters return the stored instance itself, so edits to the returned WordSimple change
         * this bean.
         */
        public WordSimple getId() {
            return id;
        }

        public void setId(WordSimple id) {
            this.id = id;
        }

        public WordSimple getTermOfValidity() {
            return termOfValidity;
        }

        public void setTermOfValidity(WordSimple termOfValidity) {
            this.termOfValidity = termOfValidity;
        }

        public WordSimple getStartTime() {
            return startTime;
        }

        public void setStartTime(WordSimple startTime) {
            this.startTime = startTime;
        }

        public WordSimple getCarType() {
            return carType;
        }

        public void setCarType(WordSimple carType) {
            this.carType = carType;
        }

        public WordSimple getAddress() {
            return address;
        }

        public void setAddress(WordSimple address) {
            this.address = address;
        }

        public WordSimple getTo() {
            return to;
        }

        public void setTo(WordSimple to) {
            this.to = to;
        }

        public WordSimple getName() {
            return name;
        }

        public void setName(WordSimple name) {
            this.name = name;
        }

        public WordSimple getNationality() {
            return nationality;
        }

        public void setNationality(WordSimple nationality) {
            this.nationality = nationality;
        }

        public WordSimple getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(WordSimple dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public WordSimple getSex() {
            return sex;
        }

        public void setSex(WordSimple sex) {
            this.sex = sex;
        }

        public WordSimple getDateOfReceive() {
            return dateOfReceive;
        }

        public void setDateOfReceive(WordSimple dateOfReceive) {
            this.dateOfReceive = dateOfReceive;
        }
    }
}
