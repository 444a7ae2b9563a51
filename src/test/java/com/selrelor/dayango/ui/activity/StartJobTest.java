package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import backend.Backend;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher shows the first-run guide once, the guide's button opens the home screen,
 * whose tabs are the modules the backend lists; the next start goes from the launcher straight home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        backend.store.indexModules = new String[]{"special", "rentcar"};
        // Port 0 picks a free port, and the app's API calls are pointed at it through this
        // property.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Starts the launcher as the phone would and returns the screen it goes on to. */
    private static Intent launch(Application app) throws InterruptedException {
        // The launcher finishes once it has started its next screen, and that intent is returned.
        AppNavigateActivity launcher = Robolectric.buildActivity(AppNavigateActivity.class).setup().get();
        AppCoreBackend.await(launcher::isFinishing);
        assertTrue(launcher.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void guideOnceThenHomeWithTheServersModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The home screen's tabs come from this list, so both modules must be loaded first. The
        // check at 528 expects 2.
        AppCoreBackend.await(() -> MyApplication.mIndexModules.length == 2);

        Intent toGuide = launch(app);
        assertEquals(AppGuideActivity.class.getName(), toGuide.getComponent().getClassName());

        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, toGuide).setup().get();
        // the enter button is on the last of the three pages
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        // Runs the pager's pending main-looper work so the enter button can take the click.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_enter).performClick();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        AppCoreBackend.settle();
        // The tab views are children of the layout's first child, one per module.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tl_module)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // The home screen is torn down so the second launch starts without it.
        main.pause().stop().destroy();

        // the guide was shown once: the next start opens the home screen
        Intent next = launch(app);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
