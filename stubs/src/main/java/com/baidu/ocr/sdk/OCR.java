/*
 * Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk), whose cloud recognition can't be had
 * here. Every call reports back through the caller's listener, on the main looper, that the
 * service is not available (OCRError SERVICE_NOT_AVAILABLE), unless a test has set a result with
 * setResult: then the access token is granted and a recognition of that result's kind answers
 * with it.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.ResponseResult;

public class OCR {

    public static final int SERVICE_NOT_AVAILABLE = 283504;

    private static OCR sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ResponseResult mResult;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    /** For tests: the result recognitions of its kind answer with; null for none. */
    public void setResult(ResponseResult result) {
        mResult = result;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        answer(listener, mResult != null ? new AccessToken() : null);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answer(listener, mResult instanceof IDCardResult ? (IDCardResult) mResult : null);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answer(listener, mResult instanceof OcrResponseResult ? (OcrResponseResult) mResult : null);
    }

    private <T> void answer(OnResultListener<T> listener, T result) {
        mHandler.post(() -> {
            if (result != null) {
                listener.onResult(result);
            } else {
                listener.onError(new OCRError(SERVICE_NOT_AVAILABLE, "OCR service is not available here"));
            }
        });
    }
}
