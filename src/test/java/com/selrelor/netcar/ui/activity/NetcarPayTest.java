package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.backend;
import static com.selrelor.netcar.NetcarRide.callCar;
import static com.selrelor.netcar.NetcarRide.driver;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.order;
import static com.selrelor.netcar.NetcarRide.orderCode;
import static com.selrelor.netcar.NetcarRide.shown;
import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.waitFor;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.wxapi.WXPayEntryActivity;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.netcar.NetcarRide;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Paying a ride by WeChat, then rating it. WeChat is a program of its own that isn't here: the test
 * plays it. The phone has it installed (the package the SDK looks for, with the signing certificate
 * the SDK compares it with and the SDK level and pay entry WeChat declares in its meta-data); it
 * reads the pay request the app sends it, its server tells the backend the payment went through
 * (Store.payNotify), and it answers the app's WXPayEntryActivity through the SDK's own channel with
 * the SDK's PayResp.
 */
@RunWith(RobolectricTestRunner.class)
public class NetcarPayTest {

    private static final String WECHAT = "com.tencent.mm";

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        NetcarRide.startApp();
        installWeChat();
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    @Test
    public void payTheFareByWeChatThenRateTheRide() throws Exception {
        NetcarRide.login("13800000205");
        NetcarRide.verify("李四", "510104199001011235");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        driver(code, "3");
        driver(code, "5");
        waitFor(() -> shown(order, R.id.tv_go_pay));
        assertEquals("15.23", order(code).getWaitAmount());

        order.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> order.payView != null && order.payView.isShown());
        order.payView.findViewById(R.id.pay_btn).performClick();
        weChatPays();
        waitFor(() -> shown(order, R.id.tv_go_evaluate));
        assertEquals("6", order(code).getStatus());
        assertEquals("0.00", order(code).getWaitAmount());

        order.findViewById(R.id.tv_go_evaluate).performClick();
        PopupWindow rate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rate.isShowing());
        ((RatingBar) rate.getContentView().findViewById(R.id.starBar)).setStarMark(4);
        ((TextView) rate.getContentView().findViewById(R.id.et_evaluate_info)).setText("车很干净");
        rate.getContentView().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "4.0分".equals(text(order, R.id.tv_rating)));
        assertEquals("1", order(code).getBeUserDiscuss());
    }

    @Test
    public void cancelWithTheFeeAndPayItByWeChat() throws Exception {
        NetcarRide.login("13800000206");
        NetcarRide.verify("李四", "510104199001011236");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        waitFor(() -> shown(order, R.id.ll_bottom_three));
        assertEquals("取消订单", text(order, R.id.tv_bottom_three));

        order.findViewById(R.id.ll_bottom_three).performClick();
        NetcarTripCancelActivity cancel = openStarted(NetcarTripCancelActivity.class);
        TextView confirm = cancel.findViewById(R.id.tv_confirm);
        // the driver has the order: cancelling now costs the fee
        waitFor(() -> "取消并支付5.00元".equals(confirm.getText().toString()));
        confirm.performClick();
        waitFor(() -> cancel.payView != null && cancel.payView.isShown());
        assertEquals("8", order(code).getStatus());
        assertEquals("5.00", order(code).getWaitAmount());

        cancel.payView.findViewById(R.id.pay_btn).performClick();
        weChatPays();
        waitFor(cancel::isFinishing);
        assertEquals("7", order(code).getStatus());
        assertEquals("0.00", order(code).getWaitAmount());
    }

    /** WeChat as installed on the phone, as the SDK finds it through the package manager. */
    private static void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".plugin.wallet.pay.PayEntryUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat takes the pay request the app sent it, the payment goes through (its server tells the
     * backend), and it answers the app's pay entry as WeChat does.
     */
    private static void weChatPays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && WECHAT.equals(next.getComponent().getPackageName())
                    && next.getStringExtra("_wxapi_payreq_prepayid") != null) {
                sent[0] = next;
            }
            return sent[0] != null;
        });
        PayReq request = new PayReq();
        request.fromBundle(sent[0].getExtras());
        assertTrue(request.checkArgs());
        assertTrue(backend.store.payNotify(request.prepayId));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = request.prepayId;
        resp.extData = request.extData;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = sent[0].getStringExtra("_mmessage_appPackage");
        answer.targetClassName = answer.targetPkgName + ".wxapi.WXPayEntryActivity";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, answer);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get().isFinishing());
    }
}
