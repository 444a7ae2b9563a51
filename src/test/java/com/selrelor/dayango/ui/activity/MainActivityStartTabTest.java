package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import backend.Backend;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.event.HttpGetUserInfoEvent;
import com.selrelor.dayango.ui.fragment.HomeMapFragment;
import com.selrelor.dayango.ui.view.tablayout.CommonScrollTabLayout;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.ui.fragment.HomeNetCarFragment;
import com.selrelor.travel.ui.fragment.TravelFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home screen's first tab: with the ride-hailing and rental modules the app starts on car rental
 * (the default tab, the second here) and shows its content without a tap; when the server finds the
 * user's token out (the account logged in on another phone), the home goes back to that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTabTest {
    private static final String PHONE = "13800000731";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        backend.store.indexModules = new String[]{"special", "rentcar"};
        // Port 0 lets the backend pick a free port. Its returned port goes into the property that
        // points the app's API calls at it.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void startsOnRentalAndTokenOutReturnsToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location and phone-state permissions are granted up front, so the start flow meets no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Both modules must be known before the home screen builds its two tabs.
        run(() -> MyApplication.mIndexModules.length == 2);
        // the user logged in on this phone before
        LoginInfo login = login();
        // The stored user carries the token from a real login, so the server accepts it until the
        // second login below replaces it.
        NewUserInfo user = new NewUserInfo();
        user.setPhone(PHONE);
        user.setId(login.userId);
        user.setUserToken(login.token);
        DataUtil.setCurrentUser(user);

        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        // The launcher finishes once it has started the next screen. On this first run that screen
        // is the guide.
        run(launcher::isFinishing);
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        CommonScrollTabLayout tabs = main.findViewById(R.id.tl_module);
        HomeMapFragment home = null;
        // If no HomeMapFragment is found, map stays null and the first wait throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMapFragment) {
                home = (HomeMapFragment) fragment;
            }
        }
        // An effectively final copy, so the lambdas below can use it.
        HomeMapFragment map = home;
        // 出行 is selected and its content shown, the ride tab's hidden
        run(() -> map.getVisibleFragment() instanceof TravelFragment);
        // Index 1 is the second of the two modules, rental.
        assertEquals(1, tabs.getCurrentTab());
        // The first tab's fragment must be neither the travel fragment nor visible.
        assertFalse(map.getFragment(0) instanceof TravelFragment || map.getFragment(0).isVisible());

        // the user looks at the ride tab
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        run(() -> map.getVisibleFragment() instanceof HomeNetCarFragment);

        // the account logs in on another phone; the app's next look at the account finds its token out
        login();
        // The user-info fetch this event triggers still sends the old token.
        EventBus.getDefault().post(new HttpGetUserInfoEvent());
        // Both must hold together: the user is dropped and the rental tab is shown again.
        run(() -> DataUtil.getCurrentUser() == null && map.getVisibleFragment() instanceof TravelFragment);
        assertEquals(1, tabs.getCurrentTab());
    }

    private static LoginInfo login() {
        Api.getInstance().smsSend(PHONE, "1").blockingFirst();
        Result<LoginInfo> result = Api.getInstance().login(PHONE, backend.store.smsCode(PHONE), "1", null).blockingFirst();
        // Any status but "10000" fails the test, with the server's message as the failure text.
        assertEquals(result.getMsg(), "10000", result.getStatus());
        return result.data;
    }

    /** Lets the phone's time pass (the main looper's clock with it) until the condition holds (15 s at most). */
    private static void run(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper's clock 20 ms and sleeps 20 ms of real time, so
            // network threads can deliver. The deadline is wall-clock time, about 750 rounds at
            // most.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
