/*
 * Follows a redeemed gift card through the coupon screens against a backend whose store gets two
 * extra redeem codes at class start. The test redeems the card's code on the exchange screen and
 * redeems two coupon codes directly through the API. It then checks the wallet's counts and opens
 * all cards through ARouter, then the first card's detail and its consuming records. Each screen
 * is built from the intent the previous one started.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A gift card redeemed by its code: the wallet's cards, all cards, the card's details and its
 * consuming records (none yet).
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // the operator issues a redeem code for a gift card
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("name", "百元礼品卡");
        card.put("type", "1");
        card.put("tagType", 1);
        card.put("tagName", "礼品卡");
        card.put("appStatus", 2);
        card.put("usable", true);
        // The key is spelled availableBbalance as it stands; the all-cards row later shows this
        // 100.0 formatted as 100.00.
        card.put("availableBbalance", 100.0);
        card.put("unitStr", "元");
        card.put("briefIntroduction", "租车充电通用");
        card.put("validateBegin", "2026-01-01 00:00:00");
        card.put("validateEnd", "2027-12-31 23:59:59");
        backend.store.redeemCodes.put("GIFT100", card);
        // and a second code like WELCOME's coupon
        backend.store.redeemCodes.put("SPRING", new LinkedHashMap<>(backend.store.redeemCodes.get("WELCOME")));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static <T extends Activity> T open(Class<T> expected) throws InterruptedException {
        // ARouter runs its interceptors on its own threads, then starts the screen on the main one
        Intent[] started = new Intent[1];
        // await does not fail on timeout, so when nothing is started started[0] stays null and
        // getComponent below throws a NullPointerException instead of an assertion message.
        AppCoreBackend.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether a text is shown on the screen (the loading layout's empty and error states are texts). */
    private static boolean shows(View view, String text) {
        // Only shown TextViews count, so a hidden empty or error text left in the layout does not
        // match. The search goes depth first and stops at the first match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void redeemedCardInWalletWithDetails() throws Exception {
        AppCoreBackend.login(backend, "13800004545");
        CouponExchangeActivity exchange = Robolectric.buildActivity(CouponExchangeActivity.class).setup().get();
        ((EditText) exchange.findViewById(R.id.et_exchange_code)).setText("GIFT100");
        exchange.findViewById(R.id.btn_exchange).performClick();
        AppCoreBackend.await(() -> exchange.findViewById(R.id.rl_exchange_success).getVisibility() == View.VISIBLE);

        // with the new user's coupon the user holds three; the wallet shows the first two and links to all
        assertEquals("10000", Api.getInstance().exchangeCoupon("WELCOME").blockingFirst().getStatus());
        assertEquals("10000", Api.getInstance().exchangeCoupon("SPRING").blockingFirst().getStatus());

        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // Waits for the card count text. The coupon count and the two-item coupon list are then
        // read without waiting, so the test expects the same load to have filled them.
        AppCoreBackend.await(() -> "查看全部1张".contentEquals(((TextView) mine.findViewById(R.id.tvCheckAllCard)).getText()));
        assertEquals("查看全部1张", ((TextView) mine.findViewById(R.id.tvCheckAllCard)).getText().toString());
        assertEquals("查看全部3张", ((TextView) mine.findViewById(R.id.tvCheckAllCoupon)).getText().toString());
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) mine.findViewById(R.id.rvCoupon)).getAdapter()).getData().size());
        mine.findViewById(R.id.tvCheckAllCard).performClick();

        AllCardActivity all = open(AllCardActivity.class);
        RecyclerView cards = all.findViewById(R.id.rv_card);
        // Both checks are needed, because getChildAt(0) returns null until the RecyclerView has
        // laid out its rows, even when the adapter already has items.
        AppCoreBackend.await(() -> cards.getAdapter().getItemCount() > 0 && cards.getChildCount() > 0);
        TextView amount = cards.getChildAt(0).findViewById(R.id.tv_amount);
        assertEquals("100.00", amount.getText().toString());
        cards.getChildAt(0).findViewById(R.id.rlRoot).performClick();

        CardDetailActivity detail = open(CardDetailActivity.class);
        AppCoreBackend.await(() -> "百元礼品卡".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        assertEquals("租车充电通用", ((TextView) detail.findViewById(R.id.tv_explain)).getText().toString());
        detail.findViewById(R.id.tv_consuming_record).performClick();

        ConsumingRecordActivity records = open(ConsumingRecordActivity.class);
        // With no records, the loading layout's empty text is shown, so the whole window is
        // searched for it rather than a fixed view id.
        AppCoreBackend.await(() -> shows(records.getWindow().getDecorView(), "暂无数据"));
        assertTrue(shows(records.getWindow().getDecorView(), "暂无数据"));
    }
}
