/*
 * Stand-in for the ZD token client SDK's ZDTokenClient (com.fri.service), which binds to the
 * token service of a separate key app; neither can be had here, so binding fails as a missing
 * device.
 */
package com.fri.service;

import android.content.Context;

public class ZDTokenClient {

    public ZDTokenClient(Context context) {
    }

    public boolean bindTokenService() {
        return false;
    }

    public void unbindTokenService() {
    }
}
