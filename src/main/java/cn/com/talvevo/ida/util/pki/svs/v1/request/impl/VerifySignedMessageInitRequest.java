/*
 * Holds the fields of a multi-part message-signature verification init request and converts them
 * to and from ASN.1 DER form. The DERTaggedObject constructor unpacks the sequence inside the tag.
 * It checks the sequence's size and each element's type, and throws SVSException with a distinct
 * code on each failed check. getTag rebuilds the same sequence and wraps it in tag 0x10, the value
 * getReqType also returns. Only signMethod decides whether the signer public key, ID length and ID
 * are present: they appear only for 0x00010001 and 0x00020201, in the parser, the encoder and
 * toString alike.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

/**
 * SVS多包验证消息签名初始化请求 <br>
 * byte[] signerPublicKey 仅当signMethod = 131585或65537时有效 <br>
 * int signerIDLen 仅当signMethod = 131585或65537时有效 <br>
 * byte[] signerID 仅当signMethod = 131585或65537时有效 <br>
 * 
 */
public class VerifySignedMessageInitRequest implements IRequest {

    /**
     * 签名算法类型
     */
    private int    signMethod;
    
    /**
     * 签名者公钥
     */
    private byte[] signerPublicKey;
    
    /**
     * 签名者ID长度
     */
    private int    signerIDLen;
    
    /**
     * 签名者ID
     */
    private byte[] signerID;
    
    /**
     * 原文长度
     */
    private int inDataLen;
    
    /**
     * 原文数据
     */
    private byte[] inData;
    
    
    /**
     * 全参数构造函数体
     * @param signMethod    签名算法类型 
     * @param signerPublicKey 签名者公钥 
     * @param signerIDLen 签名者ID长度 
     * @param signerID 签名者ID 
     * @param inDataLen 原文长度
     * @param inData 原文数据
     */
    public VerifySignedMessageInitRequest(int signMethod, byte[] signerPublicKey, int signerIDLen,
            byte[] signerID, int inDataLen, byte[] inData) {
        // Stores the arrays by reference. The key, ID length and ID reach the encoding only when
        // signMethod is 0x00010001 or 0x00020201; for any other method they are kept but never
        // written by getTag.
        super();
        this.signMethod = signMethod;
        this.signerPublicKey = signerPublicKey;
        this.signerIDLen = signerIDLen;
        this.signerID = signerID;
        this.inDataLen = inDataLen;
        this.inData = inData;
    }
    
    /**
     * 部分参数构造函数体
     * @param signMethod 签名算法类型
     * @param inDataLen 原文长度
     * @param inData 原文数据
     */
    public VerifySignedMessageInitRequest(int signMethod, int inDataLen, byte[] inData) {
        // Leaves signerPublicKey and signerID null and signerIDLen zero. That fits sign methods
        // other than the two for which getTag and toString read those fields.
        super();
        this.signMethod = signMethod;
        this.inDataLen = inDataLen;
        this.inData = inData;
    }
    
    /**
     * 解释DERTag构造函数体
     * @param tag DER数据
     * @throws SVSException 解释时可能出现的异常
     */
    public VerifySignedMessageInitRequest(DERTaggedObject tag) throws SVSException {
        DERObject derObj = tag.getObject();
        if (!(derObj instanceof DERSequence)) {
            throw new SVSException("01160001", "SVS多包验证消息签名初始化请求格式错误");
        }
        DERSequence sequence = (DERSequence) derObj;
        int size = sequence.size();
        // Three is the smallest valid count: method, data length and data, with no signer fields.
        if (size < 3) {
            throw new SVSException("01160002", "SVS多包验证消息签名初始化请求属性数量错误");
        }
        
        DEREncodable derObj0 = sequence.getObjectAt(0);
        if (!(derObj0 instanceof DERInteger)) {
            throw new SVSException("01160003", "SVS多包验证消息签名初始化请求签名算法类型属性ASN1类型错误");
        }
        DERInteger signMethod = (DERInteger) derObj0;
        // BigInteger.intValue keeps only the low 32 bits of a wider integer, so the method
        // comparisons below see that truncated value.
        this.signMethod = signMethod.getValue().intValue();
        
        // The two signer-bearing methods need exactly six elements: method, public key, ID length,
        // ID, data length, data. For example, method 0x00020201 with a three-element sequence
        // passes the check above but fails here with 01160002.
        if (this.signMethod == 0x00010001 || this.signMethod == 0x00020201) {
            if (size != 6) {
                throw new SVSException("01160002", "SVS多包验证消息签名初始化请求属性数量错误");
            }
            DEREncodable derObj1 = sequence.getObjectAt(1);
            if (!(derObj1 instanceof DEROctetString)) {
                throw new SVSException("01160004", "SVS多包验证消息签名初始化请求签名者公钥属性ASN1类型错误");
            }
            DEROctetString signerPublicKey = (DEROctetString) derObj1;
            this.signerPublicKey = signerPublicKey.getOctets();
            
            DEREncodable derObj2 = sequence.getObjectAt(2);
            if (!(derObj2 instanceof DERInteger)) {
                throw new SVSException("01160005", "SVS多包验证消息签名初始化请求签名者的ID长度属性ASN1类型错误");
            }
            DERInteger signerIDLen = (DERInteger) derObj2;
            this.signerIDLen = signerIDLen.getValue().intValue();
            
            DEREncodable derObj3 = sequence.getObjectAt(3);
            if (!(derObj3 instanceof DEROctetString)) {
                throw new SVSException("01160006", "SVS多包验证消息签名初始化请求签名者的ID值属性ASN1类型错误");
            }
            DEROctetString signerID = (DEROctetString) derObj3;
            this.signerID = signerID.getOctets();
        }
        
        // Data length and data are read from the end rather than at fixed indexes. The same code
        // therefore serves the six-element layout (indexes 4 and 5) and the three-element one
        // (indexes 1 and 2). For other methods, a four- or five-element sequence also passes, and
        // its middle elements are not read.
        DEREncodable derObj4 = sequence.getObjectAt(size - 2);
        if (!(derObj4 instanceof DERInteger)) {
            throw new SVSException("01160007", "SVS多包验证消息签名初始化请求数据明文长度属性ASN1类型错误");
        }
        DERInteger inDataLen = (DERInteger) derObj4;
        this.inDataLen = inDataLen.getValue().intValue();
        
        DEREncodable derObj5 = sequence.getObjectAt(size - 1);
        if (!(derObj5 instanceof DEROctetString)) {
            throw new SVSException("01160008", "SVS多包验证消息签名初始化请求数据明文属性ASN1类型错误");
        }
        DEROctetString inData = (DEROctetString) derObj5;
        this.inData = inData.getOctets();
        
    }

