package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.next;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.OverImmediateOrder;
import com.selrelor.dayango.pojo.event.StartImmediateOrder;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.TravelBleUtils;
import com.selrelor.dayango.wxapi.WeChatApp;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.view.ImmediatePayDialog;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.ui.event.ImmediateReturnCarSelectNetPointEvent;
import com.weldaren.security.WMCarControlManager;
import com.selrelor.travel.ui.activity.ImmediateBookingCarActivity;
import com.selrelor.travel.ui.activity.ImmediateOrderSureInfoActivity;
import com.selrelor.travel.ui.activity.CarOverallActivity;
import com.selrelor.travel.ui.activity.ImmediateTravelEndActivity;
import com.selrelor.travel.ui.activity.RenewActivity;
import com.selrelor.travel.ui.activity.ReturnCarHandlerActivity;
import com.selrelor.travel.ui.fragment.OrderTravelFragment;
import com.selrelor.travel.ui.fragment.TravelFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Late;

/** An instant rental, from booking a car picked at a branch to paying on the trip's end screen. */
@RunWith(RobolectricTestRunner.class)
public class InstantRentalTest {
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

    /** Waits as TravelUser.await does, the main looper's clock going on with the wait. */
    private static void later(String what, java.util.function.BooleanSupplier done) {
        await(what, () -> {
            // Moves the main looper's clock on by 20 ms on each check, so tasks posted with a
            // delay get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The rental tab, among the home screen's fragments and theirs. */
    private static TravelFragment rental(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            TravelFragment inner = f instanceof TravelFragment ? (TravelFragment) f : f.isAdded() ? rental(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Booking a car picked at a branch, paying the quote by WeChat, starting the trip from the rental
     * tab (photos and the server's unlock), then, the trip run late, returning it from the in-use view
     * and paying the overtime on the trip's end screen.
     */
    @Test
    public void bookPayStartAndReturnTheCarPickedAtABranch() throws Exception {
        String phone = "13800000031";
        // Approved and topped up before signing in.
        backend.store.approve(phone);
        backend.store.topUp(phone, 100);
        TravelUser.signIn(backend, phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // Bluetooth is enabled because the car's key works over it.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WeChatApp.install();
        // what the branch's car list hands on when the user taps 川A10001 at 成都市网点1
        ImmediateParamBean car = new ImmediateParamBean();
        car.setPickBranch("成都市网点1");
        car.setPickCity("成都市");
        car.setVehiclePlate("川A10001");
        car.setVehicleType("小型纯电轿车");
        car.setVehicleModel("EV01");
        car.setVehicleSn("V101");
        car.setVehicleEndurance("300");
        car.setFromBno("5101001");
        car.setPickBranchCityCode("510100000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmediateBookingCarActivity.class)
                .putExtra(ImmediateParamBean.IMMEDIATE_PARAM_KEY, car);
        ImmediateBookingCarActivity booking = Robolectric.buildActivity(ImmediateBookingCarActivity.class, intent).setup().get();
        // A booking defaults to one hour.
        assertEquals("1小时", ((TextView) booking.findViewById(R.id.tv_rent_time)).getText().toString());

        tap(booking, R.id.tv_booking);
        ImmediateOrderSureInfoActivity sure = next(booking, ImmediateOrderSureInfoActivity.class);
        // The rent time is in milliseconds: 1 h = 3,600,000 ms.
        assertEquals("3600000", ((ImmediateParamBean) sure.getIntent().getSerializableExtra(ImmediateParamBean.IMMEDIATE_PARAM_KEY)).getRentTime());
        TextView amount = sure.findViewById(R.id.tv_order_amount);
        // The price is fetched after the screen opens.
        await("the price", () -> amount.getText().length() > 0);
        // the car is to go back to 成都市网点2, as the return-point screen hands it on
        ImmediateNetPointInfo back = new ImmediateNetPointInfo();
        back.bno = "5101002";
        back.name = "成都市网点2";
        back.cityName = "成都市";
        ImmediateReturnCarSelectNetPointEvent picked = new ImmediateReturnCarSelectNetPointEvent();
        picked.mNetPointInfo = back;
        // Posted after the screen is up so it can receive the event; a plain EventBus post reaches
        // only subscribers already registered.
        EventBus.getDefault().post(picked);

        // submitting asks the user to confirm the pick-up rule first, then creates the order (with the
        // car-key SDK's device id) and asks for its payment: the quote, paid by WeChat
        tap(sure, R.id.tv_submit_order);
        // The pick-up rule dialog has to be confirmed before the order is created.
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        await("the order", () -> ShadowDialog.getLatestDialog() instanceof ImmediatePayDialog);
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        // the rental tab asks for the car's key of the order being paid (TravelFragment.getBLEAuth)
        String id = TravelApi.getInstance().queryTravelOrderList(null, 1, 10).blockingFirst().data.getOrderList().get(0).id;
        assertEquals("10000", TravelApi.getInstance().refreshAuth(id, WMCarControlManager.getInstance().getDeviceId()).blockingFirst().status);
        // The pay dialog must show the same amount as the quote.
        assertEquals(amount.getText().toString(), ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        pay.findViewById(R.id.ll_wechat_pay).performClick();
        pay.findViewById(R.id.tv_bottom_btn).performClick();
        // Completes the WeChat payment on the backend once the app has sent its request.
        WeChatApp.pays(backend.store, done -> await("WeChat's pay request", done));
        MainActivity main = next(sure, MainActivity.class);
        await("the rental tab", () -> rental(main.getSupportFragmentManager()) != null);
        View tab = rental(main.getSupportFragmentManager()).getView();

        // the home screen shows its map tab after a while (its retries are posted with a delay); the
        // rental tab turns to its instant side, where the paid order waits for its car: starting it
        // opens the car's photos with its plate
        later("the car to pick up", () -> tab.findViewById(R.id.ll_car_open) != null);
        // Switches the tab to its instant side, where the paid order waits.
        tab.findViewById(R.id.fl_immediate).performClick();
        tab.findViewById(R.id.ll_car_open).performClick();
        Intent photos = TravelUser.started(main);
        assertEquals(CarOverallActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("川A10001", photos.getStringExtra("vno"));
        // the photos done (CarPartActivity's last step for an instant rental), the trip starts
        EventBus.getDefault().post(new StartImmediateOrder());
        await("the car in use", () -> tab.findViewById(R.id.tv_finish_use_car) != null);
        tab.findViewById(R.id.tv_renew).performClick();
        Intent toRenew = TravelUser.started(main);
        assertEquals(RenewActivity.class.getName(), toRenew.getComponent().getClassName());
        // The 300 km comes from the car's vehicleEndurance set above.
        assertEquals("剩余续航300km", ((TextView) Robolectric.buildActivity(RenewActivity.class, toRenew).setup().get()
                .findViewById(R.id.tv_driving_range)).getText().toString());

        // an hour and a half later (half an hour late) the car is returned at 成都市网点2, where the
        // phone now is: the doors shut and locked, no dispatch fee
        Late.by(backend, id, 90 * 60000L);
        // 0.02° north and east of the first fix, at the return branch, so the location check
        // passes.
        DataUtil.getLocInfo().lat = 30.6798;
        DataUtil.getLocInfo().lng = 104.0857;
        assertEquals("10000", TravelApi.getInstance().travelControlCar(id, "2").blockingFirst().status);
        tab.findViewById(R.id.tv_finish_use_car).performClick();
        await("the return branch", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_netpoint_name) != null);
        assertEquals("成都市网点2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_netpoint_name)).getText().toString());
        // Hidden because the car goes back to the branch that was booked.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_over_fee).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        ReturnCarHandlerActivity ret = next(main, ReturnCarHandlerActivity.class);
        tap(ret, R.id.btn_next);
        // Takes the started activity off the queue before the end of the photos is posted.
        TravelUser.started(ret);
        // Stands for the return photos being done.
        EventBus.getDefault().post(new OverImmediateOrder());
        tap(ret, R.id.btn_next);
        // the doors shut, the check passes and the lock that ends the order goes over Bluetooth,
        // which can't be had here (ReturnCarTest): the car's key answers as on a phone
        await("the check", () -> ret.findViewById(R.id.img_check_door).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_check_right, shadowOf(((android.widget.ImageView) ret.findViewById(R.id.img_check_door)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_check_right, shadowOf(((android.widget.ImageView) ret.findViewById(R.id.img_check_location)).getDrawable()).getCreatedFromResId());
        // The field name is used exactly as it is spelled in the class.
        java.lang.reflect.Field ble = ReturnCarHandlerActivity.class.getDeclaredField("mTraveBleUtils");
        ble.setAccessible(true);
        ((TravelBleUtils) ble.get(ret)).getBleCallBack().onBleSuccess(2);
        ImmediateTravelEndActivity end = next(ret, ImmediateTravelEndActivity.class);
        TextView owed = end.findViewById(R.id.tv_pay_amount);
        await("the trip's fees", () -> owed.getText().length() > 0);
        // the overtime: an hour of the EV01 model; the tab tells how late
        assertEquals("15.00元", owed.getText().toString());
        await("the overtime", () -> tab.findViewById(R.id.tv_time_out) != null);
        // 90 minutes used minus the 60 booked.
        assertEquals("超时：0小时30分钟", ((TextView) tab.findViewById(R.id.tv_time_out)).getText().toString());

        tap(end, R.id.tv_pay);
        await("the payment", end::isFinishing);
        OrderInfo after = TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data;
        assertEquals("0.00", after.getOrderInfo().getWaitAmount());
        assertEquals("3", after.getOrderInfo().getStatus());
    }

    /** The order list shows ten orders, and loading more adds the eleventh. */
    @Test
    public void theOrderListLoadsTheNextPage() {
        String phone = "13800000032";
        backend.store.approve(phone);
        TravelUser.signIn(backend, phone);
        // Raised to 11 so that all eleven cancellations below are accepted.
        backend.store.cancelLimit = 11;
        for (int i = 0; i < 11; i++) {
            // Eleven orders: one more than the ten a page shows.
            String id = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                    "510100000000", null, "bd", "V102", "5101001", null, "510100000000").blockingFirst().data.getOrderId();
            assertEquals("10000", TravelApi.getInstance().cancelTravelOrder(id).blockingFirst().status);
        }
        // the order list opens from the home screen, which reads the order businesses
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The order list reads MainActivity.mOrderModules, so the home screen runs until it is set
        // and is then destroyed.
        await("the order businesses", () -> MainActivity.mOrderModules != null);
        home.pause().stop().destroy();
        com.selrelor.dayango.ui.activity.OrderListActivity list = Robolectric.buildActivity(com.selrelor.dayango.ui.activity.OrderListActivity.class).setup().get();
        await("the rental orders", () -> orders(list.getSupportFragmentManager()) != null);
        OrderTravelFragment orders = orders(list.getSupportFragmentManager());
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) orders.getView().findViewById(R.id.recyclerView)).getChildAt(0)).getChildAt(1);
        // The first page is expected to hold at least ten rows.
        await("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        int first = rows.getAdapter().getItemCount();
        // the list scrolled to its end
        orders.onLoadMoreRequested();
        await("the next page", () -> rows.getAdapter().getItemCount() > first);
        // Loading more adds exactly one row, the eleventh order.
        assertEquals(first + 1, rows.getAdapter().getItemCount());
    }

    private static OrderTravelFragment orders(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            OrderTravelFragment inner = f instanceof OrderTravelFragment ? (OrderTravelFragment) f : f.isAdded() ? orders(f.getChildFragmentManager()) : null;
            // Only a fragment that already has its view is returned, since the test reads from
            // that view.
            if (inner != null && inner.getView() != null) {
                return inner;
            }
        }
        return null;
    }
}
