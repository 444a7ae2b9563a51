/*
 * Returns a device identifier that is generated once and then reused from preferences. Generation
 * uses a name-based UUID derived from ANDROID_ID, switches to the telephony device ID when
 * ANDROID_ID equals one fixed excluded value, and falls back to a random UUID kept under its own
 * key.
 */
package com.selrelor.dayango.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.component.base.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * @description 设备ID
 */

public class DeviceIdUtils {
    protected static final String PREFS_DEVICE_ID = "device_id";

    public static String getmDeviceID(Context context) {
        // Once saved under device_id, the stored value is returned on every later call even if the
        // underlying sources change.
        String deviceid = SPUtils.getString(context, PREFS_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = getCustomDeviceId(context);
            SPUtils.saveString(context, PREFS_DEVICE_ID, deviceid);
        }
        return deviceid;
    }

    private static String getCustomDeviceId(Context context) {
        StringBuilder deviceID = new StringBuilder();
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            if (androidID == null) {
                deviceID.append(getUUID(context));
            } else if (!"9774d56d682e549c".equals(androidID)) {
                // nameUUIDFromBytes always gives the same UUID for the same bytes, so the id stays
                // stable across calls.
                deviceID.append(java.util.UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString());
            } else {
                // Used only when ANDROID_ID equals the excluded value; a null device ID falls back
                // to the stored random UUID.
                String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                deviceID.append(deviceId != null ? java.util.UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : getUUID(context));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the id becomes "id" followed by the stored random UUID.
            deviceID.append("id");
            deviceID.append(getUUID(context));
        }
        return deviceID.toString();
    }

    public static String getUUID(Context context) {
        // The random UUID is kept under "uuid", so every fallback path reuses the same value.
        String str = SPUtils.getString(context, "uuid", "");
        if (TextUtils.isEmpty(str)) {
            str = UUID.randomUUID().toString();
            SPUtils.saveString(context, "uuid", str);
        }
        return str;
    }
}
