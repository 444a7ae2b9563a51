/*
 * Declares cleanSubscribe as a model's one required hook; ShareModel implements it by calling
 * unSubscribe.
 */
package com.selrelor.share.model;

public interface BaseModel {
    void cleanSubscribe();
}
