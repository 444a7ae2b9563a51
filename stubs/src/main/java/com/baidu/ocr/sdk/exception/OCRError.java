/*
 * Stand-in for the Baidu OCR SDK's OCRError (com.baidu.ocr.sdk.exception).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    private final int mErrorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        return "[" + mErrorCode + "] " + getMessage();
    }
}
