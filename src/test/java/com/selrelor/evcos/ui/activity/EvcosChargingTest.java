package com.selrelor.evcos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * EV charging as a user goes through its screens, against the backend stand-in: scan a pile, start,
 * watch it charge, stop, pay the bill; the stations list and a station's detail; a device id
 * that is empty or unknown is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EvcosChargingTest {
    private static final String PHONE = "13900000001";
    private static Backend backend;
    private static String api;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        api = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("dayango.api.url", api);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Signs in as the login screen does: SMS code, login, the user kept in DataUtil. */
    @Before
    public void signIn() throws Exception {
        Assume.assumeTrue("the EV screens join the build with their route table", screensInBuild());
        // the launcher has run (AppNavigateActivity marks the app as started)
        Class<?> status = Class.forName("com.selrelor.dayango.util.AppStatusManager");
        status.getMethod("setAppStatus", int.class).invoke(status.getMethod("getInstance").invoke(null), 1);
        post("/dy-user-api/api/user/28/getVerifyCode", "phone=" + PHONE);
        JSONObject data = post("/dy-user-api/api/user/28/login",
                "phone=" + PHONE + "&type=1&verifyCode=" + backend.store.smsCode(PHONE)).getJSONObject("data");
        NewUserInfo user = new NewUserInfo();
        user.setPhone(PHONE);
        user.setUserToken(data.getString("token"));
        user.setId(data.getString("userId"));
        DataUtil.setCurrentUser(user);
    }

    @Test
    public void scanStartStopAndPay() throws Exception {
        backend.store.topUp(PHONE, 100);
        Activity scan = open("/evcos/QrCodeActivity", "QrCodeActivity", null);
        scan.getClass().getMethod("onScanResult", String.class).invoke(scan, "ST1-1");
        Activity start = next("StartChargeActivity");
        assertEquals("ST1-1", ((TextView) start.findViewById(R.id.tv_gun_no)).getText().toString());

        start.findViewById(R.id.tv_start_charge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the starting dialog asks the pile after a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity charging = next("ChargingActivity");
        assertEquals("ST1-1", ((TextView) charging.findViewById(R.id.tv_gun_no)).getText().toString());

        Thread.sleep(1000); // a fast pile charges about 0.02 kWh in a second: there is a bill to pay
        charging.findViewById(R.id.tv_stop_charge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        Activity pay = next("EvcosPayConfirmActivity");
        waitFor(() -> pay.findViewById(R.id.tv_pay).isEnabled());
        // the pay sheet opens once the balance is known: tap again until it does
        waitFor(() -> {
            pay.findViewById(R.id.tv_pay).performClick();
            return shadowOf(application()).getLatestPopupWindow() != null
                    && "PayPopupWindow".equals(shadowOf(application()).getLatestPopupWindow().getClass().getSimpleName());
        });
        View popup = shadowOf(application()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rl_pay_balance).performClick();
        popup.findViewById(R.id.tv_pay_btn).performClick();
        Activity result = next("EvcosPayResultActivity");
        waitFor(() -> ((TextView) result.findViewById(R.id.tv_station_name)).length() > 0);
    }

    @Test
    public void emptyOrUnknownDeviceIdIsRefused() {
        Activity input = open("/evcos/InputDeviceIdActivity", "InputDeviceIdActivity", null);
        input.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入终端编号", toastText());

        ((EditText) input.findViewById(R.id.et_device_id)).setText("NOPE-1");
        input.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "电站不存在".equals(toastText()));
        assertEquals(null, shadowOf(application()).getNextStartedActivity());
    }

    @Test
    public void stationListAndDetail() {
        Intent list = new Intent().putExtra("evcosPostion", new com.baidu.mapapi.model.LatLng(30.66, 104.06))
                .putExtra("evcosPostionSearchFlag", false);
        Activity stations = open("/evcos/EvcosStationListActivity", "EvcosStationListActivity", list);
        android.support.v7.widget.RecyclerView rows = recyclerIn(stations.findViewById(R.id.rv_refresh));
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);

        StationIntentData station = new StationIntentData();
        station.stationId = "ST1";
        station.evcosType = "1";
        Activity detail = open("/evcos/EvcosStationDetailActivity", "EvcosStationDetailActivity",
                new Intent().putExtra("stationIntentData", station));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_evcos_station_address)).length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.tv_evcos_station_address)).getText().toString().contains("充电路"));
    }

    // ---- helpers ----

    private static android.support.v7.widget.RecyclerView recyclerIn(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = recyclerIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Application application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static boolean screensInBuild() {
        try {
            Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$evcos");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Opens a screen through its route, as the app's own callers do. */
    private static Activity open(String path, String screen, Intent extras) {
        ARouter.getInstance().build(path).with(extras == null ? null : extras.getExtras()).navigation(application());
        return next(screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity next(String screen) {
        String name = "com.selrelor.evcos.ui.activity." + screen;
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = nextStarted(application(), name);
            if (started[0] == null) {
                // a route opened without a context starts from the Application ARouter was
                // initialised with, which is an earlier test's
                started[0] = nextStarted(routerApplication(), name);
            }
            return started[0] != null;
        });
        try {
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), started[0]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted(Application app, String name) {
        Intent i = shadowOf(app).getNextStartedActivity();
        while (i != null && !name.equals(i.getComponent().getClassName())) {
            i = shadowOf(app).getNextStartedActivity();
        }
        return i;
    }

    private static Application routerApplication() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            return (Application) context.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves on too, so that the screens are laid out and drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            JSONObject reply = new JSONObject(sc.useDelimiter("\\A").next());
            assertNotNull(reply);
            return reply;
        }
    }
}
