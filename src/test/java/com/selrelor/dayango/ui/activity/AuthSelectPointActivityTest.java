/*
 * Checks that choosing a return point on the point screen posts one AuthSelectPointEvent and
 * finishes the screen. The test logs in, sets the static city code before the screen is built, and
 * opens the screen with orderStatus 1. It gives the screen's request time to return, then
 * registers itself on the default EventBus only around the row click. This captures the events
 * that click posts.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.Backend;

import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.event.AuthSelectPointEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Enterprise rental: the return point is picked from the server's points and handed back to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AuthSelectPointActivityTest {
    private static Backend backend;
    /**
     * Filled by the subscriber method on. JUnit creates a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<AuthSelectPointEvent> picked = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Subscribe
    public void on(AuthSelectPointEvent event) {
        picked.add(event);
    }

    @Test
    public void pickedPointIsHandedBack() throws Exception {
        AppCoreBackend.login(backend, "13800009999");
        // a location fix in Beijing, where the operator has points
        Constants.AUTH_CITY_CODE = "110100";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthSelectPointActivity.class).putExtra("orderStatus", 1);
        AuthSelectPointActivity activity = Robolectric.buildActivity(AuthSelectPointActivity.class, intent).setup().get();
        AppCoreBackend.settle();
        EventBus.getDefault().register(this);
        activity.onItemClick(0, null, 0);
        // Unregistering right after the click means the assertions see only events posted during
        // onItemClick itself; an event posted later would be missed and picked would stay empty.
        EventBus.getDefault().unregister(this);
        assertEquals(1, picked.size());
        assertEquals(1, picked.get(0).type);
        // The event must carry a non-empty bno, which comes from the first point the server
        // returned.
        assertTrue(picked.get(0).bno != null && !picked.get(0).bno.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
