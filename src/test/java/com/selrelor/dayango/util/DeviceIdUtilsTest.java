/*
 * Clears ANDROID_ID in the shadowed secure settings and empties the stored device id in SPUtils.
 * It then asks DeviceIdUtils.getmDeviceID for the id and checks that the result is non-empty and
 * equals getUUID for the same application.
 */
package com.selrelor.dayango.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.provider.Settings;

import com.component.base.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device number the app sends with its requests, made once and kept. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilsTest {

    @Test
    public void aDeviceWithoutAnAndroidIdGetsItsStoredUuid() {
        Application app = RuntimeEnvironment.getApplication();
        // some emulators and devices have no ANDROID_ID
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // An empty string is saved under the key so that no id kept from before is present when
        // getmDeviceID runs.
        SPUtils.saveString(app, DeviceIdUtils.PREFS_DEVICE_ID, "");

        String id = DeviceIdUtils.getmDeviceID(app);
        assertFalse(id.isEmpty());
        // The id with no ANDROID_ID must be the same value that getUUID returns.
        assertEquals(DeviceIdUtils.getUUID(app), id);
    }
}
