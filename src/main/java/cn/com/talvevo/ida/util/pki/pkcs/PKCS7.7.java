package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftJNILib;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.util.PKCS7EnvCertUtil;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;
import java.security.interfaces.RSAPrivateKey;

public class PKCS7
{
    private class SignContext
    {
        private JHandle[] handle;
        private P7Param[] params;
    }

    private ContentInfo cntInfo = null;
    private Session session = null;
    private SignContext signContext;

    private byte[] data = null;
    private byte[] signData;
    private boolean isSMP7 = false;
    private byte[] p7data;
    private boolean isUseJavaSoft = false;

    /**
     * The session must be a JSoftJNILib; any other session type fails the cast here. For type 4
     * the key and certificate are first bound through initCert, with mode 4 for SM2 and 0
     * otherwise.
     */
    private byte[] decrypt_P7_ENV_JNI(p7recCertKey rec, byte[] envelopeDate)
            throws PKIException
    {
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jniKits lib error.");
        Flag flag = new Flag(false);
        flag.setBase64(false);

        byte[] privateKey = rec.getPriKey().getKey();
        HandleResult result = new HandleResult();
        if (GetType() == 3)
            jniKits.p7DecryptEnvelope(privateKey, rec.getCert().getEncoded(),
                    flag.toFlag(), envelopeDate, result);

        if (GetType() == 4)
        {
            jniKits.initCert(privateKey, rec.getCert().getEncoded(),
                    this.isSMP7 ? 4 : 0);
            jniKits.decryptSignDataEnvelope(privateKey, flag.toFlag(),
                    envelopeDate, result);
        }

        if (!result.isSuccess())
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: "
                    + result.hexErrorCode() + "(in JSoftLib).");

