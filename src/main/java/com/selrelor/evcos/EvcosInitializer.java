/*
 * Static entry point that only forwards the context to GlobalConstants.init.
 */
package com.selrelor.evcos;

import android.content.Context;

import com.selrelor.evcos.config.GlobalConstants;

public class EvcosInitializer {
    public static void init(Context context) {
        GlobalConstants.init(context);
    }
}
