package com.selrelor.evcos.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.evcos.pojo.ChargingBillInfo;
import com.selrelor.evcos.pojo.ChargingQueryInfo;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.pojo.route.WMRouteResult;
import com.selrelor.evcos.util.OperatorConfigUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import backend.Backend;

/**
 * The charging jobs as the EV screens call them, through EvcosApi and the backend stand-in (reached
 * through the dayango.api.url setting): stations near a point, scan a pile, start, charge, stop,
 * pay the bill from the balance; a route with the chargers along it; an unknown pile refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EvcosApiTest {
    private static final String PHONE = "13900000001";
    private static Backend backend;
    private static LoginInfo login;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // Port 0 lets the backend take any free port; the app reads its address from this
        // property.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
        // Drop facades an earlier class built with another backend's URL.
        forgetApis();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        // And so the next class doesn't reuse this stopped backend's URL.
        forgetApis();
    }

    /**
     * The API facades are singletons that keep the URL set when they were first built, and the
     * test classes of one run share them: each class starts them afresh on its own backend.
     */
    private static void forgetApis() throws Exception {
        for (Class<?> facade : new Class<?>[]{Api.class, EvcosApi.class}) {
            for (Field f : facade.getDeclaredFields()) {
                // Only the static field holding the facade's own singleton is cleared.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == facade) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Signs in as the login screen does: the SMS code, then the user and token kept in DataUtil.
     */
    @Before
    public void signIn() {
        // once: a second login ends the first token, which the app, started again for each test
        // with the last user still in DataUtil, would be told is out (and drop the user)
        if (login == null) {
            // smsCode reads the code this send stored, so the send must come first.
            Api.getInstance().smsSend(PHONE, "1").blockingFirst();
            // Kept in a static field so every test of the class reuses this one token.
            login = Api.getInstance().login(PHONE, backend.store.smsCode(PHONE), "1", null).blockingFirst().getData();
        }
        NewUserInfo user = new NewUserInfo();
        user.setPhone(login.phone);
        user.setUserToken(login.token);
        user.setId(login.userId);
        DataUtil.setCurrentUser(user);
    }

    @Test
    public void nearbyStationsAreSortedByDistance() {
        Result<List<StationListData>> r = EvcosApi.getInstance().getStationList(30.66, 104.06, "0", "", 0, 0).blockingFirst();
        assertEquals("10000", r.getStatus());
        List<StationListData> stations = r.getData();
        // At least two stations are needed to check the order.
        assertTrue(stations.size() > 1);
        // Only the first two are compared: nearest first.
        assertTrue(stations.get(0).distance <= stations.get(1).distance);
    }

    @Test
    public void scanStartStopAndPayFromTheBalance() throws InterruptedException {
        // Top up first so the bill can be paid from the balance below.
        backend.store.topUp(PHONE, 100);
        EvcosApi api = EvcosApi.getInstance();
        Result<ChargingStationInfo> apply = api.chargingApply("ST1-1", null, "1").blockingFirst();
        assertEquals("10000", apply.getStatus());
        String orderNo = apply.getData().orderNo;
        assertEquals("ST1-1", apply.getData().connectorId);

        assertEquals("10000", api.chargingStart(orderNo, "ST1-1", "1").blockingFirst().getStatus());
        Result<StartChargingInfo> unfinished = api.chargingUnfinishedBill().blockingFirst();
        assertEquals("1003", unfinished.getData().resultChargingOrderStatus);
        Result<ChargingQueryInfo> query = api.chargingQuery("1", orderNo).blockingFirst();
        assertEquals(2, query.getData().chargeStatus);
        assertEquals("1000", api.chargingUnfinishedBill().blockingFirst().getData().resultChargingOrderStatus);

        // The sleep is what makes the bill greater than zero below.
        Thread.sleep(1000); // a fast pile charges about 0.02 kWh in a second
        assertEquals("10000", api.chargingStop(orderNo).blockingFirst().getStatus());
        ChargingBillInfo bill = api.chargingBill(orderNo).blockingFirst().getData();
        assertEquals(orderNo, bill.orderNo);
        assertEquals("1001", api.chargingUnfinishedBill().blockingFirst().getData().resultChargingOrderStatus);

        assertTrue(bill.payMoney > 0);
        // Pays the charge order from the account; afterwards the bill must owe nothing.
        assertEquals("10000", Api.getInstance2().accountPay("3", orderNo, null, null).blockingFirst().getStatus());
        // Money is a double, hence the small tolerance.
        assertEquals(0.0, api.chargingBill(orderNo).blockingFirst().getData().payMoney, 0.0001);
        assertEquals(8, api.getCharingOrderDetail(orderNo).blockingFirst().getData().chargeOrderStatus);
    }

    @Test
    public void anUnknownPileIsRefused() {
        Result<ChargingStationInfo> r = EvcosApi.getInstance().chargingApply("NOPE-1", null, "2").blockingFirst();
        // Any status but success passes, as long as a message explains it.
        assertFalse("10000".equals(r.getStatus()));
        assertNotNull(r.getMsg());
    }

    @Test
    public void routeWithChargersAlongIt() {
        Result<WMRouteResult> r = EvcosApi.getInstance()
                .getRouteWithStations("30.660000,104.060000", "30.700000,104.100000", "", 0).blockingFirst();
        assertEquals("10000", r.getStatus());
        assertEquals(1, r.getData().path.result.routes.size());
        assertTrue(r.getData().path.result.routes.get(0).distance > 0);
        assertFalse(r.getData().stations.isEmpty());
    }

    /**
     * The operators' list the app fetches as it starts is kept even when the answer is handled
     * before the request's call has returned (here at once, on the caller's thread); reading the
     * request's handle there crashed the app.
     */
    @Test
    public void operatorListAnsweredAtOnceIsKept() throws Exception {
        // Clear the singleton so getInstance builds a new one and its fetch runs anew.
        Field instance = OperatorConfigUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Trampoline runs io work on the calling thread, so the answer is handled before
        // httpGetConfig returns, the case this test covers.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            OperatorConfigUtil operators = OperatorConfigUtil.getInstance();
            operators.httpGetConfig();
            assertFalse(operators.getOperatorMap().isEmpty());
        } finally {
            // Reset in finally so later tests keep the real io scheduler.
            RxJavaPlugins.reset();
        }
    }
}
