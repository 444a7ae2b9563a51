/*
 * Robolectric tests of UserLoginActivity against a local Backend that AppCoreBackend starts once
 * for the class. The first test fills the phone field, accepts the agreement and requests an SMS
 * code, then reads that code back from the backend's store. It checks that login stays disabled
 * while the code is empty, logs in, and checks both DataUtil's current user and
 * AccountInfoActivity's phone. The second test checks how the formatted phone field handles a
 * backspace.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with a phone and the SMS code the server sent; the account then shows that phone. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    /**
     * Static because JUnit's class-level hooks are static; both tests share this server.
     */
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
    public void smsCodeLogsIn() throws Exception {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800001111");
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        // The code request is asynchronous, so the store holds no code for the phone until the
        // server has handled it; the await polls for that.
        activity.findViewById(R.id.tv_code).performClick();
        AppCoreBackend.await(() -> backend.store.smsCode("13800001111") != null);

        // with the code still empty the login button can't be tapped
        assertFalse(activity.findViewById(R.id.tv_login).isEnabled());
        // Nothing is saved as the current user before a successful login.
        assertNull(DataUtil.getCurrentUser());

        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.store.smsCode("13800001111"));
        activity.findViewById(R.id.tv_login).performClick();
        // The screen finishes itself after a successful login, so the test waits for that before
        // it reads the saved user.
        AppCoreBackend.await(activity::isFinishing);
        assertEquals("13800001111", DataUtil.getCurrentUser().getPhone());

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // Lets the account screen's pending work run before its phone view is read.
        AppCoreBackend.settle();
        assertEquals("13800001111", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** Backspace right after the phone's separator takes the digit before it, and the cursor stays where it was. */
    @Test
    public void backspaceAfterTheSeparatorDeletesTheDigitBeforeIt() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        phone.setText("1380000");
        // The field reads "138 0000" with a space after the third digit, so position 4 is just
        // after that separator.
        phone.setSelection(4);
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("130 000", phone.getText().toString());
        // Worked trace: the backspace removes the 8 at index 2, the remaining "130000" is
        // regrouped as "130 000", and the cursor ends at index 2, just after "13".
        assertEquals(2, phone.getSelectionEnd());
    }
}
