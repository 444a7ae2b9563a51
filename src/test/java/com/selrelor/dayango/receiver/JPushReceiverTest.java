/*
 * Feeds JPushReceiver custom-message Intents directly and records which events it posts, through
 * three EventBus subscriber methods on the test itself. The instance registers on the default bus
 * before each test and unregisters after it, so a later test instance never receives events meant
 * for an earlier one. Type 23 gives one DepositStatusUpdateEvent. Type 6 gives a
 * PushFinishAuthOrderEvent followed by an UpdateOrderTipEvent with order type 01. A message with
 * no extra gives nothing.
 */
package com.selrelor.dayango.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.selrelor.dayango.pojo.event.DepositStatusUpdateEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A push message reaches the screens as the event its type stands for. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(DepositStatusUpdateEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(PushFinishAuthOrderEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(UpdateOrderTipEvent e) {
        events.add(e);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void push(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.MESSAGE", "msg");
        // A null extra leaves the EXTRA key out entirely, which is the case
        // messageWithoutExtraIsIgnored checks.
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        // onReceive runs on the test thread. With EventBus's default posting mode, subscribers run
        // before the call returns, so the asserts can read events at once.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void messageTypeIsDispatched() {
        push("{\"type\":\"23\",\"id\":\"1\"}");
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof DepositStatusUpdateEvent);

        // The list is cleared so the second push's events are counted from index 0.
        events.clear();
        push("{\"type\":\"6\"}");
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof PushFinishAuthOrderEvent);
        assertEquals("01", ((UpdateOrderTipEvent) events.get(1)).getOrderType());
    }

    @Test
    public void messageWithoutExtraIsIgnored() {
        push(null);
        assertTrue(events.isEmpty());
    }
}
