/*
 * Sends a feedback text from the feedback screen as a logged-in user, against a test backend
 * started once for the class. It checks the success dialog's message, and that the dialog's commit
 * button finishes the screen. It then opens the records screen and expects exactly one record,
 * carrying the same text. The count of one holds because this is the class's only test and the
 * user sends nothing else.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.FeedbackResponse;
import com.view.dialog.CommonDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Feedback sent from its screen is confirmed and appears in the user's feedback records. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
    public void sentFeedbackIsRecorded() throws Exception {
        AppCoreBackend.login(backend, "13800001212");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_input_word)).setText("车门锁不上");
        feedback.findViewById(R.id.tv_commit).performClick();
        // the success dialog confirms, and its button closes the screen
        AppCoreBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("感谢您的反馈", ((TextView) done.findViewById(R.id.content)).getText().toString());
        // The commit button both dismisses the dialog and finishes the feedback screen, as the
        // next assertion requires.
        done.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        assertTrue(feedback.isFinishing());

        FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class).setup().get();
        // Lets the records screen's load finish before its adapter is read.
        AppCoreBackend.settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(records.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(1, adapter.getData().size());
        // The record's description must be the text typed into the input field above.
        assertEquals("车门锁不上", ((FeedbackResponse.RecordsBean) adapter.getData().get(0)).getDescribe());
    }
}
