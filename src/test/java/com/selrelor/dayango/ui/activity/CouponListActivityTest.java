/*
 * Drives a ride-hailing order to its pay step through NetcarRide helpers, then redeems a coupon
 * through the API and picks it in the coupon list opened from the order. It checks that the
 * screen's fare and the backend order's wait amount both fall by the coupon. Along the way it
 * opens and closes the rules popup, and checks that the reopened list marks the held coupon. The
 * backend starts once per class, the app starts before each test, and closeAll runs after each.
 */
package com.selrelor.dayango.ui.activity;

import static com.selrelor.netcar.NetcarRide.driver;
import static com.selrelor.netcar.NetcarRide.order;
import static com.selrelor.netcar.NetcarRide.shown;
import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.netcar.NetcarRide;
import com.view.dialog.WMCommonPopupWindow;
import com.selrelor.netcar.ui.activity.NetcarOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A coupon picked for an order: the finished ride's confirmation opens the coupon list for it, the
 * coupon chosen there comes back and the fare drops by it; the coupon rules open from its title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
    }

    @Before
    public void startApp() throws Exception {
        NetcarRide.startApp();
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    @Test
    public void pickedCouponLowersTheFare() throws Exception {
        NetcarRide.login("13800002101");
        NetcarRide.verify("王五", "510104199001011237");
        NetcarOrderActivity order = NetcarRide.callCar();
        String code = NetcarRide.orderCode();
        // Three driver reports on the same order code, in this order. After the last one, the
        // order screen is expected to show its pay button.
        driver(code, "1");
        driver(code, "3");
        driver(code, "5");
        waitFor(() -> shown(order, R.id.tv_go_pay));
        // No coupon has been redeemed yet, so the coupon row shows the no-coupon text.
        assertEquals("无可用优惠券", text(order, R.id.tv_coupon_price));

        // a coupon redeemed now can still be used for the ride
        assertEquals("10000", Api.getInstance().exchangeCoupon("WELCOME").blockingFirst().getStatus());
        // The coupon is redeemed after the ride ended and must still be offered, which is why the
        // wait below expects exactly one row.
        order.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity coupons = NetcarRide.openStarted(CouponListActivity.class);
        RecyclerView list = AppCoreBackend.recycler(coupons.findViewById(R.id.rv_coupon));
        // Cast to BaseQuickAdapter so that its data list can be read while waiting for the load.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        // the rules open from the title bar and close again
        coupons.findViewById(R.id.tv_title_right).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        // The rules must come up as a WMCommonPopupWindow that is showing, titled with the
        // wm_use_rule string, and must close from its own close button.
        assertTrue(rules instanceof WMCommonPopupWindow && rules.isShowing());
        assertEquals(coupons.getString(R.string.wm_use_rule), ((TextView) rules.findViewById(R.id.tv_popupwindow_title)).getText().toString());
        rules.findViewById(R.id.btn_popupwindow_close).performClick();
        assertFalse(rules.isShowing());

        // Tapping the only row picks the coupon and finishes the list, which returns the choice to
        // the order screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(coupons.isFinishing());

        // A pay price of 10.25 with "-5.0元" on the coupon row means a fare of 15.25 before the
        // coupon. The backend order's wait amount must agree with the screen.
        waitFor(() -> "10.25".equals(text(order, R.id.tv_pay_price)));
        assertEquals("-5.0元", text(order, R.id.tv_coupon_price));
        assertEquals("10.25", order(code).getWaitAmount());

        // opened again, the list marks the coupon the order now holds
        order.findViewById(R.id.ll_coupon).performClick();
        CouponListActivity again = NetcarRide.openStarted(CouponListActivity.class);
        // Waits for the select icon to appear before checking that it is in the selected state.
        waitFor(() -> shown(again, R.id.iv_coupon_select));
        assertTrue(again.findViewById(R.id.iv_coupon_select).isSelected());
    }
}
