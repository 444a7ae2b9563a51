package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A ride paid from the balance is invoiced: the order list's invoice entry, the business, the
 * order, the title found by the company search, then the invoice is applied for and the order
 * leaves the list of orders to invoice.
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

    @Test
    public void paidRideIsInvoiced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCoreBackend.login(backend, PHONE);
        // a ride (1,498 m, 179 s: 15.24) ends and is paid from the balance
        backend.store.topUp(PHONE, 50);
        String code = NetCarApi.getInstance().queryCreateOrder("510100", "春熙路1号", "春熙路", "104.0810,30.6570",
                "天府广场", "天府广场1号", "104.0657,30.6598", "天府广场1号", "104.0657,30.6598", "1498", "179", null)
                .blockingFirst().getData().getOrderCode();
        for (String step : new String[]{"1", "2", "3", "4", "5"}) {
            backend.store.driveSpecial(code, step);
        }
        assertEquals("10000", Api.getInstance2().accountPay("10", code, null, null).blockingFirst().status);

        // home sets the invoice businesses the server lists; the order list offers invoicing
        Robolectric.buildActivity(MainActivity.class).setup();
        AppCoreBackend.settle();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        orders.findViewById(R.id.tv_title_right).performClick();
        InvoiceSelectTypeActivity type = open(InvoiceSelectTypeActivity.class);
        type.onItemClick(0, null, 0);
        InvoiceListActivity list = open(InvoiceListActivity.class);
        AppCoreBackend.await(() -> !((BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(list.findViewById(R.id.rv_list)).getAdapter()).getData().isEmpty());
        list.onItemClick(0, null, 0);
        assertEquals("15.24", ((TextView) list.findViewById(R.id.tv_price)).getText().toString().replaceAll("[^0-9.]", ""));
        list.findViewById(R.id.tv_next).performClick();
        InvoiceInfoActivity info = open(InvoiceInfoActivity.class);
        AppCoreBackend.settle();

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
}
