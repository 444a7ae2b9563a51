/*
 * Robolectric tests that follow one ride through NetcarOrderActivity against the shared backend.
 * The backend starts once per class, each test marks the app started, and every screen is closed
 * afterwards so that EventBus events cannot reach the next test's screens. Every test logs in with
 * its own phone number, and those that call a car first pass real-name verification. The tests
 * move the ride on with driver(code, status), wait for the screen to change, and check the
 * server's copy of the order through order(code).
 */
package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.backend;
import static com.selrelor.netcar.NetcarRide.callCar;
import static com.selrelor.netcar.NetcarRide.driver;
import static com.selrelor.netcar.NetcarRide.estimate;
import static com.selrelor.netcar.NetcarRide.order;
import static com.selrelor.netcar.NetcarRide.orderCode;
import static com.selrelor.netcar.NetcarRide.place;
import static com.selrelor.netcar.NetcarRide.shown;
import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.WMShareDialog;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.NetcarRide;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.ui.adapter.RateAdapter;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetcarSearchRecodeEntity;
import com.selrelor.netcar.util.NetCarUpdateAddressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ride as the home screen starts it once a destination is chosen: the estimate, the order, a
 * driver taking it (the driver's side is the backend's), and the trip as the app follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class; NetcarRide keeps the backend for later classes in the same JVM.
        NetcarRide.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        // Runs before every test, because Robolectric gives each test a new Application that
        // ARouter has to use.
        NetcarRide.startApp();
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    @Test
    public void theEstimateInDetailWithTheRates() {
        NetcarRide.login("13800000204");
        NetcarOrderActivity order = estimate();
        // the bubble over the destination gives the route in kilometres and minutes
        assertEquals("全程1.5公里，约行驶3分钟", text(order, R.id.tv_content));
        order.findViewById(R.id.ll_estimate_price).performClick();
        ValuationRulesActivity rules = openStarted(ValuationRulesActivity.class);
        assertEquals("10.00元", text(rules, R.id.tv_start_price));
        // The mileage fee is 1.5 km × 2.5 = 3.75; added to the start price of 10 and 3 minutes ×
        // 0.5 = 1.5, it gives the estimate of 15.25.
        assertEquals("3.75元", text(rules, R.id.tv_mileage_price));
        // each formula's rate with its unit
        assertEquals("(2.5元/km)", text(rules, R.id.tv_mileage_formula));
        assertEquals("(0.5元/分钟)", text(rules, R.id.tv_duration_formula));
        RateAdapter rates = (RateAdapter) ((RecyclerView) rules.findViewById(R.id.rv_rate)).getAdapter();
        // The rate list loads asynchronously, so the test waits for all four rows before reading
        // the second one.
        waitFor(() -> rates.getData().size() == 4);
        assertEquals("里程费", rates.getData().get(1).getFeeDesc());
        assertEquals("2.50元/公里", rates.getData().get(1).getFeeInfo());
    }

    @Test
    public void orderFollowAndChangeDestination() {
        NetcarRide.login("13800000201");
        NetcarRide.verify("李四", "510104199001011231");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        // After driver step 1, the order panel shows the driver's name as the backend supplies it.
        waitFor(() -> "王师傅".equals(text(order, R.id.tv_driver_name)));

        driver(code, "3");
        // After step 3, the bar for changing the destination appears.
        waitFor(() -> shown(order, R.id.ll_bottom_update_address));
        // a destination searched for before is offered again
        NetCarAddressPointInfo earlier = place("宽窄巷子", 30.6636, 104.0536);
        NetcarSearchRecodeEntity history = new NetcarSearchRecodeEntity();
        history.getList().add(earlier);
        // The history is saved before the search screen opens, under the key that screen reads, so
        // its list holds exactly one row.
        SPUtils.saveString(order, DataUtil.SP_KEY_SEARCH_TO_ADDRESS_RECORD, JSON.toJSONString(history));

        order.findViewById(R.id.ll_bottom_update_address).performClick();
        NetcarSearchActivity search = openStarted(NetcarSearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("宽窄巷子", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_search_address)).getText().toString());
        rows.getChildAt(0).performClick();
        // Picking a row finishes the search screen and hands the place back to the order screen.
        assertTrue(search.isFinishing());

        // The order screen asks for confirmation in NetCarUpdateAddressDialog; only after commit
        // does the server's destination change.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetCarUpdateAddressDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        waitFor(() -> "宽窄巷子".equals(order(code).getPlanToName()));

        // at the end the fare rules show the mileage fee of the new route (from the phone's
        // location, which tests before may have set), no longer the first one's 3.75
        driver(code, "5");
        waitFor(() -> shown(order, R.id.tv_go_pay));
        order.findViewById(R.id.ll_pay_price).performClick();
        ValuationRulesActivity rules = openStarted(ValuationRulesActivity.class);
        // The expected fee is taken from the server because the new route's start varies between
        // runs; the test only asserts that it differs from 3.75 and matches the screen.
        String fee = order(code).getFeeDetails().getMileageAmount().getAmount();
        assertNotEquals("3.75", fee);
        assertEquals(fee + "元", text(rules, R.id.tv_mileage_price));
    }

    @Test
    public void callingAgainFromACancelledRideKeepsItsPickUp() {
        NetcarRide.login("13800000208");
        NetcarRide.verify("李四", "510104199001011238");
        callCar();
        String code = orderCode();
        // The order is cancelled through the API rather than the screen, then closeAll removes the
        // calling screen so that only the order-list form is open.
        NetCarApi.getInstance().queryUserCancelOrder(code).blockingFirst();
        NetcarRide.closeAll();
        // the cancelled ride as the order list opens it, with its 重新叫车 button
        ARouter.getInstance().build("/netcar/NetcarOrderActivity").withString("orderCode", code)
                .navigation(RuntimeEnvironment.getApplication());
        NetcarOrderActivity order = openStarted(NetcarOrderActivity.class);
        // The button must both read 重新叫车 and be on screen before it is clicked.
        waitFor(() -> "重新叫车".equals(text(order, R.id.tv_bottom_btn)) && shown(order, R.id.tv_bottom_btn));
        order.findViewById(R.id.tv_bottom_btn).performClick();
        // orderCode asks the server, so it turns non-null once the new order exists.
        waitFor(() -> orderCode() != null);
        // The new order keeps the cancelled order's pick-up, which estimate built with
        // place("天府广场", ...).
        assertEquals("天府广场", order(orderCode()).getPlanFromName());
        assertEquals("天府广场路1号", order(orderCode()).getPlanFromAddress());
    }

    @Test
    public void shareTheTripOnceADriverHasIt() {
        NetcarRide.login("13800000207");
        NetcarRide.verify("李四", "510104199001011237");
        NetcarOrderActivity order = callCar();
        driver(orderCode(), "1");
        // Once a driver has the order, the second bottom button reads 行程分享.
        waitFor(() -> "行程分享".equals(text(order, R.id.tv_bottom_two)));
        order.findViewById(R.id.ll_bottom_two).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WMShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).isShown());
        // the sheet has its own background, and 取消 comes after the share choices
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).getParent();
        assertTrue(sheet.getBackground() != null);
        assertEquals(R.id.tv_cancel, sheet.getChildAt(sheet.getChildCount() - 1).getId());
        // tv_cancel's top lying at or below tv_moment's bottom means it is laid out after the
        // share choices.
        assertTrue(sheet.findViewById(R.id.tv_cancel).getTop() >= sheet.findViewById(R.id.tv_moment).getBottom());
    }

    @Test
    public void oneKeyAlarmDuringTheRide() {
        NetcarRide.login("13800000203");
        NetcarRide.verify("李四", "510104199001011233");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        driver(code, "1");
        driver(code, "3");
        waitFor(() -> shown(order, R.id.ll_bottom_two) && "一键报警".equals(text(order, R.id.tv_bottom_two)));
        assertEquals("一键报警", text(order, R.id.tv_bottom_two));
        // Location permissions are granted and both providers enabled before the alarm screen
        // opens, so it starts with location available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        order.findViewById(R.id.ll_bottom_two).performClick();
        AlarmActivity alarm = openStarted(AlarmActivity.class);
        TextView car = alarm.findViewById(R.id.tv_car_info);
        // The car details arrive asynchronously; only the plate at their start is checked.
        waitFor(() -> car.getText().toString().startsWith("沪A12345"));

        alarm.findViewById(R.id.tv_call).performClick();
        // The alarm is recorded by the backend with the order's code, after which the server
        // reports the order's alarm status as 1.
        waitFor(() -> backend.store.alarms.stream().anyMatch(a -> code.equals(a.get("orderCode"))));
        assertEquals("1", order(code).getAlarmStatus());
    }
}
