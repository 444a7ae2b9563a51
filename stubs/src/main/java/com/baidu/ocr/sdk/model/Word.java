/*
 * Stand-in for the Baidu OCR SDK's Word (com.baidu.ocr.sdk.model).
 */
package com.baidu.ocr.sdk.model;

public class Word extends WordSimple {
}
