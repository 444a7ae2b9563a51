/*
 * Tests the recharge screen against the shared backend with two users. With the test WeChatApp
 * installed, the second of the three offered amounts is chosen and paid, and WeChatApp.pays
 * completes the payment through the store. The wallet then shows 100.00 and the first bill row
 * shows the WeChat label. Without WeChatApp, the WeChat tap gives a not-installed toast, the
 * Alipay choice gives a not-available toast, and the wallet stays at 0.00.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.wxapi.WeChatApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recharging the balance: the amounts the server offers; paid by WeChat (the tests' WeChatApp plays
 * the WeChat app and its server) the balance rises by the amount and the bill says WeChat. Without
 * WeChat on the phone its way is refused, and the chosen amount's payment opened through Alipay
 * stays unpaid here (no payment service answers), the balance unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRechargeActivityTest {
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
    public void rechargeByWeChatRaisesTheBalance() throws Exception {
        // This is installed before the recharge tap; in the other test the same tap without it
        // ends in the not-installed toast.
        WeChatApp.install();
        AppCoreBackend.login(backend, "13800007273");
        AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.rv_list);
        // Waits until all three amount rows are laid out. Child 1 is the 100 amount, as the other
        // test asserts, which is why the balance later reads 100.00 starting from 0.
        AppCoreBackend.await(() -> amounts.getChildCount() == 3);
        amounts.getChildAt(1).performClick();

        recharge.findViewById(R.id.tv_recharge).performClick();
        // pays is given a waiter that polls the main looper. The lambda wraps await because the
        // callback cannot throw the checked InterruptedException, so an interruption fails the
        // test as an AssertionError.
        WeChatApp.pays(backend.store, done -> {
            try {
                AppCoreBackend.await(done);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        AppCoreBackend.await(recharge::isFinishing);

        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class).setup().get();
        AppCoreBackend.await(() -> "100.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        assertEquals("100.00", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());

        // the bill shows how the recharge was paid
        AccountBillActivity bill = Robolectric.buildActivity(AccountBillActivity.class).setup().get();
        // recycler searches the view tree for the first RecyclerView, since the view with id
        // rv_list here wraps the list.
        RecyclerView rows = AppCoreBackend.recycler(bill.findViewById(R.id.rv_list));
        AppCoreBackend.await(() -> rows.getChildCount() > 0);
        assertEquals("微信充值", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pay_method)).getText().toString());
    }

    @Test
    public void rechargeOffersAmountsAndStaysUnpaid() throws Exception {
        AppCoreBackend.login(backend, "13800007272");
        AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.rv_list);
        AppCoreBackend.await(() -> amounts.getChildCount() == 3);
        assertEquals("100元", ((TextView) amounts.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString());
        amounts.getChildAt(1).performClick();

        recharge.findViewById(R.id.tv_recharge).performClick();
        // This is read right after the tap with no waiting, so the test expects the not-installed
        // toast to be shown at once.
        assertEquals("本机上未安装微信", AppCoreBackend.toast());

        recharge.findViewById(R.id.rl_alipay).performClick();
        recharge.findViewById(R.id.tv_recharge).performClick();
        // The Alipay refusal comes later, so it is polled for. toast() reads the text from the
        // app's own toast view and returns null while no toast has been shown.
        AppCoreBackend.await(() -> "支付宝不可用".equals(AppCoreBackend.toast()));
        assertEquals("支付宝不可用", AppCoreBackend.toast());

        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class).setup().get();
        AppCoreBackend.await(() -> "0.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString());
    }
}
