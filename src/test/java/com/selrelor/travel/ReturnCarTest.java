package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.OverImmediateOrder;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.ui.activity.CarOverallActivity;
import com.selrelor.travel.ui.activity.ReturnCarHandlerActivity;
import com.weldaren.security.WMCarControlManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Returning an instant rental: photos, then the check of doors and engine at the server, then the
 * lock over Bluetooth that ends the order; the photos uploaded as the service gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnCarTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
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

    private static int icon(ReturnCarHandlerActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCheckWantsTheDoorsShutAndTheLockNeedsTheCar() {
        backend.store.approve("13800000051");
        TravelUser.signIn(backend, "13800000051");
        Result<OrderInfo> created = TravelApi.getInstance().createOrderImmediately(WMCarControlManager.getInstance().getDeviceId(),
                null, null, null, null, null, "510100000000", null, "bd", "V101", "5101001", null, "510100000000").blockingFirst();
        String id = created.data.getOrderId();
        // its quote paid up front from the balance
        backend.store.topUp("13800000051", Double.parseDouble(created.data.getOrderInfo().getWaitAmount()));
        assertEquals("10000", com.selrelor.dayango.api.Api.getInstance2().accountPay("23", created.data.getCode(), null, null).blockingFirst().status);
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(id).blockingFirst().status);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // what the rental tab hands on for an instant rental in use
        OrderInfo order = TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnCarHandlerActivity.class)
                .putExtra("orderId", id).putExtra("orderCode", order.getOrderInfo().getCode())
                .putExtra("vin", order.getOrderInfo().getVin()).putExtra("deviceId", order.getOrderInfo().getDeviceId())
                .putExtra("vno", "川A10001").putExtra("orderType", 2);
        ReturnCarHandlerActivity ret = Robolectric.buildActivity(ReturnCarHandlerActivity.class, intent).setup().get();
        tap(ret, R.id.btn_next);
        assertEquals(CarOverallActivity.class.getName(), TravelUser.started(ret).getComponent().getClassName());
        // the photos done (CarPartActivity's last step for an instant rental), the car is checked
        EventBus.getDefault().post(new OverImmediateOrder());
        tap(ret, R.id.btn_next);
        await("the check", () -> ret.findViewById(R.id.img_check_door).getVisibility() == android.view.View.VISIBLE);
        // the doors are open since the unlock: no return yet
        assertEquals(R.drawable.icon_check_wrong, icon(ret, R.id.img_check_door));

        // the doors shut and locked (through the server), the check passes and the lock that ends
        // the order goes over Bluetooth: without the white box it is refused and the order goes on
        assertEquals("10000", TravelApi.getInstance().travelControlCar(id, "2").blockingFirst().status);
        tap(ret, R.id.btn_next);
        await("the lock's answer", () -> "[SEC0003]关锁失败，请重试".equals(TravelUser.toast()));
        assertEquals(R.drawable.icon_check_right, icon(ret, R.id.img_check_door));
        assertEquals("2", TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getStatus());
    }

    /** The upload service, keeping what it would send. */
    public static class KeptUploads extends com.selrelor.travel.ui.service.CarPhotoUploadService {
        static final java.util.List<java.util.List<java.io.File>> SENT = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void uploadPic(String orderCode, String photoType, String vehicleNo, java.util.List<java.io.File> picFileList) {
            SENT.add(new java.util.ArrayList<>(picFileList));
        }
    }

    @Test
    public void theLastPhotoIsUploadedWithTheOthers() throws Exception {
        org.robolectric.android.controller.ServiceController<KeptUploads> service = Robolectric.buildService(KeptUploads.class).create().startCommand(0, 1);
        java.io.File photo = java.io.File.createTempFile("left_front", ".jpg");
        // the last photo taken, the screen asks for the upload at once
        EventBus.getDefault().post(new com.selrelor.travel.ui.event.CarOverallPhotoEvent(photo));
        EventBus.getDefault().post(new com.selrelor.travel.ui.event.UploadCarPhotoEvent("O1", 2, "川A10001", true));
        await("the upload", () -> !KeptUploads.SENT.isEmpty());
        assertEquals(1, KeptUploads.SENT.get(0).size());
        service.destroy();
    }
}
