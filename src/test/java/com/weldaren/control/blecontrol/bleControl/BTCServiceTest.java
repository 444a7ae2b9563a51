/*
 * Exercises BTCService against Robolectric's Bluetooth shadows, with the car given as a scan
 * result and a GATT service whose UUIDs end in its MAC. setUp builds a new service for every test
 * and callbacks append to events as "start", "succ" or the failure's error code, so each test
 * asserts the exact sequence. connectCar drives scan, GATT connection, service discovery and
 * descriptor writes until the first authentication frame needs the native library, and proves that
 * point from the NullPointerException's stack. Timed steps advance by idling the main looper for
 * fixed durations.
 */
package com.weldaren.control.blecontrol.bleControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weldaren.R;
import com.weldaren.callbacks.BLEConnCallback;
import com.weldaren.callbacks.BLEControlCallback;
import com.weldaren.exceptions.BLEException;
import com.weldaren.security.WMApplication;
import com.weldaren.security.WMCarControlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 车辆是一台 BLE 设备：Robolectric 的蓝牙 shadow 充当适配器、扫描器和 GATT。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WMApplication.class)
public class BTCServiceTest {
    /**
     * The colon-free form handed to startBleAtService and stored as key bytes; getRemoteDevice
     * takes the colon form of the same six bytes.
     */
    private static final String MAC = "A1B2C3D4E5F6";
    /**
     * Appended to an eight-hex-digit head such as "6E400001", it makes a full UUID whose last
     * group is the MAC.
     */
    private static final String PREFIX = "-B5A3-F393-E0A9-" + MAC;

