/*
 * Stand-in for the Baidu OCR SDK's OcrRequestParams (com.baidu.ocr.sdk.model): the picture and
 * options of a recognition.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrRequestParams {

    private File mImageFile;
    private final Map<String, Object> mParams = new HashMap<>();

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public void putParam(String key, boolean value) {
        mParams.put(key, value);
    }
}
