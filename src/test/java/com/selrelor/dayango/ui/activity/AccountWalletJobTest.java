package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The wallet after the deposit is paid from the balance: the payment in the bill, then the deposit
 * refund asked for with a reason and cancelled while it is reviewed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletJobTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // Set before any user pays the deposit: 200 on the balance minus 99 leaves 101.00, and the
        // bill shows - 99.00.
        backend.store.depositAmount = 99;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * ARouter (static, initialised once a JVM) starts screens without a context in the first test's
     * Application; Robolectric makes one a test: point it at this test's.
     */
    @Before
    public void routerInThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Consumes the next started intent and builds that screen with it; a screen started earlier
     * and never opened would fail the class check.
     */
    private static <T extends Activity> T open(Class<T> expected) throws InterruptedException {
        // ARouter runs its interceptors on its own threads, then starts the screen on the main one
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda.
        AppCoreBackend.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** An approved user with 200 on the balance pays the deposit from it, then opens the wallet. */
    private static AccountActivity walletAfterDeposit(String phone) throws Exception {
        backend.store.approve(phone);
        backend.store.topUp(phone, 200);
        AppCoreBackend.login(backend, phone);
        // Paid through the API with the session the login left; any status other than 10000 stops
        // here before a screen opens.
        assertEquals("10000", Api.getInstance2().accountPay("22", "", null, null).blockingFirst().status);
        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // 200 - 99 = 101.00; waiting on it also means the wallet's request has come back.
        AppCoreBackend.await(() -> "101.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        return wallet;
    }

    /** The wallet's rows open the coupons, the coupon exchange and the bill, with the balance payment in it. */
    @Test
    public void balancePaymentInTheBill() throws Exception {
        AccountActivity wallet = walletAfterDeposit("13800006161");
        // A touch at the row's middle, so the row has to be laid out and shown, not just
        // clickable.
        AppCoreBackend.tap(wallet.findViewById(R.id.rl_coupon));
        // Each tap's screen is opened before the next tap, so the started intents are read in
        // order.
        open(MyCouponActivity.class);
        AppCoreBackend.tap(wallet.findViewById(R.id.rl_coupon_exchange));
        open(CouponExchangeActivity.class);
        AppCoreBackend.tap(wallet.findViewById(R.id.rl_deduction));
        AccountBillActivity bill = open(AccountBillActivity.class);
        RecyclerView rows = AppCoreBackend.recycler(bill.findViewById(R.id.rv_list));
        AppCoreBackend.await(() -> rows.getChildCount() > 0);
        // Row 0 is the deposit payment, row 1 the top-up from walletAfterDeposit.
        assertEquals("押金", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("- 99.00 元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("后台充值", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pay_method)).getText().toString());
    }

    @Test
    public void depositRefundAskedThenCancelled() throws Exception {
        AccountActivity wallet = walletAfterDeposit("13800006262");
        AppCoreBackend.tap(wallet.findViewById(R.id.rl_deposit));
        AccountDepositActivity deposit = open(AccountDepositActivity.class);
        // the button asks for the refund once the deposit's state has loaded
        AppCoreBackend.await(() -> "退押金".contentEquals(((TextView) deposit.findViewById(R.id.btn_pay)).getText()));
        AppCoreBackend.tap(deposit.findViewById(R.id.btn_pay));
        AccountReturnDepositActivity refund = open(AccountReturnDepositActivity.class);
        // Picks the first reason; the refund is asked with it.
        refund.onItemClick(0, null, 0);
        refund.findViewById(R.id.tv_return).performClick();
        AppCoreBackend.await(refund::isFinishing);

        AccountDepositStatusActivity status = open(AccountDepositStatusActivity.class);
        assertEquals("正在审核中", ((TextView) status.findViewById(R.id.tv_status)).getText().toString());
        status.findViewById(R.id.tv_cance).performClick();
        // Confirms the cancel in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        AppCoreBackend.await(status::isFinishing);
        // The cached user carries the deposit status "0" once the refund is cancelled.
        assertEquals("0", DataUtil.getCurrentUser().getDepositStatus());
        // After the cancel the deposit screen opens next; anything else started would fail the
        // check.
        open(AccountDepositActivity.class);
    }
}
