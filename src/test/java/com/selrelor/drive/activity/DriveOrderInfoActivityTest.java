/*
 * Runs three drive flows against one Backend started in the test JVM on a free port, whose address
 * goes into dayango.api.url. Around the class, the cached Api and DriveApi singletons are cleared,
 * so they are rebuilt on this address. Each test first signs in through the real API calls and
 * seeds the backend store with approval and a balance. It then stores the user in DataUtil, points
 * ARouter's context at this Application and launches AppNavigateActivity. After that the test
 * drives the screens, pumping the main looper while requests finish, and checks each order's
 * status through DriveApi queries.
 */
package com.selrelor.drive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.drive.api.DriveApi;
import com.view.dialog.WMCommonDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.Backend;

/**
 * Cross-city drive: a drive order not yet paid is found by the order-eligibility check, which opens
 * its detail; it is paid there from the balance, then cancelled through the cancel screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveOrderInfoActivityTest {
    private static final String PHONE = "13900000061";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // start(0) lets the backend pick a free port and returns it. The property is set before
        // forgetApis, so the facades built next read this address.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
        forgetApis();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        // Cleared again after the stop, so that a later class does not reuse facades bound to this
        // stopped backend.
        forgetApis();
    }

    /** The API facades keep the URL they were built with; each test class builds them on its own backend. */
    private static void forgetApis() throws Exception {
        for (Class<?> facade : new Class<?>[]{Api.class, DriveApi.class}) {
            for (Field f : facade.getDeclaredFields()) {
                // Only static fields whose type is the facade itself are nulled, that is, the
                // instance holders. Other statics are left as they are, and the next getInstance
                // builds the facade afresh.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == facade) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Polls for up to 20 seconds. Each round drains the main looper and sleeps 20 ms, so replies
     * from background threads are posted and handled. On time-out it returns quietly and leaves
     * the caller's assertion to fail. It drains the looper once more either way.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ARouter's init runs once a JVM, with the first test's Application, and it starts what the app
     * routes without a context from there: point it at this test's Application.
     */
    private static void routeFromThisApplication() throws Exception {
        // The class is loaded by name and its static mContext is overwritten by reflection,
        // because the field is not reachable otherwise.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The next Activity of this type the app starts, waiting for it while the requests before it run. */
    private static Intent nextStarted(Class<?> type) throws Exception {
        // A one-slot array lets the lambda hand the found Intent back out, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Intents started for other screens are consumed and dropped while searching, so a
            // later call cannot find them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // If the 20 second wait ran out, the slot is still null, and this assertion names the
        // screen that never started.
        assertNotNull(type.getSimpleName() + " started", next[0]);
        return next[0];
    }

    /** Signs in as the login screen does, with the user's papers approved and money on the balance. */
    private static void signIn(String phone) throws Exception {
        // The SMS code is read back from the backend store, so the login sends the code the
        // backend actually issued for this phone.
        Api.getInstance().smsSend(phone, "1").blockingFirst();
        LoginInfo login = Api.getInstance().login(phone, backend.store.smsCode(phone), "1", null).blockingFirst().getData();
        // Approval and a balance of 1000 are written to the store after login, ready for the
        // balance payment later in the flow.
        backend.store.approve(phone);
        backend.store.topUp(phone, 1000);
        NewUserInfo user = new NewUserInfo();
        user.setPhone(login.phone);
        user.setUserToken(login.token);
        user.setId(login.userId);
        DataUtil.setCurrentUser(user);
        // Done before any activity is launched, so that routed starts land on this test's
        // Application queue.
        routeFromThisApplication();
        // the program starts at its launcher, as the phone opens it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(AppNavigateActivity.class).setup();
    }

    @Test
    public void aDriveOrderIsFoundPaidAndCancelled() throws Exception {
        signIn(PHONE);

        // booked earlier (pick up tomorrow, back three days later, at the same point), not paid yet
        long pick = System.currentTimeMillis() + 86400000L;
        OrderInfo order = DriveApi.getInstance().createOrder("510100000000", null, "device", "510100000000", null, "成都市网点1",
                "5101001", String.valueOf(pick), "5101001", String.valueOf(pick + 3 * 86400000L), null, "成都市网点1", "EV01")
                .blockingFirst().getData();

        // the home screen runs the order-eligibility check before an order
        BaseNewActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The callback is left empty; the test follows the dialog that the check shows instead.
        home.httpCheckUser("4", () -> {
        });
        // The check's reply arrives asynchronously, so the test waits for a showing WMCommonDialog
        // and then presses its action button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WMCommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_popupwindow_action).performClick();

        Intent detail = nextStarted(DriveOrderInfoActivity.class);
        // The detail must open on the order just created, passed as the orderId extra.
        assertEquals(order.getOrderId(), detail.getStringExtra("orderId"));
        DriveOrderInfoActivity page = Robolectric.buildActivity(DriveOrderInfoActivity.class, detail).setup().get();
        // pay it from the balance in the pay sheet
        View notPaid = page.findViewById(R.id.rl_not_pay);
        // rl_not_pay becomes visible only after the detail's order query returns, and tv_to_pay
        // inside it is then clicked.
        waitFor(() -> notPaid.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_to_pay).performClick();
        // the sheet is the screen's own PopupWindow (Robolectric lists no popups it does not track)
        Field sheetField = DriveOrderInfoActivity.class.getDeclaredField("pop");
        sheetField.setAccessible(true);
        // The field is read on every poll because pop can stay null until the sheet is built. An
        // IllegalAccessException after setAccessible ends the test as an assertion failure.
        waitFor(() -> {
            try {
                return sheetField.get(page) != null && ((android.widget.PopupWindow) sheetField.get(page)).isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        View sheet = ((android.widget.PopupWindow) sheetField.get(page)).getContentView();
        sheet.findViewById(R.id.pay_btn).performClick();
        View waitPickup = page.findViewById(R.id.rl_wait_pickup);
        // After payment, the waiting-for-pickup block must show, and the server must report status
        // 1 for the order.
        waitFor(() -> waitPickup.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, waitPickup.getVisibility());
        assertEquals("1", DriveApi.getInstance().queryDriveOrderInfo(order.getOrderId()).blockingFirst()
                .getData().getOrderInfo().getStatus());

        page.findViewById(R.id.tv_wait_cancle_order).performClick();
        // Idling first runs the work the click posted, before the start queue is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Intent cancel = nextStarted(DriveOrderCancelActivity.class);
        // The cancel screen must receive cancelNum 0 for this order.
        assertEquals("0", cancel.getStringExtra("cancelNum"));
        DriveOrderCancelActivity confirm = Robolectric.buildActivity(DriveOrderCancelActivity.class, cancel).setup().get();
        confirm.findViewById(R.id.btn_complete).performClick();

        // The cancellation completes on the server asynchronously. Status 4 is awaited and then
        // asserted, and after that the detail must hide the waiting block.
        waitFor(() -> "4".equals(DriveApi.getInstance().queryDriveOrderInfo(order.getOrderId()).blockingFirst()
                .getData().getOrderInfo().getStatus()));
        assertEquals("4", DriveApi.getInstance().queryDriveOrderInfo(order.getOrderId()).blockingFirst()
                .getData().getOrderInfo().getStatus());
        waitFor(() -> waitPickup.getVisibility() == View.GONE);
        assertEquals(View.GONE, waitPickup.getVisibility());
    }

    /** A finish-auth push (JPush types 3, 6, 9) while the detail is open reloads the order; it cancels nothing. */
    @Test
    public void aFinishAuthPushReloadsTheOrder() throws Exception {
        // A phone of its own keeps this test's orders and balance apart from the other tests.
        signIn("13900000063");
        // Twenty days ahead, so this booking cannot overlap the other tests' bookings of the same
        // car, which start one and ten days out.
        long pick = System.currentTimeMillis() + 20 * 86400000L;
        OrderInfo order = DriveApi.getInstance().createOrder("510100000000", null, "device", "510100000000", null, "成都市网点1",
                "5101001", String.valueOf(pick), "5101001", String.valueOf(pick + 3 * 86400000L), null, "成都市网点1", "EV01")
                .blockingFirst().getData();
        DriveOrderInfoActivity page = Robolectric.buildActivity(DriveOrderInfoActivity.class,
                new Intent().putExtra("orderId", order.getOrderId())).setup().get();
        View notPaid = page.findViewById(R.id.rl_not_pay);
        waitFor(() -> notPaid.getVisibility() == View.VISIBLE);
        // paid elsewhere, then the push arrives
        assertEquals("10000", Api.getInstance2().accountPay("12", order.getCode(), null, null).blockingFirst().status);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent());
        View waitPickup = page.findViewById(R.id.rl_wait_pickup);
        // The wait ends when the detail shows the paid state or when the order reads 4. A wrongful
        // cancel also ends the wait, and then the status check fails.
        waitFor(() -> waitPickup.getVisibility() == View.VISIBLE || "4".equals(DriveApi.getInstance()
                .queryDriveOrderInfo(order.getOrderId()).blockingFirst().getData().getOrderInfo().getStatus()));
        assertEquals("1", DriveApi.getInstance().queryDriveOrderInfo(order.getOrderId()).blockingFirst()
                .getData().getOrderInfo().getStatus());
    }

    /**
     * Booking through the drive screens' routes (the drive home that opens them is created by nothing):
     * a point of the city, a car model in stock there, the estimate, then the order, whose detail opens.
     */
    @Test
    public void aCarIsChosenAtAPointAndBooked() throws Exception {
        signIn("13900000062");
        // The point list is opened directly, with the city passed as the cityCode extra.
        DriveSelectPointActivity points = Robolectric.buildActivity(DriveSelectPointActivity.class,
                new Intent().putExtra("cityCode", "510100000000")).setup().get();
        android.support.v7.widget.RecyclerView list = points.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The backend is expected to hold exactly two points for this city.
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 720 by 1280, so that view holders exist for
        // findViewHolderForAdapterPosition. Without this, position 0 would have no holder to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a point sets the screen's result Intent, which carries the chosen point under
        // selectBranch.
        com.selrelor.dayango.pojo.AuthVehiclePointInfo point = (com.selrelor.dayango.pojo.AuthVehiclePointInfo)
                shadowOf(points).getResultIntent().getSerializableExtra("selectBranch");
        assertEquals("5101001", point.getBno());
        assertEquals("8", point.getOpenTimeStart());

        com.selrelor.drive.entity.DriveOrderParameterBean param = new com.selrelor.drive.entity.DriveOrderParameterBean();
        long pick = System.currentTimeMillis() + 10 * 86400000L; // after the other test's booking of the same car
        param.pickTime = String.valueOf(pick);
        param.returnTime = String.valueOf(pick + 3 * 86400000L);
        // Pick-up and return share the chosen point, its city and its name, so the booking is a
        // round trip from one point.
        param.fromBno = param.toBno = point.getBno();
        param.cityCode = param.endCityCode = point.getCityCode();
        param.fromName = param.toName = point.getName();
        DriveSelectCarActivity cars = Robolectric.buildActivity(DriveSelectCarActivity.class,
                new Intent().putExtra("orderParamInfo", param)).setup().get();
        android.support.v7.widget.RecyclerView carList = cars.findViewById(R.id.recyclerView);
        waitFor(() -> carList.getAdapter().getItemCount() > 0);
        carList.measure(0, 0);
        carList.layout(0, 0, 720, 1280);
        carList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The car list starts the confirm screen from its own context, so the Intent is read from
        // that activity's shadow.
        Intent sure = shadowOf(cars).getNextStartedActivity();
        assertEquals(DriveOrderSureActivity.class.getName(), sure.getComponent().getClassName());

        DriveOrderSureActivity page = Robolectric.buildActivity(DriveOrderSureActivity.class, sure).setup().get();
        View submit = page.findViewById(R.id.tv_submit);
        // Submit is clicked only once it is enabled, after the confirm screen's requests have come
        // back.
        waitFor(submit::isEnabled);
        page.findViewById(R.id.tv_submit).performClick();
        Intent detail = nextStarted(DriveOrderInfoActivity.class);
        // A freshly booked order reads status 0, the same state as the unpaid order in the first
        // test.
        assertEquals("0", DriveApi.getInstance().queryDriveOrderInfo(detail.getStringExtra("orderId")).blockingFirst()
                .getData().getOrderInfo().getStatus());
    }
}
