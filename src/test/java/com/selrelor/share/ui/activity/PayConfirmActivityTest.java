package com.selrelor.share.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.pojo.CreatShareOrderInfo;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.share.api.ShareApi;
import com.view.dialog.WMCommonDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.Backend;

/**
 * Car sharing: a share order returned and still to pay is found by the order-eligibility check, which
 * opens the share payment; paying from the balance settles it. Without enough balance the balance
 * payment is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
        forgetApis();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        forgetApis();
    }

    /** The API facades keep the URL they were built with; each test class builds them on its own backend. */
    private static void forgetApis() throws Exception {
        for (Class<?> facade : new Class<?>[]{Api.class, ShareApi.class}) {
            for (Field f : facade.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == facade) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Signs in as the login screen does, with the user's papers approved, and starts the program. */
    private static void signIn(String phone) throws Exception {
        Api.getInstance().smsSend(phone, "1").blockingFirst();
        LoginInfo login = Api.getInstance().login(phone, backend.store.smsCode(phone), "1", null).blockingFirst().getData();
        backend.store.approve(phone);
        NewUserInfo user = new NewUserInfo();
        user.setPhone(login.phone);
        user.setUserToken(login.token);
        user.setId(login.userId);
        DataUtil.setCurrentUser(user);
        routeFromThisApplication();
        // the program starts at its launcher, as the phone opens it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(AppNavigateActivity.class).setup();
    }

    /** A share order booked, used and returned, as the share screen does it: it is left to pay. */
    private String returnedShareOrder() {
        ShareApi api = ShareApi.getInstance();
        CreatShareOrderInfo order = api.createShareOrder("510100000000", "EV01", "V101", "5101001", "device", "0")
                .blockingFirst().getData();
        api.unLockByStartShare(order.orderId).blockingFirst();
        api.lockByUsingShare(order.orderId).blockingFirst();
        assertEquals("10000", api.finishShareOrder(order.orderId).blockingFirst().getStatus());
        return order.orderId;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The eligibility check of the home screen, answered "order running, to pay": its button opens the share payment. */
    private Intent payPageFromTheCheck() throws Exception {
        // the home screen runs the order-eligibility check before an order
        BaseNewActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.httpCheckUser("1", () -> {
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WMCommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.selrelor.dayango.R.id.btn_popupwindow_action).performClick();
        return nextStarted(PayConfirmActivity.class);
    }

    /**
     * ARouter's init runs once a JVM, with the first test's Application, and it starts what the app
     * routes without a context from there: point it at this test's Application.
     */
    private static void routeFromThisApplication() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The next Activity of this type the app starts, waiting for it while the requests before it run. */
    private static Intent nextStarted(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(type.getSimpleName() + " started", next[0]);
        return next[0];
    }

    @Test
    public void theSeekCountdownStartsAgainForTheNextOrder() throws Exception {
        com.selrelor.share.ui.view.ShareCarSeekView seek = new com.selrelor.share.ui.view.ShareCarSeekView(RuntimeEnvironment.getApplication());
        TextView minute = seek.findViewById(com.selrelor.dayango.R.id.tv_deposit_minute);
        TextView second = seek.findViewById(com.selrelor.dayango.R.id.tv_deposit_second);
        // an order whose pick-up time is already up: its countdown runs out at the first tick
        seek.setOrderInfoBean(new com.google.gson.Gson().fromJson("{orderInfo:{pickTime:'1000',currentTime:1000}}", ShareOrderInfo.class));
        waitFor(() -> "00".equals(minute.getText().toString()));
        // the next order, ten minutes to pick up its car
        seek.setOrderInfoBean(new com.google.gson.Gson().fromJson("{orderInfo:{pickTime:'601000',currentTime:1000}}", ShareOrderInfo.class));
        waitFor(() -> "10".equals(minute.getText().toString()));
        assertEquals("10:00", minute.getText() + ":" + second.getText());
        seek.finishInterval();
    }

    @Test
    public void aReturnedShareOrderIsPaidFromTheBalance() throws Exception {
        signIn("13900000051");
        backend.store.topUp("13900000051", 500);
        String orderId = returnedShareOrder();

        Intent pay = payPageFromTheCheck();
        assertEquals(orderId, pay.getStringExtra("orderId"));
        PayConfirmActivity page = open(PayConfirmActivity.class, pay);
        TextView money = page.findViewById(com.selrelor.dayango.R.id.pay_money_tv);
        waitFor(() -> page.currentPayPos == PayConfirmActivity.UI_PAY_BALANCE);
        assertEquals(PayConfirmActivity.UI_PAY_BALANCE, page.currentPayPos);
        String due = ShareApi.getInstance().queryShareOrderInfo(orderId).blockingFirst().getData().getOrderInfo().getWaitAmount();
        assertEquals(due + "元", money.getText().toString());

        page.findViewById(com.selrelor.dayango.R.id.pay_btn).performClick();
        waitFor(page::isFinishing);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        ShareOrderInfo after = ShareApi.getInstance().queryShareOrderInfo(orderId).blockingFirst().getData();
        assertEquals("3", after.getOrderInfo().getStatus());
        assertEquals("0.00", after.getOrderInfo().getWaitAmount());
    }

    @Test
    public void theBalanceIsRefusedWhenItDoesNotCoverTheOrder() throws Exception {
        signIn("13900000052");
        String orderId = returnedShareOrder();
        Intent intent = new Intent().putExtra("orderId", orderId);
        PayConfirmActivity page = open(PayConfirmActivity.class, intent);
        waitFor(() -> page.currentPayPos != -1);
        assertEquals(PayConfirmActivity.UI_PAY_WECHAT, page.currentPayPos);

        page.findViewById(com.selrelor.dayango.R.id.ll2_rl1).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.selrelor.dayango.R.id.tv_message);
        assertEquals("余额不足，请选择其他支付方式", toast.getText().toString());
        assertEquals(PayConfirmActivity.UI_PAY_WECHAT, page.currentPayPos);
    }
}
