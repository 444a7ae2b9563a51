/*
 * Stand-in for the Baidu OCR SDK's IDCardParams (com.baidu.ocr.sdk.model): the picture and
 * options of an identity-card recognition.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private File mImageFile;
    private String mIdCardSide;
    private boolean mDetectDirection;
    private boolean mDetectRisk;

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public void setIdCardSide(String idCardSide) {
        mIdCardSide = idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        mDetectDirection = detectDirection;
    }

    public void setDetectRisk(boolean detectRisk) {
        mDetectRisk = detectRisk;
    }
}
