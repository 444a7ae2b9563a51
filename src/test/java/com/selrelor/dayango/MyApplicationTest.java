/*
 * Starts a local backend whose index modules are set, and points the app at it through the
 * dayango.api.url system property. It then checks that the application's module list comes to
 * match the server's, and that a screen coming and going is logged as entering and leaving. Both
 * tests share the backend, which is started once before them and stopped once after.
 */
package com.selrelor.dayango;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The app's start: MyApplication asks the backend (the stand-in, reached through the dayango.api.url
 * setting) for the module list, and the home screen's tabs are built from what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // Filled before the URL is published, so the app's first module request already gets these
        // two entries.
        backend.store.indexModules = new String[]{"special", "rentcar"};
        // start(0) returns the port the backend took, which becomes the URL. It is set in
        // @BeforeClass because Robolectric creates the application for each test after this runs.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void indexModulesFollowTheServer() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The module list arrives asynchronously, so the main looper is drained every 20 ms until
        // two entries are present or 10 seconds pass. The assertion then reports whatever state
        // was reached.
        while (MyApplication.mIndexModules.length != 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(new String[]{"special", "rentcar"}, MyApplication.mIndexModules);
    }

    @Test
    public void comingAndLeavingAreReportedAsSuch() {
        // Running a plain Activity through setup, pause and stop makes the app visible and then
        // hidden. The filter keeps only the enter_ events, so exactly these two are expected, in
        // this order.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(Arrays.asList("onEvent 10002 enter_foreground", "onEvent 10002 enter_background"),
                ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg)
                        .filter(msg -> msg.startsWith("onEvent 10002 enter_")).collect(Collectors.toList()));
    }
}
