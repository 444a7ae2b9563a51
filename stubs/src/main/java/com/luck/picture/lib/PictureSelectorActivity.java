/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): the selector's screen. It opens
 * Android's gallery (ACTION_GET_CONTENT, with the camera offered beside it) or camera
 * (ACTION_IMAGE_CAPTURE into a file through PictureFileProvider), copies what comes back into
 * files, crops them when asked and returns them as LocalMedia. With EXTRA_PREVIEW_PATH it shows
 * one picture full screen instead, until tapped.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_CAMERA = "picture.camera";
    static final String EXTRA_MAX = "picture.max";
    static final String EXTRA_MULTIPLE = "picture.multiple";
    static final String EXTRA_OFFER_CAMERA = "picture.offerCamera";
    static final String EXTRA_GIF = "picture.gif";
    static final String EXTRA_CAMERA_PATH = "picture.cameraPath";
    static final String EXTRA_CROP = "picture.crop";
    static final String EXTRA_RATIO_X = "picture.ratioX";
    static final String EXTRA_RATIO_Y = "picture.ratioY";
    static final String EXTRA_PREVIEW_PATH = "picture.preview";

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_FILE = "cameraFile";

    /** Where the camera app is told to write; kept across a recreation. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String preview = getIntent().getStringExtra(EXTRA_PREVIEW_PATH);
        if (preview != null) {
            showPreview(preview);
            return;
        }
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            return;
        }
        Intent intent = getIntent();
        Intent camera = cameraIntent();
        if (intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            start(camera);
            return;
        }
        // Unlike the library, which lists the device's pictures in its own grid screen, this stub
        // hands the choice to Android's content picker; it filters GIFs and applies the
        // maxSelectNum cap only afterwards, in collect.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.getBooleanExtra(EXTRA_MULTIPLE, false)) {
            gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent.getBooleanExtra(EXTRA_OFFER_CAMERA, true) && camera != null) {
            Intent chooser = Intent.createChooser(gallery, null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            start(chooser);
        } else {
            start(gallery);
        }
    }

    private void start(Intent intent) {
        if (intent == null) {
            finishWith(null);
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    /** ACTION_IMAGE_CAPTURE writing into a new file of the camera folder, or null when it can't be made. */
    private Intent cameraIntent() {
        File dir = cameraDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".pictureFileProvider", cameraFile);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return camera;
    }

    private File cameraDir() {
        String path = getIntent().getStringExtra(EXTRA_CAMERA_PATH);
        File base = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = new File(getFilesDir(), "Pictures");
        }
        if (path == null || path.isEmpty()) {
            return base;
        }
        File asGiven = new File(path);
        return path.startsWith(base.getPath()) || path.startsWith(getFilesDir().getPath())
                ? asGiven : new File(base, path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            if (cameraFile != null && cameraFile.length() == 0) {
                cameraFile.delete();
            }
            finishWith(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LocalMedia> result = collect(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(result);
                    }
                });
            }
        }, "PictureSelector").start();
    }

    /** The pictures the picker answered with, as files, cropped when asked. */
    private ArrayList<LocalMedia> collect(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        boolean multiple = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false);
        int max = multiple ? getIntent().getIntExtra(EXTRA_MAX, 9) : 1;
        boolean gif = getIntent().getBooleanExtra(EXTRA_GIF, false);
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (uris.isEmpty()) {
            // the camera wrote into cameraFile and answered without data
            if (cameraFile != null && cameraFile.length() > 0) {
                result.add(new LocalMedia(cameraFile.getPath()));
            }
        } else {
            for (Uri uri : uris) {
                if (result.size() >= max) {
                    break;
                }
                if (!gif && "image/gif".equals(getContentResolver().getType(uri))) {
                    continue;
                }
                File file = copy(uri);
                if (file != null) {
                    result.add(new LocalMedia(file.getPath()));
                }
            }
            if (cameraFile != null && cameraFile.length() == 0) {
                cameraFile.delete();
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            for (LocalMedia media : result) {
                media.setCutPath(crop(media.getPath()));
            }
        }
        return result;
    }

    private File copy(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File out = new File(PictureFileUtils.getCacheDir(this), "PIC_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }

    /** The largest centre part of the picture with the aspect ratio asked for, as a new JPEG; the picture itself when it can't be read. */
    private String crop(String path) {
        // Unlike the library, which opens an interactive crop screen, this stub crops without
        // asking. It keeps the largest centred area with the ratio x:y. For example, a 4000x3000
        // picture at 1:1 gives cw = 3000 and a 3000x3000 cut from left 500. A ratio of zero keeps
        // the whole picture.
        int x = getIntent().getIntExtra(EXTRA_RATIO_X, 0);
        int y = getIntent().getIntExtra(EXTRA_RATIO_Y, 0);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = h;
        if (x > 0 && y > 0) {
            if ((long) w * y > (long) h * x) {
                cw = (int) ((long) h * x / y);
            } else {
                ch = (int) ((long) w * y / x);
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        File out = new File(PictureFileUtils.getCacheDir(this), "CROP_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    private void finishWith(ArrayList<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        }
        finish();
    }

    /**
     * Unlike the library's swipeable preview of the whole list, this stub shows just the one
     * picture. It decodes it at a power-of-two sample size so its longest side stays near the
     * screen's longest side. A tap closes it.
     */
    private void showPreview(String path) {
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int target = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        while (target > 0 && longest / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
