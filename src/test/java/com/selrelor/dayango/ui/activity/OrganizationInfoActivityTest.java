/*
 * Logs a user in, opens the organization list, clicks its first row and checks that the intent
 * carries code "BP001". On the info screen built from that intent, the unit is picked from an
 * AlertDialog list and building, room and name are typed. The form is then committed, and the test
 * waits for the current user to show third status "1" and room "301".
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Binding to a partner organisation: pick it, pick its unit, give building, room and name; the account is then bound. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationInfoActivityTest {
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
    public void bindsToOrganization() throws Exception {
        AppCoreBackend.login(backend, "13800007777");
        OrganizationListActivity list = Robolectric.buildActivity(OrganizationListActivity.class).setup().get();
        // Rows arrive after setup, so the recycler is polled until it has a child before the first
        // one is clicked.
        AppCoreBackend.await(() -> AppCoreBackend.recycler(list.findViewById(R.id.rv_organization)).getChildCount() > 0);
        AppCoreBackend.recycler(list.findViewById(R.id.rv_organization)).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("BP001", intent.getStringExtra("code"));

        OrganizationInfoActivity info = Robolectric.buildActivity(OrganizationInfoActivity.class, intent).setup().get();
        AppCoreBackend.settle();
        info.findViewById(R.id.tv_subdistrict).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 picks the first unit, whose name "总部" then fills the unit label.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("总部", ((TextView) info.findViewById(R.id.tv_subdistrict)).getText().toString());
        ((EditText) info.findViewById(R.id.et_building)).setText("3");
        ((EditText) info.findViewById(R.id.et_room)).setText("301");
        ((EditText) info.findViewById(R.id.et_name)).setText("张三");
        info.findViewById(R.id.tv_commit).performClick();
        // The stored current user changes only after the commit is answered, so it is polled
        // before the assertions.
        AppCoreBackend.await(() -> "1".equals(DataUtil.getCurrentUser().getThirdStatus()));
        assertEquals("1", DataUtil.getCurrentUser().getThirdStatus());
        // The room typed into the form comes back on the stored user, so the form's values reached
        // the saved profile.
        assertEquals("301", DataUtil.getCurrentUser().getrNo());
    }
}
