/*
 * Keeps a process-wide Context. init stores getApplicationContext() rather than the Context passed
 * in, so an Activity handed to it is not retained.
 */
package com.selrelor.evcos.config;

import android.content.Context;

/**
 * 充电模块的全局数据：应用 Context，由 EvcosInitializer 在应用启动时设置
 */
public class GlobalConstants {
    public static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
