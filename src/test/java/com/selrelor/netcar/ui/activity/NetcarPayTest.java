/*
 * Rides are called through the shared helpers against one backend that is kept across test
 * classes; driver steps are stored in that backend and pushed to the app, and payment goes through
 * the test WeChat app. One test gets an estimate with coupons on hand, pays the fare less a
 * coupon, then rates the ride. Another cancels once the driver has the order and pays the cancel
 * fee. A third opens the cancel screen with a mileage and checks how the driver's distance is
 * rounded. Each test uses its own phone number, because logins are cached per phone.
 */
package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.backend;
import static com.selrelor.netcar.NetcarRide.callCar;
import static com.selrelor.netcar.NetcarRide.driver;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.order;
import static com.selrelor.netcar.NetcarRide.orderCode;
import static com.selrelor.netcar.NetcarRide.place;
import static com.selrelor.netcar.NetcarRide.shown;
import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.wxapi.WeChatApp;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.netcar.NetcarRide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

/** Paying a ride by WeChat (the tests' WeChatApp plays the WeChat app and its server), then rating it. */
@RunWith(RobolectricTestRunner.class)
public class NetcarPayTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Creates the backend only if it is still null, so any later test class reuses the one
        // started first.
        NetcarRide.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        // Runs before each test, because Robolectric makes a new Application for each test and the
        // started mark and router context must point at it.
        NetcarRide.startApp();
        WeChatApp.install();
    }

    @After
    public void leave() {
        // Closes the screens so they do not answer the next test's events.
        NetcarRide.closeAll();
    }

    @Test
    public void payTheFareLessTheCouponByWeChatThenRateTheRide() throws Exception {
        NetcarRide.login("13800000205");
        NetcarRide.verify("李四", "510104199001011235");
        // a 15.00 coupon the operator gave, valid to 2025-06-30, is past its day and not taken
        backend.store.redeemCodes.put("EXPIRED15", Map.of("name", "过期立减券", "couponType", "1", "type", "1", "amount", "15.00",
                "couponAmount", "15.00", "description", "无门槛", "limitAmount", "0", "validityStart", "2025-01-01",
                "validityEnd", "2025-06-30", "businessType", "0"));
        // The exchange itself succeeds; the coupon is held but not applied to the estimate below.
        assertEquals("10000", Api.getInstance().exchangeCoupon("EXPIRED15").blockingFirst().getStatus());
        // nor is a 30.00 one with no threshold whose first day is five days off
        backend.store.redeemCodes.put("LATER30", Map.of("name", "未开始立减券", "couponType", "1", "type", "1", "amount", "30.00",
                "couponAmount", "30.00", "description", "无门槛", "limitAmount", "0", "validityStart",
                LocalDate.now().plusDays(5).toString(), "validityEnd", "2099-12-31", "businessType", "0"));
        // Had this coupon been taken, the 38.00 fare would have shown 8.00 instead of 28.00.
        assertEquals("10000", Api.getInstance().exchangeCoupon("LATER30").blockingFirst().getStatus());
        // 8.0 km and 16 minutes: 38.00, above the new user's coupon's 20, which takes 10.00 off
        NetcarOrderActivity order = NetcarRide.estimate(place("成都东站", 30.6293, 104.1413), "28.00");
        assertEquals("已优惠10.00元", text(order, R.id.tv_derate_amount).trim());
        NetcarRide.call(order);
        String code = orderCode();
        // Each driver step is stored in the backend and then pushed, so the screen refreshes after
        // each of steps 1, 3 and 5; the pay button shows only after the last.
        driver(code, "1");
        driver(code, "3");
        driver(code, "5");
        waitFor(() -> shown(order, R.id.tv_go_pay));
        // The same coupon is shown here with one decimal, unlike the 10.00 on the estimate.
        assertEquals("-10.0元", text(order, R.id.tv_coupon_price));
        // The amount due on the server is already the fare less the coupon.
        assertEquals("28.00", order(code).getWaitAmount());

        order.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> order.payView != null && order.payView.isShown());
        assertEquals("28.00元", ((TextView) order.payView.findViewById(R.id.pay_money_tv)).getText().toString());
        order.payView.findViewById(R.id.pay_btn).performClick();
        // Hands over the backend store and the shared wait, so the payment is settled on the
        // server while the main looper keeps running.
        WeChatApp.pays(backend.store, NetcarRide::waitFor);
        waitFor(() -> shown(order, R.id.tv_go_evaluate));
        // After payment the order's status is 6 and nothing is left to pay.
        assertEquals("6", order(code).getStatus());
        assertEquals("0.00", order(code).getWaitAmount());
        // WeChat was asked for the fare less the coupon
        assertEquals("28.00", order(code).getPaidAmount());

        order.findViewById(R.id.tv_go_evaluate).performClick();
        // The rating form is the latest popup window the application opened.
        PopupWindow rate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rate.isShowing());
        ((RatingBar) rate.getContentView().findViewById(R.id.starBar)).setStarMark(4);
        ((TextView) rate.getContentView().findViewById(R.id.et_evaluate_info)).setText("车很干净");
        rate.getContentView().findViewById(R.id.tv_submit).performClick();
        // Four stars are shown as 4.0 points once the server has the rating.
        waitFor(() -> "4.0分".equals(text(order, R.id.tv_rating)));
        // The server marks the order as rated by the user.
        assertEquals("1", order(code).getBeUserDiscuss());
    }

    @Test
    public void cancelWithTheFeeAndPayItByWeChat() throws Exception {
        NetcarRide.login("13800000206");
        NetcarRide.verify("李四", "510104199001011236");
        NetcarOrderActivity order = callCar();
        String code = orderCode();
        // A single driver step is enough for the cancel button to show, with the cost of
        // cancelling then shown on the cancel screen.
        driver(code, "1");
        waitFor(() -> shown(order, R.id.ll_bottom_three));
        assertEquals("取消订单", text(order, R.id.tv_bottom_three));

        order.findViewById(R.id.ll_bottom_three).performClick();
        NetcarTripCancelActivity cancel = openStarted(NetcarTripCancelActivity.class);
        TextView confirm = cancel.findViewById(R.id.tv_confirm);
        // the driver has the order: cancelling now costs the fee
        waitFor(() -> "取消并支付5.00元".equals(confirm.getText().toString()));
        confirm.performClick();
        waitFor(() -> cancel.payView != null && cancel.payView.isShown());
        // Confirming moves the order to status 8 with the 5.00 fee due, before any payment.
        assertEquals("8", order(code).getStatus());
        assertEquals("5.00", order(code).getWaitAmount());

        cancel.payView.findViewById(R.id.pay_btn).performClick();
        WeChatApp.pays(backend.store, NetcarRide::waitFor);
        // The cancel screen closes itself once the fee is paid, leaving status 7 and 0.00 due.
        waitFor(cancel::isFinishing);
        assertEquals("7", order(code).getStatus());
        assertEquals("0.00", order(code).getWaitAmount());
    }

    /** A free cancel urges waiting for the driver, 1150 m off: 1.2 km, rounded half up. */
    @Test
    public void aFreeCancelShowsTheDriversDistanceRoundedHalfUp() throws Exception {
        NetcarRide.login("13800000207");
        NetcarRide.verify("李四", "510104199001011237");
        callCar();
        // The order code comes from the call just made; Mileage is in metres: 1150 is 1.15 km.
        ARouter.getInstance().build("/netcar/NetcarTripCancelActivity").withString("orderCode", orderCode())
                .withFloat("Mileage", 1150f).withLong("Duration", 60L).navigation(RuntimeEnvironment.getApplication());
        NetcarTripCancelActivity cancel = openStarted(NetcarTripCancelActivity.class);
        // Waits only for the prefix, since the tip is filled in after the screen opens.
        waitFor(() -> text(cancel, R.id.tv_cancel_tips).startsWith("司机离站点仅剩"));
        // The tip has to read 1.2, not 1.1: 1.15 km rounded half up; the full tip is the message
        // on failure.
        assertTrue(text(cancel, R.id.tv_cancel_tips), text(cancel, R.id.tv_cancel_tips).startsWith("司机离站点仅剩1.2公里"));
    }
}
