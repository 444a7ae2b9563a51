/*
 * Adapts a HaiDunKeyStore to the IKeyStoreHandler contract. initialize creates and initializes the
 * store, getCert reads the certificate from it, and finalizes releases the "JHARD_ANDROID"
 * provider through the JCrypto singleton. The other interface methods do not reach the store: they
 * return null or false, or return without acting. Callers asking this handler for key entries,
 * sessions, P10 requests or certificate imports therefore get no result. initialize must run
 * before getCert, because the store field stays null until then.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.HaiDunKeyStore;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.security.cert.X509Certificate;
import java.util.List;

public class HaiDunHardCardStoreHandler implements IKeyStoreHandler {

    /**
     * Set only in initialize, and each call replaces it with a fresh store; getCert is the only
     * other member that reads it.
     */
    private HaiDunKeyStore haiDunKeyStore = null;

    @Override
    public void initialize() throws Exception {
        haiDunKeyStore = new HaiDunKeyStore();
        // The field is assigned before init runs, so if init throws, it already holds a store that
        // was never initialized, and a later getCert reaches that store.
        haiDunKeyStore.init();
    }

    @Override
    public X509Certificate getCert() throws Exception {
        // Depends on initialize having run; before that the field is null and this call throws
        // NullPointerException.
        return haiDunKeyStore.getCert();
    }

    @Override
    public void setPrivateKeyPassWord(String password) {

    }

    @Override
    public Session getSession() throws PKIException {
        // Returns no session, unlike HardCardHandler, which opens one on the hardware provider;
        // callers must check for null.
        return null;
    }

    @Override
    public List<KeyEntry> getKeyEntryList() throws Exception {
        return null;
    }

    @Override
    public KeyEntry getKeyEntry(String certkeyid, String pwd) throws Exception {
        // Returns null for any id and password, so no password check happens here.
        return null;
    }

    @Override
    public P10RequestData genP10Request(String subject, String back_param,
                                        int keysize) throws Exception {
        return null;
    }

    @Override
    public boolean delKeyEntry(String cid) throws Exception {
        return false;
    }

    @Override
    public boolean delKeyEntry(String certkeyid, String pwd) throws Exception {
        return false;
    }

    @Override
    public boolean changePassword(String certkeyid, String oldpwd, String newpwd) throws Exception {
        return false;
    }

    @Override
    public void saveCert(String certkeyid, X509Cert cert) throws Exception {

    }

    @Override
    public void saveKeyCert(KeyEntry keyEntry) throws Exception {

    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void setBind(String bind) {

    }

    @Override
    public String getStoreMode() {
        // Returns null rather than a mode string, so a caller must check for null before comparing
        // the mode.
        return null;
    }

    @Override
    public KeyEntry getPublicKeyEntry(String certkeyid) throws PNXClientException, Exception {
        return null;
    }

    @Override
    public void finalizes() {
        boolean isTF = false;
        try {
            // Finalizes the "JHARD_ANDROID" provider with the "PKITOOL" argument on the shared
            // JCrypto instance, which affects every user of that provider and not only this
            // handler; the boolean result is only logged.
            isTF = JCrypto.getInstance().finalize("JHARD_ANDROID", "PKITOOL");
            Log.d("HaiDunOldfinalizes", "isTF:" + isTF);
        } catch (Exception e) {
            // Errors are logged and swallowed, so releasing the device never fails the caller, and
            // finalizes gives no signal of whether the release worked.
            Log.e("finalizes", "in HaiDunOldHandler .Finalize hard card exception.", e);
        }

    }

    @Override
    public P10RequestData genSM2P10Request(String hardPassword, String back_param,
                                           int keysize) throws Exception {
        return null;
    }

    @Override
    public P10RequestData genUpdatedP10Request(String cn, String back_param, KeyEntry ke)
            throws Exception {
        return null;
    }

    @Override
    public void saveDoubleCert(String certkeyid, X509Cert cert, X509Cert envcert,
                               String envSessionKey, String alg, String data, boolean isSave, JKeyPair jkeyPair)
            throws Exception {

    }

    @Override
    public void saveSM2Cert(String certkeyid, X509Cert cert, String pwd, String authmode,
                            boolean isSave) throws PKIException, Exception {

    }

    @Override
    public void saveSM2DoubleCert(String CKID, X509Cert decryCert, X509Cert encryCert, byte[] data, String hardPassword, String back_param, boolean isSave2)
            throws PKIException, Exception {

    }

    @Override
    public KeyEntry getSm2KeyEntry(String certkeyid, String pwd) throws Exception {

        return null;
    }

    @Override
    public boolean updateSM2Pwd(KeyEntry kv, String newpass, String oldpass)
            throws PKIException, Exception {

        return false;
    }

    @Override
    public KeyEntry getPublicEncKeyEntry(String certkeyid) throws PNXClientException, Exception {
        return null;
    }

    @Override
    public void saveKeyCertWithAlias(KeyEntry keyEntry, String filePath) throws Exception {

    }

    @Override
    public P10RequestData genP10RequestWithSubject(String subject,
                                                   String keyAlgorithm, int keysize, String back_param) throws Exception {
        return null;
    }

    @Override
    public void saveRsaSignleWithP7b(String certkeyid, X509Cert cert, String pwd) throws PNXClientException {


    }

    @Override
    public void saveSm2SignleWithP7b(String certkeyid, String back_param, X509Cert cert, String pwd) throws PNXClientException {


    }

    @Override
    public void saveRsaDoubleWithP7b(X509Cert cert, X509Cert doublecert, CertResponse certResponse, String back_param, String certkeyid) throws PNXClientException {


    }

    @Override
    public void saveSm2DoubleWithP7b(String certkeyid, String back_param, X509Cert cert, X509Cert doublecert, CertResponse certResponse, String eninfo) throws PNXClientException {


    }

    @Override
    public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String hardPassword) throws PNXClientException {
        return null;
    }


}
