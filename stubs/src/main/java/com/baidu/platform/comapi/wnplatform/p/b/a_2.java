package com.baidu.platform.comapi.wnplatform.p.b;

import android.content.Context;

/**
 * Stand-in for the Baidu walk-navigation SDK's context holder that ScreenMetrics reads: it hands
 * out the running application's context.
 */
public class a_2 {
    public static Context a() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
