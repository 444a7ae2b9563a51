/*
 * Stand-in for the Megvii MegLive SDK's PreCallback (com.megvii.meglive_sdk.listener).
 */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {

    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
