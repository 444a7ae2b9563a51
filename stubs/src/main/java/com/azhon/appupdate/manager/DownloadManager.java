/*
 * Stand-in for AppUpdate (com.azhon.appupdate, jcenter/JitPack only): downloads the file at the
 * APK URL into the download path on a background thread (continuing a partial file when asked),
 * shows the progress in a notification and opens the system installer when done.
 * Only the members the project calls.
 */
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private String downloadPath;
    private int smallIcon;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** The folder the APK is written to; made when missing. */
    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** Starts the download unless one is already running. */
    public synchronized void download() {
        // Only a null URL or name stops the download here. AppUpdate itself also refuses an empty
        // URL or name, a name that does not end in .apk, and a missing small icon. When no icon is
        // set, this stub uses the system download icon instead.
        if (downloading || apkUrl == null || apkName == null) {
            log("nothing to download or already downloading");
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = fetch();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            done(apk);
                        }
                    });
                } catch (IOException e) {
                    log("download failed: " + e);
                    notifyProgress(-1);
                } finally {
                    downloading = false;
                }
            }
        }, "AppUpdate").start();
    }

    private File fetch() throws IOException {
        File dir = new File(downloadPath != null ? downloadPath : context.getExternalCacheDir() + "");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File apk = new File(dir, apkName);
        File part = new File(dir, apkName + ".part");
        long have = configuration.isBreakpointDownload() && part.exists() ? part.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        // a server that ignores Range sends the whole file again
        boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            have = 0;
        }
        long total = conn.getContentLength() < 0 ? -1 : have + conn.getContentLength();
        log("downloading " + apkUrl + " to " + apk + (append ? " from byte " + have : ""));
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
            byte[] buf = new byte[8192];
            long done = have;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(percent);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        if (apk.exists()) {
            apk.delete();
        }
        if (!part.renameTo(apk)) {
            throw new IOException("cannot rename " + part);
        }
        log("downloaded " + apk.length() + " bytes");
        return apk;
    }

    private void done(File apk) {
        notifyProgress(100);
        if (!configuration.isJumpInstallPage()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".appUpdateFileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** percent 0..100, or -1 for a failure. */
    private void notifyProgress(int percent) {
        if (!configuration.isShowNotification()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AppUpdate", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
        if (percent < 0) {
            builder.setContentTitle("下载失败").setAutoCancel(true);
        } else if (percent >= 100) {
            builder.setContentTitle("下载完成").setAutoCancel(true);
        } else {
            builder.setContentTitle("正在下载新版本").setProgress(100, percent, false).setOngoing(true);
        }
        nm.notify(NOTIFY_ID, builder.build());
    }

    private void log(String msg) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, msg);
        }
    }
}
