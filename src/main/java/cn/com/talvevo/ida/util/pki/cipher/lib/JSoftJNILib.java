/*
 * Routes digest, signing, verification and encryption calls either to a native PKIToolkits
 * instance or back to the parent JSoftLib, choosing by the mechanism's type string. Static helpers
 * translate mechanism names into the algorithm names the native library accepts, flag SM2
 * mechanisms, and reshape JKey bytes into the form native calls take. Each native call writes into
 * a fresh HandleResult; a failed result becomes a PKIException carrying the hex error code, except
 * in verifySign, which returns false instead. All native work goes through the one toolkit
 * instance set up in the constructor.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.OAEPParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.util.FidoUtil;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;

/**
 * Native-backed variant of JSoftLib; any mechanism not claimed by an override below falls through
 * to the parent implementation.
 */
public class JSoftJNILib extends JSoftLib {
    /**
     * Set once by the constructor and shared by every instance method; stays null if native
     * initialization throws, and calls that use it then fail with a NullPointerException.
     */
    private PKIToolkits jniKits;

    public JSoftJNILib() {
        try {
            // The toolkit must be initialized before getInstance is asked for the shared instance.
            PKIToolkits.initialize();
            this.jniKits = PKIToolkits.getInstance();
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    @Override
    public byte[] digest(Mechanism mech, byte[] sourceData) throws PKIException {
        String mType = mech.getMechanismType();
        // SM3_RAW is always handled by the parent; every other type must either report itself
        // digest-capable or be plain SM3 to reach the native call.
        if (!mType.equals("SM3_RAW")) {
            if (mech.isDigestabled() || mType.equals("SM3")) {
                HandleResult result = new HandleResult();
                // The native algorithm name comes from getJniDigestAlgo, so a type like "SHA256"
                // is passed as "SHA256" and "SM3withSM2Encryption" as "SM3".
                this.jniKits.digest(getJniDigestAlgo(mech), sourceData, result);
                if (result.isSuccess()) {
                    return result.getResultData();
                }
                throw new PKIException("8122", "文摘操作失败jni error:" + result.hexErrorCode() + "(in JSoftJNILib).");
            }
            throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + mType + "(in JSoftLib).");
        }
        return super.digest(mech, sourceData);
    }

    @Override
    public byte[] sign(Mechanism mech, JKey prvKey, byte[] sourceData) throws PKIException {
        String mType = mech.getMechanismType();
        // These curve-specific ECDSA, RSA-PSS, raw/DER RSA, SM2 raw and SHA*withECDSA types are
        // signed by the parent; only the remaining types reach the native p1Sign path.
        if ("ECDSA_secp384r1_raw".equals(mType) || "ECDSA_secp384r1_der".equals(mType) || "ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256r1_der".equals(mType) || "ECDSA_secp256k1_raw".equals(mType) || "ECDSA_secp256k1_der".equals(mType) || "SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSA/PSS_der".equals(mType) || "SHA256withRSAEncryption_raw".equals(mType) || "SHA256withRSAEncryption_der".equals(mType) || "SM3withSM2Encryption_RAW".equals(mType) || "SHA1withECDSA".equals(mType) || "SHA224withECDSA".equals(mType) || "SHA256withECDSA".equals(mType) || "SHA384withECDSA".equals(mType) || "SHA512withECDSA".equals(mType)) {
            return super.sign(mech, prvKey, sourceData);
        }
        if (mech.isSignabled() || mType.equals("SM3withSM2Encryption")) {
            Flag flag = new Flag(false);
            // Because SM3withSM2Encryption_RAW was already sent to the parent, this flag is true
            // here only for SM3withSM2Encryption.
            flag.setSM2(isSM2(mech));
            HandleResult result = new HandleResult();
            String digstr = getJniDigestAlgo(mech);
            if (digstr == null) {
                throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType + "(in JSoftLib).");
            }
            // JKey2JniKey reshapes the private key; only SM2 and RSA private keys are accepted,
            // other key types raise an exception before the native call.
            byte[] keyData = JKey2JniKey(prvKey);
            this.jniKits.p1Sign(keyData, digstr, flag.toFlag(), sourceData, result);
            if (result.isSuccess()) {
                return result.getResultData();
            }
            throw new PKIException("8125", "签名操作失败 JNI ERROR CODE: " + result.hexErrorCode() + "(in JSoftJNILib).");
        }
        throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType + "(in JSoftLib).");
    }

    @Override
    public boolean verifySign(Mechanism mech, JKey pubKey, byte[] sourceData, byte[] signData) throws PKIException {
        boolean verified = true;
        String mType = mech.getMechanismType();
        // Unlike sign, every type must pass this capability check first, so no type goes to the
        // parent for verification.
        if (!mech.isSignabled() && !mType.equals("SM3withSM2Encryption")) {
            throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + mType);
        }
        if ("SHA1withECDSA".equals(mType) || "SHA224withECDSA".equals(mType) || "SHA256withECDSA".equals(mType) || "SHA384withECDSA".equals(mType) || "SHA512withECDSA".equals(mType)) {
            // Generic SHA*withECDSA types are replaced by a curve-specific type read from the
            // public key, so the branches below pick the FIDO code and key format from the key's
            // curve. The digest name further down is still taken from the original mech, so
            // "SHA256withECDSA" verifies with "SHA256" whatever the curve.
            mType = ECDSAParser.getECDSAPubKeyType(pubKey);
        }
        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(isSM2(mech));
        // FIDO key type code passed to the native library
        if ("SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSA/PSS_der".equals(mType)) {
            flag.setFidoType(2);
        } else if ("ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256r1_der".equals(mType)) {
            flag.setFidoType(3);
        } else if ("ECDSA_secp256k1_raw".equals(mType) || "ECDSA_secp256k1_der".equals(mType)) {
            flag.setFidoType(4);
        } else if ("ECDSA_secp384r1_raw".equals(mType) || "ECDSA_secp384r1_der".equals(mType)) {
            flag.setFidoType(5);
        }
        // Types not listed above leave the FIDO type unset.
        HandleResult result = new HandleResult();
        String digstr = getJniDigestAlgo(mech);
        if (digstr == null) {
            throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType + "(in JSoftLib).");
        }
        // Key bytes are chosen by type: DER ECDSA keys are converted to raw form; raw ECDSA, DER
        // RSA, DER RSA-PSS and SM2 raw keys are passed unchanged; raw RSA and RSA-PSS keys are
        // wrapped into a simple DER key sized by mech.getKeyLength(); every other type goes
        // through JKey2JniKey.
        byte[] keyData = ("ECDSA_secp384r1_der".equals(mType) || "ECDSA_secp256r1_der".equals(mType) || "ECDSA_secp256k1_der".equals(mType)) ? FidoUtil.derKey2RawKey(pubKey).getKey() : ("ECDSA_secp384r1_raw".equals(mType) || "ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256k1_raw".equals(mType) || "SHA256withRSA/PSS_der".equals(mType) || "SHA256withRSAEncryption_der".equals(mType) || "SM3withSM2Encryption_RAW".equals(mType)) ? pubKey.getKey() : ("SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSAEncryption_raw".equals(mType)) ? FidoUtil.rawKey2SimpleDerKey(pubKey, mech, mech.getKeyLength()).getKey() : JKey2JniKey(pubKey);
        // The signature is converted per mechanism by FidoUtil before being handed to the native
        // verifier.
        byte[] signData1 = FidoUtil.deConvert2JNI(signData, mech);
        this.jniKits.p1Verify(signData1, digstr, keyData, flag.toFlag(), sourceData, result);
        // Any native failure, whether a bad signature or another error, yields false; the error
        // code is not reported.
        if (!result.isSuccess()) {
            verified = false;
        }
        return verified;
    }

    @Override
    public byte[] encrypt(Mechanism mech, JKey enKey, byte[] sourceData) throws PKIException {
        String type = mech.getMechanismType();
        if ("RSA/ECB/OAEPWithSHA-256AndMGF1Padding".equals(type)) {
            HandleResult result = new HandleResult();
            // The OAEP label defaults to an empty array and is only replaced when the mechanism
            // carries an OAEPParam; a parameter of another type is ignored.
            byte[] p = new byte[0];
            Object obj = mech.getParam();
            if (obj != null && (obj instanceof OAEPParam)) {
                OAEPParam param = (OAEPParam) obj;
                p = param.getP();
            }
            // The public key is converted with Util.hardKey2SoftPubKey, and the algorithm name
            // resolves to "OAEPWithSHA256AndMGF1Padding".
            this.jniKits.asymmetricEncryptionParam(Util.hardKey2SoftPubKey(enKey), 0, sourceData, getJniEncAlgo(mech), p, result);
            if (!result.isSuccess()) {
                throw new PKIException("8120", "加密操作失败 JNI ERROR CODE: " + result.hexErrorCode() + "(in JSoftJNILib).");
            }
            return result.resultData;
        } else if ("AES/GCM/PKCS7Padding".equals(type) || "AES/GCM/NoPadding".equals(type)) {
            Object obj2 = mech.getParam();
            // GCM takes its IV from a CBCParam; a missing parameter or one of another type is
            // rejected before any native call.
            if (obj2 == null || !(obj2 instanceof CBCParam)) {
                throw new PKIException("CBC参数为空");
            }
            CBCParam param2 = (CBCParam) obj2;
            byte[] iv = param2.getIv();
            HandleResult result2 = new HandleResult();
            // The native name comes from getJniEncAlgo, so "AES/GCM/PKCS7Padding" becomes
            // "aes-256-gcm" and "AES/GCM/NoPadding" becomes "aes-256-gcm/no_padding"; the key
            // bytes are passed as stored.
            this.jniKits.symmetricalEncryption(getJniEncAlgo(mech), enKey.getKey(), iv, 0, sourceData, result2);
            if (!result2.isSuccess()) {
                throw new PKIException("8120", "加密操作失败 JNI ERROR CODE: " + result2.hexErrorCode() + "(in JSoftJNILib).");
            }
            return result2.resultData;
        } else {
            // Every other cipher, including the other types getJniEncAlgo knows, is encrypted by
            // the parent.
            return super.encrypt(mech, enKey, sourceData);
        }
    }

    @Override
    public byte[] decrypt(Mechanism mech, JKey deKey, byte[] encryptedData) throws PKIException {
        String type = mech.getMechanismType();
        // Mirrors encrypt: the same two mechanism families go native, using the same optional OAEP
        // label and mandatory CBCParam IV rules.
        if ("RSA/ECB/OAEPWithSHA-256AndMGF1Padding".equals(type)) {
            HandleResult result = new HandleResult();
            byte[] p = new byte[0];
            Object obj = mech.getParam();
            if (obj != null && (obj instanceof OAEPParam)) {
                OAEPParam param = (OAEPParam) obj;
                p = param.getP();
            }
            // The private key is converted with the RSA-specific helper, so this path expects an
            // RSA key.
            this.jniKits.asymmetricDecryptionParam(Util.hardKey2SoftPrivKey_RSA(deKey), 0, encryptedData, getJniEncAlgo(mech), p, result);
            if (!result.isSuccess()) {
                throw new PKIException("8121", "解密操作失败 JNI ERROR CODE: " + result.hexErrorCode() + "(in JSoftJNILib).");
            }
            return result.resultData;
        } else if ("AES/GCM/PKCS7Padding".equals(type) || "AES/GCM/NoPadding".equals(type)) {
            Object obj2 = mech.getParam();
            if (obj2 == null || !(obj2 instanceof CBCParam)) {
                throw new PKIException("CBC参数为空");
            }
            CBCParam param2 = (CBCParam) obj2;
            byte[] iv = param2.getIv();
            HandleResult result2 = new HandleResult();
            // Argument order differs from the encryption call: the ciphertext comes first and the
            // key and IV follow the algorithm name.
            this.jniKits.symmetricalDecryption(encryptedData, getJniEncAlgo(mech), 0, deKey.getKey(), iv, result2);
            if (!result2.isSuccess()) {
                throw new PKIException("8121", "解密操作失败 JNI ERROR CODE: " + result2.hexErrorCode() + "(in JSoftJNILib).");
            }
            return result2.resultData;
        } else {
            // All other types are decrypted by the parent.
            return super.decrypt(mech, deKey, encryptedData);
        }
    }

    /**
     * Exposes the shared toolkit, which is null if construction failed.
     */
    public PKIToolkits getJniKits() throws PKIException {
        return this.jniKits;
    }

    /**
     * Maps a mechanism to a native digest name by testing families in turn, each nested level
     * handling one hash. For example, "SHA384withECDSA" fails the SHA1, MD5, SM3, SHA256 and
     * SHA224 tests and returns "SHA384". Unknown types raise an exception, so no branch returns
     * null.
     */
    public static String getJniDigestAlgo(Mechanism mech) throws PKIException {
        if (mech == null) {
            throw new PKIException("812方法传入参数为空", "invalid mech(in JSoftLib).");
        }
        String mechstr = mech.getMechanismType();
        if (mechstr == null) {
            throw new PKIException("812方法传入参数为空", "change mech error(in JSoftLib).");
        }
        if (!mechstr.equals("SHA1") && !mechstr.equals("SHA1withRSAEncryption") && !mechstr.equals("SHA1withECDSA")) {
            if (!mechstr.equals("MD5") && !mechstr.equals("MD5withRSAEncryption")) {
                if (!mechstr.equals("SM3") && !mechstr.equals("SM3withSM2Encryption") && !mechstr.equals("SM3withSM2Encryption_RAW")) {
                    if (!mechstr.equals("SHA256") && !mechstr.equals("SHA256withRSAEncryption") && !mechstr.equals("SHA256withECDSA")) {
                        if (!mechstr.equals("SHA224") && !mechstr.equals("SHA224withRSAEncryption") && !mechstr.equals("SHA224withECDSA")) {
                            if (!mechstr.equals("SHA384") && !mechstr.equals("SHA384withRSAEncryption") && !mechstr.equals("SHA384withECDSA")) {
                                if (!mechstr.equals("SHA512") && !mechstr.equals("SHA512withRSAEncryption") && !mechstr.equals("SHA512withECDSA")) {
                                    // Curve-specific ECDSA types carry no hash in their name, so
                                    // the digest is found by recursing on a new mechanism built
                                    // from mech.getSignType().
                                    if (!"ECDSA_secp384r1_raw".equals(mechstr) && !"ECDSA_secp384r1_der".equals(mechstr) && !"ECDSA_secp256r1_raw".equals(mechstr) && !"ECDSA_secp256r1_der".equals(mechstr) && !"ECDSA_secp256k1_raw".equals(mechstr) && !"ECDSA_secp256k1_der".equals(mechstr)) {
                                        // The raw and DER RSA and RSA-PSS variants are fixed to
                                        // SHA256.
                                        if ("SHA256withRSA/PSS_raw".equals(mechstr) || "SHA256withRSA/PSS_der".equals(mechstr) || "SHA256withRSAEncryption_raw".equals(mechstr) || "SHA256withRSAEncryption_der".equals(mechstr)) {
                                            return "SHA256";
                                        }
                                        throw new PKIException("812方法传入参数为空", "unkown mech " + mech.getMechanismType() + "(in JSoftLib).");
                                    }
                                    return getJniDigestAlgo(new Mechanism(mech.getSignType()));
                                }
                                return "SHA512";
                            }
                            return "SHA384";
                        }
                        return "SHA224";
                    }
                    return "SHA256";
                }
                return "SM3";
            }
            return "MD5";
        }
        return "SHA1";
    }

    /**
     * Exact, case-sensitive lookup from mechanism type to native cipher name; for example
     * "AES/CBC/PKCS7Padding" gives "AES-128-CBC". Anything unlisted raises an exception.
     */
    public static String getJniEncAlgo(Mechanism mech) throws PKIException {
        if (mech == null) {
            throw new PKIException("812方法传入参数为空", "invalid mech(in JSoftLib).");
        }
        String mechstr = mech.getMechanismType();
        if (mechstr == null) {
            throw new PKIException("812方法传入参数为空", "change mech error(in JSoftLib).");
        }
        if (mechstr.equals("RC4")) {
            return "RC4";
        }
        if (mechstr.equals("DESede/ECB/PKCS7Padding")) {
            return "DES-EDE3";
        }
        if (mechstr.equals("DESede/CBC/PKCS7Padding")) {
            return "DES-EDE3-CBC";
        }
        if (mechstr.equals("DES/ECB/PKCS7Padding")) {
            return "DES-ECB";
        }
        if (mechstr.equals("DES/CBC/PKCS7Padding")) {
            return "DES-CBC";
        }
        if (mechstr.equals("AES/ECB/PKCS7Padding")) {
            return "AES-128-ECB";
        }
        if (mechstr.equals("AES/CBC/PKCS7Padding")) {
            return "AES-128-CBC";
        }
        if (mechstr.equals("SM4_ECB")) {
            return "SM4-ECB";
        }
        if (mechstr.equals("SM4_CBC")) {
            return "SM4-CBC";
        }
        if (mechstr.equals("RC2/CBC/PKCS7Padding")) {
            return "RC2-CBC";
        }
        if (mechstr.equals("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")) {
            return "OAEPWithSHA256AndMGF1Padding";
        }
        if (mechstr.equals("AES/GCM/PKCS7Padding")) {
            return "aes-256-gcm";
        }
        if (mechstr.equals("AES/GCM/NoPadding")) {
            return "aes-256-gcm/no_padding";
        }
        throw new PKIException("812方法传入参数为空", "unkown mech " + mech.getMechanismType() + "(in JSoftLib).");
    }

    /**
     * True only for the two SM3withSM2 types; the null checks match the other helpers.
     */
    public static boolean isSM2(Mechanism mech) throws PKIException {
        if (mech == null) {
            throw new PKIException("812方法传入参数为空", "invalid mech(in JSoftLib).");
        }
        String mechstr = mech.getMechanismType();
        if (mechstr == null) {
            throw new PKIException("812方法传入参数为空", "change mech error(in JSoftLib).");
        }
        return mechstr.equals("SM3withSM2Encryption") || mechstr.equals("SM3withSM2Encryption_RAW");
    }

    /**
     * Produces the key bytes the native calls take, chosen by key type; any type other than SM2 or
     * RSA, public or private, raises an exception.
     */
    public static byte[] JKey2JniKey(JKey key) throws PKIException {
        if (key == null) {
            throw new PKIException("812方法传入参数为空", "invalid mech(in JSoftLib).");
        }
        if (!key.getKeyType().equals("SM2_Public")) {
            if (key.getKeyType().equals("SM2_Private")) {
                // SM2 and RSA private keys are returned as stored.
                return key.getKey();
            }
            if (key.getKeyType().equals("RSA_Private")) {
                return key.getKey();
            }
            if (key.getKeyType().equals("RSA_Public")) {
                // The RSA public key is parsed as a DER sequence and its second element read as a
                // bit string; for a SubjectPublicKeyInfo encoding this yields the inner encoded
                // public key.
                ASN1Sequence seq = ASN1Sequence.getInstance(Parser.writeBytes2DERObj(key.getKey()));
                if (seq == null) {
                    throw new PKIException("812方法传入参数为空", "invalid key(in JSoftLib).");
                }
                // Fewer than two elements means there is no bit string at index 1, so the key is
                // rejected.
                if (seq.size() < 2) {
                    throw new PKIException("812方法传入参数为空", "invalid key(in JSoftLib).");
                }
                DERBitString bitstr = DERBitString.getInstance(seq.getObjectAt(1));
                if (bitstr == null) {
                    throw new PKIException("812方法传入参数为空", "invalid key(in JSoftLib).");
                }
                return bitstr.getBytes();
            }
            throw new PKIException("812方法传入参数为空", "unsupport JKey type(in JSoftLib).");
        }
        try {
            // SM2 public keys go through Util.hardKey2SoftPubKey, and any exception it throws is
            // rethrown as a PKIException without the original cause.
            byte[] ret = Util.hardKey2SoftPubKey(key);
            return ret;
        } catch (Exception e) {
            throw new PKIException("812方法传入参数为空", "invalid mech(in JSoftLib).");
        }
    }
}
