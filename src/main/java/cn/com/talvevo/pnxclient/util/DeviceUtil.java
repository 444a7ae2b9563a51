/*
 * Collects terminal information into one DeviceInfo held by a lazily created singleton. The first
 * getInstance call with a non-null context gathers the browser name, app version, CPU name, device
 * id, IPv4 address, MAC and OS string. Later calls return the same object whatever context they
 * pass. The MAC lookup depends on the address from getLocalIpAddress, and each collector catches
 * its own failures and returns a fallback string instead of throwing.
 */
package cn.com.talvevo.pnxclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.pnxclient.pojo.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 终端信息收集类
 */
public class DeviceUtil {
    private static String LOG_TAG = DeviceUtil.class.getName();

    /**
     * Set once by getInstance; getDeviceInfo dereferences it, so a DeviceUtil without it throws
     * NullPointerException.
     */
    private DeviceInfo deviceInfo;

    public String getDeviceInfo() {
        return deviceInfo.toString();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private static DeviceUtil deviceUtil;

    /**
     * Because the method is synchronized, concurrent first callers build only one instance. A null
     * context returns null only while nothing is cached, and the elapsed time is logged on every
     * call.
     */
    public synchronized static DeviceUtil getInstance(Context ctx) {
        long beginTime = System.currentTimeMillis();
        if (deviceUtil == null) {
            if (ctx == null) {
                return null;
            }
            deviceUtil = new DeviceUtil();

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setBrowser(browser());//（终端浏览器）程序名称
            deviceInfo.setClientversion(getAppVersionName(ctx));//（客户端版本） 客户端版本，如：1.0.0.0
            deviceInfo.setCpu(getCpuName());//（终端CPU） 终端CPU
            deviceInfo.setHd(genDeviceId(ctx));//（终端硬盘） 终端硬盘
            deviceInfo.setIp(getLocalIpAddress());//（终端IP） 终端IP
            // The MAC comes from the network interface that holds the IPv4 address found by
            // getLocalIpAddress, not from the Wi-Fi manager.
            deviceInfo.setMac(getLocalMacAddressFromIp(ctx));//（终端MAC） 终端MAC
            deviceInfo.setOs(getAndroidSDKVersion());//（终端操作系统） 终端操作系统

            deviceUtil.setDeviceInfo(deviceInfo);

        }
        Log.d("DeviceUtil End Time", String.valueOf(System.currentTimeMillis() - beginTime));
        return deviceUtil;
    }

    /**
     * getting browser name
     *
     * @return String
     */
    public static String browser() {
        return "android Browser";
    }

    private static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName, or any failure, yields an empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Throwable e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * getting android SDK Version
     *
     * @return String
     */
    private static String getAndroidSDKVersion() {
        String version = "0";
        try {
            // Produces "Product Model: <MODEL>,<SDK>,<RELEASE>", with the model, SDK level and
            // release joined by commas; "0" remains only if building the string throws.
            version = "Product Model: " + android.os.Build.MODEL + ","
                    + android.os.Build.VERSION.SDK + ","
                    + android.os.Build.VERSION.RELEASE;
        } catch (Throwable e) {
            Log.e("getAndroidSDKVersion", e.getMessage());
        }

        return String.valueOf(version);
    }

    /**
     * getting device CPU name
     *
     * @return String
     */
    private static String getCpuName() {

        try {
            // The first line of /proc/cpuinfo is split at the first colon plus whitespace and the
            // right half is returned, so "Processor\t: X" yields "X". A line without that
            // separator, or an empty file, lands in the catch and gives an empty string.
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            // /proc/cpuinfo内容第一行显示的是CPU型号
            return br.readLine().split(":\\s+", 2)[1];
        } catch (Throwable e) {
            Log.e("getCpuName", e.getMessage());
            return "";
        }
    }

    /**
     * acquiring device mac
     *
     * @return
     */
    private static String getLocalMacAddressFromIp(Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
            // A null or empty hardware address (byte2hex gives "" for null) is replaced by the
            // fixed value D0C0A0B0E0F0; any exception in the lookup gives A0B0C0D0E0F0 instead.
            if (TextUtils.isEmpty(mac_s)) {
                mac_s = "D0C0A0B0E0F0";
            }
        } catch (Throwable e) {
            Log.e("getLocalMacAddressFromIp", e.toString());
            mac_s = "A0B0C0D0E0F0";
        }

        // Every result, placeholder or real, is reformatted, so a0b1c2d3e4f5 becomes
        // A0-B1-C2-D3-E4-F5.
        mac_s = splitMac(mac_s);
        return mac_s;
    }

