/*
 * Drives the nickname edit end to end against a local backend shared by the class. It logs in
 * through the login screen, types a nickname into the update screen and taps the title's
 * right-hand action. It then waits for that screen to finish, opens the account info screen and
 * reads the nickname back from what the server returns.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new nickname is saved and the account screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoUpdateActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void nicknameIsSaved() throws Exception {
        AppCoreBackend.login(backend, "13800001313");
        AccountInfoUpdateActivity update = Robolectric.buildActivity(AccountInfoUpdateActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_nickname)).setText("小明");
        update.findViewById(R.id.tv_title_right).performClick();
        // await returns quietly when its 10-second limit runs out, so a save that never finishes
        // shows up only as the wrong text in the assertion below.
        AppCoreBackend.await(update::isFinishing);

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // settle gives the info screen's request 1.5 seconds to come back before the label is
        // read.
        AppCoreBackend.settle();
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
