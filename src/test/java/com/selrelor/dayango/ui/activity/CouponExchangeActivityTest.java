/*
 * Checks redeeming at the coupon exchange screen, for one logged-in user, against a test backend
 * that runs for the whole class. An unknown code is sent first and must leave the success panel
 * hidden. Then "WELCOME" is sent and must show the panel with exactly one coupon listed.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A redeem code gives the user its coupon; an unknown code is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponExchangeActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Shared by the class's only test and stopped in stopBackend. The login at the start of
        // the test needs it running.
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void redeemCodeGivesCoupon() throws Exception {
        AppCoreBackend.login(backend, "13800003333");
        CouponExchangeActivity activity = Robolectric.buildActivity(CouponExchangeActivity.class).setup().get();
        // Gives the screen's start-up work a chance to finish before any code is typed.
        AppCoreBackend.settle();

        ((EditText) activity.findViewById(R.id.et_exchange_code)).setText("NOSUCHCODE");
        activity.findViewById(R.id.btn_exchange).performClick();
        // A refused code changes no view, so the wait ends when a toast appears. The assertion
        // then checks that the success panel stayed GONE.
        AppCoreBackend.await(() -> AppCoreBackend.toast() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_exchange_success).getVisibility());

        ((EditText) activity.findViewById(R.id.et_exchange_code)).setText("WELCOME");
        activity.findViewById(R.id.btn_exchange).performClick();
        // The wait is on the panel itself because the reply may come after the click returns.
        AppCoreBackend.await(() -> activity.findViewById(R.id.rl_exchange_success).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_exchange_success).getVisibility());
        // One item means WELCOME produced one coupon and the earlier refused code added none.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_coupon)).getAdapter().getItemCount());
    }
}
