/*
 * Static helpers for the PNX client: emptiness checks, device identifiers (Wi-Fi MAC, SD card
 * serial, device id), certificate checks, and creation and checking of 19-character sequence
 * numbers. genPassWord feeds the IMEI-salted password into hashPwd, which opens a JSOFT_LIB crypto
 * session on each call. Two pieces of state are shared. The static validity Calendar is rewritten
 * by verifyValidity on each call, and PNXConfigConstant.CERT_ALIAS is overwritten by
 * recordCertAlias.
 */
package cn.com.talvevo.pnxclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Random;

public class CommonUtil {

    private static final Calendar validity = Calendar.getInstance();

    public static int getAndroidSDKVersion() {
        int version = 7;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            // ignore
        }
        return version;
    }

    /**
     * verify the String is null or not
     *
     * @param str
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * verify the byte[] is null or not
     *
     * @param data
     * @return boolean
     */
    public static boolean isEmpty(byte[] data) {
        if (data == null || data.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * verify the objects is null or not
     *
     * @param data
     * @return boolean
     */
    public static boolean isEmpty(Object[] data) {
        if (data == null || data.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * get device's mac Address
     *
     * @param activity
     * @return String
     */
    public static String getLocalMacAddress(Activity activity) {
        if (activity == null) {
            return null;
        }
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }

        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (isEmpty(macAddress)) {
            // When no MAC is reported and Wi-Fi is off, Wi-Fi is switched on briefly and polled up
            // to 10 times at 500 ms (about 5 s at most), then switched off again; when Wi-Fi is
            // already on, no retry is made.
            if (!wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
                for (int i = 0; i < 10; i++) {
                    WifiInfo _info = wifi.getConnectionInfo();
                    macAddress = _info.getMacAddress();
                    // The loop stops on any non-null value, even an empty one; the final isEmpty
                    // check still turns that into null.
                    if (macAddress != null) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                wifi.setWifiEnabled(false);
            }
        }

        // Colons are removed, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        return isEmpty(macAddress) ? null : macAddress.replaceAll(":", "");
    }

    public static String extractCN(String subject) {
        // The subject is split on every comma, so a CN value that itself contains a comma is cut
        // short; a null subject throws NullPointerException.
        String[] strTemps = subject.split(",");
        int pos;
        for (int x = 0; x < strTemps.length; x++) {
            // The first piece containing CN= in any letter case wins and the text after it is
            // returned; for "O=Org, CN=Alice" the piece " CN=Alice" has pos 1 and yields "Alice".
            if ((pos = strTemps[x].toUpperCase().indexOf("CN=")) != -1) {
                return strTemps[x].substring(pos + 3);
            }
        }
        return null;
    }


    public static String fetchSDSerialNum() {
        String sd_serial = null;
        // When checkDevicePath finds no SD card it returns null, the file name becomes
        // "nullserial", opening it fails and the method returns null; otherwise the first line of
        // the card's serial file is returned.
        try {
            //get the SD card path
            String sdblockpath = checkDevicePath();
            //get serial number
            BufferedReader reader = new BufferedReader(new FileReader(sdblockpath + "serial"));
            sd_serial = reader.readLine();
            Log.d("serial: ", sd_serial);

        } catch (Exception e) {
            Log.e("fetchSDSerialNum Exception", e.getMessage());
        }
        return sd_serial;
    }

    /**
     * check SD card path
     *
     * @return String
     */
    private static String checkDevicePath() {
        String devicePath = null;
        try {
            //检查SD card 路径
            for (int i = 0; i < 3; i++) {
                // mmcblk0 to mmcblk2 are checked with no break, so the last one whose type reads
                // sd wins. An exception, such as a missing block device or an empty type file,
                // ends the scan but keeps any path already found. For mmcblk0 of type mmc, mmcblk1
                // of type SD and no mmcblk2, the result is /sys/block/mmcblk1/device/.
                String filePath = "/sys/block/mmcblk" + i + "/device/";
                BufferedReader reader = new BufferedReader(new FileReader(filePath + "type"));
                boolean isSD = reader.readLine().toLowerCase().contentEquals("sd");
                if (isSD) {
                    devicePath = filePath;
                }
            }
        } catch (Exception e) {
            Log.e("checkDevicePath Exception", e.getMessage());
        }
        return devicePath;
    }

    /**
     * get the String is SM2Cert or not
     *
     * @param cert
     * @return boolean
     */
    public static boolean isSM2Cert(X509Cert cert) throws PKIException {
        // Only the key type's name prefix is checked: any type string beginning with SM2 counts.
        return cert.getPublicKey().getKeyType().startsWith("SM2");
    }

    /**
     * construct a new String
     *
     * @param str
     * @return String
     * @see buildString(String...)
     */
    public static String buildString(String... str) {
        StringBuilder build = new StringBuilder();
        // A null or empty argument list yields an empty string; a null element is appended as the
        // text null.
        if (!isEmpty(str)) {
            for (String s : str) {
                build.append(s);
            }
        }
        return build.toString();
    }

    /**
     * generate unique trade sequence number
     *
     * @see genOriginal()
     */
    public static String genOriginal() {

        // With a 13-digit millisecond time, shortth is 18 - 13 = 5. "5" is prefixed to make 14
        // characters, and five random digits, each from 0 to 4, are appended. That gives 19
        // characters such as 5, the thirteen time digits, then 03142, which verifyOriginal
        // accepts.
        StringBuilder original = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        int shortth = 18 - original.length();
        // A time string longer than 18 digits is returned bare, with no prefix or random digits.
        if (shortth < 0) {
            return original.toString();
        }

        original.insert(0, shortth);

        Random random = new Random();

        for (int i = 0; i < shortth; i++) {
            original.append(random.nextInt(shortth));
        }
        return original.toString();
    }

    /**
     * 验证流水号
     *
     * @see verifyOriginal(String original)
     */
    public static boolean verifyOriginal(String original) {
        if (original == null) {
            return false;
        }

        // Only 19-character strings pass, the length genOriginal produces for a 13-digit time.
        if (original.length() != 19) {
            return false;
        }

        String ct = String.valueOf(System.currentTimeMillis());
        // While the current time has fewer than 19 digits, this test always passes.
        if (original.length() <= ct.length()) {
            return false;
        }

        char firstC = original.charAt(0);
        if (!Character.isDigit(firstC)) {
            return false;
        }

        // The leading digit n says how many trailing characters to check, and each must be a digit
        // below n. For 5...03142 the last five are 0, 3, 1, 4 and 2, all below 5, so it passes.
        // The time digits in the middle are not examined, and a leading 0 checks no characters.
        int feth = firstC - '0';
        String tmpstr = original.substring(original.length() - feth);
        char[] tmparr = tmpstr.toCharArray();
        for (int i = 0; i < feth; i++) {
            char c = tmparr[i];
            if (!Character.isDigit(c)) {
                return false;
            }
            if (c - '0' >= feth) {
                return false;
            }
        }

        return true;

    }

    public static final boolean verifyValidity() {
        // Calendar months are zero-based, so 6 is the seventh month; seconds and milliseconds are
        // not reset and keep their values from when the calendar was created. The result is true
        // only while the present is before that fixed moment.
        validity.set(2011, 6, 1, 0, 0);
        return validity.after(Calendar.getInstance());
    }

    /**
     * generate Password according to password and device's IMEI code
     *
     * @param context
     * @param oldPwd
     * @return String
     * @see genPassWord(Context context, String oldPwd)
     */
    public static String genPassWord(Context context, String oldPwd) throws PNXClientException {
        TelephonyManager tm = (TelephonyManager) (context).getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // oldPwd and imei go through string concatenation, so a null in either becomes the text
        // null before hashing.
        return hashPwd(String.valueOf(oldPwd) + imei);
    }

    /**
     * hash pwd with SHA1 digest mechanism
     *
     * @param pwd
     * @return String
     */
    private static String hashPwd(String pwd) throws PNXClientException {
        try {
            // The JSOFT_LIB library is initialized and a new session opened on every call.
            JCrypto jcrypto = JCrypto.getInstance();
            jcrypto.initialize("JSOFT_LIB", null);
            Session session = jcrypto.openSession("JSOFT_LIB", null);
            Mechanism mech = new Mechanism("SHA1");
            byte[] dig = session.digest(mech, pwd.getBytes());
            // The 20-byte SHA-1 digest becomes a 28-character Base64 string.
            return new String(Base64.encode(dig));
        } catch (PKIException e) {
            Log.e("PKIException", "generate P10 pubkey digest error", e);
            throw new PNXClientException("C0000109", e);
        }
    }

    /**
     * verify SM2 Double Cert is exist or not
     *
     * @param alias
     * @return boolean
     */
    public static boolean isSm2DoubleCert(String alias) {
        boolean isDouble = false;
        String encp12filePath = FileUtil.buildFilePathByChdir(alias, ".doublep12");
        String p12filePath = FileUtil.buildFilePathByChdir(alias, ".p12");
        // Both the .doublep12 and the .p12 file for the alias must exist; either one alone gives
        // false.
        if (FileUtil.isFileExist(encp12filePath) && FileUtil.isFileExist(p12filePath)) {
            isDouble = true;
        }
        return isDouble;
    }

    /**
     * storage ckid, if user install rootca then check softcert exist or not
     *
     * @param alias
     * @param certType
     */
    public static void recordCertAlias(String alias, String certType) {
        // An SM2 alias is stored after conversion by FileUtil.convertBase64Biagonal; any other
        // type, including null, stores the alias as given.
        if ("SM2".equals(certType)) {
            PNXConfigConstant.CERT_ALIAS = FileUtil.convertBase64Biagonal(alias);
        } else {
            PNXConfigConstant.CERT_ALIAS = alias;
        }
    }


    public static String genDeviceId(Context context) throws PNXClientException {
        // Sources are tried in order: IMEI, ANDROID_ID, Build.SERIAL, the pseudo id, and finally
        // twelve zeros. Each lookup sits in its own catch, so a failing one falls through to the
        // next, and the result is never empty.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Throwable e) {
            Log.e("genDeviceId TELEPHONY_SERVICE", e.toString());
        }

        try {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable e) {
            Log.e("genDeviceId ANDROID_ID", e.toString());
        }
        try {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = android.os.Build.SERIAL;
            }
        } catch (Throwable e) {
            Log.e("genDeviceId os.Build.SERIAL", e.toString());
        }
        if (TextUtils.isEmpty(deviceId)) {

            deviceId = getPseudoUniqueId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "000000000000";
        }
        return deviceId;

    }

    /**
     * Builds "35" plus thirteen digits, each the length of a Build field mod 10, giving 15 digits
     * in all; a BRAND of "google" (length 6) contributes 6. Devices with equal field lengths get
     * the same id, and a null field throws NullPointerException here.
     */
    public static String getPseudoUniqueId() {
        // 15 digits
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        return m_szDevIDShort;
    }
    /**
     * review is PAD or not
     *
     * @param context
     * @return boolean
     */
    public static boolean isPad(Context context) {

        // Screen size classes large and above count as a pad.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
