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
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The rental tab, among the home screen's fragments and theirs. */
    private static TravelFragment rental(android.support.v4.app.FragmentManager fm) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof TravelFragment) {
                return (TravelFragment) f;
            }
            TravelFragment inner = f.isAdded() ? rental(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void homeRentalTabLeadsToThePickUpBranches() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // the phone is in 成都 (the fix its location service hands the app)
        com.selrelor.dayango.pojo.LocationInfo here = com.selrelor.dayango.util.DataUtil.getLocInfo();
        here.lat = 30.6598;
        here.lng = 104.0657;
        here.city = "成都";
        here.cityCode = "510100000000";
        here.setOriginalCityCode("510100000000");
        await("the module list", () -> MyApplication.mIndexModules.length > 0);
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        await("the launcher", launcher::isFinishing);
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        await("the rental tab", () -> rental(main.getSupportFragmentManager()) != null);
        TravelFragment rental = rental(main.getSupportFragmentManager());
        assertNotNull(rental.getView());

        android.widget.TextView city = rental.getView().findViewById(R.id.tv_take_city);
        await("the pick-up city", () -> city.getText().length() > 0);
        assertEquals("成都", city.getText().toString());
        // choosing a model before the points is refused on the screen
        rental.getView().findViewById(R.id.tv_select_car).performClick();
        assertEquals(main.getString(R.string.wm_select_take_car_dot), TravelUser.toast());

        rental.getView().findViewById(R.id.rl_take_address).performClick();
        Intent toPoints = TravelUser.started(main);
        TravelSelectPointActivity points = Robolectric.buildActivity(TravelSelectPointActivity.class, toPoints).setup().get();
        android.support.v7.widget.RecyclerView branches = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) points.findViewById(R.id.rv_address)).getChildAt(0)).getChildAt(1);
        await("the branches", () -> branches.getAdapter().getItemCount() > 0);
        branches.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        branches.layout(0, 0, 720, 1280);
        branches.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(points).getResultCode());
        shadowOf(main).receiveResult(toPoints, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成都市网点1", ((android.widget.TextView) rental.getView().findViewById(R.id.tv_take_address)).getText().toString());
    }
}
