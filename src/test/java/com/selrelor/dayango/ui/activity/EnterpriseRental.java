package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.util.DataUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The enterprise rental tests' way in: a bound member at home, and an order booked from the home tab. */
final class EnterpriseRental {
    /**
     * Static helpers only; never instantiated.
     */
    private EnterpriseRental() {
    }

    /** The next screen the app starts, skipping others (ads, notices); waits for it. */
    static Intent next(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, so the lambda can hand back the intent it finds.
        Intent[] found = new Intent[1];
        AppCoreBackend.await(() -> {
            // Drains the queue of started screens. Every non-matching intent is thrown away, so a
            // later call never sees screens started before this one.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 30000);
        // The 30 s wait ran out without the screen starting.
        if (found[0] == null) {
            throw new AssertionError("not started: " + screen.getSimpleName());
        }
        return found[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A verified member with money, bound to an organisation, on the home screen whose only tab is
     * the enterprise rental (the backend's index modules must be {"rentauth"}), in Beijing.
     */
    static MainActivity memberAtHome(Backend backend, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before the home screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Waits until the app holds exactly one index module, so home shows a single tab.
        AppCoreBackend.await(() -> MyApplication.mIndexModules.length == 1);
        AppCoreBackend.login(backend, phone);
        // Approved and topped up by 1000, so the member can book and pay from the balance.
        backend.store.approve(phone);
        backend.store.topUp(phone, 1000);
        // bound to an organisation (as its binding screen does), and the app has the account
        Api.getInstance().bpAuthentication("BP001", "BP00101", "3", "301", "张三", phone).toBlocking().first();
        DataUtil.updateCurrentUser(Api.getInstance().getUserAccount(phone).toBlocking().first().data);
        // Set before home is built, so the points offered are Beijing's, named "北京市网点N".
        Constants.AUTH_CITY_CODE = "110100";
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Picks the default point (and to return, the point listed at returnAt) and the first car, confirms,
     * and taps the pay sheet's button (pay_btn pays from the balance, ll1_close_iv leaves it unpaid); the total shown.
     */
    static String book(MainActivity main, int returnAt, int sheetButton) throws Exception {
        // Points load asynchronously; the return point starts as the take point.
        AppCoreBackend.await(() -> main.findViewById(R.id.tv_take_point) != null
                && "北京市网点1".equals(text(main, R.id.tv_take_point)));
        assertEquals("北京市网点1", text(main, R.id.tv_return_point));
        if (returnAt > 0) {
            main.findViewById(R.id.tv_return_point).performClick();
            AuthSelectPointActivity points = Robolectric.buildActivity(AuthSelectPointActivity.class, next(AuthSelectPointActivity.class)).setup().get();
            // Waits for more than returnAt rows, so that position exists to be picked.
            AppCoreBackend.await(() -> AppCoreBackend.recycler(points.findViewById(R.id.rv_address)).getAdapter().getItemCount() > returnAt);
            points.onItemClick(0, null, returnAt);
            // Points are numbered from 1, so position returnAt is point returnAt + 1. For example,
            // returnAt 1 picks "北京市网点2".
            assertEquals("北京市网点" + (returnAt + 1), text(main, R.id.tv_return_point));
        }
        main.findViewById(R.id.tv_select_car).performClick();

        AuthSelectCarActivity cars = Robolectric.buildActivity(AuthSelectCarActivity.class, next(AuthSelectCarActivity.class)).setup().get();
        AppCoreBackend.await(() -> !((BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(cars.findViewById(R.id.rv_address)).getAdapter())
                .getData().isEmpty());
        cars.onItemClick(0, null, 0);

        OrderSureInfoActivity sure = Robolectric.buildActivity(OrderSureInfoActivity.class, next(OrderSureInfoActivity.class)).setup().get();
        AppCoreBackend.await(() -> text(sure, R.id.tv_order_total_cost).endsWith("元"));
        String total = text(sure, R.id.tv_order_total_cost);
        // The total looks like "123.45元": digits, a dot, exactly two decimals, then 元.
        assertTrue(total, total.matches("\\d+\\.\\d\\d元"));
        sure.findViewById(R.id.tv_submit_order).performClick();
        // "pop" is a private field of the screen read by reflection; renaming it breaks this
        // helper.
        Field popField = OrderSureInfoActivity.class.getDeclaredField("pop");
        popField.setAccessible(true);
        AppCoreBackend.await(() -> {
            try {
                return popField.get(sure) != null && ((PopupWindow) popField.get(sure)).isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        View sheet = ((PopupWindow) popField.get(sure)).getContentView();
        sheet.findViewById(sheetButton).performClick();
        // Either sheet button ends the confirm screen; the wait allows 30 s.
        AppCoreBackend.await(sure::isFinishing, 30000);
        return total;
    }

    /** Pays from the balance, on the pay sheet the order's detail opens with this button. */
    static void pay(View button) throws InterruptedException {
        AppCoreBackend.tap(button);
        // The pay sheet opened by the detail button is the application's latest popup window.
        AppCoreBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pay_btn).performClick();
    }
}
