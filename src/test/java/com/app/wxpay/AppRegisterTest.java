package com.app.wxpay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** WeChat's refresh broadcast reaches the app's AppRegister, which registers the app id with WeChat through its SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {
    private static final String WECHAT = "com.tencent.mm";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void refreshBroadcastRegistersTheAppWithWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat as installed on the phone, as the SDK checks it through the package manager
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        // An empty metaData Bundle is set, so reads of the package's metadata find a bundle rather
        // than null.
        weChat.applicationInfo.metaData = new Bundle();
        shadowOf(app.getPackageManager()).installPackage(weChat);

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Draining the main looper delivers the broadcast to the receiver before the sent intents
        // are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        boolean registered = false;
        // A single matching intent among all the broadcasts sent is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())
                    && ("weixin://registerapp?appid=" + WxPayTool.WX_APP_ID).equals(sent.getStringExtra("_mmessage_content"))) {
                registered = true;
            }
        }
        assertTrue(registered);
    }
}
