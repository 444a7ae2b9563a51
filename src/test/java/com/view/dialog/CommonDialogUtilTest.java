/*
 * Checks that the cancel button of CommonDialogUtil's no-title dialog closes the dialog and runs
 * the caller's cancel listener exactly once.
 */
package com.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-button dialog without a title. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogUtilTest {

    @Test
    public void cancelClosesTheDialogAndCallsTheCallersListener() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The count lives in a one-element array so the lambda can change it.
        int[] cancelled = new int[1];
        CommonDialog dialog = CommonDialogUtil.showNoTitleDialog(page, "400-000-0000", "呼叫", v -> {
        }, "取消", v -> cancelled[0]++);

        dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
        // Idling runs any work the click left on the main looper before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancelled[0]);
    }
}
