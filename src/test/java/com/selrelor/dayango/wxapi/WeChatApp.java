package com.selrelor.dayango.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Store;

/**
 * The tests' WeChat. WeChat is a program of its own that isn't here: the tests play it. The phone
 * has it installed (the package the SDK looks for, with the signing certificate the SDK compares it
 * with and the SDK level and pay entry WeChat declares in its meta-data); it reads the pay request
 * the app sends it, its server tells the backend the payment went through (Store.payNotify), and it
 * answers the app's WXPayEntryActivity through the SDK's own channel with the SDK's PayResp.
 */
public final class WeChatApp {

    private static final String WECHAT = "com.tencent.mm";

    private WeChatApp() {
    }

    /** WeChat as installed on the phone, as the SDK finds it through the package manager. */
    public static void install() throws Exception {
        // Take the certificate from the SDK's own constant, so the installed package always
        // matches what the SDK compares it with.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        // Declare the same SDK level the app's SDK was built with, so the SDK accepts this WeChat
        // for its calls.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".plugin.wallet.pay.PayEntryUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat takes the pay request the app sent it (waiting for it with {@code waitFor}, the
     * test's bounded wait on the main looper), the payment goes through (its server tells the
     * backend), and it answers the app's pay entry as WeChat does.
     */
    public static void pays(Store server, Consumer<BooleanSupplier> waitFor) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the polling lambda hand out the Intent it found.
        Intent[] sent = new Intent[1];
        waitFor.accept(() -> {
            // Each poll takes the next started activity off the queue; anything that isn't
            // WeChat's pay request is dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())
                    && next.getStringExtra("_wxapi_payreq_prepayid") != null) {
                sent[0] = next;
            }
            return sent[0] != null;
        });
        PayReq request = new PayReq();
        request.fromBundle(sent[0].getExtras());
        // checkArgs fails if the app left out a field a pay request needs.
        assertTrue(request.checkArgs());
        // The backend must accept the prepay id before WeChat reports success to the app.
        assertTrue(server.payNotify(request.prepayId));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = request.prepayId;
        resp.extData = request.extData;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        // Answer the package named in the request, at its wxapi.WXPayEntryActivity, where the SDK
        // delivers pay results.
        answer.targetPkgName = sent[0].getStringExtra("_mmessage_appPackage");
        answer.targetClassName = answer.targetPkgName + ".wxapi.WXPayEntryActivity";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK takes the sender from the context's package name, so it has to read as WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, answer);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        // The pay entry handles the response during setup and finishes itself.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get().isFinishing());
    }
}