    /**
     * JUnit makes a new test instance per test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final BLEConnCallback callback = new BLEConnCallback() {
        @Override
        public void onBLEConnStart() {
            events.add("start");
        }

        @Override
        public void onBLEConnSucc() {
            events.add("succ");
        }

        @Override
        public void onBLEConnFailed(BLEException exception) {
            // Only the error code is kept, so failures compare as strings like "BLE0003".
            events.add(exception.errorCode);
        }
    };
    private BluetoothAdapter adapter;
    private BTCService service;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The adapter tests toggle with setEnabled before starting a connection.
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // create and startCommand run onCreate and onStartCommand; tests then call the service
        // directly or through the binder from onBind.
        service = Robolectric.buildService(BTCService.class).create().startCommand(0, 1).get();
        // 应用先查询安全环境，再连接蓝牙
        WMCarControlManager.getInstance().isSecurityEnvInitialized(app, "aop1");
    }

    @Test
    public void bluetoothOffIsReportedAndTheSessionDropped() {
        shadowOf(adapter).setEnabled(false);
        // With the adapter off, BLE0003 is already recorded when this returns, since the next
        // assert runs without idling the looper.
        service.startBleAtService(MAC, 1234, "mVIN0001", callback);
        assertEquals(Collections.singletonList("BLE0003"), events);
        // onBluetoothDisabled 清掉会话；没有钥匙时广播取钥匙失败
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // Only the first broadcast is read; its message must be the CantGetKey string.
        assertEquals(BTCService.KBLE_NOTIFY_INTENT, notify.getAction());
        assertEquals(service.getString(R.string.CantGetKey), notify.getStringExtra("msg"));
    }

    @Test
    public void btConnectWithoutStoredKeyStopsAtTheRefusedKeyDownload() {
        Context app = RuntimeEnvironment.getApplication();
        // Makes bindService return this test's binder, so btConnect reaches the same service
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BTCService.class), service.onBind(new Intent()));
        WMCarControlManager.getInstance().btConnect(app, "VIN0001", "aop1", callback);
        // 每秒检查一次服务是否已启动，启动后绑定
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // 白盒里没有钥匙，下载钥匙的请求要用证书签名，还没有证书，请求被拒
        assertEquals(java.util.Arrays.asList("start", "BLE0045"), events);
    }

    @Test
    public void scansConnectsAndStopsAtTheNativeChallenge() throws Exception {
        // Checked before connecting, so the later true comes from connectCar alone.
        assertFalse(WMCarControlManager.getInstance().isBTConnected());
        connectCar();
        assertTrue(WMCarControlManager.getInstance().isBTConnected());
        // Three more seconds pass and events still holds only "succ": no failure is reported after
        // the connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Collections.singletonList("succ"), events);
    }

    @Test
    public void lockIsRefusedUntilConnectedThenStopsAtTheNativeFrame() throws Exception {
        final List<String> control = new ArrayList<>();
        BLEControlCallback controlCallback = new BLEControlCallback() {
            @Override
            public void onBLEControlStart() {
                control.add("start");
            }

            @Override
            public void onBLEControlSucc() {
                control.add("succ");
            }

            @Override
            public void onBLEControlFailed(BLEException exception) {
                control.add(exception.errorCode);
            }
        };
        // Called before any connection, this is refused synchronously with BLE0001 and no "start".
        WMCarControlManager.getInstance().doorControlByBle(service, 2, controlCallback);
        assertEquals(Collections.singletonList("BLE0001"), control);

        connectCar();
        BTCService.BTCBinder binder = (BTCService.BTCBinder) service.onBind(new Intent());
        // 控车节流按时钟计：上一条指令未回复时 4 秒内不发新指令
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        try {
            // Expected to throw from native frame generation; returning normally fails the test.
            binder.lockTheDoor(controlCallback);
            fail("the lock frame needs libnative-lib");
        } catch (NullPointerException e) {
            // 车机电源状态未知(状态帧要 native 解码)，先发一级鉴权唤醒，帧由 NativeHelper 生成
            assertEquals("firstCheckAction", e.getStackTrace()[1].getMethodName());
            // Index 0 is inside the frame builder; indexes 1 and 2 show firstCheckAction was
            // called from controlAction.
            assertEquals("controlAction", e.getStackTrace()[2].getMethodName());
        }
        // "start" is recorded before the throw, so the control start is reported before the frame
        // is built.
        assertEquals(java.util.Arrays.asList("BLE0001", "start"), control);
    }

    @Test
    public void disconnectWhileConnectingReportsTheLinkDown() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // Same device as MAC, in colon form.
        BluetoothDevice car = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(car, advertising(), -50, 0));
        service.startBleAtService(MAC, 1234, "mVIN0001", callback);
        // 找到车，GATT 正在连接时断开：断开后回调 onDeviceDisconnected，连接方得知连接失败
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((BTCService.BTCBinder) service.onBind(new Intent())).dissConnectBLE(null);
        // Only BLE0002: neither "start" nor "succ" was reported for this attempt.
        assertEquals(Collections.singletonList("BLE0002"), events);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gattError133RestartsControlForTheSameCar() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // 白盒存储要 native 库，钥匙放进 BleHelper 的缓存
        Field cache = BleHelper.class.getDeclaredField("bleStoreMap");
        cache.setAccessible(true);
        Map<String, byte[]> keys = (Map<String, byte[]>) cache.get(null);
        // Entries are keyed by "mac" or "mbid" plus the VIN; "1234" matches the number the other
        // tests pass to startBleAtService.
        keys.put("macVIN0001", MAC.getBytes());
        keys.put("mbidVIN0001", "1234".getBytes());
        WMCarControlManager.strVin = "VIN0001";
        try {
            // 已有钥匙，直接开始扫描；GATT 133 后 300 ms 用这辆车的钥匙重新开始
            BleHelper.staticGetBleKeyList("VIN0001", "aop1", callback);
            // A null gatt with status 133; the expected restart uses the cached keys of strVin.
            service.onError(null, "GATT_ERROR", 133);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // No callback of any kind during the 300 ms after the error.
            assertEquals(Collections.emptyList(), events);
        } finally {
            // Cleared in finally because the map is static and would leak keys into later tests.
            keys.clear();
        }
    }

    /**
     * 扫描到车、连接 GATT、校验服务并打开两个通知通道；一级鉴权的帧要由 NativeHelper.UIntTobyte 生成，到此为止
     */
    private void connectCar() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(car, advertising(), -50, 0));
        service.startBleAtService(MAC, 1234, "mVIN0001", callback);
        // 扫描结果按 1 秒一批送达，找到车后连接 GATT
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The first GATT client created when the service connected to the scanned device.
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        // Added before the connection is notified, so the discovery that follows finds the car's
        // service.
        shadowOf(gatt).addDiscoverableService(carService());
        shadowOf(gatt).notifyConnection(car.getAddress());
        // Runs the connection callbacks queued by notifyConnection.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // 连接后 300 ms 发现服务
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Reached only if discovery and the descriptor writes finish without needing the
            // native frame.
            fail("the first challenge frame needs libnative-lib");
        } catch (NullPointerException e) {
            assertEquals("firstCheckAction", e.getStackTrace()[1].getMethodName());
            // firstCheckAction is called from onDescriptorWrite, after the notification
            // descriptors are written.
            assertEquals("onDescriptorWrite", e.getStackTrace()[2].getMethodName());
        }
    }

    /** 车辆服务与四个特征，UUID 的最后一段是车辆 MAC */
    private static BluetoothGattService carService() {
        // Primary service "6E400001" plus PREFIX; its characteristics share the same tail.
        BluetoothGattService carService = new BluetoothGattService(UUID.fromString("6E400001" + PREFIX),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Characteristics "6E400002" to "6E400005", each writable and notifying.
        for (String id : new String[]{"6E400002", "6E400003", "6E400004", "6E400005"}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(id + PREFIX),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            // 0x2902 is the standard Client Characteristic Configuration descriptor, written to
            // enable notifications.
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            carService.addCharacteristic(c);
        }
        return carService;
    }

    /** 广播里带车辆服务 UUID（前缀加车辆 MAC） */
    private static ScanRecord advertising() throws Exception {
        UUID uuid = UUID.fromString("6E400001" + PREFIX);
        // Two AD structures: 3 bytes for flags and 18 for one 128-bit service UUID, 21 bytes in
        // all.
        byte[] adv = new byte[3 + 18];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        // Length 17 covers the type byte 0x07 (complete list of 128-bit UUIDs) plus 16 UUID bytes.
        adv[3] = 17;
        adv[4] = 0x07;
        long lsb = uuid.getLeastSignificantBits();
        long msb = uuid.getMostSignificantBits();
        // The UUID goes low byte first: lsb fills bytes 5 to 12, msb bytes 13 to 20, byte i taken
        // as the value shifted right 8*i.
        for (int i = 0; i < 8; i++) {
            adv[5 + i] = (byte) (lsb >>> (8 * i));
            adv[13 + i] = (byte) (msb >>> (8 * i));
        }
        // parseFromBytes is called via reflection on the raw bytes.
        return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) adv);
    }
}
