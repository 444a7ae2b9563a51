/*
 * Stand-in for the Baidu OCR SDK's ResponseResult (com.baidu.ocr.sdk.model): a recognition's raw
 * JSON answer.
 */
package com.baidu.ocr.sdk.model;

public class ResponseResult {

    private String mJsonRes;

    public String getJsonRes() {
        return mJsonRes;
    }

    public void setJsonRes(String jsonRes) {
        mJsonRes = jsonRes;
    }
}
