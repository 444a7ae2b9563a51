/*
 * Each test builds an instant rental already in use on a local Backend through rentalInUse, turns
 * it into the renew screen's extra with param, then drives RenewActivity and ConfirmRenewActivity
 * under Robolectric and checks the order on the server through TravelApi. The backend is shared by
 * both tests and pointed to by a system property set once for the class. The paid test listens on
 * EventBus through onReload and takes the first reloaded order id as its sign that the payment
 * went through; the refused test listens to nothing and waits on the toast instead.
 */
package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.next;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.RenewUpdateOrderEvent;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.ui.activity.ConfirmRenewActivity;
import com.selrelor.travel.ui.activity.ImmediateOrderInfoActivity;
import com.selrelor.travel.ui.activity.RenewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Renewing an instant rental in use: the renew screen offers durations with their prices, renewing
 * creates the renewal, its confirmation shows the new return time and fee, and paying it from the
 * balance moves the order's return time on and tells the home screen to reload the order.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewTest {
    private static Backend backend;
    /**
     * JUnit makes a new instance for each test, so this starts empty each time and only fills
     * while the instance is registered with EventBus.
     */
    private final List<String> reloaded = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The API base URL names this machine at the port that start returns.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Subscribe
    public void onReload(RenewUpdateOrderEvent event) {
        // Called on each RenewUpdateOrderEvent posted while this test is registered; the id is
        // checked against the renewed order.
        reloaded.add(event.getmOrderId());
    }

    /** An instant rental in use, made and started through the app's travel API. */
    private OrderInfo rentalInUse(String phone, String car) {
        backend.store.approve(phone);
        TravelUser.signIn(backend, phone);
        // The fields left null are not needed for an instant order at branch 5101001; the device
        // id is a fixed test value.
        Result<OrderInfo> order = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                "510100000000", null, "bd", car, "5101001", null, "510100000000").blockingFirst();
        // On failure the server's msg is shown, not just the status.
        assertEquals(order.msg, "10000", order.status);
        // its quote paid up front from the balance
        backend.store.topUp(phone, Double.parseDouble(order.data.getOrderInfo().getWaitAmount()));
        assertEquals("10000", com.selrelor.dayango.api.Api.getInstance2().accountPay("23", order.data.getCode(), null, null).blockingFirst().status);
        // Starting the trip puts the order in use, which is what the renew screen expects.
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(order.data.getOrderId()).blockingFirst().status);
        // Read again after the start, so the planned return time is the in-use one that the
        // renewal extends.
        return TravelApi.getInstance().queryTravelOrderInfo(order.data.getOrderId()).blockingFirst().data;
    }

    private static ImmediateParamBean param(OrderInfo order) {
        ImmediateParamBean param = new ImmediateParamBean();
        param.setOrderId(order.getOrderInfo().getId());
        // The rent time carries the order's planned return time in milliseconds, not a duration.
        param.setRentTime(order.getOrderInfo().getPlanReturnTime());
        param.setVehicleModel(order.getOrderInfo().getVehicleModel());
        param.setPickBranchCityCode(order.getOrderInfo().getCityCode());
        return param;
    }

    @Test
    public void renewAndPayFromTheBalance() {
        OrderInfo order = rentalInUse("13800000011", "V101");
        // The extra 100 pays for the renewal, since rentalInUse left only enough for the quote.
        backend.store.topUp("13800000011", 100);
        // Registered before any tap, so the reload event cannot be posted before the test listens.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewActivity.class)
                .putExtra(ImmediateParamBean.IMMEDIATE_PARAM_KEY, param(order));
        RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, intent).setup().get();
        TextView amount = renew.findViewById(R.id.tv_renew_amount);
        await("the durations", () -> amount.getText().length() > 0);
        // the first offer, one hour of the EV01 model, is chosen at first
        assertEquals("15.00元", amount.getText().toString());
        // a row without the "more" arrow keeps its price right of its duration, not over it
        View row = ((RecyclerView) renew.findViewById(R.id.rv_rent_time)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.img_more).getVisibility());
        View duration = row.findViewById(R.id.tv_custom_rent_info), price = row.findViewById(R.id.tv_custom_rent_amount);
        assertTrue(duration.getRight() > duration.getLeft());
        assertTrue(price.getLeft() >= duration.getRight());

        tap(renew, R.id.tv_submit);
        // The renew screen finishes once the renewal exists, and only then is ConfirmRenewActivity
        // looked for.
        await("the renewal", () -> renew.isFinishing());
        ConfirmRenewActivity confirm = next(renew, ConfirmRenewActivity.class);
        TextView pay = confirm.findViewById(R.id.tv_pay_amount);
        await("the renewal's fees", () -> pay.getText().length() > 0);
        assertEquals("15.00元", pay.getText().toString());

        tap(confirm, R.id.tv_pay);
        await("the payment", () -> !reloaded.isEmpty());
        // Unregistered at once, so this instance hears no events from later tests.
        EventBus.getDefault().unregister(this);
        assertEquals(order.getOrderInfo().getId(), reloaded.get(0));
        OrderInfo after = TravelApi.getInstance().queryTravelOrderInfo(order.getOrderId()).blockingFirst().data;
        // One hour of renewal: for example, a planned return of 7200000 becomes 10800000, that is
        // 7200000 + 3600000.
        assertEquals(Long.parseLong(order.getOrderInfo().getPlanReturnTime()) + 3600000L,
                Long.parseLong(after.getOrderInfo().getPlanReturnTime()));
        // the order's detail counts the renewal in what was paid and offers its fees
        ImmediateOrderInfoActivity info = Robolectric.buildActivity(ImmediateOrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImmediateOrderInfoActivity.class).putExtra("orderId", order.getOrderId())).setup().get();
        TextView paid = info.findViewById(R.id.tv_total_amount);
        await("the order's fees", () -> paid.getText().length() > 0);
        // 30.00元 is the 15.00元 renewal plus the quote paid up front.
        assertEquals("30.00元", paid.getText().toString());
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.rl_cost_detail).getVisibility());
    }

    @Test
    public void withoutBalanceTheRenewalIsRefusedAndStaysToPay() {
        // No extra top-up here and no EventBus registration, so paying the renewal meets an empty
        // balance.
        OrderInfo order = rentalInUse("13800000012", "V102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewActivity.class)
                .putExtra(ImmediateParamBean.IMMEDIATE_PARAM_KEY, param(order));
        RenewActivity renew = Robolectric.buildActivity(RenewActivity.class, intent).setup().get();
        TextView amount = renew.findViewById(R.id.tv_renew_amount);
        await("the durations", () -> amount.getText().length() > 0);
        tap(renew, R.id.tv_submit);
        ConfirmRenewActivity confirm = next(renew, ConfirmRenewActivity.class);
        await("the renewal's fees", () -> ((TextView) confirm.findViewById(R.id.tv_pay_amount)).getText().length() > 0);

        tap(confirm, R.id.tv_pay);
        // The refusal shows only as a toast; no reload event is expected.
        await("the refusal", () -> "余额不足".equals(TravelUser.toast()));
        // the renewal is still there to pay: renewing again goes straight to it
        assertNotNull(TravelApi.getInstance().rerentOrder(order.getOrderId()).blockingFirst().data);
        // The refused payment leaves the planned return time where it was.
        assertEquals(order.getOrderInfo().getPlanReturnTime(),
                TravelApi.getInstance().queryTravelOrderInfo(order.getOrderId()).blockingFirst().data.getOrderInfo().getPlanReturnTime());
    }
}
