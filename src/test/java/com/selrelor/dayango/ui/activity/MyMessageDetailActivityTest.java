/*
 * Logs a user in, opens the message list and clicks the first entry of its system-message
 * fragment. It then builds the detail screen from the intent that click started. The test
 * subscribes itself to EventBus only while the detail is created, collecting each
 * MyMessageReadEvent. It then checks the shown title and the type of the first event.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.MyMessageReadEvent;
import com.selrelor.dayango.ui.fragment.SystemMessageFragment;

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

/** A system message opened from the message list shows its text and is then read. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageDetailActivityTest {
    private static Backend backend;
    /**
     * Filled by on() while this instance is registered, and read only after the await below.
     */
    private final List<MyMessageReadEvent> reads = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Subscribe
    public void on(MyMessageReadEvent event) {
        reads.add(event);
    }

    @Test
    public void openedMessageIsRead() throws Exception {
        AppCoreBackend.login(backend, "13800005555");
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        AppCoreBackend.settle();
        // If no fragment is a SystemMessageFragment, this stays null and the click below throws.
        SystemMessageFragment system = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof SystemMessageFragment) {
                system = (SystemMessageFragment) f;
            }
        }
        system.onItemClick(0, null, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyMessageDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Registering just before the detail is built keeps out non-sticky events posted while the
        // list was loading.
        EventBus.getDefault().register(this);
        MyMessageDetailActivity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, intent).setup().get();
        AppCoreBackend.await(() -> !reads.isEmpty());
        // Unregistering stops this test instance from staying subscribed after the test ends.
        EventBus.getDefault().unregister(this);
        assertEquals("欢迎", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MyMessageReadEvent.READ_Single, reads.get(0).type);
    }
}
