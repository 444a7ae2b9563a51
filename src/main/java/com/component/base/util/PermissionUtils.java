/*
 * Wraps AndPermission's runtime permission request in a small fluent builder. with creates a
 * Builder around a Context, and permission, onGranted and onDenied store the request and its
 * callbacks. start hands these to AndPermission, which reports a granted or denied result as a
 * List<String>; that list is passed to the stored PermissionAction if one was set. The has...
 * methods and goPermissionSetting go straight to AndPermission and do not use the stored
 * permissions.
 */
package com.component.base.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtils {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Callback for a request result. The builder uses it as a raw type and passes it the
     * permission list that AndPermission reports.
     */
    public interface PermissionAction<T> {
        void onAction(T t);
    }

    public static class Builder {

        Context mContext;
        String[] mPermissions;

        PermissionAction mGrantedaAction;
        PermissionAction mDeniedAction;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Replaces any permissions given earlier rather than adding to them, and start requests
         * exactly this array.
         */
        public Builder permission(@NonNull String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder onGranted(PermissionAction granted) {
            mGrantedaAction = granted;
            return this;
        }

        public Builder onDenied(PermissionAction denied) {
            mDeniedAction = denied;
            return this;
        }

        /**
         * Requests the stored permissions, so permission and onGranted must be called before this.
         */
        public void start() {
            start(mContext, mGrantedaAction, mDeniedAction, mPermissions);
        }

        public boolean hasPermission(@NonNull String... permissions) {
            return AndPermission.hasPermissions(mContext, permissions);
        }

        public boolean hasAlwaysDeniedPermission(@NonNull String... permissions) {
            return AndPermission.hasAlwaysDeniedPermission(mContext, permissions);
        }

        public boolean hasAlwaysDeniedPermission(List<String> permissions) {
            return AndPermission.hasAlwaysDeniedPermission(mContext, permissions);
        }

        /**
         * Opens the app's permission settings page through AndPermission, and requestCode
         * identifies the result when the user returns.
         */
        public void goPermissionSetting(int requestCode) {
            AndPermission.with(mContext).runtime().setting().start(requestCode);
        }

        private void start(Context context, PermissionAction grantedaAction, PermissionAction deniedAction, @NonNull String... permissions) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // The null check lets callers leave out either callback.
                            if (grantedaAction != null) {
                                grantedaAction.onAction(data);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (mDeniedAction != null) {
                                mDeniedAction.onAction(data);
                            }
                        }
                    })
                    .start();

        }


    }

}
