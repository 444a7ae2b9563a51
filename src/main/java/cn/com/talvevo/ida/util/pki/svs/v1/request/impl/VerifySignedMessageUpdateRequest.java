/*
 * Carries one update step of a multi-part message-signature verification: the sign method, a hash
 * intermediate value with its length, and the next chunk of original data with its length. The
 * DERTaggedObject constructor requires a sequence of exactly five elements, typed INTEGER,
 * INTEGER, OCTET STRING, INTEGER, OCTET STRING. It throws SVSException with a code per failed
 * check, from 01170001 for a non-sequence to 01170007 for a wrong data type. getTag writes the
 * same five elements in the same order under tag 0x11.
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
 * SVS多包验证消息签名更新请求 <br>
 * DER编码 <br>
 */
public class VerifySignedMessageUpdateRequest implements IRequest {

    /**
     * 签名算法类型
     */
    private int signMethod;
    
    /**
     * 杂凑中间值长度
     */
    private int hashValueLen;
    
    /**
     * 杂凑中间值
     */
    private byte[] hashValue;
    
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
     * @param signMethod 签名算法类型
     * @param hashValueLen 杂凑中间值长度
     * @param hashValue 杂凑中间值
     * @param inDataLen 原文长度
     * @param inData 原文数据
     */
    public VerifySignedMessageUpdateRequest(int signMethod, int hashValueLen, byte[] hashValue,
            int inDataLen, byte[] inData) {
        // Stores both arrays by reference, so the caller's arrays and this request share contents.
        super();
        this.signMethod = signMethod;
        this.hashValueLen = hashValueLen;
        this.hashValue = hashValue;
        this.inDataLen = inDataLen;
        this.inData = inData;
    }
    
    /**
     * 解释DERTag构造函数体
     * @param tag DER数据
     * @throws SVSException 解释时可能出现的异常
     */
    public VerifySignedMessageUpdateRequest(DERTaggedObject tag) throws SVSException {
        DERObject derObj = tag.getObject();
        if (!(derObj instanceof DERSequence)) {
            throw new SVSException("01170001", "SVS多包验证消息签名更新请求格式错误");
        }
        DERSequence sequence = (DERSequence) derObj;
        // All five fields are required whatever signMethod is. This differs from the init request,
        // where the signer fields depend on the method.
        if (sequence.size() != 5) {
            throw new SVSException("01170002", "SVS多包验证消息签名更新请求属性数量错误");
        }
        
        DEREncodable derObj0 = sequence.getObjectAt(0);
        if (!(derObj0 instanceof DERInteger)) {
            throw new SVSException("01170003", "SVS多包验证消息签名更新请求签名算法类型属性ASN1类型错误");
        }
        DERInteger signMethod = (DERInteger) derObj0;
        // intValue keeps only the low 32 bits of a wider encoded integer.
        this.signMethod = signMethod.getValue().intValue();
        
        DEREncodable derObj1 = sequence.getObjectAt(1);
        if (!(derObj1 instanceof DERInteger)) {
            throw new SVSException("01170004", "SVS多包验证消息签名更新请求杂凑中间值长度属性ASN1类型错误");
        }
        DERInteger hashValueLen = (DERInteger) derObj1;
        // The length is read as its own INTEGER and stored as sent, separately from the hash bytes
        // read next.
        this.hashValueLen = hashValueLen.getValue().intValue();
        
        DEREncodable derObj2 = sequence.getObjectAt(2);
        if (!(derObj2 instanceof DEROctetString)) {
            throw new SVSException("01170005", "SVS多包验证消息签名更新请求杂凑中间值属性ASN1类型错误");
        }
        DEROctetString hashValue = (DEROctetString) derObj2;
        this.hashValue = hashValue.getOctets();
        
        DEREncodable derObj3 = sequence.getObjectAt(3);
        if (!(derObj3 instanceof DERInteger)) {
            throw new SVSException("01170006", "SVS多包验证消息签名更新请求数据明文长度属性ASN1类型错误");
        }
        DERInteger inDataLen = (DERInteger) derObj3;
        this.inDataLen = inDataLen.getValue().intValue();
        
        DEREncodable derObj4 = sequence.getObjectAt(4);
        if (!(derObj4 instanceof DEROctetString)) {
            throw new SVSException("01170007", "SVS多包验证消息签名更新请求数据明文属性ASN1类型错误");
        }
        DEROctetString inData = (DEROctetString) derObj4;
        // The data length read above and these bytes are kept side by side, each exactly as
        // decoded.
        this.inData = inData.getOctets();
        
    }

    /**
     * 获取请求对应的DERTagged数据
     * @return DERTagged数据
     */
    public DERTaggedObject getTag() {
        // Each field is first wrapped in its ASN.1 type. They are then added in the order the
        // parsing constructor reads them, indexes 0 to 4.
        DERInteger signMethod = new DERInteger(this.signMethod); 
        DERInteger hashValueLen = new DERInteger(this.hashValueLen);
        DEROctetString hashValue = new DEROctetString(this.hashValue);
        DERInteger inDataLen = new DERInteger(this.inDataLen); 
        DEROctetString inData = new DEROctetString(this.inData);
        
        DEREncodableVector v = new DEREncodableVector();
        v.add(signMethod);
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(inDataLen);
        v.add(inData);
        
        DERSequence req = new DERSequence(v);
        // Implicit tag (false) numbered 0x11, the same number getReqType returns; the two must
        // change together.
        DERTaggedObject tag = new DERTaggedObject(false, 0x11, req);
        return tag;
    }
    
    /**
     * 获取请求类型
     * @return 请求类型
     */
    public DERInteger getRequestType() {
        return SVSType.VerifySignedMessageUpdateType; 
    }

    /**
     * 获取签名算法类型
     * @return 签名算法类型值
     */
    public int getSignMethod() {
        return signMethod;
    }

    /**
     * 获取杂凑中间值长度
     * @return 杂凑中间值长度值
     */
    public int getHashValueLen() {
        return hashValueLen;
    }

    /**
     * 获取杂凑中间值
     * @return 杂凑中间值值
     */
    public byte[] getHashValue() {
        // Returns the stored array itself rather than a copy.
        return hashValue;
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
        return 0x11;
    }
    
    /**
     * 获取该请求的字符串形式的值
     * @return 值
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[signMethod=");
        sb.append(this.signMethod);
        sb.append(",hashValueLen=");
        sb.append(this.hashValueLen);
        sb.append(",hashValue=");
        // Binary hash value and data are shown as Base64 text; the lengths are printed as plain
        // integers.
        sb.append(new String(Base64.encode(this.hashValue)));
        sb.append(",inDataLen=");
        sb.append(this.inDataLen);
        sb.append(",inData=");
        sb.append(new String(Base64.encode(this.inData)));
        sb.append("]");
        return sb.toString();
    }
}
