/*
 * Stand-in for the Baidu OCR SDK's OcrResponseResult (com.baidu.ocr.sdk.model).
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult extends ResponseResult {
}
