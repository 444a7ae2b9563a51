package com.selrelor.dayango;

import android.provider.Settings;

/**
 * The host's part for tests: a phone always has an ANDROID_ID, Robolectric's settings have none, so
 * it is set before MyApplication starts (ApiConfig derives the device number from it).
 */
public class DeviceMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5c8f0e1a2b3d4e6f");
        // Must follow the put, because startup reads ANDROID_ID.
        super.onCreate();
    }
}
