package com.selrelor.dayango.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * 授权用车的蓝牙控车入口：检查蓝牙状态、提示打开蓝牙。
 * 按车载蓝牙名直连下发开关锁指令的协议不在本工程中（车钥匙库 WMCarControlManager 以 VIN/aopId 连接），
 * 所以 sendCommand 回调 onConnectFail，页面随即改由服务端远程下发指令。
 */
public class BluetoothUtils {

    private final Activity mActivity;
    private ConnectFailCallback mCallback;

    public BluetoothUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void setConnectFailCallback(ConnectFailCallback callback) {
        this.mCallback = callback;
    }

    /**
     * @return 蓝牙是否已打开
     */
    public boolean getBleStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so a missing adapter counts
        // as off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 请求打开蓝牙
     */
    public void showBluetoothDialog(Activity activity) {
        // No result is requested, so whether Bluetooth was turned on must be read again through
        // getBleStatus.
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * @param deviceId 车载设备 id
     * @param btName   车载蓝牙名
     * @param isUnlock true 开锁，false 关锁
     */
    public void sendCommand(String deviceId, String btName, boolean isUnlock) {
        // Every call reports a connect failure; this class never calls onLockResult.
        LogUtil.e("蓝牙直连控车不可用，改用远程控车 --> " + btName);
        if (mCallback != null) {
            mCallback.onConnectFail();
        }
    }

    public void destroyBle() {
        // Drops the callback so a later sendCommand reaches no page.
        mCallback = null;
    }

    public interface ConnectFailCallback {
        void onLockResult(boolean isUnlock, String callbackMessage);

        void onConnectFail();
    }
}
