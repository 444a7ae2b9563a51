/*
 * Stand-in for the Baidu OCR SDK's WordSimple (com.baidu.ocr.sdk.model): one recognised text,
 * read from the JSON field "words".
 */
package com.baidu.ocr.sdk.model;

public class WordSimple {

    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
