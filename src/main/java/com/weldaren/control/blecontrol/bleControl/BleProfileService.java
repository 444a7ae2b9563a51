/*
 * Base for a bound Bluetooth LE service. onCreate obtains a BleManager from the subclass and
 * registers the service for its callbacks, connectBluetoothDevice starts a connection, and clients
 * disconnect through the LocalBinder returned by getBinder. On disconnection the service stops
 * itself unless stopWhenDisconnected is overridden, and onDestroy closes the manager.
 */
package com.weldaren.control.blecontrol.bleControl;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * 蓝牙连接服务模板（Nordic nRF Toolbox 的 BleProfileService 样式）：创建并持有 BleManager，
 * 把连接事件交给子类，通过 LocalBinder 对外提供断开连接。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BleProfileService extends Service implements BleManagerCallbacks {

    private BleManager mBleManager;
    private Handler mHandler;
    // Last device passed to connectBluetoothDevice; the binder's disconnect does nothing while it
    // is null.
    private BluetoothDevice mBluetoothDevice;

    public class LocalBinder extends Binder {

        /**
         * 断开连接，断开后回调 onDeviceDisconnected
         */
        public final void disconnect() {
            if (mBleManager == null || mBluetoothDevice == null) {
                return;
            }
            // A live link gets a queued disconnect request, and the manager reports the result
            // through its callbacks. Otherwise the manager is closed and onDeviceDisconnected is
            // called directly, so both paths reach the same stop logic.
            if (mBleManager.isConnected()) {
                mBleManager.disconnect().enqueue();
            } else {
                mBleManager.close();
                onDeviceDisconnected(mBluetoothDevice);
            }
        }

        /**
         * 直接关闭连接，不回调
         */
        public final void disconnectNoCallBack() {
            if (mBleManager != null) {
                // Skips onDeviceDisconnected, so the service does not stop itself here.
                mBleManager.close();
            }
        }
    }

    protected abstract LocalBinder getBinder();

    protected abstract BleManager initializeManager();

    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * 连接设备。Nordic BLE 2.2 的 BleManager 在第一次 connect 时才创建 GATT 处理器，
     * 在此之前不能查询它的连接状态
     */
    protected void connectBluetoothDevice(BluetoothDevice device) {
        mBluetoothDevice = device;
        // Needs onCreate to have run, since mBleManager is created there.
        mBleManager.connect(device).enqueue();
    }

    /**
     * @return 最近一次连接的设备，从未连接过为 null
     */
    protected BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler posts to the main looper.
        mHandler = new Handler();
        mBleManager = initializeManager();
        // Registers this service for the manager's connection events, which reach the overrides
        // below.
        mBleManager.setGattCallbacks(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onServiceStarted();
        // The system does not restart the service by itself after its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * 服务每次被 startService 启动时调用
     */
    protected void onServiceStarted() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        onRebind();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onUnbind();
        // Returning true makes the system call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    protected void onRebind() {
    }

    protected void onUnbind() {
    }

    @Override
    public void onDestroy() {
        if (mBleManager != null) {
            mBleManager.close();
        }
        super.onDestroy();
    }

    /**
     * 断开后是否停止服务
     */
    protected boolean stopWhenDisconnected() {
        return true;
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        // Stops the service by default; overriding stopWhenDisconnected keeps it running.
        if (stopWhenDisconnected()) {
            stopSelf();
        }
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
        // Forwards link loss to the onLinklossOccur hook for subclasses.
        onLinklossOccur(device);
    }

    public void onLinklossOccur(BluetoothDevice device) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
    }

    @Override
    public void onBondingRequired(BluetoothDevice device) {
    }

    @Override
    public void onBonded(BluetoothDevice device) {
    }

    @Override
    public void onBondingFailed(BluetoothDevice device) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {
    }
}
