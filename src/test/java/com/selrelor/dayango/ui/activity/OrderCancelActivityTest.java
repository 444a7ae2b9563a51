package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.Backend;

import com.selrelor.dayango.R;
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
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void ruleOpensPopup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class)
                .putExtra("type", OrderCancelActivity.GETNGO_ORDER_TYPE).putExtra("cancelOrderID", "1");
        OrderCancelActivity activity = Robolectric.buildActivity(OrderCancelActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_rule).performClick();
        // The rule popup is a Dialog, so ShadowDialog records it as the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WMCommonPopupWindow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
