/*
 * Runs the ride-hailing path from a cold start under Robolectric. The class makes the backend
 * offer two index modules and answer the map search. The test seeds two places and a network fix,
 * start() walks launcher, guide and home, and the tab switch lets the pick-up text settle. A
 * simulated drag then forces a second lookup, and open() picks up the search and order screens the
 * app starts. Data flows from the backend's place store through the map search into DataUtil's
 * location info and the screens' texts. The baidu.search.url property set before the class is
 * cleared after it.
 */
package com.selrelor.netcar.ui.fragment;

import static com.selrelor.netcar.NetcarRide.text;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.AppGuideActivity;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.NetcarRide;
import com.selrelor.netcar.ui.activity.NetcarOrderActivity;
import com.selrelor.netcar.ui.activity.NetcarSearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;

/**
 * From the program's start, the ride-hailing tab: the phone's fix is placed by the map search (the
 * place service the operator fills), the pick-up point settles on the parking point near the map's
 * pin, also after the user moves the map, and a destination searched by name in the located city
 * leads to the ride's estimate.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNetCarSearchTest {
    /**
     * Taken from NetcarRide once it has started, so the test can seed places and modules in its
     * store.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
        backend = NetcarRide.backend;
        // start() waits for MyApplication.mIndexModules to hold more than one entry, which these
        // two modules provide.
        backend.store.indexModules = new String[]{"rentcar", "special"};
        // The map search is sent to the URL the app's API uses, so place lookups reach this
        // backend. dayango.api.url must already be set when NetcarRide.startBackend returns.
        System.setProperty("baidu.search.url", System.getProperty("dayango.api.url"));
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("baidu.search.url");
    }

    @Test
    public void pickUpSettlesAndADestinationSearchedLeadsToTheEstimate() throws Exception {
        // The fix set below uses the first place's exact coordinates (30.6598, 104.0657), so the
        // phone sits on that place.
        backend.store.addPlace("天府广场", "成都市青羊区人民中路一段", "成都市", "510105", 30.6598, 104.0657);
        backend.store.addPlace("春熙路", "成都市锦江区春熙路", "成都市", "510104", 30.6570, 104.0810);
        Application app = RuntimeEnvironment.getApplication();
        // Location and phone-state permissions are granted before login and before any screen
        // starts, so the app's location request is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled. It is given a last-known fix stamped with the
        // current time, so the fix is not stale.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6598);
        fix.setLongitude(104.0657);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        NetcarRide.login("13800000301");

        MainActivity main = start(app);
        // The seeded place carries district code 510105, while the wait is for city code 510100:
        // the located city is resolved at city level.
        waitFor(() -> "510100".equals(DataUtil.getLocInfo().cityCode));
        // the ride tab, beside car rental, once the home screen has asked whether the city is open
        View pin = main.findViewById(R.id.nsv_start_point);
        // Waits for the pin's address text before switching tabs.
        waitFor(() -> ((android.widget.TextView) pin.findViewById(R.id.tv_content)).length() > 0);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_module)).getChildAt(0)).getChildAt(1).performClick();
        // The pick-up text settles on the parking point's name from the backend, not on the fix's
        // place name.
        waitFor(() -> "成都市网点1".equals(text(main, R.id.tv_starting_point)));

        // the user moves the pin a little: the point is looked up again and settles
        MapView map = find(main.getWindow().getDecorView(), MapView.class);
        drag(map, 100, 100, 160, 160);
        // Right after the drag, before the looper runs, the text shows the lookup-in-progress
        // message. A 60 px move keeps the pin near the same point, so it settles back on it.
        assertEquals("正在获取上车地点...", text(main, R.id.tv_starting_point));
        waitFor(() -> "成都市网点1".equals(text(main, R.id.tv_starting_point)));

        main.findViewById(R.id.tv_ent_point).performClick();
        // open() drops any other screens started before NetcarSearchActivity.
        NetcarSearchActivity search = open(app, NetcarSearchActivity.class);
        // The destination search is scoped to the located city.
        assertEquals("成都市", text(search, R.id.tv_city_name));
        ((EditText) search.findViewById(R.id.et_search)).setText("春熙");
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        // Of the two seeded places, only the second matches the typed text, so exactly one row
        // appears.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("春熙路", text(search, R.id.tv_search_address));
        rows.getChildAt(0).performClick();
        // Picking a row finishes the search screen at once, with no wait needed.
        assertTrue(search.isFinishing());

        NetcarOrderActivity order = open(app, NetcarOrderActivity.class);
        // Only the estimate's format is checked, digits with two decimals such as 23.50, not the
        // amount itself.
        waitFor(() -> text(order, R.id.tv_estimate_price).matches("\\d+\\.\\d\\d"));
    }

    /** The launcher, the guide's pages and its enter button, then the home screen. */
    private static MainActivity start(Application app) throws Exception {
        NetcarRide.startApp();
        // Launching before the module list has more than one entry would run the launcher without
        // the modules set in startBackend.
        waitFor(() -> MyApplication.mIndexModules != null && MyApplication.mIndexModules.length > 1);
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        waitFor(launcher::isFinishing);
        // The finishing launcher has started the guide; its intent is taken from the shadow
        // application and used to build the guide.
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        // The intent started by the enter button builds MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen of that kind that the app starts next, as the system would. */
    private static <T extends Activity> T open(Application app, Class<T> screen) {
        // A one-element array lets the lambda hand its intent back out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents for other screens are consumed and dropped while searching, so a later
            // open() for them would not find them.
            while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        T activity = Robolectric.buildActivity(screen, started[0]).setup().get();
        // Idling after setup runs the work the new screen posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger put down on the map, moved and lifted. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share one downTime. Down is at (x0, y0); move comes 50 ms later and up
        // 100 ms later, both at (x1, y1); e.g. 100,100 to 160,160 is a 60 px diagonal move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Depth-first over children in order; returns the first view of the type, or null if the tree
     * has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
