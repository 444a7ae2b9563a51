package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.ui.view.InvoiceTitlePopupWindow;
import com.selrelor.netcar.api.NetCarApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A ride paid from the balance is invoiced: the order list's invoice entry, the business, the
 * order, the title found by the company search, then the invoice is applied for and the order
 * leaves the list of orders to invoice; or a paper invoice is mailed, its postage paid.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobTest {
    private static final String PHONE = "13800002323";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        backend.store.invoiceModules = new String[]{"special"};
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> expected) throws InterruptedException {
        // ARouter runs its interceptors on its own threads, then starts the screen on the main one
        Intent[] started = new Intent[1];
        AppCoreBackend.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Rides (each "km minutes": 1.5 km, 3 minutes is 15.25) end and are paid from the balance; the
     * user picks them all, sees their total on the list and on the invoice form he walks to.
     */
    private static InvoiceInfoActivity invoiceForm(String phone, double topUp, String total, String... rides) throws Exception {
        AppCoreBackend.routeToThisApp();
        AppCoreBackend.login(backend, phone);
        backend.store.topUp(phone, topUp);
        for (String ride : rides) {
            String code = NetCarApi.getInstance().queryCreateOrder("510100", "春熙路1号", "春熙路", "104.0810,30.6570",
                    "天府广场", "天府广场1号", "104.0657,30.6598", "天府广场1号", "104.0657,30.6598", ride.split(" ")[0], ride.split(" ")[1], null)
                    .blockingFirst().getData().getOrderCode();
            for (String step : new String[]{"1", "2", "3", "4", "5"}) {
                backend.store.driveSpecial(code, step);
            }
            assertEquals("10000", Api.getInstance2().accountPay("10", code, null, null).blockingFirst().status);
        }

        // home sets the invoice businesses the server lists; the order list offers invoicing
        Robolectric.buildActivity(MainActivity.class).setup();
        AppCoreBackend.settle();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        orders.findViewById(R.id.tv_title_right).performClick();
        InvoiceSelectTypeActivity type = open(InvoiceSelectTypeActivity.class);
        type.onItemClick(0, null, 0);
        InvoiceListActivity list = open(InvoiceListActivity.class);
        AppCoreBackend.await(() -> ((BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(list.findViewById(R.id.rv_list)).getAdapter()).getData().size() == rides.length);
        ImageView mark = AppCoreBackend.recycler(list.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.iv_invoice_select);
        Object unpicked = mark.getDrawable().getCurrent().getConstantState();
        for (int i = 0; i < rides.length; i++) {
            list.onItemClick(0, null, i);
        }
        AppCoreBackend.settle();
        // the picked order shows its mark
        assertNotSame(unpicked, mark.getDrawable().getCurrent().getConstantState());
        assertEquals(total + "元", ((TextView) list.findViewById(R.id.tv_price)).getText().toString());
        list.findViewById(R.id.tv_next).performClick();
        InvoiceInfoActivity info = open(InvoiceInfoActivity.class);
        AppCoreBackend.settle();
        assertEquals(total + "元", ((TextView) info.findViewById(R.id.tv_invoice_price)).getText().toString());
        return info;
    }

    @Test
    public void paidRideIsInvoiced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // four rides, listed newest first (11138.76, 9018.80, 15434.60 and 5557.40), whose float sum shows 41149.55
        InvoiceInfoActivity info = invoiceForm(PHONE, 42000, "41149.56", "1590.4 2", "4412.6 1", "2578.8 6", "3185.36 0");

        // the company title: typing part of the name offers the companies found, picking one fills the tax number
        ((EditText) info.findViewById(R.id.et_invoice_title)).setText("示例科技");
        AppCoreBackend.await(() -> shadowOf(app).getLatestPopupWindow() instanceof InvoiceTitlePopupWindow);
        PopupWindow titles = shadowOf(app).getLatestPopupWindow();
        AppCoreBackend.recycler(titles.getContentView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("91110000000000001X", ((EditText) info.findViewById(R.id.et_tax_num)).getText().toString());
        ((EditText) info.findViewById(R.id.et_e_email)).setText("finance@example.com");
        info.findViewById(R.id.tv_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        AppCoreBackend.await(info::isFinishing);
        open(InvoiceSuccessActivity.class);

        assertTrue(Api.getInstance2().queryNetcarInvoiceList(0, 0, 1, null).blockingFirst().data.getOrderList().isEmpty());
    }

    /**
     * A paper invoice: the area is picked on the province, city and district wheels (from
     * assets/province.json), the address filled, and the postage paid from the balance the form
     * offers (it covers the postage).
     */
    @Test
    public void paperInvoiceIsMailedAndItsPostagePaid() throws Exception {
        InvoiceInfoActivity info = invoiceForm("13800002324", 50, "15.25", "1.5 3");
        info.findViewById(R.id.tv_paper_invoice).performClick();
        info.findViewById(R.id.tv_personal).performClick();
        ((EditText) info.findViewById(R.id.et_receiving_person)).setText("王五");
        ((EditText) info.findViewById(R.id.et_contact_num)).setText("13800002324");
        ((EditText) info.findViewById(R.id.et_address_detail)).setText("中华大街1号");

        info.findViewById(R.id.tv_area).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        List<WheelView> wheels = new ArrayList<>();
        List<TextView> buttons = new ArrayList<>();
        find(picker, wheels, buttons);
        assertEquals(3, wheels.size());
        // the province wheel shows the provinces by name
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheels.get(0).getWidth(), wheels.get(0).getHeight(), Bitmap.Config.ARGB_8888));
        wheels.get(0).draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        assertTrue(drawn.getTextHistoryCount() > 0);
        assertEquals("北京市", drawn.getDrawnTextEvent(0).text);
        tap(wheels.get(0), 2);
        assertEquals("石家庄市", wheels.get(1).getAdapter().getItem(wheels.get(1).getCurrentItem()));
        assertEquals("长安区", wheels.get(2).getAdapter().getItem(wheels.get(2).getCurrentItem()));
        tap(wheels.get(2), 1);
        for (TextView button : buttons) {
            if ("确定".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertEquals("河北省 石家庄市 桥西区", ((TextView) info.findViewById(R.id.tv_area)).getText().toString());

        assertTrue(info.findViewById(R.id.tv_balance).isSelected());
        info.findViewById(R.id.tv_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        AppCoreBackend.await(info::isFinishing);
        open(InvoiceSuccessActivity.class);

        assertEquals("24.75", Api.getInstance2().getAccountPayAmount("13800002324", "0").blockingFirst().data.totalAmount);
        assertEquals("河北省-石家庄市-桥西区", Api.getInstance2().queryUserInvoiceInfo(null).blockingFirst().data.getResult().getRecipientArea());
    }

    /** The postage was last paid from the balance, which no longer covers it: WeChat is offered alone. */
    @Test
    public void savedBalancePayThatNoLongerCoversThePostageGivesWeChat() throws Exception {
        InvoiceInfoActivity info = invoiceForm("13800002325", 20, "15.25", "1.5 3");
        Api.getInstance2().applyInvoice(null, null, null, "10", "10", null, "2", "王五", "2", info.getIntent().getStringExtra("id"), null, null,
                "河北省-石家庄市-桥西区", "中华大街1号", null, "王五", "13800002325", "0", null, null).blockingFirst();
        InvoiceInfoActivity again = Robolectric.buildActivity(InvoiceInfoActivity.class, info.getIntent()).setup().get();
        AppCoreBackend.settle();
        assertFalse(again.findViewById(R.id.tv_balance).isSelected());
        assertTrue(again.findViewById(R.id.tv_wechat).isSelected());
    }

    /** The picker's wheels and its bar's buttons. */
    private static void find(View view, List<WheelView> wheels, List<TextView> buttons) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof TextView) {
            buttons.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), wheels, buttons);
            }
        }
    }

    /** A finger taps the item so many rows below a wheel's middle one (seven rows show); the wheel turns to it. */
    private static void tap(WheelView wheel, int rowsDown) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f + rowsDown * wheel.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
