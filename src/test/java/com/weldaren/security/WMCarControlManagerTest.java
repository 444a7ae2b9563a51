/*
 * Exercises the car-control manager singleton under Robolectric with WMApplication as the app. The
 * init test calls initSecurityEnvironment twice. Each time it waits on a latch that either the
 * success or the failure callback releases, then requires the start callback and the failure code,
 * and finally checks that the environment still reads as not initialised. The destroy test stores
 * a PKI marker in shared preferences, deletes the key, destroys the SDK and drains the main looper
 * before reading the marker back. The device-id test reads the id twice and compares the two.
 */
package com.weldaren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldaren.callbacks.SecurityEvnCallback;
import com.weldaren.exceptions.SecurityEvnException;
import com.weldaren.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 白盒(libsafa)和车钥匙帧编解码(libnative-lib)在这里不能运行：Robolectric 把它们的 native 方法当作返回空值。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WMApplication.class)
public class WMCarControlManagerTest {

    @Test
    public void initSecurityEnvironmentStopsAtWhiteBoxInitialisation() throws Exception {
        // 失败后再次初始化，仍得到失败回调（provision 标志已清除）
        for (int attempt = 0; attempt < 2; attempt++) {
            // A new latch and holders for each attempt keep the first attempt's callback from
            // satisfying the second.
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicReference<SecurityEvnException> failure = new AtomicReference<>();
            // A one-element array lets the anonymous callback set a flag that the enclosing method
            // can read.
            final boolean[] started = {false};
            WMCarControlManager.getInstance().initSecurityEnvironment(RuntimeEnvironment.getApplication(),
                    "aop1", "dev1", "auth1", new SecurityEvnCallback() {
                        @Override
                        public void onInitSecurityEvnStart() {
                            started[0] = true;
                        }

                        @Override
                        public void onInitSecurityEvnSucc() {
                            done.countDown();
                        }

                        @Override
                        public void onInitSecurityEvnFailed(SecurityEvnException exception) {
                            failure.set(exception);
                            done.countDown();
                        }
                    });
            // The callbacks may arrive on another thread: the latch bounds the wait to ten
            // seconds, and the AtomicReference makes the failure visible here. If the success
            // callback fires instead, failure stays null and reading its code throws.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(started[0]);
            // 白盒初始化失败
            assertEquals("SEC0003", failure.get().errorCode);
        }
        assertFalse(WMCarControlManager.getInstance().isSecurityEnvInitialized(RuntimeEnvironment.getApplication(), "aop1"));
    }

    @Test
    public void destroySdkClearsThePkiMarker() {
        SharedPreferencesUtil.instance().setPKICert("aop1");
        WMCarControlManager.getInstance().deleteBTKey();
        WMCarControlManager.getInstance().destroySDK();
        // Destroying the SDK leaves work queued on the main looper. Idling runs that work before
        // the marker is read; without it the old value could still be there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedPreferencesUtil.instance().getPKICert());
    }

    @Test
    public void deviceIdIsStableHex() {
        String id = WMCarControlManager.getInstance().getDeviceId();
        // The pattern allows only uppercase hex digits, and its * also accepts an empty id; the
        // second call must return the same string.
        assertTrue(id.matches("[0-9A-F]*"));
        assertEquals(id, WMCarControlManager.getInstance().getDeviceId());
    }
}