    /**
     * splitter device Mac address
     *
     * @param mac
     * @return
     */
    private static String splitMac(String mac) {


        String seq = "-";
        String macUppper = mac.toUpperCase();
        StringBuffer sb = new StringBuffer();
        char[] macChars = macUppper.toCharArray();
        for (int i = 0; i < macChars.length; i++) {
            // A dash goes before each even index except 0, separating the pairs; an odd length
            // leaves a lone last character, so ABC becomes AB-C.
            if (i != 0 && i % 2 == 0) {
                sb.append(seq);
            }

            sb.append(macChars[i]);
        }

        return sb.toString();
    }

    /**
     * acquiring device IP address
     *
     * @return
     */
    private static String getLocalIpAddress() {
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    // Returns the first non-loopback IPv4 address in enumeration order and skips
                    // IPv6 addresses. With none found the result is an empty string, and any
                    // failure gives 10.0.0.0.
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4) {
                            return hostAddress;
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            Log.e(LOG_TAG, ex.toString());
            return "10.0.0.0";
        }
        return "";
    }


    //getting device Id information
    private static String genDeviceId(Context context) {
        // Unlike CommonUtil.genDeviceId, ANDROID_ID is tried before the IMEI, followed by
        // Build.SERIAL and then the pseudo id. There is no fixed last fallback, so an empty string
        // can come back if every source fails. Each candidate is printed to standard output.
        String deviceId = "";

        try {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            System.out.println("genDeviceId:androidId===>" + deviceId);
        } catch (Throwable e) {
            Log.e("genDeviceId ANDROID_ID", e.getMessage());
        }

        try {
            if (TextUtils.isEmpty(deviceId)) {//read androidID first, then imei
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                System.out.println("genDeviceId:telDeviceId==>" + deviceId);
            }
        } catch (Throwable e) {
            Log.e("genDeviceId TELEPHONY_SERVICE", e.getMessage());
        }

        try {
            if (TextUtils.isEmpty(deviceId)) {//if read IMEI not exists, use the SERIAL code
                deviceId = android.os.Build.SERIAL;
                System.out.println("genDeviceId:os.Build.SERIAL==>" + deviceId);
            }
        } catch (Throwable e) {
            Log.e("genDeviceId os.Build.SERIAL", e.getMessage());
        }

        if (TextUtils.isEmpty(deviceId)) {//if SERIAL not exists, use the method to generate unique Id
            deviceId = getPseudoUniqueId();
        }

        return deviceId;

    }

    /**
     * generate a pseudo unique id with device info, it's a 15 digits number
     *
     * @return
     */
    public static String getPseudoUniqueId() {
        // Uses the same 15-digit scheme as CommonUtil.getPseudoUniqueId ("35" plus thirteen field
        // lengths mod 10), but any exception is caught and an empty string returned.
        String uniqueId = "";
        try {

            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                    + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                    + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            uniqueId = m_szDevIDShort;
            System.out.println("genDeviceId:uniqueId===>" + uniqueId);
        } catch (Exception e) {
            Log.e("getPseudoUniqueId", e.toString());
        }
        return uniqueId;
    }

    /**
     * @param b
     * @function convert buff to string hexadecimal notation
     */
    private static String byte2hex(byte[] b) {
        StringBuffer hs = null;
        try {
            hs = new StringBuffer(b.length);
            String stmp = "";
            int len = b.length;
            for (int n = 0; n < len; n++) {
                // Masking with 0xFF keeps negative bytes positive, and single hex digits get a
                // leading zero, so {0x0A, 0xFF} gives 0aff in lower case. A null array throws
                // inside the try and yields an empty string.
                stmp = java.lang.Integer.toHexString(b[n] & 0xFF);
                if (stmp.length() == 1) {
                    hs.append("0");
                    hs.append(stmp);
                } else {
                    hs.append(stmp);
                }
            }
        } catch (Throwable e) {
            Log.e("byte2hex", e.toString());
            return "";
        }
        return String.valueOf(hs);
    }
}
