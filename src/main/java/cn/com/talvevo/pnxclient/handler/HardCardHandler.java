/*
 * Drives a hardware crypto device through HardCardManager to carry out the key-store operations of
 * IKeyStoreHandler. These cover PIN checks and changes, listing and looking up key entries,
 * generating P10 requests, importing single and double certificates, and deleting keys. initialize
 * must run before any method that uses the manager, and finalizes releases it.
 * setPrivateKeyPassWord verifies the PIN and is called first by the private-key lookups,
 * PIN-protected P10 generation and P7B matching. A static key-entry list caches the last device
 * listing and is reused in SKF interface mode. P10 generation writes ".hardpub" files that
 * getPubCertFileWithP7b later matches against returned certificates by public-key digest.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class HardCardHandler implements IKeyStoreHandler {

    /**
     * Static, so a listing read by one handler instance is seen by every other instance; it is
     * refreshed only when getKeyEntryList runs.
     */
    private static List<KeyEntry> keyEntryList;
    private HardCardManager hardCardManager;
    private String cfg = null;
    private Context context;

    @Override
    public void setContext(Context context) {

        this.context = context;
    }

    @Override
    public void initialize() throws Exception {


        try {
            // Finalizes any manager left from an earlier initialize before the field is replaced,
            // so repeated initialization does not leave the previous manager unreleased.
            finalizes();
            hardCardManager = new HardCardManager();
        } catch (PKIException e) {
            finalizes();
            // A PKIException from construction becomes C0000704 with the original kept as the
            // cause; other exception types pass through unwrapped.
            throw new PNXClientException("C0000704", e);
        }
    }

    @Override
    public void finalizes() {

        try {
            // There is nothing to release before the first initialize, and errors from Finalize
            // are only logged.
            if (hardCardManager != null) {
                Log.i("hard finalizes", "finalize...");

                hardCardManager.Finalize();
            }
        } catch (Exception e) {
            Log.e("finalizes", "Finalize hard card exception.", e);
        }
    }

    /**
     * 获取当前证书及私钥列表
     */
    @Override
    public List<KeyEntry> getKeyEntryList() throws Exception {

        // Stores the device listing in the shared cache and returns it, so each call replaces the
        // list that the lookup methods may reuse.
        return keyEntryList = hardCardManager.getCerts();
    }

    /**
     * 生成p10请求
     */
    @Override
    public P10RequestData genP10Request(String subject,
                                        String back_param, int keysize) throws Exception {

        try {
            P10RequestData p10Data = hardCardManager.genP10Request(subject, back_param, keysize);
            return p10Data;
        } catch (PKIException e) {
            throw e;
        }
    }

    /**
     * 删除私钥(及证书)
     */
    @Override
    public boolean delKeyEntry(String ckid) throws Exception {
        boolean bln;
        // The certificate result is only logged; deletion of the key pair runs whether or not the
        // certificate was removed.
        boolean bln1 = hardCardManager.DestroyCert(ckid);

        if (bln1) {
            Log.d("delKeyEntry", "del cert ok");
        } else {
            Log.d("delKeyEntry", "del cert error");
        }
        bln = hardCardManager.DestroyKeyPair(ckid);
        if (bln) {
            Log.d("delKeyEntry", "del key ok");
        } else {
            Log.d("delKeyEntry", "del key error");
        }

        // Reflects only the key-pair deletion. For example, a removed certificate with a key that
        // was not removed gives false, and a certificate that was not removed with a removed key
        // gives true.
        return bln;
    }

    /**
     * 需要密码，删除私钥
     */
    @Override
    public boolean delKeyEntry(String ckid, String pwd) throws Exception {

        // Uses the lookup, which verifies the PIN first, as the authorization step. An unknown
        // alias returns false without deleting anything, while a wrong PIN throws from
        // setPrivateKeyPassWord.
        KeyEntry keyentry = getKeyEntry(ckid, pwd);
        if (keyentry == null) {
            return false;
        } else {
            return delKeyEntry(ckid);
        }


    }

    /**
     * 更换密码
     */
    @Override
    public boolean changePassword(String certkeyid, String oldpwd, String newpwd)
            throws Exception {

        // Checks only the new PIN. A null value or fewer than four characters, such as "123",
        // throws C0000702 before the device is touched, while "1234" goes on to ChangePin.
        // certkeyid is not passed on.
        if (newpwd == null || newpwd.length() < 4) {
            throw new PNXClientException("C0000702");
        }
        try {
            return hardCardManager.ChangePin(oldpwd, newpwd);
        } catch (Exception e) {
            Log.e("changePassword exception", e.toString());
            PKIException e1 = (PKIException) e;
            // Device errors are rethrown with the PKIException's own code and description.
            throw new PNXClientException(e1.getErrCode(), e1.getErrDesc());
        }

    }

    /**
     * 设置当前私钥的密码
     */
    @Override
    public void setPrivateKeyPassWord(String pwd) throws PNXClientException {
        // The PIN is stored globally through PKIConstant before it is verified, so it stays stored
        // even if verifyPin then fails.
        PKIConstant.setJHardPassword(pwd);

        try {

            hardCardManager.verifyPin(pwd);

        } catch (Exception e) {
            Log.e("verifyPin exception", e.toString());
            PKIException e1 = (PKIException) e;
            throw new PNXClientException(e1.getErrCode(), e1.getErrDesc());
        }
    }

    /**
     * 获取用户私钥
     */
    @Override
    public KeyEntry getKeyEntry(String certkeyid, String pwd2) throws Exception {

        setPrivateKeyPassWord(pwd2);
        List<KeyEntry> _keyEntryList = null;
        // In SKF interface mode the cached listing is reused when present, which avoids another
        // device read; in any other mode the device is listed again on every lookup.
        if ("SKF".equals(PKIConstant.getJKeyInterface())) {
            if (keyEntryList == null) {
                _keyEntryList = getKeyEntryList();
            } else {
                _keyEntryList = keyEntryList;
            }
        } else {
            _keyEntryList = getKeyEntryList();
        }

        Iterator<KeyEntry> iterator = _keyEntryList.iterator();

        while (iterator.hasNext()) {
            KeyEntry keyentry = iterator.next();
            // Matches the alias exactly and returns the first hit; if nothing matches, the method
            // returns null.
            if (keyentry.getAilas().equals(certkeyid)) {
                return keyentry;
            }

        }
        return null;

    }

    @Override
    public Session getSession() throws PKIException {

        // Opens a session on the "JHARD_ANDROID" provider of the shared JCrypto instance without
        // going through the manager.
        return JCrypto.getInstance().openSession("JHARD_ANDROID");
    }

    /**
     * 保存签名证书到硬件密码设备中
     */
    @Override
    public void saveCert(String certkeyid, X509Cert cert) throws Exception {

        hardCardManager.ImportCert(certkeyid, cert);
    }

    /**
     * 保存单证书(签名证书)到硬件密码设备中
     */
    @Override
    public void saveKeyCert(KeyEntry keyEntry) throws Exception {
        // A fresh random UUID becomes the container id, so each call imports under a new id and
        // the entry's own alias is not used. The subject and public key come from the entry's
        // certificate.
        String ckid = UUID.randomUUID().toString();
        X509Cert cert = keyEntry.getCert();

        hardCardManager.ImportCertKey(ckid, cert.getSubject(), cert.getPublicKey(), keyEntry.getKey());
    }

    /**
     * 返回当前证书管理类使用的设备类型
     */
    @Override
    public String getStoreMode() {
        return "SDKEY";
    }

    /**
     * 获取密钥key值
     */
    @Override
    public KeyEntry getPublicKeyEntry(String certkeyid) throws Exception {

        // Runs the same search as getKeyEntry, but without setting or verifying the PIN first.
        List<KeyEntry> _keyEntryList = null;
        if ("SKF".equals(PKIConstant.getJKeyInterface())) {
            if (keyEntryList == null) {
                _keyEntryList = getKeyEntryList();
            } else {
                _keyEntryList = keyEntryList;
            }
        } else {
            _keyEntryList = getKeyEntryList();
        }

        Iterator<KeyEntry> iterator = _keyEntryList.iterator();

        while (iterator.hasNext()) {
            KeyEntry keyentry = iterator.next();
            if (keyentry.getAilas().equals(certkeyid)) {
                return keyentry;
            }

        }

        return null;
    }

    @Override
    public void setBind(String bind) {


    }

    /**
     * 生成 更新用P10请求
     */
    @Override
    public P10RequestData genUpdatedP10Request(String subject,
                                               String back_param, KeyEntry ke) throws Exception {
        return hardCardManager.getOldP10Request(subject, back_param, ke);
    }

    /**
     * 保存双证书(加密证书与签名证书)到硬件密码设备中
     */
    @Override
    public void saveDoubleCert(String certkeyid, X509Cert cert, X509Cert envcert,
                               String envSessionKey, String alg, String data, boolean isSave, JKeyPair jkeyPair)
            throws Exception {

        // When isSave is true, both certificates are imported together with the Base64-decoded
        // encrypted session key and private key data. When it is false, only the two certificates
        // are updated, and envSessionKey, alg, data and jkeyPair are ignored.
        if (isSave) {
            hardCardManager.ImportRSADoubleCert(certkeyid, cert, envcert,
                    Base64.decode(envSessionKey.getBytes()), alg,
                    Base64.decode(data.getBytes()), jkeyPair);
        } else {

            hardCardManager.UpdateRSADoubleCert(certkeyid, cert, envcert);
        }

    }


    /**
     * 获取设备上的Sm2私钥
     */
    @Override
    public KeyEntry getSm2KeyEntry(String certkeyid, String pwd) throws Exception {

        // Behaves exactly like getKeyEntry: it verifies the PIN, then searches the same listing.
        setPrivateKeyPassWord(pwd);

        List<KeyEntry> _keyEntryList = null;
        if ("SKF".equals(PKIConstant.getJKeyInterface())) {
            if (keyEntryList == null) {
                _keyEntryList = getKeyEntryList();
            } else {
                _keyEntryList = keyEntryList;
            }
        } else {
            _keyEntryList = getKeyEntryList();
        }

        Iterator<KeyEntry> iterator = _keyEntryList.iterator();

        while (iterator.hasNext()) {
            KeyEntry keyentry = iterator.next();
            if (keyentry.getAilas().equals(certkeyid)) {
                return keyentry;
            }

        }
        return null;
    }

    /**
     * 保存双证书到硬件密码设备中
     */
    @Override
    public void saveSM2DoubleCert(String CKID, X509Cert decryCert,
                                  X509Cert encryCert, byte[] data, String hardPassword, String back_param,
                                  boolean isSave2) throws PKIException, Exception {

        // When isSave2 is true, both certificates are imported with the encrypted key data; when
        // it is false, only the certificates are updated and data is ignored. hardPassword and
        // back_param are not used.
        if (isSave2) {
            hardCardManager.ImportDoubleCert(CKID, decryCert, encryCert, data);
        } else {
            hardCardManager.UpdateDoubleCert(CKID, decryCert, encryCert);
        }

    }

    @Override
    public P10RequestData genSM2P10Request(String hardPassword, String back_param,
                                           int keysize) throws Exception {

        return null;
    }


    /**
     * 保存单证书到硬件密码设备中
     */
    @Override
    public void saveSM2Cert(String certkeyid, X509Cert cert, String pwd,
                            String authmode, boolean isSave) throws PKIException, Exception {

        // Only the certificate reaches the device; pwd, authmode and isSave are not used.
        hardCardManager.ImportCert(certkeyid, cert);
    }

    /**
     * 修改密码
     */
    @Override
    public boolean updateSM2Pwd(KeyEntry kv, String certkeyid, String oldpwd)
            throws PKIException, Exception {
        return false;
    }

    /**
     * 获取Sm2公钥加密证书
     */
    @Override
    public KeyEntry getPublicEncKeyEntry(String certkeyid) throws PNXClientException, Exception {
        // Reads the encryption entry for the id directly from the manager instead of the cached
        // list.
        return hardCardManager.getEnvCert(certkeyid);
    }

    @Override
    public void saveKeyCertWithAlias(KeyEntry keyEntry, String certkeyid) throws Exception {

    }

    @Override
    public X509Certificate getCert()
            throws Exception {
        return null;
    }

    /**
     * 生成p10请求文件
     */
    @Override
    public P10RequestData genP10RequestWithSubject(String subject,
                                                   String back_param, int keysize, String hardPassword) throws Exception {

        try {
            // Verifies the PIN and stores it globally before the key pair is generated.
            setPrivateKeyPassWord(hardPassword);
            P10RequestData p10Data = hardCardManager.genP10Request(subject, back_param, keysize);
            // Writes the P10 request text to a ".hardpub" file built from the generated container
            // id. getPubCertFileWithP7b later reads files with this suffix to find which request a
            // returned certificate belongs to.
            String pubPath = FileUtil.buildFilePathByChdir(p10Data.getCKID(), ".hardpub");
            SmSplitFile.createsm2File(p10Data.getP10Request().getBytes(), pubPath);
            return p10Data;
        } catch (PKIException e) {
            throw e;
        }
    }

    @Override
    public void saveRsaSignleWithP7b(String certkeyid, X509Cert cert, String pwd) throws Exception {

        hardCardManager.ImportCert(certkeyid, cert);
    }

    @Override
    public void saveSm2SignleWithP7b(String certkeyid, String authmode,
                                     X509Cert cert, String pwd) throws Exception {

        hardCardManager.ImportCert(certkeyid, cert);
    }

    @Override
    public void saveRsaDoubleWithP7b(X509Cert cert, X509Cert envcert,
                                     CertResponse certResponse, String alias, String alias2) throws Exception {

        // The last argument, alias2, becomes the container id, and alias is not used. The
        // encrypted session key and private key arrive Base64-encoded in the response and are
        // decoded before import, and no key pair is passed.
        hardCardManager.ImportRSADoubleCert(alias2, cert, envcert,
                Base64.decode(certResponse
                        .getDoubleEncryptedSessionKey().getBytes()), certResponse
                        .getSessionKeyAlg(), Base64
                        .decode(certResponse.getDoubleEncryptedPrivateKey().getBytes()),
                null);
    }


    @Override
    public void saveSm2DoubleWithP7b(String alias, String authFrontCode,
                                     X509Cert cert, X509Cert envcert, CertResponse certResponse, String alias2)
            throws Exception {

        // Decodes only the encrypted private key from the response; alias2 and authFrontCode are
        // not used.
        hardCardManager.ImportDoubleCert(alias, cert, envcert, Base64
                .decode(certResponse.getDoubleEncryptedPrivateKey()));
    }

    @Override
    public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String hardPassword)
            throws PNXClientException {
        setPrivateKeyPassWord(hardPassword);
        PubFileVo savePubFileVo = null;
        // Collects the ".hardpub" files from the cache directory, each of which carries the alias
        // recorded for an earlier P10 request.
        List<PubFileVo> p10List = FileUtil.getPubFileContent(PNXConfigConstant.CACHEDIR, ".hardpub");
        boolean isMathPub = false;
        // Tries the certificates in array order against every file, and the first pair whose
        // digest alias matches wins. An empty array or file list matches nothing and ends in
        // C0000111.
        for (X509Cert cert : certs) {
            for (PubFileVo pubFile : p10List) {

                try {

                    // The digest is recomputed for each file compared; a failure for one pair is
                    // logged and the next file is tried.
                    String byPubKey = getAlias(cert.getPublicKey().getKey());

                    if (pubFile.getP10Alias().equals(byPubKey)) {
                        System.out.println("pubFileAlias:" + pubFile.getP10Alias()
                                + "isMatch");
                        savePubFileVo = pubFile;
                        savePubFileVo.setCert(cert);
                        // Both alias fields take the file name with ".hardpub" removed; for
                        // example, "abc.hardpub" becomes "abc".
                        savePubFileVo.setRepacleAlias(pubFile.getFileName().replaceAll(
                                ".hardpub", ""));
                        savePubFileVo.setAlias(pubFile.getFileName().replaceAll(
                                ".hardpub", ""));
                        isMathPub = true;
                        break;
                    }
                } catch (Exception e) {
                    Log.e("getPubCertFileWithP7b", e.toString());
                    continue;
                }
            }
            // Stops the outer loop once a match is found, so later certificates are not examined.
            if (isMathPub == true) {
                break;
            }
        }
        if (savePubFileVo == null) {
            throw new PNXClientException("C0000111", "导入证书失败,导入证书与p10不匹配");
        }
        return savePubFileVo;
    }


    /**
     * Derives the alias as the Base64 text of the SHA-1 digest of the public key bytes, so the 20
     * digest bytes encode to 28 characters. The soft library provider is initialized on every call
     * before the session opens, and a PKIException becomes C0000109.
     */
    private String getAlias(byte[] key) throws Exception {
        try {
            JCrypto.getInstance().initialize("JSOFT_LIB", null);
            Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
            Mechanism mech = new Mechanism("SHA1");
            byte[] dig = session.digest(mech, key);
            return new String(Base64.encode(dig));
        } catch (PKIException e) {
            Log.e("PKIException", "generate Cert pubkey digest error", e);
            throw new PNXClientException("C0000109", e);

        }
    }
}
