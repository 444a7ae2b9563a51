/*
 * Runs car rental from a cold start under Robolectric, on its own backend, which also answers the
 * map search and holds one seeded place. home() drives the launcher, the guide and two
 * MainActivity starts, and the tests then use the rental fragment that rental() finds. The first
 * test opens the pick-up branch list, checks the nearest branch's distance and passes the chosen
 * branch back to the home screen as an activity result. The second opens the instant map, taps a
 * branch marker found through overlays(), and drags the car list up to watch its arrow change.
 * find() and rental() both search depth first, through views and through fragments.
 */
package com.selrelor.travel;

import static com.selrelor.travel.TravelUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.AppGuideActivity;
import com.selrelor.dayango.ui.activity.AppNavigateActivity;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.travel.ui.activity.TravelSelectPointActivity;
import com.selrelor.travel.ui.fragment.TravelFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * From the program's start: the launcher, the guide, the home screen whose default tab is car rental,
 * and the rental form's pick-up point leading to the branch list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTravelTest {
    /**
     * The app reaches this backend through dayango.api.url.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // backend.start(0) returns the port it listens on, which completes the base URL.
        String api = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("dayango.api.url", api);
        // The app's API and the map search share one URL, so place lookups hit this backend.
        System.setProperty("baidu.search.url", api);
        // The only seeded place; its coordinates are the ones the fix in home() uses.
        backend.store.addPlace("天府广场", "成都市青羊区人民中路一段", "成都市", "510105", 30.6598, 104.0657);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("baidu.search.url");
    }

    /** The rental tab, among the home screen's fragments and theirs. */
    private static TravelFragment rental(android.support.v4.app.FragmentManager fm) {
        // Each fragment is checked itself first, then searched inside. Only added fragments are
        // searched inside.
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof TravelFragment) {
                return (TravelFragment) f;
            }
            TravelFragment inner = f.isAdded() ? rental(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        // Returns null when no rental fragment exists yet; callers await a non-null result.
        return null;
    }

    /**
     * The program's start (launcher, guide, home) with the phone at 天府广场 in 成都, its network fix
     * placed by the map search. The first start locates the phone (after the rental tab has asked
     * for its cities); the home screen returned is the app's next start, which reads the stored fix.
     */
    private static MainActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Only the network provider is enabled and given a fresh fix, matching the seeded place.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.6598);
        fix.setLongitude(104.0657);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        // The launcher is built only after the module list is non-empty.
        await("the module list", () -> MyApplication.mIndexModules.length > 0);
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        await("the launcher", launcher::isFinishing);
        // The finishing launcher's started intent builds the guide.
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        // The first start is kept as a controller so it can be paused and stopped once the fix has
        // arrived.
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // The seeded district is 510105, but the wait is for city code 510100.
        await("the phone's fix", () -> "510100".equals(com.selrelor.dayango.util.DataUtil.getLocInfo().cityCode));
        first.pause().stop();
        // The second start reuses the same intent as the first.
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    @Test
    public void homeRentalTabLeadsToThePickUpBranches() {
        MainActivity main = home();
        // The fragment may not exist yet right after setup, so the test waits for it.
        await("the rental tab", () -> rental(main.getSupportFragmentManager()) != null);
        TravelFragment rental = rental(main.getSupportFragmentManager());
        assertNotNull(rental.getView());

        android.widget.TextView city = rental.getView().findViewById(R.id.tv_take_city);
        // Waits until the label leaves its placeholder text, then expects the city name without
        // the 市 suffix the seeded place carries.
        await("the pick-up city", () -> !"取车城市".contentEquals(city.getText()));
        assertEquals("成都", city.getText().toString());
        // choosing a model before the points is refused on the screen
        rental.getView().findViewById(R.id.tv_select_car).performClick();
        // The refusal toast is compared with the app's string resource.
        assertEquals(main.getString(R.string.wm_select_take_car_dot), TravelUser.toast());

        rental.getView().findViewById(R.id.rl_take_address).performClick();
        // The intent is kept so the result can later be delivered for that same request.
        Intent toPoints = TravelUser.started(main);
        TravelSelectPointActivity points = Robolectric.buildActivity(TravelSelectPointActivity.class, toPoints).setup().get();
        // The branch list is child 1 of the first child of rv_address.
        android.support.v7.widget.RecyclerView branches = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) points.findViewById(R.id.rv_address)).getChildAt(0)).getChildAt(1);
        await("the branches", () -> branches.getAdapter().getItemCount() > 0);
        // The list is measured and laid out by hand at 720×1280, so its rows are bound before
        // getChildAt(0) reads them.
        branches.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        branches.layout(0, 0, 720, 1280);
        // 成都市网点1 lies 1.5 km from the phone
        assertEquals("距您1.5km", ((android.widget.TextView) branches.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString());
        branches.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a branch sets RESULT_OK. The result is then handed to main by hand with
        // receiveResult, together with the original request intent.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(points).getResultCode());
        shadowOf(main).receiveResult(toPoints, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The rental form now shows the chosen branch as its pick-up address.
        assertEquals("成都市网点1", ((android.widget.TextView) rental.getView().findViewById(R.id.tv_take_address)).getText().toString());
    }

    @Test
    public void tappingABranchOnTheInstantMapListsItsCars() {
        MainActivity main = home();
        await("the rental tab", () -> rental(main.getSupportFragmentManager()) != null);
        // fl_immediate opens the instant map inside main's window.
        rental(main.getSupportFragmentManager()).getView().findViewById(R.id.fl_immediate).performClick();
        // the fix's district (510105) lies in 成都: its branches are on the map
        com.baidu.mapapi.map.MapView map = find(main.getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class);
        java.util.List<com.baidu.mapapi.map.Marker> branches = new java.util.ArrayList<>();
        await("the branches on the map", () -> {
            branches.clear();
            for (Object overlay : overlays(map.getMap())) {
                // Only markers carrying extra info count as branches; all other overlays are
                // skipped.
                if (overlay instanceof com.baidu.mapapi.map.Marker && ((com.baidu.mapapi.map.Marker) overlay).getExtraInfo() != null) {
                    branches.add((com.baidu.mapapi.map.Marker) overlay);
                }
            }
            // The list is cleared on each try so repeated polls do not double-count; exactly two
            // branches are expected.
            return branches.size() == 2;
        });
        // The map is centred on the first branch at zoom 20, and the tap lands 5 px above the
        // view's centre.
        map.getMap().setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngZoom(branches.get(0).getPosition(), 20));
        long t = android.os.SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point, 50 ms apart, with no move between them.
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 5, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 5, 0));
        // its two cars are listed, under the branch's arrow (a Lottie animation from the assets)
        await("the car list", () -> find(main.getWindow().getDecorView(), com.selrelor.travel.view.ImmediateCarListView.class) != null);
        android.view.View list = find(main.getWindow().getDecorView(), com.selrelor.travel.view.ImmediateCarListView.class);
        android.support.v7.widget.RecyclerView cars = list.findViewById(R.id.recycler_view);
        // The chosen branch has two cars in the list.
        await("the cars", () -> cars.getAdapter().getItemCount() == 2);
        assertEquals("成都市网点1", ((android.widget.TextView) list.findViewById(R.id.tv_address_name)).getText().toString());
        // dragged up, the list fills the screen and its arrow points down; tapped, the arrow
        // folds the list and points up
        long t2 = android.os.SystemClock.uptimeMillis();
        // The drag starts 10 px above the list's bottom and moves up in 20 px steps, each 10 ms
        // later, while y > 20. With a height of 500 the moves run 490, 470 … 30, and the up lands
        // at y = 10.
        int y = list.getHeight() - 10;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t2, t2, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        for (; y > 20; y -= 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t2, t2 += 10, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t2, t2 + 10, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        com.airbnb.lottie.LottieAnimationView arrow = list.findViewById(R.id.lottie);
        // The arrow's animation loads from the assets after a delay, so the test waits for a
        // composition.
        await("the arrow", () -> arrow.getComposition() != null);
        com.airbnb.lottie.LottieComposition down = arrow.getComposition();
        arrow.performClick();
        // The composition is compared by reference: a different object means the arrow changed its
        // animation.
        await("the arrow turned", () -> arrow.getComposition() != down);
    }

    /** The overlays the map draws (the map stand-in keeps them to itself). */
    private static java.util.List<?> overlays(com.baidu.mapapi.map.BaiduMap map) {
        try {
            // overlays is a private method of BaiduMap, reached through reflection. Any reflection
            // failure becomes an AssertionError so the test fails.
            java.lang.reflect.Method overlays = com.baidu.mapapi.map.BaiduMap.class.getDeclaredMethod("overlays");
            overlays.setAccessible(true);
            return (java.util.List<?>) overlays.invoke(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first over children in order; returns the first view of the type, or null if there is
     * none.
     */
    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
