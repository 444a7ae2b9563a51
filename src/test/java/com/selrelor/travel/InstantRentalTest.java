package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.next;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.view.ImmediatePayDialog;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.ui.activity.ImmediateBookingCarActivity;
import com.selrelor.travel.ui.activity.ImmediateOrderSureInfoActivity;
import com.selrelor.travel.ui.activity.ImmediateTravelEndActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * An instant rental: booking a car picked at a branch (the user is checked first), and after the car
 * is returned, the trip's end screen with its fees, paid from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantRentalTest {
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
    public void bookTheCarPickedAtABranch() {
        backend.store.approve("13800000031");
        TravelUser.signIn(backend, "13800000031");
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
        assertEquals("1小时", ((TextView) booking.findViewById(R.id.tv_rent_time)).getText().toString());

        tap(booking, R.id.tv_booking);
        ImmediateOrderSureInfoActivity sure = next(booking, ImmediateOrderSureInfoActivity.class);
        assertEquals("3600000", ((ImmediateParamBean) sure.getIntent().getSerializableExtra(ImmediateParamBean.IMMEDIATE_PARAM_KEY)).getRentTime());
        TextView amount = sure.findViewById(R.id.tv_order_amount);
        await("the price", () -> amount.getText().length() > 0);

        // submitting asks the user to confirm the pick-up rule first, then creates the order (with the
        // car-key SDK's device id) and asks for its payment
        tap(sure, R.id.tv_submit_order);
        android.app.Dialog rule = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rule.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        await("the order", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof ImmediatePayDialog);
        android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(amount.getText().toString(), ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        com.selrelor.travel.model.TravelOrder order = TravelApi.getInstance().queryTravelOrderList(null, 1, 10).blockingFirst().data.getOrderList().get(0);
        assertTrue(order.vehicleInfo, order.vehicleInfo.contains("川A10001"));
    }

    @Test
    public void payForTheTripAfterReturningTheCar() {
        backend.store.approve("13800000032");
        backend.store.topUp("13800000032", 100);
        TravelUser.signIn(backend, "13800000032");
        Result<OrderInfo> order = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                "510100000000", null, "bd", "V102", "5101001", null, "510100000000").blockingFirst();
        String id = order.data.getOrderId();
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(id).blockingFirst().status);
        // the user locks the car and returns it (ReturnCarHandlerActivity's last step)
        assertEquals("10000", TravelApi.getInstance().travelControlCar(id, "2").blockingFirst().status);
        assertEquals(false, TravelApi.getInstance().finishTravelOrderImmediately(id).blockingFirst().data.isHasPay());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmediateTravelEndActivity.class).putExtra("orderId", id);
        ImmediateTravelEndActivity end = Robolectric.buildActivity(ImmediateTravelEndActivity.class, intent).setup().get();
        TextView pay = end.findViewById(R.id.tv_pay_amount);
        await("the trip's fees", () -> pay.getText().length() > 0);
        // an hour of the SUV01 model
        assertEquals("25.00元", pay.getText().toString());
        assertTrue(((LinearLayout) end.findViewById(R.id.ll_fee)).getChildCount() > 0);

        tap(end, R.id.tv_pay);
        await("the payment", end::isFinishing);
        OrderInfo after = TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data;
        assertEquals("0.00", after.getOrderInfo().getWaitAmount());
        assertEquals("3", after.getOrderInfo().getStatus());
    }
}
