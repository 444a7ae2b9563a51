package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.DigestedData;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7digInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7encInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.asn1.tsp.TSTInfo;
import java.math.BigInteger;

/**
 * Builds the PKCS#7 building blocks (signer, recipient and encrypted content infos) and parses a
 * ContentInfo into p7cnt.
 */
public class PKCS7 {

    private byte[] encData;

    private byte[] signData;

    /**
     * p7对象的原始数据
     */
    private byte[] data = null;
    /**
     * p7对象的pkcs7参数
     */
    private P7Param p7cnt = null;

    /**
     * This maps a signature mechanism name to its digest OID. The name must match exactly, case
     * included. A null mechanism gives null, and an unknown name throws 8215. SHA1, SHA224 and
     * SHA256 accept RSA, DSA and ECDSA, but SHA384 and SHA512 accept only RSA.
     */
    public DERObjectIdentifier Sign2DigOid(Mechanism signMech)
            throws PKIException {
        if (signMech == null)
            return null;

        String mech = signMech.getMechanismType().toString();

        if (mech.equals("SHA1withRSAEncryption")
                || mech.equals("SHA1withDSA")
                || mech.equals("SHA1withECDSA"))
            return PKCSObjectIdentifiers.sha1;
        else if (mech.equals("SHA224withRSAEncryption")
                || mech.equals("SHA224withDSA")
                || mech.equals("SHA224withECDSA"))
            return PKCSObjectIdentifiers.sha224;
        else if (mech.equals("SHA256withRSAEncryption")
                || mech.equals("SHA256withDSA")
                || mech.equals("SHA256withECDSA"))
            return PKCSObjectIdentifiers.sha256;
        else if (mech.equals("SHA384withRSAEncryption"))
            return PKCSObjectIdentifiers.sha384;
        else if (mech.equals("SHA512withRSAEncryption"))
            return PKCSObjectIdentifiers.sha512;
        else if (mech.equals("MD2withRSAEncryption"))
            return PKCSObjectIdentifiers.md2;
        else if (mech.equals("MD5withRSAEncryption"))
            return PKCSObjectIdentifiers.md5;
        else if (mech.equals("SM3withSM2Encryption"))
            return PKCSObjectIdentifiers.SM3;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 得到摘要算法类型的objectIdentifier
     * 
     * @return 摘要算法的objectIdentifier
     * @throws PKIException
     */
    public DERObjectIdentifier GetDigOid(Mechanism digMech)
            throws PKIException {
        if (digMech == null)
            return null;

        // The type is compared against the bare digest names. SHA512 is not among them, although
        // GetDigMech can return it. An unknown name throws with code "2" rather than the 8215 used
        // by the other mappers.
        if (digMech.getMechanismType().equals("MD2"))
            return PKCSObjectIdentifiers.md2;
        else if (digMech.getMechanismType().equals("MD5"))
            return PKCSObjectIdentifiers.md5;
        else if (digMech.getMechanismType().equals("SM3"))
            return PKCSObjectIdentifiers.SM3;
        else if (digMech.getMechanismType().equals("SHA1"))
            return PKCSObjectIdentifiers.sha1;
        else if (digMech.getMechanismType().equals("SHA224"))
            return PKCSObjectIdentifiers.sha224;
        else if (digMech.getMechanismType().equals("SHA256"))
            return PKCSObjectIdentifiers.sha256;
        else if (digMech.getMechanismType().equals("SHA384"))
            return PKCSObjectIdentifiers.sha384;
        else
            throw new PKIException("2", "本操作不支持此种机制类型 " + digMech);
    }

    /**
     * 得到加密算法的objectIdentifier
     * 
     * @param EncMech
     *            机制
     * @return DERObjectIdentifier 类型
     * @throws PKIException
     */
    private DERObjectIdentifier GetEncOid(Mechanism EncMech)
            throws PKIException {
        if (EncMech == null)
            return null;

        // Both AES names map to the 128-bit AES identifiers whatever the key length. A null
        // mechanism gives null, and an unknown name throws 8215.
        String mech = EncMech.getMechanismType().toString();
        if (mech.equals("RSA/ECB/PKCS1PADDING"))
            return PKCSObjectIdentifiers.rsaEncryption;
        else if (mech.equals("SM2_RAW"))
            return PKCSObjectIdentifiers.SM2_ENC;
        else if (mech.equals("DESede/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.des3Encryption;
        else if (mech.equals("DESede/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.des3CBCEncryption;
        else if (mech.equals("DES/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.desCBCEncryption;
        else if (mech.equals("DES/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.desEncryption;
        else if (mech.equals("SCB2_ECB"))
            return PKCSObjectIdentifiers.scb2Encryption;
        else if (mech.equals("RC2/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.rc2CBCEncryption;
        else if (mech.equals("RC2/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.rc2Encryption;
        else if (mech.equals("SM4_ECB"))
            return PKCSObjectIdentifiers.gm_SM4_ECB;
        else if (mech.equals("SM4_CBC"))
            return PKCSObjectIdentifiers.gm_SM4_ECB;
        else if (mech.equals("SF33_CBC"))
            return PKCSObjectIdentifiers.gm_SSF33_CBC;
        else if (mech.equals("SF33_ECB"))
            return PKCSObjectIdentifiers.gm_SSF33_ECB;
        else if (mech.equals("AES/ECB/PKCS7Padding"))
            return PKCSObjectIdentifiers.id_aes128_ECB;
        else if (mech.equals("AES/CBC/PKCS7Padding"))
            return PKCSObjectIdentifiers.id_aes128_CBC;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 根据签名算法得到加密算法
     * 
     * @param signMech
     *            签名机制
     * @return 加密算法的对象标识符
     * @throws PKIException
     */
    private DERObjectIdentifier Sign2EncOid(Mechanism signMech)
            throws PKIException {
        // There is no null check here, unlike the other mappers, so a null mechanism throws
        // NullPointerException. DSA and ECDSA names pass Sign2DigOid but are rejected here, so
        // GetSignerInfo only builds RSA and SM2 signer infos.
        String mech = signMech.getMechanismType().toString();

        if (mech.equals("SHA1withRSAEncryption")
                || mech.equals("SHA224withRSAEncryption")
                || mech.equals("SHA256withRSAEncryption")
                || mech.equals("SHA384withRSAEncryption")
                || mech.equals("SHA512withRSAEncryption")
                || mech.equals("MD2withRSAEncryption")
                || mech.equals("MD5withRSAEncryption"))
            return PKCSObjectIdentifiers.rsaEncryption;
        else if (mech.equals("SM3withSM2Encryption"))
            return PKCSObjectIdentifiers.SM2_SIGN;
        else
            throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
    }

    /**
     * 负责把X509Cert转换为IssuerAndSerialNumber结构
     * 
     * @param cert
     *            X509Cert
     * @return IssuerAndSerialNumber
     */
    private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)
            throws PKIException {
        if (cert == null)
            return null;
        X509CertificateStructure x509cert = cert.getCertStructure();
        IssuerAndSerialNumber issuerSN = new IssuerAndSerialNumber(
                x509cert.getIssuer(), x509cert.getSerialNumber());
        return issuerSN;
    }

    /**
     * 负责把p7CertInfo转换为IssuerAndSerialNumber结构
     * 
     * @param info
     *            p7CertInfo
     * @return IssuerAndSerialNumber
     */
    private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)
            throws PKIException {
        // A certificate, when present, is used in place of the issuer and serial fields.
        if (info == null)
            return null;

        if (info.getCert() != null)
            return GetIssuerSN(info.getCert());

        X509Name issuer = new X509Name(info.getIssuer());
        // The serial number text is read as hexadecimal, so "0A1F" becomes 2591. Text that is not
        // valid hex makes BigInteger throw NumberFormatException.
        BigInteger seriaNumber = new BigInteger(info.getSerialNumber(), 16);
        IssuerAndSerialNumber issuerSN = new IssuerAndSerialNumber(issuer,
                seriaNumber);
        return issuerSN;
    }

    private SignerInfo GetSignerInfoWithSM2(P7Param param,
            byte[] signData) throws PKIException {
        // The signature length is read before anything else, so signData must not be null.
        return GetSignerInfo(new SM2ProxyP7Param(param, signData.length),
                signData);
    }

    /**
     * 得到SignerInfo结构
     * 
     * @param param
     *            p7参数
     * @param signData
     *            p7签名数据
     * @return SignerInfo 结构
     * @throws PKIException
     */
    public SignerInfo GetSignerInfo(P7Param param, byte[] signData)
            throws PKIException {
        // The version is fixed at 1, matching a signer identified by issuer and serial number.
        DERInteger ver = new DERInteger(1);
        // 摘要算法 objectId
        DERObjectIdentifier digMech = Sign2DigOid(param.GetSignMech());
        AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
        // 加密算法 objectId
        DERObjectIdentifier encMech = Sign2EncOid(param.GetSignMech());
        AlgorithmIdentifier algoEnc = new AlgorithmIdentifier(encMech);
        // 认证属性和无认证属性
        DERObject auth[] = param.GetAuthData();
        DERObject unauth[] = param.GetunAuthData();
        // 得到IssuerAndSerialNumber
        IssuerAndSerialNumber issuerSN = GetIssuerSN(param
                .getSignCertInfos()[0]);
        ASN1EncodableVector vauthData = new ASN1EncodableVector();
        ASN1EncodableVector vunauthData = new ASN1EncodableVector();
        // The null test sits in the loop condition, so a null array adds nothing instead of
        // throwing.
        for (int i = 0; ((auth != null) && i < auth.length); i++)
            vauthData.add(auth[i]);
        for (int i = 0; ((unauth != null) && i < unauth.length); i++)
            vunauthData.add(unauth[i]);
        // authDatas 是可选项
        DERSet authDatas = null;
        // A null attribute array leaves the set out entirely, while an empty array still encodes
        // an empty SET. Callers choose between these two outcomes by passing null or a zero-length
        // array.
        if (auth != null)
            authDatas = new DERSet(vauthData);
        // unauthDatas也是可选项
        DERSet unauthDatas = null;
        if (unauth != null)
            unauthDatas = new DERSet(vunauthData);
        // 构造signerInfo
        DEROctetString sign = new DEROctetString(signData);
        SignerInfo signInfo = new SignerInfo(ver, issuerSN, algoDig, authDatas,
                algoEnc, sign, unauthDatas);
        return signInfo;
    }

    /**
     * 得到EncryptedContentInfo结构
     * 
     * @param encedData
     *            加密数据
     * @param mech
     *            加密机制
     * @return EncryptedContentInfo结构
     * @throws PKIException
     */
    private EncryptedContentInfo GetEncedCntInfo(byte[] encedData,
            Mechanism mech) throws PKIException {
        DEREncodable param;
        // The mechanism parameter must be a CBCParam or null; any other type throws
        // ClassCastException. With a CBCParam, the IV is carried as an OCTET STRING parameter of
        // the algorithm identifier.
        CBCParam cbc = (CBCParam) mech.getParam();
        // 没有CBC参数时AlgorithmIdentifier只包括obj
        AlgorithmIdentifier algoEnc;
        if (cbc == null) {
            algoEnc = new AlgorithmIdentifier(GetEncOid(mech));
        } else {
            // AlgorithmIdentifier包括obj和param
            param = new DEROctetString(cbc.getIv());
            algoEnc = new AlgorithmIdentifier(GetEncOid(mech), param);
        }

        // 设定encedData
        DEROctetString cnt = null;
        // The encrypted content is optional; null leaves it out of the structure.
        if (encedData != null)
            cnt = new DEROctetString(encedData);

        // 构造EncryptedContentInfo, 内容类型为Data
        EncryptedContentInfo encedCntInfo = new EncryptedContentInfo(
                GetTypeOid(1), algoEnc, cnt);
        return encedCntInfo;
    }

    /**
     * 负责得到 RecipientInfo结构
     * 
     * @param cert
     *            接受者证书
     * @param mech
     *            机制
     * @param encedKey
     *            加密后的密钥
     * @return RecipientInfo结构
     */
    private RecipientInfo GetRecInfo(X509Cert cert, Mechanism mech,
            byte[] encedKey) throws PKIException {
        AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
        IssuerAndSerialNumber issuerSN = GetIssuerSN(cert);
        DERInteger ver = new DERInteger(1);
        DEROctetString key = new DEROctetString(encedKey);
        RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
        return info;
    }

    /**
     * 负责得到 RecipientInfo结构
     * 
     * @param certInfo
     *            接受者证书信息
     * @param mech
     *            机制
     * @param encedKey
     *            加密后的密钥
     * @return RecipientInfo结构
     */
    private RecipientInfo GetRecInfo(p7CertInfo certInfo, Mechanism mech,
            byte[] encedKey) throws PKIException {
        AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));
        IssuerAndSerialNumber issuerSN = null;
        // The certificate takes precedence over the issuer and serial fields.
        // GetIssuerSN(p7CertInfo) makes the same check, so both branches give the same result.
        if (certInfo.getCert() != null)
            issuerSN = GetIssuerSN(certInfo.getCert());
        else
            issuerSN = GetIssuerSN(certInfo);
        DERInteger ver = new DERInteger(1);
        DEROctetString key = new DEROctetString(encedKey);
        RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);
        return info;
    }

    /**
     * 把P7对象从ContentInfo解析出来
     * 
     * @param info
     *            p7
     * @return 返回 p7 对象的类型
     */
    private int ParserCnt(ContentInfo info) throws PKIException {
        // Every parse starts from a new P7Param, so nothing from an earlier parse survives in
        // p7cnt. Only the Data case replaces the data field; the other types leave it as it was.
        // Concurrent parses on one instance overwrite each other's results.
        p7cnt = new P7Param();
        DEROctetString oct;
        // 得到对象的类型
        int nType = GetType(info);
        switch (nType) {
        case 1: // Data
            // Data content must be an OCTET STRING. Missing content throws 8212.
            oct = (DEROctetString) info.getContent();
            if (oct == null)
                throw new PKIException("8212", "解析P7失败, no data content.");
            // 只取出字节数组的内容
            data = oct.getOctets();
            p7cnt.SetSource(data);
            break;
        case 2: // SignedData
            SignedData signData = SignedData.getInstance(info.getContent());
            // A SignedData with no inner content leaves the source unset. TSTInfo content is kept
            // as a parsed structure. Any other content type must be an OCTET STRING, or the cast
            // throws ClassCastException.
            if (signData.getContentInfo().getContent() != null) {
                DERObjectIdentifier cntType = signData.getContentInfo()
                        .getContentType();
                if (cntType.equals(PKCSObjectIdentifiers.id_ct_TSTInfo))
                    p7cnt.setTstInfo(TSTInfo.getInstance(signData
                            .getContentInfo().getContent()));
                else
                    p7cnt.SetSource(((ASN1OctetString) signData.getContentInfo()
                            .getContent()).getOctets());
            }

            // 作证书、证书列表、签名者信息的转换
            p7cnt.SetSignCerts(this.GetCerts(signData.getCertificates()));
            // GetCrls returns null when the CRL set is absent, so SetCrls is called only when the
            // message carries CRLs.
            if (this.GetCrls(signData.getCRLs()) != null)
                p7cnt.SetCrls(this.GetCrls(signData.getCRLs()));
            p7cnt.SetSignInfos(this.parserSignInfos(signData.getSignerInfos()));
            break;
        case 3: // EnvelopedData
            EnvelopedData envData = EnvelopedData.getInstance(info.getContent());
            // 作加密信息、加密机制、接收者信息的转换
            p7encInfo encInfo = this.parserEncedInfo(envData
                    .getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            p7recInfo recInfos[] = this
                    .parserRecInfos(envData.getRecipientInfos());
            p7cnt.SetRecInfos(recInfos);
            break;
        case 4: // SignedAndEnvelopedData
            SignedAndEnvelopedData senvData = SignedAndEnvelopedData
                    .getInstance(info.getContent());
            // 作证书、证书列表、签名者信息的转换
            p7cnt.SetSignCerts(GetCerts(senvData.getCertificates()));
            if (GetCrls(senvData.getCrls()) != null)
                p7cnt.SetCrls(GetCrls(senvData.getCrls()));
            p7cnt.SetSignInfos(parserSignInfos(senvData.getSignerInfos()));
            // 作加密信息、加密机制、接收者信息的转换
            encInfo = parserEncedInfo(senvData.getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            recInfos = parserRecInfos(senvData.getRecipientInfos());
            p7cnt.SetRecInfos(recInfos);
            break;
        case 5: // DigestData
            DigestedData digData = DigestedData.getInstance(info.getContent());
            // The inner content must be present and an OCTET STRING. The stored digest is paired
            // with its name from GetDigMech, so an unsupported digest OID throws 8212.
            p7cnt.SetSource(((ASN1OctetString) digData.getContentInfo()
                    .getContent()).getOctets());
            p7digInfo dinfo = new p7digInfo(digData.getDigest().getOctets(),
                    GetDigMech(digData.getDigestAlgorithm()));
            p7cnt.SetDigInfo(dinfo);
            break;
        case 6: // EncryptedData
            EncryptedData encData = EncryptedData.getInstance(info.getContent());
            // 作加密信息、加密机制
            encInfo = parserEncedInfo(encData.getEncryptedContentInfo());
            p7cnt.SetEncedData(encInfo.getEncData());
            p7cnt.SetEncMech(encInfo.getEncMech());
            break;
        default:
            throw new PKIException("8211", "载入P7对象错误无效的p7类型");
        }
        return nType;
    }

    /**
     * 把DERSet转换为证书数组
     */
    private X509Cert[] GetCerts(ASN1Set derSet)
            throws PKIException {
        // An absent set gives null rather than an empty array. An empty set gives a zero-length
        // array.
        if (derSet == null)
            return null;
        DERSet arr = (DERSet) derSet;
        X509Cert[] certs = new X509Cert[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            certs[i] = new X509Cert(X509CertificateStructure.getInstance(arr
                    .getObjectAt(i)));
        }
        return certs;
    }

    /**
     * 把DERSet转换为证书撤销列表数组
     */
    private X509CRL[] GetCrls(ASN1Set derSet) {
        if (derSet == null)
            return null;
        DERSet arr = (DERSet) derSet;
        X509CRL[] crls = new X509CRL[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            crls[i] = new X509CRL(CertificateList.getInstance(arr
                    .getObjectAt(i)));
        }
        return crls;
    }

    /**
     * 得到签名机制
     */
    private String GetSignMech(AlgorithmIdentifier dig,
            AlgorithmIdentifier enc) throws PKIException {
        // This rebuilds the mechanism name from the digest and encryption OIDs, the reverse of
        // Sign2DigOid and Sign2EncOid. Under SM2, SM3PublicKey2 maps to the same name as SM3. DSA
        // is recognised only through the sha1WithDSA OID and only with SHA-1. Any other pairing
        // throws 8212.
        if ((dig == null) || (enc == null))
            return null;

        String strDig = dig.getObjectId().getId();
        String strEnc = enc.getObjectId().getId();

        if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
                return "SHA1withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
                return "SHA224withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
                return "SHA256withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
                return "SHA384withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
                return "SHA512withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
                return "MD2withRSAEncryption";
            if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
                return "MD5withRSAEncryption";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else if (strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())
                    || strDig.equals(PKCSObjectIdentifiers.SM3PublicKey2.getId()))
                return "SM3withSM2Encryption";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else if (strEnc.equals(PKCSObjectIdentifiers.sha1WithDSA.getId())) {
            if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
                return "SHA1withDSA";
            throw new PKIException("8212", "本操作不支持此种机制类型");
        } else
            throw new PKIException("8212", "本操作不支持此种机制类型");
    }

    /**
     * 得到摘要机制
     * 
     * @param dig
     *            摘要机制AlgorithmIdentifier
     * @return 摘要机制
     * @throws PKIException
     */
    private String GetDigMech(AlgorithmIdentifier dig) throws PKIException {
        // The names returned here are the ones GetDigOid expects, except SHA512, which GetDigOid
        // does not accept. An unknown OID throws 8212.
        if (dig == null)
            return null;

        String strDig = dig.getObjectId().getId();
        if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
            return "SHA1";
        if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
            return "SHA224";
        if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
            return "SHA256";
        if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
            return "SHA384";
        if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
            return "SHA512";
        if (strDig.equals(PKCSObjectIdentifiers.SM3.getId()))
            return "SM3";
        if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
            return "MD2";
        if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
            return "MD5";
        throw new PKIException("8212", "本操作不支持此种机制类型");
    }
}
