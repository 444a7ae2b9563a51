package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.api.result.Result;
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
        assertEquals("10000", TravelApi.getInstance().queryStartUsingCar(order.data.getOrderId()).blockingFirst().status);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class)
                .putExtra("orderId", order.data.getOrderId());
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.rl_find_car).performClick();
        // the sign-in's toast came before: wait for the answer's own
        await("the horn", () -> "鸣笛双闪指令已发送".equals(TravelUser.toast()));
    }
}
