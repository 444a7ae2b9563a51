/*
 * Wraps a parsed X.509 certificate structure and answers questions about it: basic fields,
 * signature data, validity, signature verification and typed extension objects. Every constructor
 * ends with the cert field set. The byte and stream constructors first normalise Base64, PEM or
 * raw DER input through parseCertData, then parse the DER with initCert. All getters read from
 * that one structure, and the issuer string, subject string and hex serial are cached on first
 * use. Extension getters share one pipeline: getExtensionByteData pulls an extension's inner DER
 * by OID, getExtensionData or getSelfDefExtensionData turns it into an ASN.1 object, and
 * isExtensionCritical supplies the critical flag once presence is known.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityInformationAccessExt;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistributionPointsExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.ICRegistrationNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IdentifyCodeExt;
import cn.com.talvevo.ida.util.pki.extension.InsuranceNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IssuerAlternativeNamesExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.NameConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyMappingsExt;
import cn.com.talvevo.ida.util.pki.extension.SelfDefExtension;
import cn.com.talvevo.ida.util.pki.extension.SubjectAltNameExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.TaxationNumberExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

/**
 * 该类主要提供与X.509证书相关的功能，主要功能有： 1)证书在byte[]和X.509证书对象之间的解析， 2)验证证书签名等。
 */
public class X509Cert {

    /**
     * ASN.1表示的证书结构
     */
    private X509CertificateStructure cert = null;

    /**
     * 证书序列号，用HEX String表示
     */
    private String serialNumber;

    /**
     * 证书颁发者，这个属性的值域目前为X509NAME.toString()
     */
    private String issuer = null;

    /**
     * 证书持有者，这个属性的值域目前为X509NAME.toString()
     */
    private String subject;

    /**
     * 证书头字符串常量
     */
    private final String head = "-----BEGIN CERTIFICATE-----";

    /**
     * 证书尾字符串常量
     */
    private final String end = "-----END CERTIFICATE-----";

    /**
     * 利用ASN.1证书结构构造X509Cert
     *
     * @param certStructure 证书结构
     */
    public X509Cert(X509CertificateStructure certStructure) {
        // Stores the given structure as is; no parsing or checking happens, so every later getter
        // works directly on whatever was passed in.
        this.cert = certStructure;
    }

