/*
 * Writes a 123-byte photo into Constants.PIC_DIR and asks the app's FileProvider, whose authority
 * is the package name plus ".fileprovider", for a content URI to it. It then queries that URI
 * through the content resolver and checks that the provider reports the file's name and size. A
 * backend is started, and the dayango.api.url property pointed at it, before the test runs.
 */
package com.selrelor.dayango.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import backend.Backend;

import com.selrelor.dayango.config.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The app's photo provider hands out the photos the app keeps in its picture folder (Constants.PIC_DIR). */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoFileProviderTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        // The value that start returns completes the URL the app reads from the dayango.api.url
        // property.
        System.setProperty("dayango.api.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void servesAPhotoOfThePictureFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The timestamp gives each run a new file name, so a file left by an earlier run is never
        // the one served.
        File photo = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");
        // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
        assertTrue(photo.getParentFile().mkdirs() || photo.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[123]);
        }

        // getUriForFile throws for a file outside the paths the provider is configured with, so a
        // URI here shows that PIC_DIR is among them.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", photo);
        assertEquals("content", uri.getScheme());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(photo.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size must equal the 123 bytes written, which shows that the provider reports the
            // file's real length.
            assertEquals(123, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
