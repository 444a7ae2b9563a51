package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static com.selrelor.travel.TravelUser.next;
import static com.selrelor.travel.TravelUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.view.EvaluateDialog;
import com.selrelor.dayango.ui.activity.OrderCancelActivity;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.ui.activity.TravelOrderInfoActivity;
import com.view.dialog.CommonDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Late;

/** The detail screen of a rental: in use, its find-car button sounds the horn through the server; done, it is rated; booked, cancelled. */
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
        // its quote paid up front from the balance
        backend.store.topUp("13800000041", Double.parseDouble(order.data.getOrderInfo().getWaitAmount()));
        assertEquals("10000", com.selrelor.dayango.api.Api.getInstance2().accountPay("23", order.data.getCode(), null, null).blockingFirst().status);
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(order.data.getOrderId()).blockingFirst().status);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class)
                .putExtra("orderId", order.data.getOrderId());
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        await("the car's controls", () -> controlsShown(info) == CONTROLS.length);
        info.findViewById(R.id.rl_find_car).performClick();
        // the sign-in's toast came before: wait for the answer's own
        await("the horn", () -> "鸣笛双闪指令已发送".equals(TravelUser.toast()));
    }

    /** A booking cancelled unpaid from its detail has nothing to refund: the screen then shows it cancelled, without its pay button. */
    @Test
    public void anUnpaidBookingIsCancelledFromItsDetail() {
        String phone = "13800000044";
        backend.store.approve(phone);
        TravelUser.signIn(backend, phone);
        long pick = System.currentTimeMillis() + 600000L;
        Result<OrderInfo> order = TravelApi.getInstance().createOrder("510100000000", "510100000000", "SUV01", null, null,
                "5101001", null, null, null, 0, null, null, null, 0, "5101001", String.valueOf(pick),
                String.valueOf(pick + 86400000L), "0", null, "0", "0").blockingFirst();
        assertEquals(order.msg, "10000", order.status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class)
                .putExtra("orderId", order.data.getOrderId());
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        await("the unpaid order", () -> info.findViewById(R.id.tv_no_pay_cancle).hasOnClickListeners());
        tap(info, R.id.tv_no_pay_cancle);
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        TextView status = info.findViewById(R.id.tv_order_status);
        await("the cancelled order", () -> "订单已取消".equals(status.getText().toString()));
        assertFalse(info.findViewById(R.id.tv_no_pay).isShown());
    }

    /** A booking of the SUV01 model at 成都市网点1 for a day from ten minutes on, with its base service and 送车上门, paid from the balance. */
    private static String paidBooking(String phone, long pick) {
        Result<OrderInfo> order = TravelApi.getInstance().createOrder("510100000000", "510100000000", "SUV01", null, "S2",
                "5101001", null, null, null, 0, null, null, null, 0, "5101001", String.valueOf(pick),
                String.valueOf(pick + 86400000L), "1", null, "0", "0").blockingFirst();
        assertEquals(order.msg, "10000", order.status);
        pay(phone, order.data.getCode(), order.data.getOrderInfo().getWaitAmount());
        return order.data.getOrderId();
    }

    private static void pay(String phone, String code, String amount) {
        backend.store.topUp(phone, Double.parseDouble(amount));
        assertEquals("10000", Api.getInstance2().accountPay("23", code, null, null).blockingFirst().status);
    }

    private static final int[] CONTROLS = {R.id.rl_unlock_view, R.id.rl_lock_view, R.id.rl_car_location, R.id.rl_find_car,
            R.id.rl_open_air_conditioning, R.id.rl_close_air_conditioning, R.id.cb_travel_unlock, R.id.cb_travel_lock};

    /** How many of the car's controls the screen offers, each with a word that says what it does. */
    private static int controlsShown(TravelOrderInfoActivity a) {
        int shown = 0;
        for (int id : CONTROLS) shown += a.findViewById(id).isShown() && worded(a.findViewById(id)) ? 1 : 0;
        return shown;
    }

    private static boolean worded(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().matches(".*\\p{IsHan}.*");
        boolean any = false;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) any |= worded(((ViewGroup) v).getChildAt(i));
        return any;
    }

    /** Where a view's block stands in the page's column. */
    private static int place(ViewGroup page, View v) {
        while (v.getParent() != page) v = (View) v.getParent();
        return page.indexOfChild(v);
    }

    /**
     * The amounts the screen shows, each asserted to sit in a row beside its label, not loose in the
     * page, and, but for the total and the amount beside the pay button, above the total.
     */
    private static List<String> shownAmounts(TravelOrderInfoActivity a) {
        ViewGroup page = (ViewGroup) a.findViewById(R.id.tv_order_tip).getParent();
        View total = a.findViewById(R.id.tv_total_cost);
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, "元", View.FIND_VIEWS_WITH_TEXT);
        List<String> amounts = new ArrayList<>();
        for (View v : found) {
            String text = ((TextView) v).getText().toString();
            if (!v.isShown() || !text.matches("-?[0-9.]+元")) continue;
            ViewGroup row = (ViewGroup) v.getParent();
            boolean labelled = false;
            for (int i = 0; i < row.getChildCount(); i++) {
                View c = row.getChildAt(i);
                labelled |= c != v && c instanceof TextView && c.isShown() && ((TextView) c).getText().toString().matches(".*\\p{IsHan}.*");
            }
            assertNotSame(text, page, row);
            boolean paying = v.getId() == R.id.tv_renturn_overtime_price;
            assertTrue(text + " stands below the total", v == total || paying || place(page, v) < place(page, total));
            assertTrue(text + " has no label", labelled);
            amounts.add(text);
        }
        return amounts;
    }

    /**
     * A booking returned half an hour late at another branch: its detail tells how late and, owing or
     * paid, shows each amount once beside its label; paid, it shows what it owed and is rated there;
     * a second booking, paid, is cancelled with its refund.
     */
    @Test
    public void rateTheFinishedRentalThenCancelTheNextBooking() {
        String phone = "13800000042";
        backend.store.approve(phone);
        TravelUser.signIn(backend, phone);
        long pick = System.currentTimeMillis() + 600000L;
        String first = paidBooking(phone, pick);
        assertEquals("10000", TravelApi.getInstance().querystartTravelOrder(first).blockingFirst().status);
        Late.by(backend, first, 86400000L + 600000L + 30 * 60000L);
        // left at the city's other branch, where the phone is: a booking owes no dispatch fee
        com.selrelor.dayango.util.DataUtil.getLocInfo().lat = 30.6798;
        com.selrelor.dayango.util.DataUtil.getLocInfo().lng = 104.0857;
        assertEquals("10000", TravelApi.getInstance().travelControlCar(first, "2").blockingFirst().status);
        assertEquals("10000", TravelApi.getInstance().finishTravelOrder(first).blockingFirst().status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class).putExtra("orderId", first);
        TravelOrderInfoActivity late = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        TextView text = late.findViewById(R.id.tv_order_information);
        await("the overtime", () -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("已超时还车0小时30分钟"));
        // owing: the overtime once, in its own row
        assertEquals(1, Collections.frequency(shownAmounts(late), "25.0元"));
        assertEquals(1, Collections.frequency(shownAmounts(late), "30.0元"));
        assertTrue(late.findViewById(R.id.tv_overtime_cost).isShown());
        assertEquals(0, controlsShown(late));
        OrderInfo owed = TravelApi.getInstance().queryTravelOrderInfo(first).blockingFirst().data;
        // an hour of the SUV01 model, and the overtime's day of base service
        assertEquals("45.00", owed.getOrderInfo().getWaitAmount());
        pay(phone, owed.getOrderInfo().getCode(), owed.getOrderInfo().getWaitAmount());

        TravelOrderInfoActivity done = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        await("the rating button", () -> done.findViewById(R.id.tv_evaluate).hasOnClickListeners());
        // what was owed is its rows: the overtime and its service
        assertEquals("25.0元", ((TextView) done.findViewById(R.id.tv_overtime_price)).getText().toString());
        assertEquals("20.0元", ((TextView) done.findViewById(R.id.tv_basis_price)).getText().toString());
        assertEquals(1, Collections.frequency(shownAmounts(done), "25.0元"));
        assertTrue(done.findViewById(R.id.tv_overtime_price).isShown());
        assertEquals(0, controlsShown(done));
        TextView hint = done.findViewById(R.id.tv_cost_hint);
        assertEquals("实付费用", hint.getText().toString());
        assertSame(hint.getParent(), done.findViewById(R.id.tv_total_cost).getParent());
        tap(done, R.id.tv_evaluate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EvaluateDialog && ShadowDialog.getLatestDialog().isShowing());

        String id = paidBooking(phone, pick);
        String paid = TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getActualAmount();
        intent = new Intent(RuntimeEnvironment.getApplication(), TravelOrderInfoActivity.class).putExtra("orderId", id);
        TravelOrderInfoActivity info = Robolectric.buildActivity(TravelOrderInfoActivity.class, intent).setup().get();
        TextView cancel = info.findViewById(R.id.tv_cancel);
        await("the order's details", () -> cancel.hasOnClickListeners());
        assertEquals(0, controlsShown(info));
        tap(info, R.id.tv_cancel);
        OrderCancelActivity page = next(info, OrderCancelActivity.class);
        String shown = ((TextView) page.findViewById(R.id.tv_cancel_desc)).getText().toString();
        assertTrue(shown, shown.endsWith("取消将退回已付金额" + paid + "元\n今日还可取消3次"));

        // the fee notice is shown for confirmation before the cancel
        tap(page, R.id.btn_complete);
        await("the notice", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("取消将退回已付金额" + paid + "元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        await("the cancel", () -> "11".equals(TravelApi.getInstance().queryTravelOrderInfo(id).blockingFirst().data.getOrderInfo().getStatus()));
    }
}