    /**
     * 利用包含证书的输入流初始化X509Cert
     *
     * @param is 包含证书的输入流
     * @throws PKIException PKI异常 构造时对解析X509证书过程中的一些异常进行处理，抛出异常为 PKIException
     */
    public X509Cert(InputStream is) throws PKIException {
        // Drains the whole stream into memory in 4096-byte chunks, then hands the bytes to the
        // same parse path as the byte[] constructor; read failures surface as PKIException code
        // 8161.
        byte[] certIS = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int i;
            while ((i = is.read(temp)) != -1) {
                bos.write(temp, 0, i);
            }
            certIS = bos.toByteArray();
            // The stream is closed here once fully read, so this constructor both consumes and
            // closes the caller's stream.
            is.close();
        } catch (IOException ex) {
            throw new PKIException("8161",
                    "解析证书时初始化证书失败", ex);
        }
        byte[] derData = parseCertData(certIS);
        initCert(derData);
    }

    /**
     * 根据X509证书数据初始化证书结构
     *
     * @param certData 证书二进制数据（DER、Base64或PEM格式）
     * @throws PKIException PKI异常 构造时对解析X509证书过程中的一些异常进行处理，抛出异常为 PKIException
     */
    public X509Cert(byte[] certData) throws PKIException {
        // The input is normalised to DER first, because initCert only parses DER.
        byte[] derData = parseCertData(certData);
        initCert(derData);
    }

    /**
     * Returns DER bytes for three input forms. Base64 text is decoded. PEM text between the BEGIN
     * and END markers is extracted and decoded. Anything else is returned unchanged as DER. Every
     * failure, Errors included, becomes PKIException 8161.
     */
    private byte[] parseCertData(byte[] certData) throws PKIException {
        try {
            // Copies the first 27 bytes, the length of the BEGIN marker, for the PEM test; input
            // shorter than that throws here and is reported as PKIException 8161.
            byte[] tempHead = new byte[(this.head).length()];
            System.arraycopy(certData, 0, tempHead, 0, tempHead.length);
            // The Base64 check runs before the PEM check, so data that Parser.isBase64Encode
            // accepts is decoded directly without any marker stripping.
            if (Parser.isBase64Encode(certData)) {
                return Base64.decode(Parser.convertBase64(certData));
            }
            // PEM is recognised only when the data starts exactly with the BEGIN marker; leading
            // whitespace or text before it skips this branch, and the bytes fall through as if
            // they were DER.
            if (Arrays.equals(tempHead, this.head.getBytes())) {
                String cert = new String(certData);
                cert = cert.trim();
                // Splitting on the BEGIN marker and keeping the last piece, then splitting on the
                // END marker and keeping the first piece, leaves only the Base64 body. For
                // example, '-----BEGIN CERTIFICATE-----\nMIIB...\n-----END CERTIFICATE-----'
                // yields '\nMIIB...\n'. When several certificates are concatenated, only the last
                // one is kept.
                String[] tmp = cert.split(this.head);
                cert = tmp[tmp.length - 1];
                tmp = cert.split(this.end);
                cert = tmp[0];
                // The body goes through Parser.convertBase64 before decoding, the same step the
                // Base64 branch applies.
                byte[] withoutEnter = Parser.convertBase64(cert.getBytes());
                return Base64.decode(withoutEnter);
            }
            // Input that is neither Base64 nor PEM is assumed to be DER already and is only
            // checked later by initCert.
            return certData;
        } catch (Exception ex) {
            throw new PKIException("8161",
                    "解析证书时初始化证书失败", ex);
        } catch (Throwable e) {
            throw new PKIException("8161",
                    "解析证书时初始化证书失败");
        }
    }

    /**
     * 利用DER编码的证书数据初始化证书结构
     *
     * @param certData DER编码的证书数据
     * @throws PKIException PKI异常 构造时对解析X509证书过程中的一些异常进行处理，抛出异常为 PKIException
     */
    private void initCert(byte[] certData) throws PKIException {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(certData);
            ASN1InputStream dis = new ASN1InputStream(bis);
            // Only the first ASN.1 object is read and any trailing bytes are ignored; if that
            // object is not a SEQUENCE the cast fails and, like any structure error, is rethrown
            // as PKIException 8161.
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            this.cert = new X509CertificateStructure(seq);
        } catch (Exception ex) {
            throw new PKIException("8161",
                    "解析证书时初始化证书失败", ex);
        } catch (Throwable e) {
            throw new PKIException("8161",
                    "解析证书时初始化证书失败");
        }
    }

    /**
     * 获取X509Certificate结构
     *
     * @return X509Certificate结构
     */
    public X509CertificateStructure getCertStructure() {
        return this.cert;
    }

    /**
     * 获得证书对象的二进制典型编码（DER编码）
     *
     * @return 本证书的DER编码
     * @throws PKIException PKI异常
     */
    public byte[] getEncoded() throws PKIException {
        try {
            // Serialises the held structure through Parser.writeDERObj2Bytes on every call; the
            // encoding is not cached.
            byte[] encoded = Parser.writeDERObj2Bytes(this.cert);
            return encoded;
        } catch (Exception ex) {
            throw new PKIException("8162", "获得证书编码失败",
                    ex);
        }
    }

    /**
     * 获得证书版本号
     *
     * @return 证书版本号
     */
    public int getVersion() {
        return this.cert.getVersion();
    }

    /**
     * 获得证书 签发者信息
     *
     * @return 签发者名称字符串
     */
    public String getIssuer() {
        // Lazily computes and caches the trimmed string form of the issuer name; cert is never
        // reassigned after construction, so the cached value stays consistent with it.
        if (issuer == null) {
            X509Name x509IssuerName = cert.getIssuer();
            issuer = x509IssuerName.toString().trim();
        }
        return issuer;
    }

    /**
     * 获得证书 签发者信息
     *
     * @return 签发者名称
     */
    public X509Name getX509NameIssuer() {
        // Returns the name object itself rather than the cached string, so callers can inspect
        // individual name attributes.
        X509Name x509IssuerName = cert.getIssuer();
        return x509IssuerName;
    }

    /**
     * 获得证书 持有者信息
     *
     * @return 证书持主名
     */
    public String getSubject() {
        // Cached like the issuer string, computed once on the first call.
        if (subject == null) {
            X509Name x509SubjectName = cert.getSubject();
            subject = x509SubjectName.toString().trim();
        }
        return subject;
    }

    /**
     * 获得证书 持有者信息
     *
     * @return 证书持主名
     */
    public X509Name getX509NameSubject() {
        X509Name x509SubjectName = cert.getSubject();
        return x509SubjectName;
    }

    /**
     * 获得证书开始有效时间
     *
     * @return 开始有效时间
     */
    public Date getNotBefore() {
        // The ASN.1 Time is converted to a Date on every call; checkValidity relies on this and on
        // getNotAfter.
        Time startTime = cert.getStartDate();
        return startTime.getDate();
    }

    /**
     * 获得证书终止有效时间
     *
     * @return 终止有效时间
     */
    public Date getNotAfter() {
        Time endTime = cert.getEndDate();
        return endTime.getDate();
    }

    /**
     * 获得证书上的序列号
     *
     * @return 序列号信息
     */
    public BigInteger getSerialNumber() {
        // Full serial as a BigInteger, computed fresh each time, unlike the cached hex form from
        // getStringSerialNumber.
        DERInteger derSN = cert.getSerialNumber();
        return derSN.getValue();
    }

    /**
     * 获得证书上的序列号字符串
     *
     * @return 序列号字符串
     */
    public String getStringSerialNumber() {
        if (this.serialNumber == null) {
            DERInteger derSN = cert.getSerialNumber();
            // Hex form of the serial in upper case, without leading zeros: a serial of 255 gives
            // "FF" and 10 gives "A".
            this.serialNumber = derSN.getValue().toString(16).toUpperCase();
        }
        return this.serialNumber;
    }

    /**
     * 获得证书签名算法名称 根据oid2SigAlgName对应表，将oid转化为可读的算法名，表中没有时返回OID
     *
     * @return 证书签名算法名称
     */
    public String getSignatureAlgName() {
        // Looks the signature algorithm OID up in PKIConstant.oid2SigAlgName; when the table has
        // no entry, the dotted OID string from getSignatureAlgOID is returned instead.
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        DERObjectIdentifier oid = algID.getObjectId();
        boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
        if (!isContain)
            return getSignatureAlgOID();
        String sigAlgName = PKIConstant.oid2SigAlgName.get(oid);
        return sigAlgName;
    }

    /**
     * 获得证书签名算法OID
     *
     * @return 证书签名算法OID
     */
    public String getSignatureAlgOID() {
        // Reads the outer signatureAlgorithm field of the certificate, the same field verify uses
        // to choose its mechanism.
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        DERObjectIdentifier oid = algID.getObjectId();
        return oid.getId();
    }

    /**
     * 构造一个公钥
     *
     * @return 证书持主的公钥
     * @throws PKIException PKI异常 构造公钥时，对PKIException进行抛出
     */
    public JKey getPublicKey() throws PKIException {
        // Conversion of the subject public key info is delegated to Parser.SPKI2Key; any failure
        // is rethrown as PKIException code 5.
        SubjectPublicKeyInfo subjectPublicKeyInfo = cert
                .getSubjectPublicKeyInfo();
        try {
            JKey pubKey = Parser.SPKI2Key(subjectPublicKeyInfo);
            return pubKey;
        } catch (Exception ex) {
            throw new PKIException("5",
                    "主题公钥信息转换为公钥失败", ex);
        }
    }

    /**
     * 获得证书的TBSCertrificate
     *
     * @return 证书TBSCertrificate域byte[]数组
     * @throws PKIException PKI异常 对构造数组时抛出的异常进行捕获PKIException
     */
    public byte[] getTBSCertificate() throws PKIException {
        TBSCertificateStructure tbsCertificate = cert.getTBSCertificate();
        try {
            // Re-encodes the to-be-signed part as DER; verify checks the signature against exactly
            // these bytes.
            byte[] tbsCertData = Parser.writeDERObj2Bytes(tbsCertificate.getDERObject());
            return tbsCertData;
        } catch (Exception ex) {
            throw new PKIException("8159", "TBS证书转byte[]数组失败",
                    ex);
        }
    }

    /**
     * 获得证书上的签名数据
     *
     * @return 证书的签名
     */
    public byte[] getSignature() {
        DERBitString signature = cert.getSignature();
        // Returns the content bytes of the signature BIT STRING, which is the value verify passes
        // to Session.verifySign.
        return signature.getBytes();
    }

    /**
     * 获得证书上的subjectUniqueID
     *
     * @return 证书的subjectUniqueID
     */
    public byte[] getSubjectUniqueId() {
        DERBitString subjectUniqueId = cert.getTBSCertificate().getSubjectUniqueId();
        // subjectUniqueID is optional, so null is returned when the certificate lacks it.
        if (subjectUniqueId != null)
            return subjectUniqueId.getBytes();
        else
            return null;
    }

    /**
     * 获得证书上的issuerUniqueId
     *
     * @return 证书的issuerUniqueId
     */
    public byte[] getIssuerUniqueId() {
        DERBitString issuerUniqueId = cert.getTBSCertificate().getIssuerUniqueId();
        // issuerUniqueID is optional as well and yields null when absent.
        if (issuerUniqueId != null)
            return issuerUniqueId.getBytes();
        else
            return null;
    }

    /**
     * 验证证书的签名
     *
     * @param pubKey
     *            验证证书要用到的公钥
     * @param session
     *            验证签名的session
     * @return 判断签名验证是否通过
     * @throws PKIException
     *             PKI异常 对异常进行捕获，捕获的异常为PKIException
     */
    public boolean verify(JKey pubKey, Session session) throws PKIException {
        // Chooses the Session mechanism name from the outer signature algorithm OID. Both SHA-1
        // with RSA OIDs map to the same mechanism. An OID not listed throws PKIException 8150
        // before any data is encoded or the session is used.
        DERObjectIdentifier oid = cert.getSignatureAlgorithm().getObjectId();
        Mechanism mechanism = null;
        if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
            mechanism = new Mechanism("MD2withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
            mechanism = new Mechanism("MD5withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
                || oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1))
            mechanism = new Mechanism("SHA1withRSAEncryption");
        else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
            mechanism = new Mechanism("SHA1withECDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
            mechanism = new Mechanism("SHA1withDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)) {
            mechanism = new Mechanism("SHA224withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
            mechanism = new Mechanism("SHA256withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)) {
            mechanism = new Mechanism("SHA384withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)) {
            mechanism = new Mechanism("SHA512withRSAEncryption");
        } else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224)) {
            mechanism = new Mechanism("SHA224withECDSA");
        } else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256)) {
            mechanism = new Mechanism("SHA256withECDSA");
        } else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA384)) {
            mechanism = new Mechanism("SHA384withECDSA");
        } else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA512)) {
            mechanism = new Mechanism("SHA512withECDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
            mechanism = new Mechanism("SM3withSM2Encryption");
        } else {
            throw new PKIException("8150", "不支持的签名算法:"
                    + oid.getId());
        }
        // Verification runs over the DER-encoded TBS part with the bytes from getSignature; a
        // false return means the signature does not match, while exceptions from the session
        // become PKIException code 6.
        byte[] tbsData = getTBSCertificate();
        try {
            boolean verify = session.verifySign(mechanism, pubKey, tbsData,
                    getSignature());
            return verify;
        } catch (Exception ex) {
            throw new PKIException("6", "验证签名操作失败",
                    ex);
        }
    }

    /**
     * 获取证书的密钥用法扩展域
     *
     * @return 密钥用法扩展域对象
     * @throws PKIException
     */
    public KeyUsageExt getKeyUsage() throws PKIException {
        try {
            // Every extension getter follows this shape: fetch the parsed inner value by OID,
            // return null when the extension is absent, cast it to the expected ASN.1 type, wrap
            // it, then set the critical flag. A value of another type fails the cast and is
            // reported with this getter's own error code.
            DERBitString derBitStr = (DERBitString) this
                    .getExtensionData(X509Extensions.KeyUsage);
            if (derBitStr == null)
                return null;
            KeyUsageExt rv = new KeyUsageExt(derBitStr);
            // isExtensionCritical throws when the extension is missing, so it is only reached
            // after the null check above has confirmed presence.
            rv.setCritical(this.isExtensionCritical(X509Extensions.KeyUsage));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8510",
                    "构造密钥用法扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的个人社会保险号扩展域
     *
     * @return 个人社会保险号扩展域对象
     * @throws PKIException
     */
    public InsuranceNumberExt getInsuranceNumber() throws PKIException {
        try {
            // The value of this extension, like the three that follow, must be a PrintableString
            // or the cast fails.
            DERPrintableString derPrtStr = (DERPrintableString) this
                    .getExtensionData(X509Extensions.JIT_InsuranceNumber);
            if (derPrtStr == null)
                return null;
            InsuranceNumberExt rv = new InsuranceNumberExt(derPrtStr);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.JIT_InsuranceNumber));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8511",
                    "构造个人社会保险号扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的企业工商注册号扩展域
     *
     * @return 企业工商注册号扩展域对象
     * @throws PKIException
     */
    public ICRegistrationNumberExt getICRegistrationNumber()
            throws PKIException {
        try {
            DERPrintableString derPrtStr = (DERPrintableString) this
                    .getExtensionData(X509Extensions.JIT_ICRegistrationNumber);
            if (derPrtStr == null)
                return null;
            ICRegistrationNumberExt rv = new ICRegistrationNumberExt(derPrtStr);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.JIT_ICRegistrationNumber));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8512",
                    "构造企业工商注册号扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的企业税号扩展域
     *
     * @return 企业税号扩展域对象
     * @throws PKIException
     */
    public TaxationNumberExt getTaxationNumber() throws PKIException {
        try {
            DERPrintableString derPrtStr = (DERPrintableString) this
                    .getExtensionData(X509Extensions.JIT_TaxationNumber);
            if (derPrtStr == null)
                return null;
            TaxationNumberExt rv = new TaxationNumberExt(derPrtStr);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.JIT_TaxationNumber));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8514",
                    "构造企业税号扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的企业组织机构代码扩展域
     *
     * @return 企业组织机构代码扩展域对象
     * @throws PKIException
     */
    public OrganizationCodeExt getOrganizationCode() throws PKIException {
        try {
            DERPrintableString derPrtStr = (DERPrintableString) this
                    .getExtensionData(X509Extensions.JIT_OrganizationCode);
            if (derPrtStr == null)
                return null;
            OrganizationCodeExt rv = new OrganizationCodeExt(derPrtStr);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.JIT_OrganizationCode));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8513",
                    "\u6784\u9020\u4f01\u4e1a\u7ec4\u7ec7\u673a\u6784\u4ee3\u7801\u6269\u5c55\u57df\u5bf9\u8c61\u5931\u8d25",
                    e);
        }
    }

    /**
     * 获取证书的个人身份标识码扩展域
     *
     * @return 个人身份标识码扩展域对象
     * @throws PKIException
     */
    public IdentifyCodeExt getIdentifyCode() throws PKIException {
        try {
            // The IdentifyCode value may arrive either as a SET or as a single object; both paths
            // below give IdentifyCodeExt a set.
            DERObject obj = this
                    .getExtensionData(X509Extensions.JIT_IdentifyCode);
            if (obj == null)
                return null;
            ASN1Set asnSet;
            if (obj instanceof ASN1Set)
                asnSet = (ASN1Set) this
                        .getExtensionData(X509Extensions.JIT_IdentifyCode);
            else {
                // 单个对象时包装为集合
                ASN1EncodableVector objs = new ASN1EncodableVector();
                // A lone value is wrapped in a one-element DERSet, so a single identify code is
                // handled as a set of one.
                objs.add(obj);
                DERSet sets = new DERSet(objs);
                asnSet = sets;
            }
            if (asnSet == null)
                return null;
            IdentifyCodeExt rv = new IdentifyCodeExt(asnSet);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.JIT_IdentifyCode));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8515",
                    "构造个人身份标识码扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的自定义扩展域
     *
     * @param oid 扩展域OID
     * @return 自定义扩展域对象
     * @throws PKIException
     */
    public SelfDefExtension getSelfDefExtension(String oid) throws PKIException {
        // derobjtype works as an out parameter: getSelfDefExtensionData records the tag label in
        // it, and the label is passed on to SelfDefExtension together with the value.
        DERObjectType derobjtype = new DERObjectType();
        try {
            DERObject asnSet = this.getSelfDefExtensionData(
                    new DERObjectIdentifier(oid), derobjtype);
            if (asnSet == null)
                return null;
            // SelfDefExtension receives the parsed object, or the raw octets for unrecognised
            // tags, along with the recorded label.
            SelfDefExtension rv = new SelfDefExtension(asnSet,
                    derobjtype.GetType());
            rv.setCritical(this
                    .isExtensionCritical(new DERObjectIdentifier(oid)));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8516",
                    "构造自定义扩展域扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的主题密钥标识符扩展域
     *
     * @return 主题密钥标识符扩展域对象
     * @throws PKIException
     */
    public SubjectKeyIdentifierExt getSubjectKeyIdentifier()
            throws PKIException {
        try {
            // The SubjectKeyIdentifier value is expected to be an OCTET STRING.
            DEROctetString asnSet = (DEROctetString) this
                    .getExtensionData(X509Extensions.SubjectKeyIdentifier);
            if (asnSet == null)
                return null;
            SubjectKeyIdentifierExt rv = new SubjectKeyIdentifierExt(asnSet);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.SubjectKeyIdentifier));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8517",
                    "构造主题密钥标识符扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的颁发机构密钥标识符扩展域
     *
     * @return 颁发机构密钥标识符扩展域对象
     * @throws PKIException
     */
    public AuthorityKeyIdentifierExt getAuthorityKeyIdentifier()
            throws PKIException {
        try {
            // AuthorityKeyIdentifier and the remaining standard extensions below are all expected
            // to be SEQUENCEs.
            ASN1Sequence asnSet = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.AuthorityKeyIdentifier);
            if (asnSet == null)
                return null;
            AuthorityKeyIdentifierExt rv = new AuthorityKeyIdentifierExt(
                    asnSet);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.AuthorityKeyIdentifier));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8517",
                    "构造主题密钥标识符扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的基本限制扩展域
     *
     * @return 基本限制扩展域对象
     * @throws PKIException
     */
    public BasicConstraintsExt getBasicConstraints() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.BasicConstraints);
            if (asn1Sequence == null) {
                return null;
            }
            BasicConstraintsExt rv = new BasicConstraintsExt(asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.BasicConstraints));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8519",
                    "构造基本限制扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的策略限制扩展域
     *
     * @return 策略限制扩展域对象
     * @throws PKIException
     */
    public PolicyConstraintsExt getPolicyConstraints() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.PolicyConstraints);
            if (asn1Sequence == null) {
                return null;
            }
            PolicyConstraintsExt rv = new PolicyConstraintsExt(asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.PolicyConstraints));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8520",
                    "构造策略限制扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的证书策略扩展域
     *
     * @return 证书策略扩展域对象
     * @throws PKIException
     */
    public CertificatePoliciesExt getCertificatePolicies() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.CertificatePolicies);
            if (asn1Sequence == null) {
                return null;
            }
            CertificatePoliciesExt rv = new CertificatePoliciesExt(asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.CertificatePolicies));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8518",
                    "构造证书策略扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的策略映射扩展域
     *
     * @return 策略映射扩展域对象
     * @throws PKIException
     */
    public PolicyMappingsExt getPolicyMappings() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.PolicyMappings);
            if (asn1Sequence == null) {
                return null;
            }
            PolicyMappingsExt rv = new PolicyMappingsExt(asn1Sequence);
            rv.setCritical(this.isExtensionCritical(X509Extensions.PolicyMappings));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8521",
                    "构造策略映射扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的增强密钥用法扩展域
     *
     * @return 增强密钥用法扩展域对象
     * @throws PKIException
     */
    public ExtendedKeyUsageExt getExtendedKeyUsage() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.ExtendedKeyUsage);
            if (asn1Sequence == null) {
                return null;
            }
            ExtendedKeyUsageExt rv = new ExtendedKeyUsageExt(asn1Sequence);
            rv.setCritical(this.isExtensionCritical(X509Extensions.ExtendedKeyUsage));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8522",
                    "构造增强密钥用法扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的名称限制扩展域
     *
     * @return 名称限制扩展域对象
     * @throws PKIException
     */
    public NameConstraintsExt getNameConstraints() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.NameConstraints);
            if (asn1Sequence == null) {
                return null;
            }
            NameConstraintsExt rv = new NameConstraintsExt(asn1Sequence);
            rv.setCritical(this.isExtensionCritical(X509Extensions.NameConstraints));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8523",
                    "构造名称限制扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的颁发者备用名扩展域
     *
     * @return 颁发者备用名扩展域对象
     * @throws PKIException
     */
    public IssuerAlternativeNamesExt getIssuerAlternativeNames()
            throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.IssuerAlternativeName);
            if (asn1Sequence == null)
                return null;
            IssuerAlternativeNamesExt rv = new IssuerAlternativeNamesExt(
                    asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.IssuerAlternativeName));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8526",
                    "构造颁发者备用名扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的主题替换名扩展域
     *
     * @return 主题替换名扩展域对象
     * @throws PKIException
     */
    public SubjectAltNameExt getSubjectAltName() throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.SubjectAlternativeName);
            if (asn1Sequence == null)
                return null;
            SubjectAltNameExt rv = new SubjectAltNameExt(asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.SubjectAlternativeName));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8525",
                    "构造主题替换名扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的CRL分布点扩展域
     *
     * @return CRL分布点扩展域对象
     * @throws PKIException
     */
    public CRLDistributionPointsExt getCRLDistributionPoints()
            throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.CRLDistributionPoints);
            if (asn1Sequence == null)
                return null;
            CRLDistributionPointsExt rv = new CRLDistributionPointsExt(
                    asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.CRLDistributionPoints));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8524",
                    "构造CRL分布点扩展域对象失败", e);
        }
    }

    /**
     * 获取证书的CA服务访问方法扩展域
     *
     * @return CA服务访问方法扩展域对象
     * @throws PKIException
     */
    public AuthorityInformationAccessExt getAuthorityInfoAccess()
            throws PKIException {
        try {
            ASN1Sequence asn1Sequence = (ASN1Sequence) this
                    .getExtensionData(X509Extensions.AuthorityInfoAccess);
            if (asn1Sequence == null)
                return null;
            AuthorityInformationAccessExt rv = new AuthorityInformationAccessExt(
                    asn1Sequence);
            rv.setCritical(this
                    .isExtensionCritical(X509Extensions.AuthorityInfoAccess));
            return rv;
        } catch (Exception e) {
            throw new PKIException("8524",
                    "构造CRL分布点扩展域对象失败", e);
        }
    }

    /**
     * 判断一个日期是否在有效期范围内
     *
     * @param date 要判断的日期
     * @return true: 有效期 false： 无效
     * @throws PKIException
     */
    public boolean checkValidity(Date date) throws PKIException {
        // Both bounds are inclusive, because before and after are strict comparisons: a date equal
        // to notBefore or to notAfter returns true. A null date throws NullPointerException.
        if (date.before(this.getNotBefore()))
            return false;
        if (date.after(this.getNotAfter()))
            return false;
        return true;
    }

    /**
     * 获取证书的扩展域的值(DER编码)
     *
     * @param oid
     *            扩展域OID
     * @return 扩展域内容的ASN对象，没有该扩展域时为null
     * @throws Exception
     */
    private DERObject getExtensionData(DERObjectIdentifier oid)
            throws Exception {
        // Combines the raw lookup with DER parsing; when the certificate lacks the extension, null
        // passes straight through to the caller.
        byte[] Data = this.getExtensionByteData(oid);
        return ByteToDERObject(Data);
    }

    /**
     * byte 转化为ASN对象
     *
     * @param Data DER编码数据
     * @return ASN对象，数据为null时返回null
     * @throws Exception
     */
    private DERObject ByteToDERObject(byte[] Data) throws Exception {
        // Only the first ASN.1 object in Data is parsed; the catch rethrows unchanged, so parse
        // errors reach the extension getters, which wrap them in their own PKIException codes.
        if (Data == null)
            return null;
        ByteArrayInputStream bis = new ByteArrayInputStream(Data);
        ASN1InputStream derIns = new ASN1InputStream(bis);
        DERObject rv = null;
        try {
            rv = derIns.readObject();
            return rv;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 内部类，用于表示ASN标签的类型
     */
    private class DERObjectType {
        /**
         * Label written by getSelfDefExtensionData; it stays null until SetType is called.
         */
        private String Type = null;

        public DERObjectType() {
        }

        public void SetType(String value) {
            this.Type = value;
        }

        public String GetType() {
            return this.Type;
        }
    }

    /**
     * 根据标签获取ASN对象
     *
     * @param oid 扩展域OID
     * @param type 用于返回标签类型名称
     * @return ASN对象，没有该扩展域时为null
     * @throws Exception
     */
    private DERObject getSelfDefExtensionData(DERObjectIdentifier oid,
                                              DERObjectType type) throws Exception {
        // Classifies a custom extension by its first byte, the ASN.1 tag. BOOLEAN (0x01), INTEGER
        // (0x02), UTF8String (0x0C), PrintableString (0x13) and IA5String (0x16) are parsed and
        // labelled. Any other tag keeps the raw bytes, wrapped in a DEROctetString and labelled
        // "User Defined".
        byte[] data = this.getExtensionByteData(oid);
        if (data == null)
            return null;
        DERObject derobj = null;
        // An extension whose inner value is zero bytes long makes data[0] throw, and
        // getSelfDefExtension reports that as PKIException 8516.
        switch (data[0]) {
            case 0x01:
                type.SetType("Boolean");
                derobj = ByteToDERObject(data);
                break;
            case 0x02:
                type.SetType("Integer");
                derobj = ByteToDERObject(data);
                break;
            case 0x0C:
                type.SetType("UTF-8 String");
                derobj = ByteToDERObject(data);
                break;
            case 0x13:
                type.SetType("Printable String");
                derobj = ByteToDERObject(data);
                break;
            case 0x16:
                type.SetType("IA5 String");
                derobj = ByteToDERObject(data);
                break;
            default:
                // For constructed tags such as SEQUENCE (first byte 0x30), the caller receives the
                // whole encoding, tag and length included, as octets rather than a parsed
                // structure.
                type.SetType("User Defined");
                derobj = new DEROctetString(data);
        }
        return derobj;
    }

    /**
     * 获取证书的扩展域的值(byte型)
     *
     * @param oid
     *            扩展域OID
     * @return 扩展域内容的DER编码数据
     * @throws Exception
     */
    private byte[] getExtensionByteData(DERObjectIdentifier oid)
            throws Exception {
        // Returns the content of the extension's OCTET STRING wrapper, which is the DER encoding
        // of the extension value itself; null covers both a certificate with no extensions and a
        // missing OID.
        TBSCertificateStructure tbsCert = cert.getTBSCertificate();
        org.bouncycastle.asn1.x509.X509Extensions extensions = tbsCert.getExtensions();
        if (extensions == null)
            return null;
        X509Extension extension = extensions.getExtension(oid);
        if (extension == null)
            return null;
        return extension.getValue().getOctets();
    }

    /**
     * 获取证书的一个扩展域是否是关键
     *
     * @param oid
     *            扩展域OID
     * @return true: 关键扩展 false： 非关键
     * @throws Exception
     */
    private boolean isExtensionCritical(DERObjectIdentifier oid)
            throws Exception {
        // Absence is an error here, unlike in getExtensionByteData: no extensions or no such OID
        // throws PKIException 8161, which is why every caller first checks that the extension data
        // is present.
        TBSCertificateStructure tbsCert = cert.getTBSCertificate();
        org.bouncycastle.asn1.x509.X509Extensions extensions = tbsCert.getExtensions();
        if (extensions == null)
            throw new PKIException("8161",
                    "解析证书时初始化证书失败, no extensions.");
        X509Extension extension = extensions.getExtension(oid);
        if (extension == null)
            throw new PKIException("8161",
                    "解析证书时初始化证书失败, no such extension.");
        return extension.isCritical();
    }

    public static void main(String[] args) {
    }
}
