package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PKCS7 {
    private EnvContext envContext;
    private byte[] p7data;
    private Session session = null;
    private byte[] data = null;
    private P7Param p7cnt = null;
    /**
     * Set by GetType whenever a content type is recognised.
     */
    private boolean isSMP7 = false;

    /**
     * State for the streaming envelope decryption. status turns true once the header has been
     * parsed and the decrypt handle set up. buffer holds bytes that have not been consumed yet.
     */
    private class EnvContext {
        private Buffer buffer;
        private JHandle handle;
        private Object iv;
        private p7recCertKey[] rec;
        private boolean status = false;
    }

    public boolean verifyP7Sign_Tsp(p7signInfo info, byte[] src,
            X509Cert[] certs) throws PKIException {
        if (session == null) {
            throw new PKIException("8216",
                    "参数不完整,session is null");
        }
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }

        // 计算auth
        DERObject[] auth = param.GetSignInfos()[0].getAuths();
        ASN1EncodableVector vAuth = new ASN1EncodableVector();
        for (int j = 0; auth != null && j < auth.length; j++) {
            vAuth.add(auth[j]);
        }
        byte[] data = null;
        if (vAuth.size() != 0) {
            DERSet authset = new DERSet(vAuth);
            data = Parser.writeDERObj2Bytes(authset);
        }

        if (data == null && src == null) {
            throw new PKIException("8216", "参数不完整");
        }
        if (src != null) {
            data = src;
        }

        if (param.GetSignCerts() == null && certs == null) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        // Certificates carried in the PKCS#7 take precedence over the certs argument. The argument
        // is used only when the message has none.
        if (param.GetSignCerts() != null) {
            certs = param.GetSignCerts();
        }

        Mechanism mech = new Mechanism(info.getSignMech());
        String sn = info.getSn();
        int j = 0;
        // Serial numbers are compared as BigInteger hex text: lowercase, with no leading zeros.
        // For example, serial 0x0A1B matches the string "a1b".
        for (j = 0; j < certs.length; j++) {
            if (sn.equals(certs[j].getSerialNumber().toString(16))) {
                break;
            }
        }
        if (j >= certs.length) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        byte[] sign = info.getSignature();
        boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data,
                sign);
        return rv;
    }

    public boolean verifyP7Sign_os(p7signInfo info, InputStream src,
            X509Cert[] certs) throws PKIException {
        if (session == null) {
            throw new PKIException("8216",
                    "参数不完整,session is null");
        }
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }

        if (src == null) {
            throw new PKIException("8216", "参数不完整");
        }

        if (param.GetSignCerts() == null && certs == null) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        if (param.GetSignCerts() != null) {
            certs = param.GetSignCerts();
        }

        Mechanism mech = new Mechanism(info.getSignMech());
        String sn = info.getSn();
        int j = 0;
        for (j = 0; j < certs.length; j++) {
            if (sn.equals(certs[j].getSerialNumber().toString(16))) {
                break;
            }
        }
        if (j >= certs.length) {
            throw new PKIException("8216",
                    "参数不完整,no cert to verify.");
        }
        byte[] sign = info.getSignature();
        boolean rv = session.verifySign(mech, certs[j].getPublicKey(), src,
                sign);
        return rv;
    }

    /**
     * Every signer info must verify against the same src and certs. The first failure returns
     * false. With no signer infos, this returns true.
     */
    public boolean verifyP7Sign(byte[] src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    public boolean verifyP7Sign_Tsp(byte[] src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign_Tsp(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    public boolean verifyP7Sign_os(InputStream src, X509Cert[] certs)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        p7signInfo[] infos = param.GetSignInfos();
        for (int i = 0; i < infos.length; i++) {
            if (!this.verifyP7Sign_os(infos[i], src, certs)) {
                return false;
            }
        }
        return true;
    }

    public byte[] verifyP7Env(p7recInfo info, p7recCertKey rec, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        if (param.GetEncedData() == null) {
            throw new PKIException("8216",
                    "参数不完整,no encedData");
        }
        Mechanism mech = param.GetEncMech();
        // The IV argument is applied only when the mechanism from the message carries no
        // parameter. This mutates the Mechanism object returned by param.
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        String recIss = rec.getCert().getIssuer();
        String recSn = rec.getCert().getSerialNumber().toString(16);
        // Both the issuer and the hex serial number must equal the recipient info.
        if (!(recIss.equals(info.getIssuer()) && recSn.equals(info.getSn()))) {
            throw new PKIException("8216",
                    "参数不完整,no recipients mached");
        }
        Mechanism encMech = info.getEncMech();

        byte[] encKey = info.getKey();

        byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(), encKey);
        if (srckey == null) {
            throw new PKIException("8216",
                    "参数不完整dec sys key error");
        }

        JKey sysKey;
        // With JSOFT_LIB, the key type comes from the content-encryption mechanism. Other sessions
        // wrap the recovered bytes as a generic "SYMMETRY" key.
        if (this.session.getCfgTagName().equals("JSOFT_LIB")) {
            Mechanism keyMech = ((JSoftLib) this.session).encMech2genMech(mech);
            sysKey = new JKey(keyMech.getMechanismType(), srckey);
        } else {
            sysKey = new JKey("SYMMETRY", srckey);
        }
        byte[] src = this.session.decrypt(mech, sysKey, param.GetEncedData());
        info.setOutKey(sysKey);
        info.setOutSrc(src);
        return src;
    }

    public void verifyP7Env_init(p7recCertKey rec, Object iv)
            throws PKIException {
        // Replaces any earlier streaming state. status starts false, so the next update or final
        // call parses the header again.
        this.envContext = new EnvContext();
        envContext.buffer = new Buffer();
        envContext.rec = new p7recCertKey[1];
        envContext.rec[0] = rec;
        envContext.iv = iv;
    }

    public void verifyP7Env_init(p7recCertKey[] rec, Object iv)
            throws PKIException {
        this.envContext = new EnvContext();
        envContext.buffer = new Buffer();
        envContext.rec = rec;
        envContext.iv = iv;
    }

    /**
     * Every given recipient must match one of the recipient infos, or this throws. Each matched
     * info gets the recovered key. Only the key from the last recipient in the array starts the
     * streaming decryption.
     */
    private void verifyP7Env_init_update(p7recInfo[] infos,
            p7recCertKey[] recs, Object iv) throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }
        JKey sysKey = null;
        for (int i = 0; i < recs.length; i++) {
            p7recCertKey rec = recs[i];
            p7recInfo info = this.getRec(rec, param.GetRecInfos());
            if (info == null) {
                throw new PKIException("8216",
                        "参数不完整,no recipients.");
            }
            Mechanism encMech = info.getEncMech();
            byte[] encKey = info.getKey();
            byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(),
                    encKey);
            if (srckey == null) {
                throw new PKIException("8216",
                        "参数不完整dec sys key error");
            }
            if (this.session.getCfgTagName().equals(
                    "JSOFT_LIB")) {

                Mechanism keyMech = ((JSoftLib) this.session)
                        .encMech2genMech(mech);
                sysKey = new JKey(keyMech.getMechanismType(), srckey);
            } else {
                sysKey = new JKey("SYMMETRY", srckey);
            }
            info.setOutKey(sysKey);
        }
        envContext.handle = this.session.decryptInit(mech, sysKey);
    }

    /**
     * Reads the PKCS#7 EnvelopedData header tag by tag, in order: the outer SEQUENCE, the content
     * type OID, the explicit [0] wrapper, and the EnvelopedData SEQUENCE. Then come the version
     * INTEGER, the recipient-info SET and the EncryptedContentInfo SEQUENCE with its OID and
     * AlgorithmIdentifier. Last is the primitive [0] tag (0x80) in front of the encrypted bytes.
     * Any failure, including the PKIExceptions thrown inside, surfaces as code 8211.
     */
    private int loadEnvheader(InputStream ins) throws PKIException {
        try {
            this.readAsn1Hder(ins, true, 0x30);
            DERObjectIdentifier typeOid = (DERObjectIdentifier) this.readObj(
                    ins, true, 6);
            int nType = this.GetType(typeOid);
            this.readAsn1Hder(ins, true, 0xa0);
            this.readAsn1Hder(ins, true, 0x30);
            DERObject obj = this.readObj(ins, true, 2);
            if (obj == null) {
                throw new PKIException("8211",
                        "载入P7对象错误" + "unkown p7 type");
            }
            // p7cnt is replaced here, so the recipient infos and the encryption mechanism come
            // from the streamed header.
            p7cnt = new P7Param();
            DERSet infos = (DERSet) this.readObj(ins, true, 0x31);
            if (infos == null) {
                throw new PKIException("8211",
                        "载入P7对象错误");
            }
            p7recInfo[] recInfos = parserRecInfos(infos);
            p7cnt.SetRecInfos(recInfos);
            this.readAsn1Hder(ins, true, 0x30);
            this.readObj(ins, true, 6);
            AlgorithmIdentifier algo = AlgorithmIdentifier
                    .getInstance(this.readObj(ins, true, 0x30));
            p7cnt.SetEncMech(GetEncMech(algo));
            // Read header
            this.readAsn1Hder(ins, true, 0x80);

            // Everything left in the stream after the header is ciphertext. It goes back into the
            // buffer that the caller cleared, so verifyP7Env_update and verifyP7Env_final pick it
            // up from there. A short read stores only its first i bytes, so stale bytes from an
            // earlier read are never copied.
            byte[] buffer = new byte[1024];
            int i = 0;
            try {
                while ((i = ins.read(buffer)) > 0) {
                    if (i < 1024) {
                        envContext.buffer.put(buffer, 0, i);
                    } else {
                        envContext.buffer.put(buffer);
                    }
                }
            } catch (Exception e) {
                throw new PKIException("8211",
                        "载入P7对象错误" + " read InputStream Exception");
            }
            return nType;
        } catch (Exception ex) {
            throw new PKIException("8211", "载入P7对象错误",
                    ex);
        }
    }

    public byte[] verifyP7Env_update(byte[] data) throws PKIException,
            IOException {
        if (!envContext.status) {
            envContext.buffer.put(data);
            // The header is parsed only once at least 1024 bytes have arrived, so the whole header
            // must lie within the bytes buffered at that point. Until then this returns null.
            if (envContext.buffer.size() >= 1024) {
                ByteArrayInputStream bis = envContext.buffer.getStream();
                // The buffer is cleared before loadEnvheader, because loadEnvheader refills it
                // with the ciphertext that follows the header.
                envContext.buffer.clear();
                this.loadEnvheader(bis);
                envContext.status = true;
                P7Param param = GetP7Cnt();
                if (param == null) {
                    throw new PKIException("8216", "参数不完整");
                }
                this.verifyP7Env_init_update(param.GetRecInfos(),
                        envContext.rec, envContext.iv);
                byte[] block = null;
                // A null block means there is no output for this call yet. The buffered bytes stay
                // for later calls or for verifyP7Env_final.
                if ((block = envContext.buffer.getBlock()) != null) {
                    return this.session.decryptUpdate(envContext.handle, param
                            .GetEncMech(), block);
                } else {
                    return null;
                }
            }
        } else {
            envContext.buffer.put(data);
            byte[] block = null;
            if ((block = envContext.buffer.getBlock()) != null) {
                P7Param param = GetP7Cnt();
                if (param == null) {
                    throw new PKIException("8216",
                            "参数不完整,parse p7 error.");
                }
                return this.session.decryptUpdate(envContext.handle, param
                        .GetEncMech(), block);
            } else {
                return null;
            }
        }
        return null;
    }

    public byte[] verifyP7Env_final(byte[] data) throws PKIException {
        envContext.buffer.put(data);
        // The input may end before 1024 bytes ever built up. In that case the header has not been
        // parsed, so it is parsed here from everything received.
        if (!envContext.status) {
            ByteArrayInputStream bis = envContext.buffer.getStream();
            envContext.buffer.clear();
            this.loadEnvheader(bis);
            envContext.status = true;
            P7Param param = GetP7Cnt();
            if (param == null) {
                throw new PKIException("8216",
                        "参数不完整,parse p7 error.");
            }
            this.verifyP7Env_init_update(param.GetRecInfos(), envContext.rec,
                    envContext.iv);
        }
        // All bytes still buffered go to decryptFinal.
        byte[] all = envContext.buffer.getAll();
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        return this.session.decryptFinal(envContext.handle,
                param.GetEncMech(), all);
    }

    public long verifyP7Env_os(p7recInfo info, p7recCertKey rec, Object iv,
            InputStream enc, OutputStream dec) throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        String recIss = rec.getCert().getIssuer();
        String recSn = rec.getCert().getSerialNumber().toString(16);
        if (!recIss.equals(info.getIssuer()) && !recSn.equals(info.getSn())) {
            throw new PKIException("8216",
                    "参数不完整,no recipients mached");
        }
        Mechanism encMech = info.getEncMech();
        byte[] encKey = info.getKey();

        byte[] srckey = this.session.decrypt(encMech, rec.getPriKey(), encKey);
        if (srckey == null) {
            throw new PKIException("8216", "参数不完整");
        }
        JKey sysKey;
        if (this.session.getCfgTagName().equals("JSOFT_LIB")) {
            Mechanism keyMech = ((JSoftLib) this.session).encMech2genMech(mech);
            sysKey = new JKey(keyMech.getMechanismType(), srckey);
        } else {
            sysKey = new JKey("SYMMETRY", srckey);
        }

        long decLen = this.session.decrypt(mech, sysKey, enc, dec);
        info.setOutKey(sysKey);
        return decLen;
    }

    public byte[] verifyP7Env(p7recCertKey[] recs, Object iv)
            throws PKIException {
        // A JNI session decrypts the raw p7data, using only the first recipient. Otherwise padding
        // is switched on.
        if (isJniSess()) {
            return this.decrypt_P7_ENV_JNI(recs[0], this.p7data);
        }
        return this.verifyP7Env(recs, true, iv);
    }

    public byte[] verifyP7Env(p7recCertKey[] recs, boolean isPad, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        if (param.GetEncedData() == null) {
            throw new PKIException("8216",
                    "参数不完整,get encedData error");
        }
        Mechanism mech = param.GetEncMech();
        // setPad changes the mechanism object returned by param, just as setParam does.
        mech.setPad(isPad);
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }

        p7recInfo[] infos = param.GetRecInfos();
        byte[] src = null;
        // Each recipient decrypts the whole content on its own, and the result from the last
        // recipient is returned. A null result returns at once. Recipients processed before it
        // keep their output key and source.
        for (int i = 0; i < recs.length; i++) {
            p7recInfo tmp = this.getRec(recs[i], infos);
            if (tmp == null) {
                throw new PKIException("8216",
                        "参数不完整,no recipients mached");
            }
            Mechanism encMech = tmp.getEncMech();
            byte[] encKey = tmp.getKey();

            byte[] srckey = this.session
                    .decrypt(encMech, recs[i].getPriKey(), encKey);
            if (srckey == null) {
                throw new PKIException("8216",
                        "参数不完整,dec sys key error.");
            }
            JKey sysKey;
            if (this.session.getCfgTagName().equals(
                    "JSOFT_LIB")) {
                Mechanism keyMech = ((JSoftLib) this.session)
                        .encMech2genMech(mech);
                sysKey = new JKey(keyMech.getMechanismType(), srckey);
            } else {
                sysKey = new JKey("SYMMETRY", srckey);
            }
            src = this.session.decrypt(mech, sysKey, param.GetEncedData());
            if (src == null) {
                return src;
            }

            tmp.setOutKey(sysKey);
            tmp.setOutSrc(src);
        }
        return src;
    }

    /**
     * The recipients' certificates are the only certs passed to signature verification, and the
     * decrypted content serves as the signed data. A failed decryption and a failed signature both
     * give null.
     */
    public byte[] verifyP7SignEnv(p7recCertKey[] recs, boolean isPad, Object iv)
            throws PKIException {
        X509Cert[] certs = new X509Cert[recs.length];
        for (int i = 0; i < recs.length; i++) {
            certs[i] = recs[i].getCert();
        }
        byte[] dec = this.verifyP7Env(recs, isPad, iv);
        if (dec == null) {
            return null;
        }
        boolean rv = this.verifyP7Sign(dec, certs);
        if (!rv) {
            return null;
        }
        return dec;
    }

    public byte[] verifyP7Enc(byte[] src, JKey key, Object iv)
            throws PKIException {
        P7Param param = GetP7Cnt();
        if (param == null) {
            throw new PKIException("8216",
                    "参数不完整,parse p7 error.");
        }
        // The content is decrypted directly with the caller's key; no recipient lookup is done.
        byte[] enc = param.GetEncedData();
        Mechanism mech = param.GetEncMech();
        if (mech.getParam() == null && iv != null) {
            mech.setParam(iv);
        }
        return this.session.decrypt(mech, key, enc);
    }

    /**
     * Maps the content type to 1 (data), 2 (signedData), 3 (envelopedData), 4
     * (signedAndEnvelopedData), 5 (digestedData) or 6 (encryptedData). The gm_ variants set isSMP7
     * to true and the standard ones set it to false. An unknown type returns 0 and leaves isSMP7
     * unchanged.
     */
    private int GetType(DERObjectIdentifier cntType) throws PKIException {
        if (cntType == null) {
            throw new PKIException("8212", "解析P7失败");
        }
        if (cntType.equals(PKCSObjectIdentifiers.data)) {
            isSMP7 = false;
            return 1;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) {
            isSMP7 = true;
            return 1;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedData)) {
            isSMP7 = false;
            return 2;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
            isSMP7 = true;
            return 2;
        } else if (cntType.equals(PKCSObjectIdentifiers.envelopedData)) {
            isSMP7 = false;
            return 3;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
            isSMP7 = true;
            return 3;
        } else if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData)) {
            isSMP7 = false;
            return 4;
        } else if (cntType
                .equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
            isSMP7 = true;
            return 4;
        } else if (cntType.equals(PKCSObjectIdentifiers.digestedData)) {
            isSMP7 = false;
            return 5;
        } else if (cntType.equals(PKCSObjectIdentifiers.encryptedData)) {
            isSMP7 = false;
            return 6;
        } else if (cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
            isSMP7 = true;
            return 6;
        } else {
            return 0;
        }
    }

    private int GetType(ContentInfo info) throws PKIException {
        if (info == null) {
            throw new PKIException("8212", "解析P7失败");
        }
        DERObjectIdentifier cntType = info.getContentType();
        return this.GetType(cntType);

    }

    /**
     * With null data, the ContentInfo is built with no content at all rather than an empty octet
     * string.
     */
    private ContentInfo GetCnt(DERObjectIdentifier type, byte[] data)
            throws PKIException {
        DEROctetString cnt = null;
        if (data != null) {
            cnt = new DEROctetString(data);
        }
        return new ContentInfo(type, cnt);
    }

    private ContentInfo GetCnt(DERObjectIdentifier type, DEREncodable data)
            throws PKIException {
        return new ContentInfo(type, data);
    }

}
