/*
 * Runs the app under Robolectric against a local backend that answers both the app's API and the
 * map's place search, going from the launcher through the guide to the home screen's EV tab. The
 * first test sets the phone's last known network fix at a place the backend stores, waits for the
 * located city, then reads the map's markers by reflection and requires each one to lie near that
 * city. The second test detaches and reattaches the EV tab's fragment, posts a search event, and
 * requires a marker at the searched point. Every wait idles the main looper between polls, so
 * answers from network threads reach their callbacks.
 */
package com.selrelor.evcos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.AppGuideActivity;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * From the program's start, the EV charging tab: the phone's fix is placed by the map search (the
 * place service the operator fills), its area code picks the city's charging stations, and they
 * are drawn on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEvcosMapTest {
    /**
     * Static because it is started once for the class and shared by both tests, so each place a
     * test adds stays in the store for any test that runs later.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The tests click tab 1 as the EV tab, which matches where evcos sits in this list.
        backend.store.indexModules = new String[]{"rentcar", "evcos"};
        // Port 0 lets the backend choose a port; the one it returns builds the base URL.
        String api = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("dayango.api.url", api);
        // The map's place search is sent to the same backend, so the place added in a test is what
        // the phone's fix resolves to.
        System.setProperty("baidu.search.url", api);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("baidu.search.url");
    }

    @Test
    public void theTabShowsTheStationsOfTheLocatedCity() throws Exception {
        // The stored place carries area code 510105, while the test later waits for city code
        // 510100, so the located city code is not simply the place's own code.
        backend.store.addPlace("天府广场", "成都市青羊区人民中路一段", "成都市", "510105", 30.6698, 104.0757);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider has to be enabled as well as given a fix, or the fix set below would sit on
        // a provider that reports off.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6698);
        fix.setLongitude(104.0757);
        // Stamped with the current time so the fix is fresh when the app reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity main = start(app);
        // the EV tab, beside car rental
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_module)).getChildAt(0)).getChildAt(1).performClick();
        await(() -> "510100".equals(DataUtil.getLocInfo().cityCode));
        assertEquals("成都市", DataUtil.getLocInfo().city);
        BaiduMap map = find(main.getWindow().getDecorView(), MapView.class).getMap();
        // Chengdu's stations (ST1, ST2), none of Beijing's
        await(() -> markers(map).size() > 0);
        // Each marker must lie within 0.05 degrees of 30.68, 104.08; a station at 30.66, 104.07
        // passes (off by 0.02 and 0.01), and one at latitude 39.9 fails by 9.22.
        for (Marker marker : markers(map)) {
            LatLng at = marker.getPosition();
            // The message carries the position of the marker that failed.
            assertTrue(at.latitude + "," + at.longitude, Math.abs(at.latitude - 30.68) < 0.05 && Math.abs(at.longitude - 104.08) < 0.05);
        }
    }

    @Test
    public void aSearchedPlaceIsMarkedAfterTheTabsViewIsMadeAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = start(app);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_module)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        HomeEvcosFragment ev = null;
        for (android.support.v4.app.Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                // Keeps the last EV fragment found among the home fragments' children; ev stays
                // null if there is none.
                ev = f instanceof HomeEvcosFragment ? (HomeEvcosFragment) f : ev;
            }
        }
        // the EV tab's view is destroyed and made again while car rental shows, then the EV tab
        // is chosen and a searched place is marked on its map
        ev.getFragmentManager().beginTransaction().detach(ev).commitNow();
        // commitNow runs each step at once, so the fragment's view is destroyed and made again
        // before the EV tab is clicked.
        ev.getFragmentManager().beginTransaction().attach(ev).commitNow();
        tabs.getChildAt(1).performClick();
        LatLng place = new LatLng(30.6, 104.0);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.selrelor.dayango.pojo.event.EvcosSearchEvent(place));
        // The map is looked up only after the view was made again, so this is the new view's
        // MapView and not the destroyed one.
        BaiduMap map = find(main.getWindow().getDecorView(), MapView.class).getMap();
        // Compared with == because the marker is expected at the exact coordinates that were
        // posted.
        assertTrue(markers(map).stream().anyMatch(m -> m.getPosition().latitude == 30.6 && m.getPosition().longitude == 104.0));
    }

    /** The launcher, the guide's pages and its enter button, then the home screen. */
    private static MainActivity start(Application app) {
        // The app has to hold a non-empty module list from the backend before the launcher starts,
        // or the home tabs would not match the indexes the tests use.
        await(() -> MyApplication.mIndexModules != null && MyApplication.mIndexModules.length > 0);
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        // The launcher finishes once it has started the guide; only then does the next started
        // intent lead to the guide.
        await(launcher::isFinishing);
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        // Runs the page change before the enter button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The markers the map draws (the map stand-in keeps its overlays to itself). */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        try {
            // The overlays method is reached by reflection; any reflective failure becomes an
            // AssertionError, so the test fails instead of seeing no markers.
            Method overlays = BaiduMap.class.getDeclaredMethod("overlays");
            overlays.setAccessible(true);
            for (Object overlay : (List<?>) overlays.invoke(map)) {
                // Overlays that are not markers are skipped.
                if (overlay instanceof Marker) {
                    markers.add((Marker) overlay);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return markers;
    }

    /**
     * Searches the tree depth first and returns the first view of the type, the root included, or
     * null when none matches.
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

    private static void await(BooleanSupplier done) {
        // Polls for at most 15 seconds; the condition is checked before the first idle, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers callbacks that network threads posted; the 20 ms sleep gives those
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
