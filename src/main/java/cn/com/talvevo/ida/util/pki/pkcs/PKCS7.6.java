package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftJNILib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7encInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PKCS7 {
    private Session session = null;
    private byte[] data = null;
    private P7Param p7cnt = null;
    private boolean isSMP7 = false;

    class Asn1Hder {
        private int hderLen;
        private byte[] lenData;
        private byte tag;

        public byte getTag() {
            return this.tag;
        }

        public void setTag(byte tag) {
            this.tag = tag;
        }

        public int getHderLen() {
            return this.hderLen;
        }

        public void setHderLen(int hderLen) {
            this.hderLen = hderLen;
        }

        public byte[] getLenData() {
            return this.lenData;
        }

        public void setLenData(byte[] lenData) {
            this.lenData = lenData;
        }
    }

    public p7signInfo[] parserSignInfos(ASN1Set AnsDerSet) throws PKIException {
        DERSet derSet = (DERSet) AnsDerSet;
        p7signInfo[] rvs = new p7signInfo[derSet.size()];
        for (int i = 0; i < derSet.size(); i++) {
            SignerInfo sm = SignerInfo.getInstance(derSet.getObjectAt(i));
            if (sm == null) {
                throw new PKIException("8212", "解析P7失败,get signer infos error.");
            }
            rvs[i] = new p7signInfo();
            rvs[i].setSignature(sm.getEncryptedDigest().getOctets());
            AlgorithmIdentifier dig = sm.getDigestAlgorithm();
            AlgorithmIdentifier enc = sm.getDigestEncryptionAlgorithm();
            IssuerAndSerialNumber iSN = sm.getIssuerAndSerialNumber();
            if (GetSignMech(dig, enc) == null || iSN.getName() == null || iSN.getCertificateSerialNumber() == null) {
                throw new PKIException("8212", "解析P7失败, signer infos error");
            }
            rvs[i].setSignMech(GetSignMech(dig, enc));
            rvs[i].setIssuer(iSN.getName().toString());
            rvs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
            rvs[i].setAuths(get_Set2DERObject(sm.getAuthenticatedAttributes()));
            rvs[i].setUnauths(get_Set2DERObject(sm.getUnauthenticatedAttributes()));
        }
        return rvs;
    }

    private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
        if (setData == null) {
            return null;
        }
        int lens = setData.size();
        DERObject[] data = new DERObject[lens];
        for (int i = 0; i < lens; i++) {
            data[i] = (DERObject) setData.getObjectAt(i);
        }
        return data;
    }

    private Mechanism GetEncMech(AlgorithmIdentifier encAlgo) throws PKIException {
        if (encAlgo == null) {
            return null;
        }
        String strEnc = encAlgo.getObjectId().getId();
        CBCParam param = null;
        DERNull aNull = new DERNull();
        if (!(encAlgo.getParameters() == null || aNull.equals(encAlgo.getParameters()))) {
            DEROctetString aEnv = (DEROctetString) encAlgo.getParameters();
            byte[] iv = aEnv.getOctets();
            param = new CBCParam();
            param.setIv(iv);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.des3Encryption.getId())) {
            return new Mechanism("DESede/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.des3CBCEncryption.getId())) {
            return new Mechanism("DESede/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.desEncryption.getId())) {
            return new Mechanism("DES/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.id_aes128_CBC.getId())) {
            return new Mechanism("AES/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.id_aes128_ECB.getId())) {
            return new Mechanism("AES/ECB/PKCS7Padding");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.desCBCEncryption.getId())) {
            return new Mechanism("DESede/CBC/PKCS7Padding", param);
        }
        if (strEnc.equals(PKCSObjectIdentifiers.scb2Encryption.getId())) {
            return new Mechanism("SCB2_ECB");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.SM2_ENC.getId())) {
            return new Mechanism("SM2_RAW");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
            return new Mechanism("RSA/ECB/PKCS1PADDING");
        }
        if (strEnc.equals(PKCSObjectIdentifiers.gm_SM4_ECB.getId())) {
            if (param == null) {
                return new Mechanism("SM4_ECB");
            }
            return new Mechanism("SM4_CBC", param);
        } else if (strEnc.equals(PKCSObjectIdentifiers.gm_SM4_CBC.getId())) {
            if (param != null) {
                return new Mechanism("SM4_CBC", param);
            }
            throw new PKIException("8212", "CBC算法缺少IV向量");
        } else if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_ECB.getId())) {
            return new Mechanism("SF33_ECB");
        } else {
            if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_CBC.getId())) {
                return new Mechanism("SF33_CBC");
            }
            throw new PKIException("8212", "本操作不支持此种机制类型");
        }
    }

    private p7encInfo parserEncedInfo(EncryptedContentInfo encContentInfo) throws PKIException {
        new ArrayList();
        p7encInfo p7encinfo = new p7encInfo();
        p7encinfo.setEncData(encContentInfo.getEncryptedContent().getOctets());
        p7encinfo.setEncMech(GetEncMech(encContentInfo.getContentEncryptionAlgorithm()));
        return p7encinfo;
    }

    private p7recInfo[] parserRecInfos(ASN1Set AnsDerSet) throws PKIException {
        DERSet derSet = (DERSet) AnsDerSet;
        p7recInfo[] rvs = new p7recInfo[derSet.size()];
        for (int i = 0; i < derSet.size(); i++) {
            RecipientInfo recInfo = RecipientInfo.getInstance(derSet.getObjectAt(i));
            if (recInfo == null) {
                throw new PKIException("8212", "解析P7失败");
            }
            rvs[i] = new p7recInfo();
            rvs[i].setKey(recInfo.getEncryptedKey().getOctets());
            rvs[i].setEncMech(GetEncMech(recInfo.getKeyEncryptionAlgorithm()));
            IssuerAndSerialNumber iSN = recInfo.getIssuerAndSerialNumber();
            if (iSN.getName() == null || iSN.getCertificateSerialNumber() == null) {
                throw new PKIException("8212", "解析P7失败,no recipients mached");
            }
            rvs[i].setIssuer(iSN.getName().toString());
            rvs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
        }
        return rvs;
    }

    public p7recInfo getRec(p7recCertKey certRec, p7recInfo[] recs) throws PKIException {
        String recIss = certRec.getCert().getIssuer();
        String recSn = certRec.getCert().getSerialNumber().toString(16);
        for (int i = 0; i < recs.length; i++) {
            String issuer = recs[i].getIssuer();
            String sn = recs[i].getSn();
            if (recIss.equals(issuer) && recSn.equals(sn)) {
                return recs[i];
            }
        }
        return null;
    }

    // Encodes a DER length: short form up to 127, long form otherwise
    private byte[] getAsn1LenData(int len) throws PKIException {
        byte[] rv;
        if (len <= 127) {
            rv = new byte[1];
            rv[0] = (byte) len;
        } else {
            int size = 1;
            int length = len;
            while (true) {
                length >>>= 8;
                if (length == 0) {
                    break;
                }
                size++;
            }
            rv = new byte[(size + 1)];
            rv[0] = (byte) (size | 128);
            int length2 = 1;
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                rv[length2] = (byte) (len >> i);
                length2++;
            }
        }
        return rv;
    }

    private int readAsn1Len(InputStream iput) throws PKIException {
        byte[] tag = new byte[1];
        try {
            if (1 != iput.read(tag)) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            int len = tag[0];
            if (len < 128 && len > 0) {
                return len;
            }
            int size = tag[0] & Byte.MAX_VALUE;
            byte[] bs = new byte[size];
            int lens = 0;
            for (int i = 0; i < size; i++) {
                int tmp = iput.read();
                lens = (lens << 8) + tmp;
            }
            return lens;
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    private int readAsn1Hder(InputStream iput, boolean isVerify, int verifytag) throws PKIException {
        byte[] tag = new byte[1];
        try {
            if (1 != iput.read(tag) || (isVerify && ((byte) verifytag) != tag[0])) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            int len = readAsn1Len(iput);
            if (len < 1) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            return len;
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read p7 InputStream exception");
        }
    }

    private Asn1Hder readAsn1Hder(InputStream iput) throws PKIException {
        Asn1Hder hder;
        byte[] tag = new byte[1];
        int len;
        try {
            if (1 != iput.read(tag)) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
            len = readAsn1Len(iput);
            if (len < 1) {
                throw new PKIException("8211", "载入P7对象错误unkown p7 type");
            }
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read p7 InputStream exception");
        }
        hder = new Asn1Hder();
        hder.setTag(tag[0]);
        hder.setHderLen(len);
        hder.setLenData(getAsn1LenData(len));
        return hder;
    }

    private DERObject readObj(InputStream p7ins, boolean isVerify, int verifyTag) throws PKIException {
        try {
            int readLen = readAsn1Hder(p7ins, isVerify, verifyTag);
            if (readLen > 3145728) {
                return null;
            }
            byte[] hder = getAsn1HeadData(verifyTag, readLen);
            byte[] data2 = new byte[readLen];
            readLen = p7ins.read(data2);
            byte[] derdata = new byte[(hder.length + readLen)];
            System.arraycopy(hder, 0, derdata, 0, hder.length);
            System.arraycopy(data2, 0, derdata, hder.length, data2.length);
            return Parser.writeBytes2DERObj(derdata);
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    private DERObject readObj(InputStream p7ins) throws PKIException {
        try {
            Asn1Hder hder = readAsn1Hder(p7ins);
            if (hder.getHderLen() > 3145728) {
                return null;
            }
            byte[] data2 = new byte[hder.getHderLen()];
            byte[] derdata = new byte[(hder.getHderLen() + 1 + p7ins.read(data2))];
            derdata[0] = hder.getTag();
            System.arraycopy(hder.getLenData(), 0, derdata, 1, hder.getLenData().length);
            System.arraycopy(data2, 0, derdata, hder.getLenData().length + 1, data2.length);
            return Parser.writeBytes2DERObj(derdata);
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误unkown p7 type");
        }
    }

    private byte[] getAsn1HeadData(int tag, int len) throws PKIException {
        byte[] lens = getAsn1LenData(len);
        byte[] hd = new byte[(lens.length + 1)];
        hd[0] = (byte) tag;
        System.arraycopy(lens, 0, hd, 1, lens.length);
        return hd;
    }

    private int parse_Env_os(InputStream p7ins, OutputStream p7outs, OutputStream src2enc) throws PKIException {
        DERSet derSet = (DERSet) readObj(p7ins, true, 49);
        if (derSet == null) {
            throw new PKIException("8211", "载入P7对象错误,get recipients error.");
        }
        p7recInfo[] rec = parserRecInfos(derSet);
        this.p7cnt.SetRecInfos(rec);
        readAsn1Hder(p7ins, true, 48);
        readObj(p7ins, true, 6);
        AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(readObj(p7ins, true, 48));
        this.p7cnt.SetEncMech(GetEncMech(algo));
        int tmplen = readAsn1Hder(p7ins, true, 128);
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int i = p7ins.read(buffer);
                if (i <= 0) {
                    break;
                } else if (i < 1024) {
                    src2enc.write(buffer, 0, i);
                    len += i;
                } else {
                    src2enc.write(buffer);
                    len += i;
                }
            }
            if (tmplen == len) {
                return len;
            }
            throw new PKIException("8211", "载入P7对象错误 EncryptedContent len not equal");
        } catch (Exception e) {
            throw new PKIException("8211", "载入P7对象错误 read InputStream Exception");
        }
    }

    private int parse_Sign_os(InputStream p7ins, OutputStream p7outs, OutputStream src2enc) throws PKIException {
        DERSet digus = (DERSet) readObj(p7ins, true, 49);
        if (digus == null) {
            throw new PKIException("8211", "载入P7对象错误,read digest algo error");
        }
        Asn1Hder hder = readAsn1Hder(p7ins);
        DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(p7ins, true, 6);
        int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
        if (hder.getHderLen() > oidlen) {
            int src_len = readAsn1Hder(p7ins, true, 160);
            if (src_len < 3) {
                throw new PKIException("8211", "载入P7对象错误src len error");
            }
            int srcLen = readAsn1Hder(p7ins, true, 4);
            while (true) {
                try {
                    byte[] buf = srcLen > 1024 ? new byte[1024] : new byte[srcLen];
                    p7ins.read(buf);
                    src2enc.write(buf);
                    srcLen -= buf.length;
                    if (srcLen <= 0) {
                        break;
                    }
                } catch (Exception e) {
                    throw new PKIException("8211", "载入P7对象错误read src");
                }
            }
        }
        try {
            while (p7ins.available() > 0) {
                DERObject o = readObj(p7ins);
                if (o instanceof DERTaggedObject) {
                    DERTaggedObject asTag = (DERTaggedObject) o;
                    switch (asTag.getTagNo()) {
                        case 0:
                            this.p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(asTag, false)));
                            continue;
                        case 1:
                            this.p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(asTag, false)));
                            continue;
                        default:
                            throw new PKIException("8211", "unknown tag value " + asTag.getTagNo());
                    }
                }
                this.p7cnt.SetSignInfos(parserSignInfos((ASN1Set) o));
            }
            return 0;
        } catch (Exception e2) {
            throw new PKIException("8211", "read inputstream");
        }
    }

    public byte[] AuthData2bytes(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return null;
        }
        ASN1EncodableVector vData = new ASN1EncodableVector();
        for (int i = 0; i < authDatas.length; i++) {
            vData.add(authDatas[i]);
        }
        return Parser.writeDERObj2Bytes(new DERSet(vData));
    }

    private byte[] AuthData2Digbytes(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return null;
        }
        byte[] rv = null;
        new ASN1EncodableVector();
        for (int i = 0; i < authDatas.length; i++) {
            Attribute att = Attribute.getInstance(authDatas[i]);
            if (att == null) {
                throw new PKIException("8211", "get auth data error.");
            }
            DERObjectIdentifier digoid = PKCSObjectIdentifiers.pkcs9_at_messageDigest;
            if (att.getAttrType().equals(digoid)) {
                DEROctetString derOctetString = (DEROctetString) DEROctetString.getInstance(att.getAttrValues().getObjectAt(0));
                if (derOctetString != null) {
                    return derOctetString.getOctets();
                }
                throw new PKIException("8211", "get att data error.");
            }
        }
        return rv;
    }

    private boolean AuthDataIsTstInfo(DERObject[] authDatas) throws PKIException {
        if (authDatas == null) {
            return false;
        }
        boolean rv = false;
        for (int i = 0; i < authDatas.length; i++) {
            Attribute att = Attribute.getInstance(authDatas[i]);
            if (att == null) {
                return false;
            }
            if (att.getAttrType().equals(PKCSObjectIdentifiers.id_aa_tstInfo)) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    private void validGMMech(Mechanism mech) throws PKIException {
        if (this.isSMP7) {
            String type = mech.getMechanismType();
            if (!type.equals("SM2_RAW") && !type.equals("SM3withSM2Encryption") && !type.equals("SM4")) {
                if (!type.equals("SM4_CBC") && !type.equals("SM4_ECB") && !type.equals("SCB2_ECB") && !type.equals("SCB2_CBC")) {
                    if (!type.equals("SCB2")) {
                        if (!type.equals("SM3")) {
                            throw new PKIException("8216", String.valueOf(mech.getMechanismType()) + " is not gm mech.");
                        }
                    }
                }
            }
        }
    }

    private byte[] genP7_SignENV_JNI(byte[] data2, P7Param[] p7Param) throws PKIException {
        JSoftJNILib mp = (JSoftJNILib) this.session;
        if (mp == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        PKIToolkits kit = mp.getJniKits();
        if (kit == null) {
            throw new PKIException("8216", "get jni lib error.");
        }
        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(this.isSMP7);
        String digstr = JSoftJNILib.getJniDigestAlgo(p7Param[0].GetSignMech());
        String encstr = JSoftJNILib.getJniEncAlgo(p7Param[0].GetEncMech());
        JKey prv = p7Param[0].GetPrvKey();
        HandleResult out = new HandleResult();
        kit.doSignDataEnvelope(digstr, JSoftJNILib.JKey2JniKey(prv), p7Param[0].GetSignCerts()[0].getEncoded(), p7Param[0].GetEncCerts()[0].getEncoded(), encstr, p7Param[0].GetEncKey().getKey(), flag.toFlag(), data2, out);
        if (out.isSuccess()) {
            return out.getResultData();
        }
        throw new PKIException("8213", "产生P7结构失败 JNI ERROR CODE: " + out.hexErrorCode() + "(in JSoftLib).");
    }
}
