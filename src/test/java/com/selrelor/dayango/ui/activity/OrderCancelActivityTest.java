/*
 * Robolectric tests that drive OrderCancelActivity against a local Backend, which AppCoreBackend
 * starts once for the class and stops after it. One test opens the screen with only an order type
 * and id, taps the rule row and checks the popup that follows. The other creates an instant order
 * through TravelApi, tops up exactly its waiting amount and pays it with Api. It then opens the
 * cancel screen with a cancel description and stair in the intent, and waits for the confirmation
 * dialog that completing brings up.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.Backend;

import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.travel.api.TravelApi;
import com.view.dialog.CommonDialog;
import com.view.dialog.WMCommonPopupWindow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cancellation screen of an enterprise order shows its cost rules in the rule popup. */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelActivityTest {
    /**
     * Static because JUnit's class-level hooks are static; every test in the class shares this one
     * server and its store.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once before any test; the tests add their own accounts and orders to its store
        // rather than resetting it.
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void ruleOpensPopup() throws Exception {
        // No login or order is set up for this test, so it relies on the rule row alone, not on
        // any server data for order "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class)
                .putExtra("type", OrderCancelActivity.GETNGO_ORDER_TYPE).putExtra("cancelOrderID", "1");
        OrderCancelActivity activity = Robolectric.buildActivity(OrderCancelActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_rule).performClick();
        // ShadowDialog keeps the last dialog shown, so this fails if the click opened a different
        // kind of dialog or none.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WMCommonPopupWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server's fee step for an instant rental is no longer the one the screen was opened with: its notice asks to confirm. */
    @Test
    public void aChangedFeeStepIsShownForConfirmation() throws Exception {
        // The phone must be approved in the store before login, or the order creation that follows
        // runs for an account that is not approved.
        backend.store.approve("13800000061");
        AppCoreBackend.login(backend, "13800000061");
        Result<OrderInfo> order = TravelApi.getInstance().createOrderImmediately("dev1", null, null, null, null, null,
                "510100000000", null, "bd", "V101", "5101001", null, "510100000000").blockingFirst();
        // The top-up equals the order's waiting amount parsed as a double, so the balance covers
        // what accountPay charges.
        backend.store.topUp("13800000061", Double.parseDouble(order.data.getOrderInfo().getWaitAmount()));
        // Status "10000" is taken as a successful payment; the order has to be paid before the
        // cancel screen is opened for it.
        assertEquals("10000", Api.getInstance2().accountPay("23", order.data.getCode(), null, null).blockingFirst().status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class)
                .putExtra("type", OrderCancelActivity.IMMEDIATE_ORDER_TYPE).putExtra("cancelOrderID", order.data.getOrderId())
                .putExtra("cancelDesc", "当前取消免费").putExtra("cancelStair", "1");
        OrderCancelActivity activity = Robolectric.buildActivity(OrderCancelActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_complete).performClick();
        // The dialog comes only after the server's reply, so the test polls for it instead of
        // asserting right after the click.
        AppCoreBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // The dialog's content must be the same text passed as cancelDesc in the intent.
        assertEquals("当前取消免费", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }
}
