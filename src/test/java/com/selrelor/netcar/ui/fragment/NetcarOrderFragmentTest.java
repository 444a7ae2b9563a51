/*
 * Checks under Robolectric that a ride the user called shows up after a fresh home start, with the
 * backend's order modules set to "special". The home screen resumes the waiting ride, and the
 * order list's single row describes the ride and opens it. A ride that has a driver shows as a
 * card on the ride tab in place of the destination field. Each test creates its ride through
 * NetcarRide (login, verify, callCar, orderCode) and closes every screen. It then builds
 * MainActivity anew, so what appears comes from the backend's state, not from the screens that
 * made the ride.
 */
package com.selrelor.netcar.ui.fragment;

import static com.selrelor.netcar.NetcarRide.backend;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.orderCode;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.netcar.NetcarRide;
import com.selrelor.netcar.ui.activity.NetcarOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The order list's ride page (the drawer's orders) and the ride tab's running-order card: the user's rides, each opening its ride screen. */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
        // Both tests wait until MyApplication.mOrderModules contains this module before building
        // MainActivity.
        backend.store.orderModules = new String[]{"special"};
    }

    @Before
    public void startApp() throws Exception {
        NetcarRide.startApp();
    }

    @After
    public void leave() {
        NetcarRide.closeAll();
    }

    /** The list inside the page's refresh view. */
    private static RecyclerView recycler(View view) {
        // Depth-first search through the refresh view's children; returns the first RecyclerView
        // found, or null if there is none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRidesInTheOrderListOpenTheirRide() {
        NetcarRide.login("13800000401");
        NetcarRide.verify("李四", "510104199001011241");
        NetcarRide.callCar();
        // The order code is read while the ride's screens are still open, before closeAll.
        String code = orderCode();
        // After this only the backend holds the ride, so the home built below must load it from
        // there.
        NetcarRide.closeAll();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // MainActivity is built only after the order modules have loaded, since which tab it opens
        // on depends on them.
        waitFor(() -> Arrays.asList(MyApplication.mOrderModules).contains("special"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the latest order is a ride: the home opens on the ride tab, which resumes the waiting ride
        assertEquals(code, openStarted(NetcarOrderActivity.class).getIntent().getStringExtra("orderCode"));
        main.findViewById(R.id.tv_order).performClick();
        OrderListActivity list = openStarted(OrderListActivity.class);
        RecyclerView rows = recycler(list.findViewById(R.id.recyclerView));
        // This user has called exactly one ride, so the list has one row.
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("天府广场", ((TextView) row.findViewById(R.id.tv_start_location)).getText().toString());
        assertEquals("春熙路", ((TextView) row.findViewById(R.id.tv_end_location)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // A running order shows no pay button in its row.
        assertFalse(row.findViewById(R.id.tv_pay).isShown());

        row.performClick();
        NetcarOrderActivity order = openStarted(NetcarOrderActivity.class);
        assertEquals(code, order.getIntent().getStringExtra("orderCode"));
        // With no driver yet, the ride screen shows the car-seeking panel.
        waitFor(() -> NetcarRide.shown(order, R.id.ll_seek_car));
    }

    @Test
    public void aRideADriverHasShowsOnTheRideTabAndOpensOnATap() {
        NetcarRide.login("13800000402");
        NetcarRide.verify("李四", "510104199001011242");
        NetcarRide.callCar();
        String code = orderCode();
        // A driver is assigned to the order before the home screen is built.
        NetcarRide.driver(code, "1");
        NetcarRide.closeAll();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        waitFor(() -> Arrays.asList(MyApplication.mOrderModules).contains("special"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the ride tab shows the running order's card instead of the destination field
        View[] found = new View[1];
        // The card is stored in a one-element array inside the condition. The wait also requires
        // the driver name text, so the card has been filled from the backend before it is used.
        waitFor(() -> (found[0] = main.findViewById(R.id.ll_runing_order)) != null
                && "王师傅".equals(((TextView) found[0].findViewById(R.id.tv_driver_name)).getText().toString()));
        View card = found[0];
        assertTrue(card.isShown());
        assertFalse(NetcarRide.shown(main, R.id.tv_ent_point));
        // A height above zero checks that the card was laid out, not only that it is marked
        // visible.
        assertTrue(card.getHeight() > 0);
        card.performClick();
        assertEquals(code, openStarted(NetcarOrderActivity.class).getIntent().getStringExtra("orderCode"));
    }
}
