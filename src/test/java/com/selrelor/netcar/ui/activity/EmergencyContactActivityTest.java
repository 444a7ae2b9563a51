/*
 * Drives the emergency-contact flow under Robolectric, against a backend that is started once for
 * the class. The test goes from the security centre to the contact list, then into the add/manage
 * screen. There it checks that saving without a name is refused, then adds a contact, changes its
 * phone and deletes it. The list's RecyclerView is looked up once and kept across the edit
 * screens, so each save is checked on the same rows after the edit screen finishes.
 */
package com.selrelor.netcar.ui.activity;

import static com.selrelor.netcar.NetcarRide.lastToast;
import static com.selrelor.netcar.NetcarRide.openStarted;
import static com.selrelor.netcar.NetcarRide.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.netcar.NetcarRide;
import com.selrelor.netcar.ui.adapter.ContactAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Safety centre → emergency contacts → add one (a blank name is refused on the screen), then manage
 * it: change the phone, delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactActivityTest {

    /**
     * One backend serves the whole class; each test starts the app and logs in against it anew.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        NetcarRide.startBackend();
    }

    @Before
    public void logIn() throws Exception {
        NetcarRide.startApp();
        NetcarRide.login("13800000101");
    }

    @After
    public void leave() {
        // Closing every screen after each test means the next test begins with no screens left
        // open from this one.
        NetcarRide.closeAll();
    }

    @Test
    public void addChangeAndDeleteAContact() {
        // The centre is reached by its ARouter route path, with the Application as context, rather
        // than by tapping in from the home screen.
        ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation(RuntimeEnvironment.getApplication());
        SecurityCenterActivity center = openStarted(SecurityCenterActivity.class);
        center.findViewById(R.id.rl_contact).performClick();
        EmergencyContactActivity list = openStarted(EmergencyContactActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A click before tv_add has a listener would do nothing, so the test waits until the list
        // screen has attached one.
        waitFor(() -> list.findViewById(R.id.tv_add).hasOnClickListeners());

        list.findViewById(R.id.tv_add).performClick();
        ManageContactsActivity add = openStarted(ManageContactsActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000202");
        add.findViewById(R.id.tv_save).performClick();
        // With only a phone number entered, save is refused with the name-missing toast. The later
        // wait for exactly one row confirms this refused save added nothing.
        assertEquals("请输入联系人姓名", lastToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        // A row count of one is not enough on its own: the row's tv_name must also exist before
        // its text is read below.
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_name) != null);
        assertEquals("张三", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.tv_manage).performClick();
        ManageContactsActivity manage = openStarted(ManageContactsActivity.class);
        // The manage screen opened from the row comes prefilled with the phone number saved by the
        // add step.
        assertEquals("13900000202", ((EditText) manage.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) manage.findViewById(R.id.et_phone)).setText("13900000303");
        manage.findViewById(R.id.tv_save).performClick();
        waitFor(manage::isFinishing);
        // The row already exists, so only its phone text is waited on; the list updates after the
        // manage screen finishes.
        waitFor(() -> "13900000303".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString()));

        rows.getChildAt(0).findViewById(R.id.tv_manage).performClick();
        ManageContactsActivity delete = openStarted(ManageContactsActivity.class);
        delete.findViewById(R.id.tv_delete).performClick();
        waitFor(delete::isFinishing);
        // Emptiness after the delete is checked on ContactAdapter's data, not on the
        // RecyclerView's child count.
        waitFor(() -> ((ContactAdapter) rows.getAdapter()).getData().isEmpty());
    }
}
