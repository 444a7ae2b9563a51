package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Enterprise rental: an order left unpaid shows what is due and, its cancel kept, is paid on its detail
 * screen, then cancelled there with a reason; a second one is refused past the day's cancel limit,
 * the order list shows them and opens the first one's detail,
 * and the member unbinds from the organisation on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRentalCancelTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // Home must show only the enterprise rental tab, as memberAtHome expects.
        backend.store.indexModules = new String[]{"rentauth"};
        // Two order modules give the order list two tabs; this is used when the tabs are switched
        // below.
        backend.store.orderModules = new String[]{"rentauth", "evcos"};
        // One cancel a day: the first cancel goes through, the second is refused.
        backend.store.cancelLimit = 1;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void cancelWithReasonListAndUnbind() throws Exception {
        MainActivity main = EnterpriseRental.memberAtHome(backend, "13800004301");
        // returnAt 0 keeps the default point; ll1_close_iv closes the pay sheet and leaves the
        // order unpaid.
        String total = EnterpriseRental.book(main, 0, R.id.ll1_close_iv);
        // The order id is kept so the order list can later be checked to open this same order.
        Intent toDetail = EnterpriseRental.next(OrderAuthInfoActivity.class);
        String orderId = toDetail.getStringExtra("orderId");
        // The controller is kept so this detail screen can be torn down before the second booking.
        ActivityController<OrderAuthInfoActivity> shown = Robolectric.buildActivity(OrderAuthInfoActivity.class, toDetail).setup();
        OrderAuthInfoActivity detail = shown.get();
        // left unpaid: the detail asks for what is due; its cancel is asked first, and kept
        AppCoreBackend.await(() -> "等待支付".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));
        assertEquals("需支付" + total, EnterpriseRental.text(detail, R.id.tv_cost_explain) + EnterpriseRental.text(detail, R.id.tv_total_cost));
        detail.findViewById(R.id.btn_notpay_cancle_order).performClick();
        // The dialog's cancel button reads "点错了"; tapping it keeps the order.
        TextView keep = ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_cancel);
        assertEquals("点错了", keep.getText().toString());
        keep.performClick();
        EnterpriseRental.pay(detail.findViewById(R.id.tv_to_pay));
        AppCoreBackend.await(() -> "等待取车".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));

        // a paid order is cancelled through the cancellation screen, then the reason is asked
        detail.findViewById(R.id.tv_wait_cancle_order).performClick();
        Intent toCancel = EnterpriseRental.next(OrderCancelActivity.class);
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, toCancel).setup().get();
        assertTrue(EnterpriseRental.text(cancel, R.id.tv_cancel_desc).endsWith("今日还可取消1次"));
        cancel.findViewById(R.id.btn_complete).performClick();
        AppCoreBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_cancle_reason) != null);
        // Once the reasons popup shows, the order has already left "等待取车".
        String status = EnterpriseRental.text(detail, R.id.tv_order_status);
        assertFalse(status, "等待取车".equals(status));
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = reasons.getContentView().findViewById(R.id.rv_cancle_reason);
        // The popup's list gets no layout pass by itself; without this measure and layout it has
        // no child rows to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        AppCoreBackend.await(() -> !reasons.isShowing());
        assertFalse(reasons.isShowing());
        // The first detail screen is destroyed before the second order is booked.
        shown.pause().stop().destroy();

        // the day's one cancel is used: the next order's cancel is refused and the order stays
        EnterpriseRental.book(main, 0, R.id.pay_btn);
        OrderAuthInfoActivity second = Robolectric.buildActivity(OrderAuthInfoActivity.class,
                EnterpriseRental.next(OrderAuthInfoActivity.class)).setup().get();
        AppCoreBackend.await(() -> "等待取车".equals(EnterpriseRental.text(second, R.id.tv_order_status)));
        second.findViewById(R.id.tv_wait_cancle_order).performClick();
        OrderCancelActivity again = Robolectric.buildActivity(OrderCancelActivity.class,
                EnterpriseRental.next(OrderCancelActivity.class)).setup().get();
        // The day's single cancel is used, so the count left is 0.
        assertTrue(EnterpriseRental.text(again, R.id.tv_cancel_desc).endsWith("今日还可取消0次"));
        again.findViewById(R.id.btn_complete).performClick();
        // The refusal comes back asynchronously as a toast, so this waits for it.
        AppCoreBackend.await(() -> "今日取消次数已用完, 请明日再试".equals(AppCoreBackend.toast()));
        assertEquals("今日取消次数已用完, 请明日再试", AppCoreBackend.toast());
        assertEquals("等待取车", EnterpriseRental.text(second, R.id.tv_order_status));
        // the cancelled order's money went back: it is not offered for an invoice
        assertTrue(Api.getInstance2().queryInvoiceList(0, "01", null, 1).blockingFirst().data.getOrderList().isEmpty());

        // the order list shows the order and opens its detail
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // its module tabs switch the pages
        ViewPager pages = list.findViewById(R.id.trip_viewpager);
        // The tab strip's first child holds the tab views in module order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tl_module)).getChildAt(0);
        AppCoreBackend.tap(tabs.getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        AppCoreBackend.tap(tabs.getChildAt(0));
        assertEquals(0, pages.getCurrentItem());
        // Waits for rows to appear; the list loads asynchronously.
        AppCoreBackend.await(() -> AppCoreBackend.recycler(list.getWindow().getDecorView()).getChildCount() > 0);
        RecyclerView orders = AppCoreBackend.recycler(list.getWindow().getDecorView());
        // Two orders are listed: the cancelled one and the second one.
        assertEquals(2, orders.getAdapter().getItemCount());
        // Row 1 is the first, cancelled order; the id check on the next line holds it to that.
        orders.getChildAt(1).performClick();
        assertEquals(orderId, EnterpriseRental.next(OrderAuthInfoActivity.class).getStringExtra("orderId"));

        // unbinding on the home tab brings back the organisations to join
        assertNull(main.findViewById(R.id.tv_organization_hint));
        main.findViewById(R.id.ll_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        // The stored user is updated asynchronously; settling afterwards lets home redraw with the
        // hint.
        AppCoreBackend.await(() -> "2".equals(DataUtil.getCurrentUser().getThirdStatus()));
        AppCoreBackend.settle();
        assertNotNull(main.findViewById(R.id.tv_organization_hint));
    }
}
