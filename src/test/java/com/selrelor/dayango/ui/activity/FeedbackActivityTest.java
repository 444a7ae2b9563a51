package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import backend.Backend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.FeedbackResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Feedback sent from its screen appears in the user's feedback records. */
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
        AppCoreBackend.await(() -> ShadowDialog.getLatestDialog() != null);

        FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class).setup().get();
        AppCoreBackend.settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) AppCoreBackend.recycler(records.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("车门锁不上", ((FeedbackResponse.RecordsBean) adapter.getData().get(0)).getDescribe());
    }
}
