/*
 * Checks and requests runtime permissions, and probes whether the camera can be opened. Granted
 * status comes from hasPermission, which needs both the normal permission check and an app-ops
 * check to pass. The check helpers apply it to location, storage and camera, and report true below
 * API 23, where permissions are granted at install time. requestPermissions asks only for the
 * missing permissions, and the activity receives the answer in onRequestPermissionsResult with the
 * same request code.
 */
package com.weldaren.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

public class PermissonHelperUtil {

    //在activity中需要重写回调事件：onRequestPermissionsResult


    public static boolean isPermissionNoPrompt(Activity activity, String permissionStr) {
        // True both when the user chose not to be asked again and when the permission has never
        // been requested, because the rationale flag is false in both cases.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr);
    }

    /**
     * Default set a caller can pass to requestPermissions: storage read and write plus coarse
     * location.
     */
    public static String[] permisons =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Returns true only when a system dialog was started. For example, if both storage permissions
     * are granted and coarse location is not, only coarse location is requested. If all are
     * granted, or the device is below API 23, nothing is requested and the method returns false.
     */
    public static boolean requestPermissions(Activity activity, String[] permisons, int myPermissionsRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> tPermissions = new ArrayList<>();
            for (int i = 0; i < permisons.length; i++) {
                if (!hasPermission(activity, permisons[i])) {
                    tPermissions.add(permisons[i]);
                }
            }
            String[] arrString = tPermissions.toArray(new String[tPermissions.size()]);
            if (arrString.length > 0) {
                activity.requestPermissions(arrString,
                        myPermissionsRequestCode);
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(Context context, String aPer) {
        boolean tHas = false;
        // A null permission name returns false without any check.
        if (aPer != null) {
            if (ContextCompat.checkSelfPermission(context, aPer) == PackageManager.PERMISSION_GRANTED) {
                tHas = true;
            }
            // A granted result is turned back to false unless the app-ops check below also allows
            // it.
            if (tHas) {//小米机型额外判断
                if (hasSelfPermissionForXiaomi(context, aPer)) {
                    tHas = true;
                } else {
                    tHas = false;
                }
            }
        }
        return tHas;
    }

    @SuppressLint("NewApi")
    public static boolean checkLocationPermission(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // Both coarse and fine location must be held for a true result.
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    @SuppressLint("NewApi")
    public static boolean checkReadWritePermission(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @SuppressLint("NewApi")
    public static boolean checkCameraPermission(Activity activity) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return hasPermission(activity, Manifest.permission.CAMERA);
    }


    /**
     * Unlike hasPermission, a permission with no app-ops mapping counts as denied here. A proxy
     * note that returns MODE_IGNORED denies before the normal check runs, and any other mode falls
     * through to checkSelfPermission.
     */
    public static boolean hasPermission2(@NonNull Context context, @NonNull String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (TextUtils.isEmpty(op) || op==null) {
                LogUtils.i("系统原因：");
                return false;
            } else {
                LogUtils.i("系统原因：" + "op:" + op);
                int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                if (result == AppOpsManager.MODE_IGNORED) {
                    LogUtils.i("系统原因MODE_IGNORED：权限拒绝:" + result);
                    return false;
                } else {
                    result = ContextCompat.checkSelfPermission(context, permission);
                    LogUtils.i("系统原因：//:" + result);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        LogUtils.i("系统原因：权限拒绝");
                        return false;
                    }
                    return true;
                }
            }
        }
    }

    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        if (permissionToOp == null) {
            // in this case, there`s no related permission of AppOpsManager. so, we think it is allowed.
            return true;
        }
        final int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, Process.myUid(), context.getPackageName());
        // True only when the operation is MODE_ALLOWED and the normal permission is also granted;
        // any other app-ops mode gives false. A permission with no app-ops mapping returns true
        // earlier.
        return !(noteOp != AppOpsManagerCompat.MODE_ALLOWED
                || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Tries to open the default camera and write its parameters back. Any exception on the way,
     * such as the camera being in use, makes the result false.
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // The camera is released whenever it was opened, so a successful probe does not keep it
        // locked. A failed release is only printed, and the earlier result is still returned.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }


}
