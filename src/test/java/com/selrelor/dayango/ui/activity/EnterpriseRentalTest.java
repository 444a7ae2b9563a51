package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackOffice;
import backend.Backend;
import backend.Late;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.share.ui.activity.ConfirmFinishOrderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Enterprise rental from the home tab: a member bound to a partner organisation picks the default
 * point, the second one to return at, and a car, confirms and pays the order, and runs it on its
 * detail screen: flash, unlock, lock (refused: the Bluetooth key can't connect here), return once
 * the car is locked (late: the overtime is owed, and paid), rate.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRentalTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // Home must show only the enterprise rental tab, as memberAtHome expects.
        backend.store.indexModules = new String[]{"rentauth"};
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void rentRunAndRateAnAuthorisedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13800004201";
        MainActivity main = EnterpriseRental.memberAtHome(backend, phone);
        // returnAt 1 sets the return point to the second one, "北京市网点2"; pay_btn pays from the
        // balance.
        EnterpriseRental.book(main, 1, R.id.pay_btn);

        // the order's detail: paid, waiting for pick-up (its id comes through the route)
        Intent toDetail = EnterpriseRental.next(OrderAuthInfoActivity.class);
        // The detail screen needs the order id from the route; without it there is nothing to
        // open.
        assertNotNull(toDetail.getStringExtra("orderId"));
        OrderAuthInfoActivity detail = Robolectric.buildActivity(OrderAuthInfoActivity.class, toDetail).setup().get();
        AppCoreBackend.await(() -> "等待取车".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));
        assertEquals("等待取车", EnterpriseRental.text(detail, R.id.tv_order_status));

        // Settling after the flash lets its request finish before the unlock is tapped.
        AppCoreBackend.tap(detail.findViewById(R.id.tv_wait_flicker));
        AppCoreBackend.settle();
        AppCoreBackend.tap(detail.findViewById(R.id.tv_wait_unlock));
        AppCoreBackend.await(() -> "进行中".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));
        assertEquals("进行中", EnterpriseRental.text(detail, R.id.tv_order_status));

        // the phone's Bluetooth is on; the car's key works over Bluetooth, which can't connect here
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // Settling lets the refused lock attempt finish, so the car is still reported open.
        AppCoreBackend.tap(detail.findViewById(R.id.tv_driving_close_lock));
        AppCoreBackend.settle();
        // so the car is still open: returning asks to close and lock it
        AppCoreBackend.tap(detail.findViewById(R.id.tv_driving_over));
        // Waits specifically for the dialog that has the vehicle status view, not just for any
        // dialog.
        AppCoreBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_veh_status) != null);
        assertEquals("请关好车门并锁车", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_veh_status)).getText().toString());

        // once the car is locked (here by the operator's remote lock) the member returns it, hours late
        BackOffice.lockCar(backend, phone);
        // 7 * 3600000 ms is 7 hours, which moves the order 7 hours past its end.
        Late.by(backend, toDetail.getStringExtra("orderId"), 7 * 3600000L);
        AppCoreBackend.tap(detail.findViewById(R.id.tv_driving_over));
        Intent toConfirm = EnterpriseRental.next(ConfirmFinishOrderActivity.class);
        // The confirm screen gets the same order id as the detail screen.
        assertEquals(toDetail.getStringExtra("orderId"), toConfirm.getStringExtra("orderId"));
        ConfirmFinishOrderActivity confirm = Robolectric.buildActivity(ConfirmFinishOrderActivity.class, toConfirm).setup().get();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // at the other point (the car never left the first): only the overtime is owed, then paid, its row stays
        AppCoreBackend.await(() -> "需支付超时费用".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));
        String owed = EnterpriseRental.text(detail, R.id.tv_overtime_price);
        assertEquals("65.00元", owed);
        // The owed amount appears in both the status area and the cost detail.
        assertEquals(owed, EnterpriseRental.text(detail, R.id.tv_overtime_cost_detial));
        EnterpriseRental.pay(detail.findViewById(R.id.tv_overtime_to_pay));
        AppCoreBackend.await(() -> "订单已完成".equals(EnterpriseRental.text(detail, R.id.tv_order_status)));
        assertEquals("订单已完成", EnterpriseRental.text(detail, R.id.tv_order_status));
        // After the overtime is paid, its row stays visible and shows the amount that was paid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_overtime_cost).getVisibility());
        assertEquals(owed, EnterpriseRental.text(detail, R.id.tv_overtime_cost));

        // rating with a word from the operator's dictionary
        AppCoreBackend.tap(detail.findViewById(R.id.tv_evaluate));
        Dialog rate = ShadowDialog.getLatestDialog();
        RecyclerView words = rate.findViewById(R.id.rv_evaluate);
        AppCoreBackend.await(() -> !((BaseQuickAdapter<?, ?>) words.getAdapter()).getData().isEmpty());
        // The dialog's list is laid out by hand; without this it has no child rows to click.
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        words.getChildAt(0).performClick();
        // the picked word looks picked
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        // Compared against the neighbouring unpicked word, not against a fixed colour.
        assertNotEquals(((TextView) words.getChildAt(1).findViewById(R.id.tv_evaluate)).getCurrentTextColor(),
                ((TextView) words.getChildAt(0).findViewById(R.id.tv_evaluate)).getCurrentTextColor());
        // (the words carry the button's id too: the button is the form's last view)
        ViewGroup form = rate.findViewById(R.id.ll_info);
        form.getChildAt(form.getChildCount() - 1).performClick();
        // The rating card on the detail screen disappears once the rating is accepted.
        AppCoreBackend.await(() -> detail.findViewById(R.id.rl_evaluate).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_evaluate).getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_success).getVisibility());
    }
}
