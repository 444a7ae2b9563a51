/*
 * Routes to the evcos payment confirmation, payment result and QR-scanner pages through ARouter
 * paths. Opening the scanner is gated by a camera permission request. The first permission failure
 * recorded on the device still opens the scanner; later failures show a dialog instead.
 */
package com.selrelor.evcos.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;

public class JumpUtil {
    /**
     * isOrderList tells the target page whether the flow started from the order list.
     */
    public static void gotoPay(String orderNo, boolean isFromOrderList){
        ARouter.getInstance().build("/evcos/EvcosPayConfirmActivity")
                .withString("orderNo", orderNo)
                .withBoolean("isOrderList", isFromOrderList)//是否来自订单列表
                .navigation();
    }

    public static void gotoPayResult(String orderNo, boolean isFromOrderList){
        ARouter.getInstance().build("/evcos/EvcosPayResultActivity")
                .withString("orderNo", orderNo)
                .withBoolean("isOrderList", isFromOrderList)//是否来自订单列表
                .navigation();
    }

    /**
     * On success the scanner opens directly. On failure, the flag stored in SPUtils (default true)
     * lets the first failure through and then sets the flag to false. After that, the dialog gives
     * two paths: one listener opens the app's permission settings and the other opens the scanner
     * anyway.
     */
    public static void gotoScanPage(final Activity act){
        PermissionRequestUtils permissionRequest = new PermissionRequestUtils(act, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                showQrScanActivity();
            }
            @Override
            public void onFailure(int requestCode,boolean isDenied) {
                String key = "CHARGE_PERMISSIONS_IS_FIRST_CLICK_KEY";
                boolean isFirstFlag =  SPUtils.getBoolean(act, key, true);
                if(isFirstFlag) {
                    showQrScanActivity();
                    SPUtils.saveBoolean(act, key, false);
                }else{
                    CommonDialog commonDialog = CommonDialogUtil.showDialog(act,
                        act.getResources().getString(R.string.wm_tip),
                        act.getResources().getString(R.string.wm_permission_camera_fail_hint),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequestUtils.gotoPermissionSetting(act);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showQrScanActivity();
                            }
                        });
                    // Button labels are set after showDialog returns, so they replace the labels
                    // the dialog was shown with.
                    commonDialog.setCancleBtnContent(act.getResources().getString(R.string.evcos_cancel));
                    commonDialog.setOkBtnContent(act.getResources().getString(R.string.evcos_go_setting));
                }

            }
        });
        permissionRequest.requestEvcosCameraPermission();
    }

    /**
     * Opens the scanner with isBack set to false.
     */
    private static void showQrScanActivity(){
        ARouter.getInstance().build("/evcos/QrCodeActivity")
                .withBoolean("isBack",false)
                .navigation();
    }
}
