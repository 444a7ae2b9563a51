/*
 * Stand-in for the Micronet eID SDK's SubEIDApi (com.micronet.bakapp), whose native driver and
 * SD/eID card can't be had here: no card is present, so opening and logging in fail as a
 * missing device.
 */
package com.micronet.bakapp;

import android.content.Context;

public class SubEIDApi {

    public SubEIDApi(Context context) {
    }

    public boolean VCard_OpenDev() {
        return false;
    }

    public boolean VCard_Login(String pin) {
        return false;
    }

    public void VCard_Logout() {
    }

    public void VCard_CloseDev() {
    }
}
