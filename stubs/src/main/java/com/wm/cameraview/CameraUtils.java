/*
 * Stand-in for the project's copy of CameraView 2.x (com.wm.cameraview): background work on
 * pictures, answered on the main thread.
 */
package com.wm.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraUtils {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Writes the bytes to the file (its folder made when missing), then calls back with it, or null on failure. */
    public static void writeToFile(final byte[] data, final File file, final FileCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                File result = file;
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                } catch (IOException e) {
                    result = null;
                }
                final File done = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileReady(done);
                    }
                });
            }
        });
    }

    /** Decodes a JPEG turned by rotation degrees and no larger than maxWidth x maxHeight, then calls back. */
    static void decodeBitmap(final byte[] data, final int maxWidth, final int maxHeight, final int rotation,
                             final BitmapCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(data, maxWidth, maxHeight, rotation);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight, int rotation) {
        rotation = ((rotation % 360) + 360) % 360;
        boolean swap = rotation == 90 || rotation == 270;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int width = swap ? bounds.outHeight : bounds.outWidth;
        int height = swap ? bounds.outWidth : bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int w = swap ? bitmap.getHeight() : bitmap.getWidth();
        int h = swap ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        if (rotation == 0 && scale >= 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }
}
