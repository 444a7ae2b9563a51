package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackOffice;
import backend.Backend;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.share.ui.activity.ConfirmFinishOrderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Enterprise rental from the home tab: a member bound to a partner organisation picks the default
 * point and a car, confirms and pays the order, and runs it on its detail screen: flash, unlock,
 * lock (refused: the Bluetooth key can't connect here), return once the car is locked, rate.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRentalTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        backend.store.indexModules = new String[]{"rentauth"};
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The next screen the app started, skipping others (ads, notices). */
    private static Intent next(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rentRunAndRateAnAuthorisedOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String phone = "13800004201";
        AppCoreBackend.await(() -> MyApplication.mIndexModules.length == 1);
        AppCoreBackend.login(backend, phone);
        backend.store.approve(phone);
        backend.store.topUp(phone, 1000);
        // the member is bound to an organisation (as its binding screen does) and the app has the account
        Api.getInstance().bpAuthentication("BP001", "BP00101", "3", "301", "张三", phone).toBlocking().first();
        DataUtil.updateCurrentUser(Api.getInstance().getUserAccount(phone).toBlocking().first().data);
        Constants.AUTH_CITY_CODE = "110100";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppCoreBackend.await(() -> main.findViewById(R.id.tv_take_point) != null
                && "北京市网点1".equals(text(main, R.id.tv_take_point)));
        assertEquals("北京市网点1", text(main, R.id.tv_return_point));
        main.findViewById(R.id.tv_select_car).performClick();
        AppCoreBackend.settle();

        AuthSelectCarActivity cars = Robolectric.buildActivity(AuthSelectCarActivity.class, next(AuthSelectCarActivity.class)).setup().get();
        AppCoreBackend.settle();
        cars.onItemClick(0, null, 0);
        AppCoreBackend.settle();

        OrderSureInfoActivity sure = Robolectric.buildActivity(OrderSureInfoActivity.class, next(OrderSureInfoActivity.class)).setup().get();
        AppCoreBackend.settle();
        String total = text(sure, R.id.tv_order_total_cost);
        assertTrue(total, total.matches("\\d+\\.\\d\\d元"));
        sure.findViewById(R.id.tv_submit_order).performClick();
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
        sheet.findViewById(R.id.pay_btn).performClick();
        AppCoreBackend.await(sure::isFinishing);

        // the order's detail: paid, waiting for pick-up (its id comes through the route)
        Intent toDetail = next(OrderAuthInfoActivity.class);
        assertNotNull(toDetail.getStringExtra("orderId"));
        OrderAuthInfoActivity detail = Robolectric.buildActivity(OrderAuthInfoActivity.class, toDetail).setup().get();
        AppCoreBackend.await(() -> "等待取车".equals(text(detail, R.id.tv_order_status)));
        assertEquals("等待取车", text(detail, R.id.tv_order_status));

        detail.findViewById(R.id.tv_wait_flicker).performClick();
        AppCoreBackend.settle();
        detail.findViewById(R.id.tv_wait_unlock).performClick();
        AppCoreBackend.await(() -> "进行中".equals(text(detail, R.id.tv_order_status)));
        assertEquals("进行中", text(detail, R.id.tv_order_status));

        // the phone's Bluetooth is on; the car's key works over Bluetooth, which can't connect here
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        detail.findViewById(R.id.tv_driving_close_lock).performClick();
        AppCoreBackend.settle();
        // so the car is still open: returning asks to close and lock it
        detail.findViewById(R.id.tv_driving_over).performClick();
        AppCoreBackend.settle();
        assertEquals("请关好车门并锁车", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_veh_status)).getText().toString());

        // once the car is locked (here by the operator's remote lock) the member returns it
        BackOffice.lockCar(backend, phone);
        detail.findViewById(R.id.tv_driving_over).performClick();
        AppCoreBackend.settle();
        Intent toConfirm = next(ConfirmFinishOrderActivity.class);
        assertEquals(toDetail.getStringExtra("orderId"), toConfirm.getStringExtra("orderId"));
        ConfirmFinishOrderActivity confirm = Robolectric.buildActivity(ConfirmFinishOrderActivity.class, toConfirm).setup().get();
        confirm.findViewById(R.id.tv_confirm).performClick();
        AppCoreBackend.await(() -> "订单已完成".equals(text(detail, R.id.tv_order_status)));
        assertEquals("订单已完成", text(detail, R.id.tv_order_status));

        // rating with a word from the operator's dictionary
        AppCoreBackend.settle();
        detail.findViewById(R.id.tv_evaluate).performClick();
        AppCoreBackend.settle();
        Dialog rate = ShadowDialog.getLatestDialog();
        RecyclerView words = rate.findViewById(R.id.rv_evaluate);
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        words.getChildAt(0).performClick();
        // (the words carry the button's id too: the button is the form's last view)
        ViewGroup form = rate.findViewById(R.id.ll_info);
        form.getChildAt(form.getChildCount() - 1).performClick();
        AppCoreBackend.await(() -> detail.findViewById(R.id.rl_evaluate).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_evaluate).getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_success).getVisibility());
    }
}
