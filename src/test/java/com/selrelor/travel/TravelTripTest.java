/*
 * Tests starting a booked rental from TravelOrderInfoActivity, with the payment made through
 * WeChatApp. The test creates an unpaid booking tied to the car-key library's device id and grants
 * the needed permissions. It then pays through the popup with WeChatApp answering the request.
 * Once paid, it taps start, expects the photo screen, and posts StartTravelOrder as if the photos
 * were done. It then waits for the server to report the trip begun and for the refused Bluetooth
 * unlock to show its toast.
 */
package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.wxapi.WeChatApp;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.ui.activity.CarOverallActivity;
import com.selrelor.travel.ui.activity.TravelOrderInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Starting a booked rental from its detail screen (ARouter keeps its first Application: one test a JVM). */
@RunWith(RobolectricTestRunner.class)
public class TravelTripTest {
    /**
     * Started once for the class, and stopped after its single test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The backend picks a free port on its own; the API, provisioning and car-control
        // properties all point at this one URL.
        String url = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("dayango.api.url", url);
        // the car-key library's white-box provisioning and car-control hosts: this machine
        System.setProperty("dayango.provision.url", url);
        System.setProperty("dayango.carcontrol.url", url);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * A booked rental, paid by WeChat on its detail screen: starting it opens the car's photos and
     * unlocks the car at the server, and the unlock over Bluetooth that follows needs the car-key
     * environment, whose white box can't be made on this host: the screen says so.
     */
    @Test
    public void startTheTripAndUnlock() throws Exception {
        String phone = "13800000043";
        backend.store.approve(phone);
        TravelUser.signIn(backend, phone);
        long pick = System.currentTimeMillis() + 600000L;
        // The device id passed in the booking is the car-key library's own, the one its unlock
        // command later runs under.
        Result<OrderInfo> order = TravelApi.getInstance().createOrder("510100000000", "510100000000", "SUV01", null, null,
                "5101001", null, null, null, 0, null, null, null, 0, "5101001", String.valueOf(pick),
                String.valueOf(pick + 86400000L), "0", com.weldaren.security.WMCarControlManager.getInstance().getDeviceId(), "0", "0").blockingFirst();
        assertEquals(order.msg, "10000", order.status);
        String id = order.data.getOrderId();
        // Location, storage and camera permissions, and an enabled Bluetooth adapter, let the
        // screen get as far as the Bluetooth unlock.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class).putExtra("orderId", id);
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        // the booking is paid from its detail screen with WeChat (played by the test)
        WeChatApp.install();
        await("the unpaid order", () -> info.findViewById(R.id.tv_no_pay).hasOnClickListeners());
        tap(info, R.id.tv_no_pay);
        // The pay window is a popup on the application, so the test polls Robolectric's latest
        // popup window.
        await("the pay window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The payment row is selected first, and then the pay button is clicked.
        pay.findViewById(R.id.ll2_rl2).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // WeChatApp settles the request against the store, using the callback to wait until the
        // app has sent it.
        WeChatApp.pays(backend.store, done -> await("WeChat's pay request", done));
        TextView start = info.findViewById(R.id.tv_start_use);
        // The start button gets its listener only after the paid order reloads.
        await("the paid order", start::hasOnClickListeners);
        tap(info, R.id.tv_start_use);
        // Starting has to open CarOverallActivity first; the trip does not start on this tap
        // alone.
        Intent photos = TravelUser.started(info);
        assertEquals(CarOverallActivity.class.getName(), photos.getComponent().getClassName());
        // the car's photos done (CarPartActivity's last step), the trip starts
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.selrelor.dayango.pojo.event.StartTravelOrder());
        // The server is polled until the order's status reads "2", and only then is the unlock's
        // toast awaited.
        await("the trip", () -> "2".equals(TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getStatus()));
        // no white box, no key: the unlock over Bluetooth is refused and the screen says why
        await("the unlock's answer", () -> "[SEC0003]开锁失败，请重试".equals(TravelUser.toast()));
    }
}
