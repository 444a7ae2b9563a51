/*
 * Asks for Android runtime permissions such as location, phone state, camera and storage on behalf
 * of one activity, and reports the outcome through a caller-supplied callback; it also offers
 * static checks for location permission and the system location switch. Instance methods first
 * test with PermissionUtils.hasPermission. They then either call onSuccessful at once or build a
 * request, where permissionRequest attaches the granted and denied handlers and start() launches
 * it. The static checks return the current state immediately. When something is missing they only
 * open a dialog leading to settings, so callers must check again afterwards.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.component.base.util.PermissionUtils;
import com.selrelor.dayango.R;
import com.view.dialog.CommonDialogUtil;

import java.util.List;

/**
 * { API权限 管理类 } .
 */
public class PermissionRequestUtils {

    private Activity act;
    /**
     * Receives every outcome from the instance methods: onSuccessful when permissions are already
     * held or granted, onFailure when they are denied.
     */
    private PermissionCallback mCallback;

    public PermissionRequestUtils(Activity act, PermissionCallback callback) {
        this.act = act;
        this.mCallback = callback;
    }

    public void request() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION")).start();
    }

    public void requestDefaultPermission() {
        // Only coarse location and phone state are checked here; when either is missing, the
        // request that follows asks for fine location too.
        if (PermissionUtils.with(act).hasPermission("android.permission.ACCESS_COARSE_LOCATION") && PermissionUtils.with(act).hasPermission("android.permission.READ_PHONE_STATE")) {
            mCallback.onSuccessful();
        } else {
            requestLocationAndReadPhonePermission();
        }
    }

    private void requestLocationAndReadPhonePermission() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION","android.permission.READ_PHONE_STATE")).start();
    }

    private void requestReadPhonePermission() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.READ_PHONE_STATE")).start();
    }

    public void requestCameraAllPermission() {
        // The request is skipped only when hasPermission reports camera and both storage
        // permissions as held; otherwise all three are requested together.
        if (!PermissionUtils.with(act).hasPermission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestCameraPermission();
        } else {
            mCallback.onSuccessful();
        }
    }

    public void requestEvcosCameraPermission() {
        // Checks and requests the camera alone, so storage permissions are never asked for on this
        // path.
        if (!PermissionUtils.with(act).hasPermission("android.permission.CAMERA")) {
            requestOnlyCameraPermission();
        } else {
            mCallback.onSuccessful();
        }
    }

    /**
     * 权限检查 camera
     */
    public static boolean hasEvcosCameraPermission(Context context) {
        return PermissionUtils.with(context).hasPermission("android.permission.CAMERA");
    }

    public static boolean hasLocationPermission(Context context) {
        return PermissionUtils.with(context).hasPermission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    private void requestOnlyCameraPermission() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.CAMERA")).start();
    }


    private void requestCameraPermission() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")).start();
    }

    private void requestExternalPermission() {
        permissionRequest(PermissionUtils.with(act).permission().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")).start();
    }

    private void requestLocationAndSorage() {
        permissionRequest(PermissionUtils.with(act).permission().permission(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")).start();
    }

    /**
     * 请求SDK必须要的权限
     *
     * @return boolean
     */
    public boolean requestBleSdkPermission() {
        // Returns synchronously. True means the four permissions are already held. False means a
        // request has just been started and its answer arrives later through the callback, so work
        // should resume from onSuccessful.
        if (!PermissionUtils.with(act).hasPermission("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")) {
            requestLocationAndSorage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Attaches the shared handlers without starting the request; each private request method calls
     * start() on the returned builder, and outside callers must do the same.
     */
    public PermissionUtils.Builder permissionRequest(PermissionUtils.Builder builder) {
        return builder.onGranted(new PermissionUtils.PermissionAction<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                mCallback.onSuccessful();
                Log.i("mus", "获取完成");
            }
        }).onDenied(new PermissionUtils.PermissionAction<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                Log.i("mus", "获取失败");
                // The type argument is always 0. The flag carries hasAlwaysDeniedPermission's
                // verdict on the denied list, so callers can tell a permanent refusal from an
                // ordinary one.
                if (PermissionUtils.with(act).hasAlwaysDeniedPermission(data)) {
                    mCallback.onFailure(0, true);
                } else {
                    mCallback.onFailure(0, false);
                }
            }
        });
    }

    public interface PermissionCallback {
        void onSuccessful();

        void onFailure(int type, boolean isNeverAsked);
    }

    /**
     * Returns the state as it is now. When permission is missing, it shows a dialog whose confirm
     * button opens permission settings and whose cancel button has no listener, then returns false
     * at once.
     */
    public static boolean checkLocationPermission(final Context context) {
        if (!PermissionRequestUtils.hasLocationPermission(context)) {
            CommonDialogUtil.showCustomDialog(context,
                    context.getResources().getString(R.string.wm_openlocation_permission),
                    context.getResources().getString(R.string.wm_locationpermission_tip),
                    context.getResources().getString(R.string.wm_go_setting),
                    context.getResources().getString(R.string.wm_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionRequestUtils.gotoPermissionSetting(context);
                        }
                    }, null);
            return false;
        }
        return true;
    }

    /**
     * 位置信息是否开启
     */
    public static boolean checkLocationEnabled(final Activity context, final int requestCode, View.OnClickListener cancelListener) {
        // The settings screen is opened with startActivityForResult, so the activity gets
        // requestCode back in onActivityResult and can call this again there; cancelListener is
        // passed straight to the dialog's cancel button.
        if (!PermissionRequestUtils.isLocationEnabled(context)) {
            CommonDialogUtil.showCustomDialog(context,
                    context.getResources().getString(R.string.wm_openlocation_server),
                    context.getResources().getString(R.string.wm_location_server_tip),
                    context.getResources().getString(R.string.wm_go_open),
                    context.getResources().getString(R.string.wm_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoLocationSetting(context, requestCode);
                        }
                    }, cancelListener);
            return false;
        }
        return true;
    }

    public static boolean isLocationEnabled(Context context) {
        // From API 19 the location mode is read directly; any mode other than LOCATION_MODE_OFF,
        // such as high accuracy or battery saving, counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before API 19, location counts as on when the allowed-providers setting is a
            // non-empty string.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void gotoPermissionSetting(Context context) {
        PermissionUtils.with(context).goPermissionSetting(0);
    }

    private static void gotoLocationSetting(Activity context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivityForResult(intent, requestCode);
    }
}
