/*
 * Checks two ways into the violation screens, each with its own logged-in phone and a violation
 * seeded into the shared backend store. The first opens the violation list and clicks its first
 * row. It builds the detail screen from the captured intent, waits for the place to load, and
 * follows the upload button to the upload screen, which must get the same peccancyId extra. The
 * second approves the user, picks the first car on the car choice screen and confirms the dialog
 * that appears. It then expects the app to start the violation list.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.view.dialog.WMCommonDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A violation on the user's record: the list opens its detail, which offers the proof upload while it
 * is pending; the order check (type 4) sends the user from the car choice to the violations.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPeccancyInfoActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void routeToThisApp() throws Exception {
        // ARouter keeps the first test's Application in a static field, so before each test it is
        // pointed at this test's application, where the screens it starts without a context are
        // recorded.
        AppCoreBackend.routeToThisApp();
    }

    @Test
    public void listOpensDetail() throws Exception {
        AppCoreBackend.login(backend, "13800004444");
        backend.store.addPeccancy("13800004444", "长安街", "200", "3");
        AccountPeccancyListActivity list = Robolectric.buildActivity(AccountPeccancyListActivity.class).setup().get();
        AppCoreBackend.settle();
        // The handler is called directly with a null view, so it must work from position 0 alone;
        // settle above gives the list 1.5 seconds to load the seeded row first.
        list.onItemClick(0, null, 0);

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AccountPeccancyInfoActivity.class.getName(), detail.getComponent().getClassName());
        AccountPeccancyInfoActivity info = Robolectric.buildActivity(AccountPeccancyInfoActivity.class, detail).setup().get();
        // This waits up to 10 seconds for the detail request. The place text is the sign that the
        // request arrived, and the upload button's visibility is checked only after that.
        AppCoreBackend.await(() -> "长安街".contentEquals(((TextView) info.findViewById(R.id.tv_place)).getText()));
        assertEquals("长安街", ((TextView) info.findViewById(R.id.tv_place)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_upload).getVisibility());

        info.findViewById(R.id.tv_upload).performClick();
        Intent upload = shadowOf(info).getNextStartedActivity();
        assertEquals(AccountPeccancyUpLoadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(detail.getStringExtra("peccancyId"), upload.getStringExtra("peccancyId"));
    }

    @Test
    public void openViolationStopsTheOrder() throws Exception {
        AppCoreBackend.login(backend, "13800004445");
        backend.store.approve("13800004445");
        backend.store.addPeccancy("13800004445", "长安街", "200", "3");
        AuthSelectCarActivity cars = Robolectric.buildActivity(AuthSelectCarActivity.class).setup().get();
        // The car list fills asynchronously, so clicking row 0 before the adapter has data would
        // act on an empty list.
        AppCoreBackend.await(() -> !((BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(cars.findViewById(R.id.rv_address)).getAdapter())
                .getData().isEmpty());
        cars.onItemClick(0, null, 0);
        AppCoreBackend.await(() -> ShadowDialog.getLatestDialog() instanceof WMCommonDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popupwindow_action).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the polling lambda hand the started intent out, since a
        // lambda cannot assign a local variable. The intent is read from the application's record
        // of started activities.
        AppCoreBackend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AccountPeccancyListActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
