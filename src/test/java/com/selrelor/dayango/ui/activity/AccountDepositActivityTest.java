/*
 * Sets a deposit of 99 on the backend store, approves and logs in a user, then selects Alipay on
 * the deposit screen and pays. The expected toast is 支付宝不可用.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paying the deposit through Alipay: no payment service answers here, so it stays unpaid and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class AccountDepositActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // The amount is set once for the whole class, before any test opens the screen.
        backend.store.depositAmount = 99;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void alipayLeavesDepositUnpaid() throws Exception {
        // Approval is recorded on the store before login, so the account is already approved when
        // the app fetches it.
        backend.store.approve("13800006666");
        AppCoreBackend.login(backend, "13800006666");
        AccountDepositActivity activity = Robolectric.buildActivity(AccountDepositActivity.class).setup().get();
        AppCoreBackend.settle();
        // Alipay is selected first; the pay button then acts on that choice.
        AppCoreBackend.tap(activity.findViewById(R.id.rl_alipay));
        AppCoreBackend.tap(activity.findViewById(R.id.btn_pay));
        AppCoreBackend.await(() -> "支付宝不可用".equals(AppCoreBackend.toast()));
        assertEquals("支付宝不可用", AppCoreBackend.toast());
    }
}
