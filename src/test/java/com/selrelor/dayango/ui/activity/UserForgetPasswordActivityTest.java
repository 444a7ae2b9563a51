/*
 * Walks one phone number through password recovery on a backend started once for the class. The
 * forget screen asks for an SMS code and submits it. The set-password screen that it starts
 * refuses a seven-character password and takes an eight-character one. A new login screen then
 * signs in with that password. The backend's store acts as the phone: the test reads the SMS code
 * from it.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A forgotten password: SMS code, a new password, then the password logs in. */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPasswordActivityTest {
    private static Backend backend;

    /**
     * One backend serves every test in the class, and it is stopped after the last one.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        // The extra carries spaces ("138 0000 2222"), but the store is queried with "13800002222"
        // and the next screen must get that form, so the spaces have to be stripped on the way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForgetPasswordActivity.class).putExtra("phone", "138 0000 2222");
        UserForgetPasswordActivity forget = Robolectric.buildActivity(UserForgetPasswordActivity.class, intent).setup().get();
        forget.findViewById(R.id.tv_code).performClick();
        // The code is read only once the store holds one for the number, because the request
        // leaves over the network after the click.
        AppCoreBackend.await(() -> backend.store.smsCode("13800002222") != null);
        ((EditText) forget.findViewById(R.id.et_code)).setText(backend.store.smsCode("13800002222"));
        forget.findViewById(R.id.tv_next).performClick();
        // Finishing shows that the code was taken and the next screen started; reading the started
        // intent any earlier could find none.
        AppCoreBackend.await(forget::isFinishing);

        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals("13800002222", next.getStringExtra("phone"));
        UserSetPasswordActivity set = Robolectric.buildActivity(UserSetPasswordActivity.class, next).setup().get();
        // the login asks 8 characters: a shorter password is refused here
        ((EditText) set.findViewById(R.id.et_password)).setText("secret7");
        ((EditText) set.findViewById(R.id.et_password_again)).setText("secret7");
        set.findViewById(R.id.tv_commit).performClick();
        // "secret7" has seven characters, one short of the limit, so the commit shows the refusal
        // toast and stays on this screen.
        assertEquals("密码至少8位", AppCoreBackend.toast());
        assertFalse(set.isFinishing());
        ((EditText) set.findViewById(R.id.et_password)).setText("secret88");
        ((EditText) set.findViewById(R.id.et_password_again)).setText("secret88");
        set.findViewById(R.id.tv_commit).performClick();
        AppCoreBackend.await(set::isFinishing);

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800002222");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Once the screen switches to password login, the password goes into the same et_code
        // field.
        login.findViewById(R.id.tv_password_login).performClick();
        ((EditText) login.findViewById(R.id.et_code)).setText("secret88");
        login.findViewById(R.id.tv_login).performClick();
        // The login counts as done when DataUtil holds a current user, and that user's phone must
        // be the recovered number.
        AppCoreBackend.await(() -> DataUtil.getCurrentUser() != null);
        assertEquals("13800002222", DataUtil.getCurrentUser().getPhone());
    }
}
