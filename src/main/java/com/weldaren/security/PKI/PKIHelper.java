/*
 * Sets up a device certificate through WMCertManager, then uses its key for PKCS#7 signing and for
 * opening envelopes sent by the server. initPKI is the setup step. It checks the Context, reports
 * the start and initializes the certificate store on the caller's thread. It then requests the
 * certificate on one background thread and posts success or failure to the main thread, storing
 * aopId through SharedPreferencesUtil on success. signP7 and decryptWithPrivKey run synchronously
 * and turn any exception into null. cleanKeyInitFiles removes the two configuration files that
 * initialization leaves behind.
 */
package com.weldaren.security.PKI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.wmsupport.WMCertManager;
import cn.com.talvevo.wmsupport.WMException;

import com.weldaren.exceptions.SecurityEvnDesc;
import com.weldaren.exceptions.SecurityEvnException;
import com.weldaren.security.WMApplication;
import com.weldaren.security.WMCarControlManager;
import com.weldaren.security.whitebox.MySAFASPIService;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 证书管理：初始化证书库并申请用户证书，P7签名，私钥解密，清除证书库初始化文件。
 * 证书的主题为 aopId_deviceId，证书口令保存在白盒中。
 */
public class PKIHelper {
    // 申请证书的密钥长度
    private static final int KEY_LEN = 2048;
    // 证书已存在且有效
    private static final String CERT_VALID = "E0001";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one object,
     * and with it one worker thread and one SPI service.
     */
    private static PKIHelper instance;
    private final MySAFASPIService spiService = new MySAFASPIService();
    /**
     * One thread, so certificate requests from repeated initPKI calls run one after another in
     * submission order.
     */
    private final ExecutorService pkiThreadPool = Executors.newFixedThreadPool(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PKIHelper() {
    }

    public static synchronized PKIHelper getInstance() {
        if (instance == null) {
            instance = new PKIHelper();
        }
        return instance;
    }

    /**
     * 初始化证书库，在后台申请证书；成功后记下 aopId，回调在主线程
     */
    public void initPKI(final Context context, final String aopId, final String deviceId, final String authCode,
                        final WMCarControlManager.InitPKICallback callback) throws SecurityEvnException {
        // A null Context fails before startInitPKI, so on this path the callback sees neither a
        // start nor a result.
        if (context == null) {
            throw new SecurityEvnException(SecurityEvnDesc.SPI_CONTEXT_INVALID);
        }
        // Runs on the caller's thread. If store initialization then throws, the exception goes to
        // the caller and neither initPKISucc nor initPKIFailed is called, so callers must handle
        // both channels.
        callback.startInitPKI();
        try {
            WMCertManager.initInstance(context, spiService);
            WMCertManager.doInitalizeEx(null, spiService, context);
        } catch (WMException e) {
            LogUtils.e("initPKI:" + e.getErrorCode() + e.getErrorDesc());
            throw new SecurityEvnException(SecurityEvnDesc.PKI_INIT_FAILED);
        }
        pkiThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean tSucc;
                try {
                    tSucc = WMCertManager.reqCert(aopId, deviceId, KEY_LEN, authCode);
                } catch (WMException e) {
                    LogUtils.e("reqCert:" + e.getErrorCode() + e.getErrorDesc());
                    // Error code E0001 means the certificate already exists and is valid. It
                    // therefore takes the same success path as a fresh certificate, including
                    // recording aopId. Any other code counts as failure.
                    tSucc = CERT_VALID.equals(e.getErrorCode());
                }
                if (tSucc) {
                    // Written on the worker thread before the success callback is posted.
                    SharedPreferencesUtil.instance().setPKICert(aopId);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.initPKISucc();
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure reports PKI_REQ_CERT_FAILED whatever went wrong; the
                            // WMException code, if any, appears only in the log.
                            callback.initPKIFailed(new SecurityEvnException(SecurityEvnDesc.PKI_REQ_CERT_FAILED));
                        }
                    });
                }
            }
        });
    }

    /**
     * 用 aopId_deviceId 的证书做P7签名
     *
     * @param bDetach true 为分离式签名（不含原文）
     * @return Base64 签名值，失败返回 null
     */
    public String signP7(Context context, String aopId, String deviceId, String data, boolean bDetach) {
        try {
            // The data is UTF-8 encoded and hashed with SHA256. Null data, a null result or any
            // exception all end in null. The signature is Base64 without line breaks.
            byte[] tSign = WMCertManager.signP7(aopId, deviceId, data.getBytes(StandardCharsets.UTF_8), "SHA256", bDetach);
            return tSign == null ? null : Base64.encodeToString(tSign, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("signP7:" + e.toString());
            return null;
        }
    }

    /**
     * 用 aopId_deviceId 的证书私钥解开服务器下发的数字信封
     *
     * @return 明文，失败返回 null
     */
    public String decryptWithPrivKey(Context context, String aopId, String deviceId, String data) {
        try {
            // The envelope string's own UTF-8 bytes are passed, not Base64-decoded bytes, and the
            // plaintext is read back as UTF-8.
            byte[] tPlain = WMCertManager.decryptWithPrivKey(aopId, deviceId, data.getBytes(StandardCharsets.UTF_8));
            return tPlain == null ? null : new String(tPlain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("decryptWithPrivKey:" + e.toString());
            return null;
        }
    }

    /**
     * 删除证书库初始化时从 assets 复制出的配置文件，下次初始化重新复制
     */
    public void cleanKeyInitFiles(WMApplication application) {
        deleteFile(new File(application.getFilesDir(), "wmca.ini"));
        // pkitool.ini is removed only when the cache directory is set; wmca.ini under the app's
        // files directory is always tried.
        if (PNXConfigConstant.CACHEDIR != null) {
            deleteFile(new File(PNXConfigConstant.CACHEDIR, "pkitool.ini"));
        }
    }

    private static void deleteFile(File file) {
        // A missing file is skipped, and a failed delete is only logged, not thrown.
        if (file.exists() && !file.delete()) {
            LogUtils.e("cleanKeyInitFiles: can't delete " + file.getPath());
        }
    }
}