        return result.resultData;
    }

    /**
     * Envelopes the data for all encryption certs at once; they are joined into one blob before
     * the native call.
     */
    private byte[] genP7_ENV_JNI(byte[] data, P7Param param)
            throws PKIException
    {
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null) {
            throw new PKIException("8216", "get jni lib error.");
        }

        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(this.isSMP7);

        String encstr = JSoftJNILib.getJniEncAlgo(param.GetEncMech());
        HandleResult result = new HandleResult();
        jniKits.p7Envelope(
                PKCS7EnvCertUtil.concatCert(param.GetEncCerts()), encstr,
                param.GetEncKey().getKey(), flag.toFlag(), data, result);
        if (!result.isSuccess()) {
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " +
                    result.hexErrorCode() + "(in JSoftLib).");
        }

        return result.getResultData();
    }

    /**
     * Only the first parameter and its first signing certificate are used; any other signers in
     * the array are ignored. tached false sets the detach flag.
     */
    private byte[] genP7_Sign_JNI(byte[] data, P7Param[] param,
            boolean tached) throws PKIException
    {
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jni lib error.");

        JKey prv = param[0].GetPrvKey();
        String digstr = JSoftJNILib.getJniDigestAlgo(param[0].GetSignMech());
        Flag flag = new Flag(false);
        flag.setDetach(!tached);
        flag.setSM2(this.isSMP7);

        HandleResult out = new HandleResult();
        jniKits.p7Sign(JSoftJNILib.JKey2JniKey(prv), param[0]
                .GetSignCerts()[0].getEncoded(), digstr, flag.toFlag(),
                data, out);

        if (!out.isSuccess())
        {
            throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " +
                    out.hexErrorCode() + "(in JSoftLib).");
        }
        return out.getResultData();
    }

    /**
     * A non-null src means the signature is detached and src is the signed content. The method
     * returns true or throws and never returns false.
     */
    private boolean verifyp7_JNI(byte[] p7data, X509Cert[] certs, byte[] src)
            throws PKIException
    {
        JSoftJNILib jniLib = (JSoftJNILib) this.session;
        if (jniLib == null)
            throw new PKIException("8216", "get jni lib error.");
        PKIToolkits jniKits = jniLib.getJniKits();
        if (jniKits == null)
            throw new PKIException("8216", "get jni lib error.");

        HandleResult out = new HandleResult();
        Flag flag = new Flag(false);
        if (src != null)
            flag.setDetach(true);
        flag.setSM2(this.isSMP7);

        jniKits.p7Verify(p7data, flag.toFlag(), src, out);

        if (!out.isSuccess())
        {
            throw new PKIException("8212", "产生P7结构失败 JNI ERROR CODE: " +
                    out.hexErrorCode() + "(in JSoftLib).");
        }

        return true;
    }

    /**
     * A hardware session never goes through JNI, and isUseJavaSoft overrides the global JNI
     * setting.
     */
    private boolean isJniSess()
    {
        if ((this.session instanceof JHARDLib)) {
            return false;
        }
        if (this.isUseJavaSoft) {
            return false;
        }
        if (PKIToolConfig.isSoftUseJni) {
            return true;
        }
        return false;
    }

    /**
     * Returns len rounded up to the block size, adding a whole block when len is already aligned.
     * The listed mechanisms use 16-byte blocks and all others 8, e.g. 30 gives 32, 32 gives 48
     * and, with 8-byte blocks, 10 gives 16. Zero stays zero.
     */
    private long getPaddingLength(Mechanism mech, long len)
            throws PKIException
    {
        if (len == 0L)
            return 0L;

        long pad = 0L;

        String mType = mech.getMechanismType();

        if ((mType.equals("SF33_ECB")) || (mType.equals("SF33_CBC")) ||
                (mType.equals("SCB2_ECB")) || (mType.equals("SCB2_CBC")) ||
                (mType.equals("AES/ECB/PKCS7Padding")) ||
                (mType.equals("AES/CBC/PKCS7Padding")) ||
                (mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC")))
        {
            if (0L == len % 16L)
            {
                pad = 16L;
            }
            else
            {
                pad = 16L - len % 16L;
            }
        }
        else
        {
            if (0L == len % 8L)
            {
                pad = 8L;
            }
            else
            {
                pad = 8L - len % 8L;
            }
        }

        return len + pad;
    }

    /**
     * Opens one sign handle per parameter. Handles and params are kept as parallel arrays indexed
     * alike, and this must run before the Update and Final calls.
     */
    public void genP7_SignDetachInit(P7Param[] params)
            throws PKIException
    {
        this.signContext = new SignContext();
        this.signContext.handle = new JHandle[params.length];
        for (int i = 0; i < params.length; i++)
        {
            this.signContext.handle[i] = this.session.SignInit(params[i]
                    .GetSignMech(), params[i].GetPrvKey());
        }
        this.signContext.params = params;
    }

    /**
     * Feeds the same chunk to every signer's handle, so all signers sign identical content.
     */
    public void genP7_SignDetachUpdate(byte[] sourceData)
            throws PKIException
    {
        for (int i = 0; i < this.signContext.handle.length; i++)
        {
            this.session.SignUpdate(this.signContext.handle[i], sourceData);
        }
    }

    /**
     * Closes all handles and builds a SignedData whose inner content info carries no content, so
     * the source data is not embedded. Any failure inside is rethrown as code 8213.
     */
    public byte[] genP7_SignDetachFinal()
            throws PKIException
    {
        if (this.session == null) {
            throw new PKIException("8216", "参数不完整,session is null");
        }
        byte[] cnt = null;
        try
        {
            // Content is left null on purpose: this is the detached form.
            ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            P7Param[] params = this.signContext.params;

            for (int i = 0; i < params.length; i++)
            {
                // Checked here as well as at init time, because a parameter lacking a key or
                // mechanism must not produce a partial structure.
                if ((params[i].GetPrvKey() == null) ||
                        (params[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(params[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                // Handle i belongs to params[i]; the order set up in genP7_SignDetachInit must be
                // kept.
                byte[] sign = this.session.SignFinal(this.signContext.handle[i]);
                if (sign == null) {
                    throw new PKIException("8213", "产生P7结构失败");
                }
                vSignInfo.add(GetSignerInfo(params[i], sign));

                X509Cert[] x509certs = params[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = params[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }

            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            // Empty certificate or CRL sets are left out of the SignedData, not encoded as empty
            // sets.
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }
            DERInteger ver = new DERInteger(1);

            SignedData signData = new SignedData(ver, algos, dataCnt, certs,
                    crls, infos);
            this.cntInfo = GetCnt(GetTypeOid(2), signData);
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
        if (this.cntInfo == null) {
            return null;
        }
        return Parser.writeDERObj2Bytes(this.cntInfo.getDERObject());
    }

    /**
     * Opens the sign handles and returns the DER header to write before the content. len must be
     * the exact total number of content bytes that will pass through genP7_SignAttachUpdate.
     */
    public byte[] genP7_SignAttachInit(P7Param[] params, int len)
            throws PKIException
    {
        try
        {
            this.signContext = new SignContext();
            this.signContext.handle = new JHandle[params.length];
            for (int i = 0; i < params.length; i++)
            {
                this.signContext.handle[i] = this.session.SignInit(params[i]
                        .GetSignMech(), params[i].GetPrvKey());
            }
            this.signContext.params = params;
            return getSignAttachOSHead(params, len);
        }
        catch (Exception ex) {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * Returns the input unchanged so the caller can write it straight after the header.
     */
    public byte[] genP7_SignAttachUpdate(byte[] sourceData) throws PKIException
    {
        for (int i = 0; i < this.signContext.handle.length; i++)
        {
            this.session.SignUpdate(this.signContext.handle[i], sourceData);
        }
        return sourceData;
    }

    /**
     * Returns the tail that follows the streamed content: certs [0], then CRLs [1], then the
     * signer infos. It must use the same signer info form as getSignAttachOSHead, so that the
     * length matches what the header declared.
     */
    public byte[] genP7_SignAttachFinal()
            throws PKIException
    {
        try
        {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            P7Param[] param = this.signContext.params;

            for (int i = 0; i < param.length; i++)
            {
                if ((param[i].GetPrvKey() == null) ||
                        (param[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(param[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                byte[] sign = this.session.SignFinal(this.signContext.handle[i]);
                if (sign == null) {
                    throw new PKIException("8213", "产生P7结构失败");
                }
                // Same SM2 test as in getSignAttachOSHead; the two must stay in step.
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech()
                        .getMechanismType()))
                {
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                }
                else
                {
                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }

                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }

            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            int taillen = binfos.length;

            byte[] bcert = null;
            byte[] bcrl = null;

            if (crls != null)
            {
                DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
                bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            if (certs != null)
            {
                DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
                bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }
            // The tail is assembled in SignedData field order, which differs from the order the
            // sizes were summed.
            byte[] tail = new byte[taillen];
            int lenpos = 0;
            if (bcert != null)
            {
                System.arraycopy(bcert, 0, tail, 0, bcert.length);
                lenpos += bcert.length;
            }
            if (bcrl != null)
            {
                System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
                lenpos += bcrl.length;
            }

            System.arraycopy(binfos, 0, tail, lenpos, binfos.length);
            return tail;
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * Builds the leading bytes of a content-attached SignedData whose DER lengths already count
     * the len content bytes and the tail that genP7_SignAttachFinal returns, so the caller can
     * stream header, content, then tail. The tail built there must come out exactly taillen bytes
     * long, or every outer length here is wrong.
     */
    private byte[] getSignAttachOSHead(P7Param[] param, int len)
            throws PKIException
    {
        if (this.session == null) {
            throw new PKIException("8216", "参数不完整");
        }
        try
        {
            ASN1EncodableVector vdigMech = new ASN1EncodableVector();
            ASN1EncodableVector vCert = new ASN1EncodableVector();
            ASN1EncodableVector vCrl = new ASN1EncodableVector();
            ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
            for (int i = 0; i < param.length; i++)
            {
                if ((param[i].GetPrvKey() == null) ||
                        (param[i].GetSignMech() == null))
                    throw new PKIException("8216",
                            "参数不完整, no prvivate key or sign mech.");
                DERObjectIdentifier digMech = Sign2DigOid(param[i]
                        .GetSignMech());
                AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
                vdigMech.add(algoDig);

                // placeholder signature of the expected size, used only to size the header
                byte[] sign;
                if ("SM3withSM2Encryption".equals(param[i].GetSignMech()
                        .getMechanismType()))
                {
                    // The header is sized as if the final SM2 signature is 72 bytes long. The
                    // branch must match the one in genP7_SignAttachFinal, so both ends build the
                    // same signer info type.
                    sign = new byte[72];
                    vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
                }
                else
                {
                    // Placeholder as long as the RSA modulus in bytes, e.g. a 2048-bit key gives
                    // 256 bytes.
                    sign = new byte[((RSAPrivateKey) Parser.convertPrivateKey(param[i]
                            .GetPrvKey())).getModulus().bitLength() / 8];

                    vSignInfo.add(GetSignerInfo(param[i], sign));
                }
                X509Cert[] x509certs = param[i].GetSignCerts();
                for (int j = 0; (x509certs != null) &&
                        (j < x509certs.length); j++)
                {
                    vCert.add(x509certs[j].getCertStructure());
                }
                X509CRL[] x509crls = param[i].GetCrls();
                for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
                {
                    vCrl.add(x509crls[k].getCertificateList());
                }
            }
            DERSet algos = new DERSet(vdigMech);
            DERSet infos = new DERSet(vSignInfo);
            DERSet certs = null;
            if (vCert.size() != 0) {
                certs = new DERSet(vCert);
            }
            DERSet crls = null;
            if (vCrl.size() != 0) {
                crls = new DERSet(vCrl);
            }

            byte[] binfos = Parser.writeDERObj2Bytes(infos);
            int taillen = binfos.length;

            // These sizes mirror the tail in genP7_SignAttachFinal: certs tagged [0], CRLs tagged
            // [1], then the signer infos.
            if (crls != null)
            {
                DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
                byte[] bcrl = Parser.writeDERObj2Bytes(crlsData);
                taillen += bcrl.length;
            }
            if (certs != null)
            {
                DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
                byte[] bcert = Parser.writeDERObj2Bytes(certsData);
                taillen += bcert.length;
            }

            // DER INTEGER 1 (tag 2, length 1, value 1), the SignedData version.
            byte[] version = { 2, 1, 1 };
            byte[] algo = Parser.writeDERObj2Bytes(algos);

            byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));

            byte[] bitSrcHder = getAsn1HeadData(4, len);
            // Context [0] (0xA0) wrapping the octet string, so its length is the content plus the
            // octet string header, e.g. 100 content bytes under a 2-byte header give 102.
            byte[] sourceHder = getAsn1HeadData(160, len + bitSrcHder.length);
            byte[] tmp = new byte[sourceoid.length + sourceHder.length +
                    bitSrcHder.length];

            System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
            System.arraycopy(sourceHder, 0, tmp, sourceoid.length,
                    sourceHder.length);
            System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length +
                    sourceHder.length, bitSrcHder.length);

            // SEQUENCE (0x30) of the inner content info: its OID, the [0] header, the octet string
            // header and the len content bytes.
            byte[] sourceSeqHder = getAsn1HeadData(48, len + tmp.length);

            byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
            System.arraycopy(sourceSeqHder, 0, sourceSeq, 0,
                    sourceSeqHder.length);
            System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);

            // The SignedData length counts the content and the tail even though only its leading
            // part is put into sData.
            byte[] sDataHeader = getAsn1HeadData(48, version.length +
                    algo.length + sourceSeq.length + len + taillen);

            byte[] sData = new byte[sDataHeader.length + version.length +
                    algo.length + sourceSeq.length];
            System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
            System.arraycopy(version, 0, sData, sDataHeader.length,
                    version.length);
            System.arraycopy(algo, 0, sData, sDataHeader.length + version.length,
                    algo.length);
            System.arraycopy(sourceSeq, 0, sData, sDataHeader.length +
                    version.length + algo.length, sourceSeq.length);

            // Each outer length adds len and taillen, because those bytes follow the returned
            // header in the final stream.
            byte[] cntxtHder = getAsn1HeadData(160, sData.length + len + taillen);
            byte[] cntxt = new byte[cntxtHder.length + sData.length];

            System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
            System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);

            byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
            byte[] p7hder = getAsn1HeadData(48, p7oid.length + cntxt.length +
                    len + taillen);
            byte[] header = new byte[p7hder.length + p7oid.length +
                    cntxt.length];

            System.arraycopy(p7hder, 0, header, 0, p7hder.length);
            System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
            System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length,
                    cntxt.length);

            return header;
        }
        catch (Exception ex)
        {
            throw new PKIException("8213", "产生P7结构失败", ex);
        }
    }

    /**
     * Verifies with no caller-supplied certificates.
     */
    public void verifyP7SignDetachInit(byte[] signData)
            throws PKIException
    {
        verifyP7SignDetachInit(signData, (X509Cert[])null);
    }
}
