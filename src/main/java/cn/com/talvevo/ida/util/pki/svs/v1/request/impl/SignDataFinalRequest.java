/*
 * Models the closing step of an SVS multi-packet signature: algorithm code, key index, key access
 * code, intermediate hash length and intermediate hash. getTag writes the five items in that fixed
 * order as a sequence under implicit tag [7]. The tag constructor reverses this and requires
 * exactly five elements, typed INTEGER, INTEGER, OCTET STRING, INTEGER, OCTET STRING. It throws
 * SVSException codes 01070001 to 01070007 at the first mismatch. Byte arrays pass through the
 * constructor and getters without copying.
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
 * 多包签名结束请求，需要提供的数据项有：
 * <br>·签名算法                * 
 * <br>·签名者密钥索引值        *
 * <br>·签名者密钥权限标识码    *
 * <br>·杂凑中间值长度          * 
 * <br>·杂凑中间值 
 */
public class SignDataFinalRequest implements IRequest{
    
	private int signMethod;		//签名算法
    private int keyIndex;		//签名者密钥索引值
    private byte[] keyValue;	//签名者密钥权限标识码
    private int hashValueLen;	//杂凑中间值长度
    private byte[] hashValue;	//杂凑中间值
    
    /**
     * 构造签名结束请求
     * @param signMethod 签名算法
     * @param keyIndex 签名者密钥索引值
     * @param keyValue 签名者密钥权限标识码
     * @param hashValueLen 杂凑中间值长度
     * @param hashValue 杂凑中间值
     */
    public SignDataFinalRequest(int signMethod,
                                int keyIndex,
                                byte[] keyValue,
                                int hashValueLen,
                                byte[] hashValue) {
        this.signMethod = signMethod;
        this.keyIndex = keyIndex;
        this.keyValue = keyValue;
        this.hashValueLen = hashValueLen;
        this.hashValue = hashValue;
    }
    
    /**
     * 解析签名结束请求
     * @param tag 请求Tag
     * @throws SVSException 解析签名结束请求出错 
     */
    public SignDataFinalRequest(DERTaggedObject tag) throws SVSException {
        DERObject derObj = tag.getObject();
        if (!(derObj instanceof DERSequence))
            throw new SVSException("01070001", "SVS多包数字签名结束请求格式错误");
        DERSequence sequence = (DERSequence)derObj;
        // Exactly five elements are required, so a request with extra trailing items fails here
        // instead of having them ignored.
        if(sequence.size() != 5)
            throw new SVSException("01070002", "SVS多包数字签名结束请求属性数量错误");
        
        DEREncodable derObj0 = sequence.getObjectAt(0);
        if(!(derObj0 instanceof DERInteger))
            throw new SVSException("01070003", "SVS多包数字签名结束请求签名算法类型属性ASN1类型错误");
        DERInteger signMethod = (DERInteger)derObj0;
        // Each INTEGER is narrowed with intValue, which keeps only its low 32 bits; the same holds
        // for the key index and the hash length below.
        this.signMethod = signMethod.getValue().intValue();
        
        DEREncodable derObj1 = sequence.getObjectAt(1);
        if(!(derObj1 instanceof DERInteger))
            throw new SVSException("01070004", "SVS多包数字签名结束请求签名者私钥的索引值属性ASN1类型错误");
        DERInteger keyIndex = (DERInteger)derObj1;
        this.keyIndex = keyIndex.getValue().intValue();
        
        DEREncodable derObj2 = sequence.getObjectAt(2);
        if(!(derObj2 instanceof DEROctetString))
            throw new SVSException("01070005", "SVS多包数字签名结束请求签名者私钥权限标识码属性ASN1类型错误");
        DEROctetString keyValue = (DEROctetString)derObj2;
        this.keyValue = keyValue.getOctets();
        
        DEREncodable derObj3 = sequence.getObjectAt(3);
        if(!(derObj3 instanceof DERInteger))
            throw new SVSException("01070006", "SVS多包数字签名结束请求杂凑中间值长度属性ASN1类型错误");
        DERInteger hashValueLen = (DERInteger)derObj3;
        // The declared length is stored as sent and is not compared with the octet count read
        // next, so hashValueLen and hashValue.length can differ.
        this.hashValueLen = hashValueLen.getValue().intValue();
        
        DEREncodable derObj4 = sequence.getObjectAt(4);
        if(!(derObj4 instanceof DEROctetString))
            throw new SVSException("01070007", "SVS多包数字签名结束请求杂凑中间值属性ASN1类型错误");
        DEROctetString hashValue = (DEROctetString)derObj4;
        this.hashValue = hashValue.getOctets();
    }
    
    /**
     * 获取签名结束请求的Tag
     * @return
     */
    public DERTaggedObject getTag() {
        DERInteger signMethod = new DERInteger(this.signMethod);
        DERInteger keyIndex = new DERInteger(this.keyIndex);
        DEROctetString keyValue = new DEROctetString(this.keyValue);
        DERInteger hashValueLen = new DERInteger(this.hashValueLen);
        DEROctetString hashValue = new DEROctetString(this.hashValue);
        
        DEREncodableVector v = new DEREncodableVector();
        // The add order fixes positions 0 to 4, which the tag constructor reads by index;
        // reordering either side breaks the round trip.
        v.add(signMethod);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(hashValueLen);
        v.add(hashValue);
        DERSequence req = new DERSequence(v);
        // Implicit tag [7] takes the place of the SEQUENCE tag and equals the value getReqType
        // returns.
        DERTaggedObject tag = new DERTaggedObject(false, 7, req);
        return tag;
    }
    
    public DERInteger getRequestType() {
        // Returns the shared SVSType constant as a DERInteger, whereas getReqType below returns
        // the plain int that doubles as the tag number.
        return SVSType.SignDataFinalType;
    }

    
    /**
     * 获取签名算法 
     * @return
     */
    public int getSignMethod() {
        return signMethod;
    }
    
    /**
     * 获取签名者密钥索引值
     * @return
     */
    public int getKeyIndex() {
        return keyIndex;
    }
    
    /**
     * 获取签名者密钥权限标识码
     * @return
     */
    public byte[] getKeyValue() {
        // Returns the stored array itself, so a caller's changes to it show up in this request and
        // in later getTag output.
        return keyValue;
    }
    
    /**
     * 获取杂凑中间值长度
     * @return
     */
    public int getHashValueLen() {
        return hashValueLen;
    }
    
    /**
     * 获取杂凑中间值
     * @return
     */
    public byte[] getHashValue() {
        // Like getKeyValue, this hands out the field's own array.
        return hashValue;
    }
   
    public int getReqType() {
        return 7;
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("[signMethod=").append(signMethod);
    	sb.append(",keyIndex=").append(keyIndex);
    	// The hash value is written to the log in Base64, so anything printing this string exposes
    	// it; the key value is masked.
    	sb.append(",keyValue=").append("******");
    	// The printed length is the declared value, not hashValue.length.
    	sb.append(",hashValueLen=").append(hashValueLen);
    	sb.append(",hashValue=").append(new String(Base64.encode(hashValue)));
    	sb.append("]");
    	return sb.toString();
    }
}
