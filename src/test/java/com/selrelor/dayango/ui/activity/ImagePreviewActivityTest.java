/*
 * Opens the image preview with a two-entry picture list. It checks that the index label follows
 * the pager from "1/2" to "2/2", then taps a photo view and expects the activity to finish. One
 * backend serves the class: it is started before the test and stopped after it.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A station's pictures page through in the preview, which a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {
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
    public void pagesAndCloses() throws Exception {
        // The pictures go in under the "imgList" extra, and the number of entries sets the count
        // shown after the slash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList("", "")));
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TextView index = preview.findViewById(R.id.tv_index);
        assertEquals("1/2", index.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", index.getText().toString());

        ViewPager pager = preview.findViewById(R.id.view_pager);
        android.view.View photo = pager.getChildAt(0).findViewById(R.id.photoview);
        // A down and an up at the same point, ten milliseconds apart, make a tap rather than a
        // drag, and the preview answers a tap by finishing.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(preview.isFinishing());
    }
}
