package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.next;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.activity.OrderCancelActivity;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.ui.activity.TravelOrderInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The detail screen of a rental in use: its find-car button sounds the horn through the server. */
@RunWith(RobolectricTestRunner.class)
public class TravelOrderInfoTest {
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
    public void findTheCarSoundsTheHorn() {
        backend.store.approve("13800000041");
        TravelUser.signIn(backend, "13800000041");
        Result<OrderInfo> order = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                "510100000000", null, "bd", "V101", "5101001", null, "510100000000").blockingFirst();
        assertEquals(order.msg, "10000", order.status);
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(order.data.getOrderId()).blockingFirst().status);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class)
                .putExtra("orderId", order.data.getOrderId());
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.rl_find_car).performClick();
        // the sign-in's toast came before: wait for the answer's own
        await("the horn", () -> "鸣笛双闪指令已发送".equals(TravelUser.toast()));
    }

    @Test
    public void cancelShowsTheFeeAndCancels() {
        backend.store.approve("13800000042");
        TravelUser.signIn(backend, "13800000042");
        Result<OrderInfo> order = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                "510100000000", null, "bd", "V101", "5101001", null, "510100000000").blockingFirst();
        assertEquals(order.msg, "10000", order.status);
        String id = order.data.getOrderId();
        String paid = TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getActualAmount();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class).putExtra("orderId", id);
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        TextView cancel = info.findViewById(R.id.tv_cancel);
        await("the order's details", () -> cancel.hasOnClickListeners());
        tap(info, R.id.tv_cancel);
        OrderCancelActivity page = next(info, OrderCancelActivity.class);
        String shown = ((TextView) page.findViewById(R.id.tv_cancel_desc)).getText().toString();
        assertTrue(shown, shown.contains("取消将退回已付金额" + paid + "元"));

        tap(page, R.id.btn_complete);
        await("the cancel", () -> "11".equals(TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getStatus()));
    }
}