    /**
     * 获取请求对应的DERTagged数据
     * @return DERTagged数据
     */
    public DERTaggedObject getTag() {
        // Element order must match what the tag constructor reads: the method first, then the
        // optional signer fields, with data length and data always in the last two places.
        DEREncodableVector v = new DEREncodableVector();
        
        DERInteger signMethod = new DERInteger(this.signMethod);
        v.add(signMethod);
        
        // Uses the same method test as the parser. Keeping the two tests equal is what lets a
        // request encoded here be decoded again by the tag constructor.
        if (this.signMethod == 0x00020201 || this.signMethod == 0x00010001) {
            DEROctetString signerPublicKey = new DEROctetString(this.signerPublicKey);
            DERInteger signerIDLen = new DERInteger(this.signerIDLen);
            DEROctetString signerID = new DEROctetString(this.signerID);
            v.add(signerPublicKey);
            v.add(signerIDLen);
            v.add(signerID);
        }
        
        
        DERInteger inDataLen = new DERInteger(this.inDataLen); 
        DEROctetString inData = new DEROctetString(this.inData);
        v.add(inDataLen);
        v.add(inData);
        
        DERSequence req = new DERSequence(v);
        // false asks BouncyCastle for implicit tagging. 0x10 is the same number getReqType
        // returns, so the two must be changed together.
        DERTaggedObject tag = new DERTaggedObject(false, 0x10, req);
        return tag;
    }

    /**
     * 获取请求类型
     * @return 请求类型
     */
    public DERInteger getRequestType() {
        return SVSType.VerifySignedMessageInitType; 
    }

    /**
     * 获取签名算法类型值
     * @return 签名算法类型值
     */
    public int getSignMethod() {
        return signMethod;
    }

    /**
     * 获取签名者公钥值
     * @return 签名者公钥值
     */
    public byte[] getSignerPublicKey() {
        // Returns the stored array itself, so a caller's changes to it show up in later getTag and
        // toString output.
        return signerPublicKey;
    }

    /**
     * 获取签名者ID长度值
     * @return 签名者ID长度值
     */
    public int getSignerIDLen() {
        return signerIDLen;
    }

    /**
     * 获取签名者ID值
     * @return 签名者ID值
     */
    public byte[] getSignerID() {
        return signerID;
    }

    /**
     * 获取原文长度值
     * @return 原文长度值
     */
    public int getInDataLen() {
        return inDataLen;
    }

    /**
     * 获取原文数据值
     * @return 原文数据值
     */
    public byte[] getInData() {
        return inData;
    }

    /**
     * 获取请求类型
     * @return 请求类型
     */
    public int getReqType() {
        // Must stay equal to the tag number passed to DERTaggedObject in getTag.
        return 0x10;
    }
    
    /**
     * 获取该请求的字符串形式的值
     * @return 值
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[signMethod=");
        sb.append(this.signMethod);
        
        // Signer fields are printed only for the same two methods that encode them. Byte arrays
        // are shown as Base64 so binary values stay readable.
        if (this.signMethod == 0x00020201 || this.signMethod == 0x00010001) {
            sb.append(",signerPublicKey=");
            sb.append(new String(Base64.encode(this.signerPublicKey)));
            sb.append(",signerIDLen=");
            sb.append(this.signerIDLen);
            sb.append(",signerID=");
            sb.append(new String(Base64.encode(this.signerID)));
        }

        sb.append(",inDataLen=");
        sb.append(this.inDataLen);
        sb.append(",inData=");
        sb.append(new String(Base64.encode(this.inData)));
        sb.append("]");
        return sb.toString();
    }
}
