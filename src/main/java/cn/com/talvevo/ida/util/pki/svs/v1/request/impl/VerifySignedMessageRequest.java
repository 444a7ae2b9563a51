/*
 * Carries a single-part message-signature verification request: the original data length, the data
 * and the signed message. These are converted to and from a three-element DER sequence under tag
 * 0x0C. The DERTaggedObject constructor requires exactly three elements, an INTEGER and then two
 * OCTET STRINGs, and throws SVSException with a per-check code otherwise. getTag emits the same
 * order, so its output can be read back by that constructor.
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
 * SVS单包验证消息签名请求 <br>
 * DER编码 <br>
 */
public class VerifySignedMessageRequest implements IRequest {
    
    /**
     * 原文长度
     */
    private int    inDataLen;
    
    /**
     * 原文数据
     */
    private byte[] inData;
    
    /**
     * 签名数据
     */
    private byte[] signedMessage;
    
    
    /**
     * 全参数构造函数体
     * @param inDataLen 原文长度 
     * @param inData 原文数据
     * @param signedMessage 签名数据  
     */
    public VerifySignedMessageRequest(int inDataLen, byte[] inData, byte[] signedMessage) {
        // Keeps the arrays by reference; later changes to them by the caller alter what getTag
        // encodes.
        super();
        this.inDataLen = inDataLen;
        this.inData = inData;
        this.signedMessage = signedMessage;
    }
    
    /**
     * 解释DERTag构造函数体
     * @param tag DER数据
     * @throws SVSException 解释时可能出现的异常
     */
    public VerifySignedMessageRequest(DERTaggedObject tag) throws SVSException {
        DERObject derObj = tag.getObject();
        if (!(derObj instanceof DERSequence)) {
            throw new SVSException("01120001", "SVS单包验证消息签名请求格式错误");
        }
        DERSequence sequence = (DERSequence) derObj;
        // There are no optional fields here, so any count other than three, such as two or four,
        // is rejected with 01120002 before any element is read.
        if (sequence.size() != 3) {
            throw new SVSException("01120002", "SVS单包验证消息签名请求属性数量错误");
        }
        
        DEREncodable derObj0 = sequence.getObjectAt(0);
        if (!(derObj0 instanceof DERInteger)) {
            throw new SVSException("01120003", "SVS单包验证消息签名请求原文长度属性ASN1类型错误");
        }
        DERInteger inDataLen = (DERInteger) derObj0;
        // intValue keeps only the low 32 bits if the encoded integer is wider than an int.
        this.inDataLen = inDataLen.getValue().intValue();
        
        DEREncodable derObj1 = sequence.getObjectAt(1);
        if (!(derObj1 instanceof DEROctetString)) {
            throw new SVSException("01120004", "SVS单包验证消息签名请求数据原文属性ASN1类型错误");
        }
        DEROctetString inData = (DEROctetString) derObj1;
        this.inData = inData.getOctets();
        
        DEREncodable derObj2 = sequence.getObjectAt(2);
        if (!(derObj2 instanceof DEROctetString)) {
            throw new SVSException("01120005", "SVS单包验证消息签名请求消息签名数据属性ASN1类型错误");
        }
        DEROctetString signedMessage = (DEROctetString) derObj2;
        this.signedMessage = signedMessage.getOctets();
    }

    /**
     * 获取请求对应的DERTagged数据
     * @return DERTagged数据
     */
    public DERTaggedObject getTag() {
        DERInteger inDataLen = new DERInteger(this.inDataLen);
        DEROctetString inData = new DEROctetString(this.inData);
        DEROctetString signedMessage = new DEROctetString(this.signedMessage);
        
        // Adds the elements in the order the parsing constructor reads them, indexes 0, 1 and 2;
        // changing this order breaks round trips.
        DEREncodableVector v = new DEREncodableVector();
        v.add(inDataLen);
        v.add(inData);
        v.add(signedMessage);
        
        DERSequence req = new DERSequence(v);
        // Implicit tag (false) numbered 0x0C, the same number getReqType returns.
        DERTaggedObject tag = new DERTaggedObject(false, 0x0C, req);
        return tag;
    }
    
    /**
     * 获取请求类型
     * @return 请求类型
     */
    public DERInteger getRequestType() {
        return SVSType.VerifySignedMessageType; 
    }

    /**
     * 获取原文长度
     * @return 原文长度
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
     * 获取签名数据值
     * @return 签名数据值
     */
    public byte[] getSignedMessage() {
        return signedMessage;
    }

    /**
     * 获取请求类型
     * @return 请求类型
     */
    public int getReqType() {
        return 0x0C;
    }

    /**
     * 获取该请求的字符串形式的值
     * @return 值
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[inDataLen=");
        sb.append(this.inDataLen);
        sb.append(",inData=");
        // Base64 turns the binary data and the signature into printable text.
        sb.append(new String(Base64.encode(this.inData)));
        sb.append(",signedMessage=");
        sb.append(new String(Base64.encode(this.signedMessage)));
        sb.append("]");
        return sb.toString();
    }
}
