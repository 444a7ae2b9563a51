/*
 * Stand-in for the Feitian SD-key SDK's CSdUtil (com.ftsafe.sdutil), whose native driver and SD
 * key can't be had here: no key card is present, so opening one fails as a missing device.
 */
package com.ftsafe.sdutil;

import android.content.Context;

import java.io.IOException;

public class CSdUtil {

    public static void Init(Context context) throws IOException {
        throw new IOException("no SD key device");
    }
}
