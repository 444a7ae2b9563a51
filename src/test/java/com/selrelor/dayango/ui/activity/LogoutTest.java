package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import backend.Backend;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logout from the home screen's drawer: the member confirms, the server ends the session, the car
 * key is dropped and the home screen is the logged-out one: its profile entry asks to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Started once for the class and shared by its single test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
        // Set before the app reads the module list, so the home screen is built with this one
        // module.
        backend.store.indexModules = new String[]{"rentauth"};
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void logoutReturnsToTheLoggedOutHome() throws Exception {
        // Waits until the application holds exactly the one module set above.
        AppCoreBackend.await(() -> MyApplication.mIndexModules.length == 1);
        AppCoreBackend.login(backend, "13800005301");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppCoreBackend.settle();

        main.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog reuses the version-check library's layout, so its confirm button
        // has that library's commit id.
        confirm.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        AppCoreBackend.await(() -> DataUtil.getCurrentUser() == null);
        assertNull(DataUtil.getCurrentUser());
        // (shown once the server has ended the session)
        assertEquals("退出成功", AppCoreBackend.toast());

        // the drawer's profile now asks to log in
        main.findViewById(R.id.ll_user_info).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other screens may have been started earlier, so those intents are skipped until the
        // login screen's. A null here means it was never started.
        while (next != null && !UserLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
