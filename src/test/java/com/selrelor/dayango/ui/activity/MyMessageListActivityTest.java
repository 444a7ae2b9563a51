/*
 * Seeds the backend with one "activity" ad, logs a user in, opens the message list and switches to
 * its second tab. Once the event fragment's adapter holds exactly that one notice, the test clicks
 * its row. It then expects an AppWebViewActivity intent whose "url" extra is the ad's link.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.fragment.EventMessageFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages' event tab lists the operator's event notices; one tapped opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageListActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // This single ad is the one notice the event tab must list, and its last argument is the
        // link asserted on the started intent.
        backend.store.addAd("activity", null, "周末租车五折", "", "http://127.0.0.1/h5/weekend.html");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void eventNoticeOpensItsPage() throws Exception {
        AppCoreBackend.routeToThisApp();
        AppCoreBackend.login(backend, "13800002201");
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        AppCoreBackend.settle();
        // The tab layout's first child holds the tab views, so index 1 selects the second tab,
        // after which the EventMessageFragment is looked up.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.message_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppCoreBackend.settle();

        Fragment event = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventMessageFragment) {
                event = f;
            }
        }
        RecyclerView events = AppCoreBackend.recycler(event.getView());
        // Right after the tab switch the adapter may still be missing or empty, so both are
        // checked before its size.
        AppCoreBackend.await(() -> events.getAdapter() != null && ((BaseQuickAdapter<?, ?>) events.getAdapter()).getData().size() == 1);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The one-slot array lets the lambda keep the intent it polls for, since a lambda can
        // capture only effectively final locals.
        Intent[] web = new Intent[1];
        AppCoreBackend.await(() -> (web[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(web[0]);
        assertEquals(AppWebViewActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/weekend.html", web[0].getStringExtra("url"));
    }
}
