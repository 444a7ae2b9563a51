package com.selrelor.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.android.arouter.launcher.ARouter;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.AppStatusManager;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.selrelor.netcar.ui.activity.NetcarOrderActivity;
import com.selrelor.netcar.ui.activity.VerifiedActivity;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the ride-hailing tests share: the backend stand-in the app is pointed at (the dayango.api.url
 * setting), a user logged in through the app's own Api as the login screen does it, and the user's
 * hand: opening the screen a route started, tapping, waiting for the answers.
 */
public final class NetcarRide {

    public static Backend backend;

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private static final Map<String, LoginInfo> LOGINS = new HashMap<>();

    private NetcarRide() {
    }

    public static synchronized void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend();
            backend.store.indexModules = new String[]{"special"};
            System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
        }
    }

    /**
     * The program's start: the launcher (AppNavigateActivity) marks the app as started, without
     * which every screen sends the user back to it; for a test that skips the launcher the mark is
     * set here. On a phone one Application lives as long as the process; Robolectric makes one a
     * test while ARouter (static, initialised once) keeps the first: it is pointed at this test's,
     * where the screens it starts without a context are opened.
     */
    public static void startApp() throws Exception {
        AppStatusManager.getInstance().setAppStatus(1);
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Logs the phone in: an SMS code is asked for, read from the backend and sent back. Once per
     * phone: a second login ends the first token, which the app, started again for the next test
     * with the last test's user, may still be asking with, and told it is out drops the user.
     */
    public static NewUserInfo login(String phone) {
        LoginInfo login = LOGINS.get(phone);
        if (login == null) {
            Api.getInstance().smsSend(phone, "1").blockingFirst();
            Result<LoginInfo> result = Api.getInstance().login(phone, backend.store.smsCode(phone), "1", null).blockingFirst();
            assertEquals(result.getMsg(), Backend.OK, result.getStatus());
            LOGINS.put(phone, login = result.data);
        }
        NewUserInfo user = new NewUserInfo();
        user.setPhone(phone);
        user.setId(login.userId);
        user.setUserToken(login.token);
        DataUtil.setCurrentUser(user);
        return user;
    }

    /**
     * Real-name verification as the safety centre offers it (calling a car may require it): name
     * and ID number typed, then committed; the screen locks the fields once the server has them.
     */
    public static void verify(String name, String idCard) {
        ARouter.getInstance().build("/netcar/VerifiedActivity").navigation(RuntimeEnvironment.getApplication());
        VerifiedActivity verified = openStarted(VerifiedActivity.class);
        // typed once the account has answered and its loading dialog is gone (a later answer unlocks the form again)
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((EditText) verified.findViewById(R.id.et_name)).setText(name);
        ((EditText) verified.findViewById(R.id.et_id_card)).setText(idCard);
        verified.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> !verified.findViewById(R.id.et_id_card).isEnabled());
    }

    /** Lets the main looper and the network threads run until the condition holds (20 s at most, for a loaded machine). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen the next navigation starts, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Class<T> expected) {
        // ARouter runs its interceptors on its own threads, then starts the screen on the main one
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // the ride tab checks the open order when it is made and again when its map is handed over,
        // so it may resume a waiting ride twice: a repeat is passed over when another screen is expected
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && (expected == NetcarOrderActivity.class || !NetcarOrderActivity.class.getName().equals(started[0].getComponent().getClassName())));
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Closes every screen a test opened (EventBus outlives a test: a screen left open would still
     * answer the next test's events).
     */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts carry their text in a custom view). */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_message)).getText().toString();
    }

    public static NetCarAddressPointInfo place(String name, double lat, double lng) {
        NetCarAddressPointInfo p = new NetCarAddressPointInfo();
        p.setName(name);
        p.setAddress(name + "路1号");
        p.setLat(lat);
        p.setLng(lng);
        return p;
    }

    /** The ride as the home screen starts it once a destination is chosen: the estimate first. */
    public static NetcarOrderActivity estimate() {
        // 1.5 km and 3 minutes: 10 + 2.5 a km + 0.5 a minute
        return estimate(place("春熙路", 30.6570, 104.0810), "15.25");
    }

    /** The estimate from 天府广场 to this place, waiting for the price it shows (less the coupon taken). */
    public static NetcarOrderActivity estimate(NetCarAddressPointInfo to, String price) {
        ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                .withSerializable("IsComputeForecastFee", true)
                .withSerializable("planFromAddress", place("天府广场", 30.6598, 104.0657))
                .withSerializable("planToAddress", to)
                .navigation(RuntimeEnvironment.getApplication());
        NetcarOrderActivity order = openStarted(NetcarOrderActivity.class);
        waitFor(() -> price.equals(text(order, R.id.tv_estimate_price)));
        return order;
    }

    /** The estimate, then the call. */
    public static NetcarOrderActivity callCar() {
        return call(estimate());
    }

    /** Calls the car from the estimate shown. */
    public static NetcarOrderActivity call(NetcarOrderActivity order) {
        order.findViewById(R.id.tv_call_netcar).performClick();
        waitFor(() -> shown(order, R.id.ll_seek_car));
        return order;
    }

    /** The text of a view that the screen may have replaced since (its panels are rebuilt). */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static String orderCode() {
        return NetCarApi.getInstance().queryUserCheck().blockingFirst().getData().getOrderCode();
    }

    /** A driver's step (the driver's app is the backend's), and the push that tells the app. */
    public static void driver(String code, String status) {
        backend.store.driveSpecial(code, status);
        EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
    }

    public static OrderInfoEntity order(String code) {
        return NetCarApi.getInstance().queryUserQueryOrderInfo(code).blockingFirst().getData();
    }
}
