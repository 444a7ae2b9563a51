/*
 * Models the opening step of an SVS multi-packet signature. The two algorithm codes 0x00010001 and
 * 0x00020201 carry the signer's public key, ID length and ID between the algorithm and the data.
 * Every other code carries only the algorithm, the data length and the data. getTag, the tag
 * constructor and toString each test the same two codes, which keeps the six-element and
 * three-element layouts in step. A new code that needs signer fields has to be added in all three
 * places. The result is encoded under implicit tag [5].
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
 * 多包签名初始化请求，需要提供的数据项有：
 * <br>·签名算法                * 
 * <br>·签名者公钥              +
 * <br>·签名者ID长度            +
 * <br>·签名者ID                +
 * <br>·数据明文长度            * 
 * <br>·数据明文
 */

public class SignDataInitRequest implements IRequest{
    
	
	private int signMethod;			//签名算法
    private int inDataLen;			//数据明文长度
    private byte[] inData;			//数据明文
    private byte[] signerPublicKey;	//签名者公钥
    private int signerIDLen;		//签名者ID长度
    private byte[] signerID;		//签名者ID
        
    
    /**
     * 构造初始化请求
     * @param signMethod 签名算法
     * @param inDataLen 数据明文长度
     * @param inData 数据明文
     */
    public SignDataInitRequest(int signMethod,                       
                               int inDataLen,
                               byte[] inData) {
        // The signer fields stay null and signerIDLen stays 0. getTag and toString pass them to
        // the encoders whenever signMethod is one of the two signer codes.
        this.signMethod = signMethod;
        this.inDataLen = inDataLen;
        this.inData = inData;
    }
    
    /**
     * 构造初始化请求
     * @param signMethod 签名算法
     * @param signerPublicKey 签名者公钥
     * @param signerIDLen 签名者ID长度
     * @param signerID 签名者ID
     * @param inDataLen 数据明文长度
     * @param inData 数据明文
     */
    public SignDataInitRequest(int signMethod,
                               byte[] signerPublicKey,
                               int signerIDLen,
                               byte[] signerID,                               
                               int inDataLen,
                               byte[] inData) {
        this.signMethod = signMethod;
        this.signerPublicKey = signerPublicKey;
        this.signerIDLen = signerIDLen;
        this.signerID = signerID;
        this.inDataLen = inDataLen;
        this.inData = inData;
    }
    
    /**
     * 解析初始化请求
     * @param tag
     * @throws SVSException
     */
    public SignDataInitRequest(DERTaggedObject tag) throws SVSException {
        DERObject derObj = tag.getObject();
        if (!(derObj instanceof DERSequence))
            throw new SVSException("01050001", "SVS多包数字签名初始化请求格式错误");
        DERSequence sequence = (DERSequence)derObj;
        int size = sequence.size();
        // Three elements are the minimum: algorithm, data length and data. For non-signer codes,
        // any size of three or more passes this check. Because length and data are read from the
        // last two positions, a five-element sequence with such a code has its middle two elements
        // skipped unread.
        if(size < 3)
            throw new SVSException("01050002", "SVS多包数字签名初始化请求属性数量错误");
        
        DEREncodable derObj0 = sequence.getObjectAt(0);
        if(!(derObj0 instanceof DERInteger))
            throw new SVSException("01050003", "SVS多包数字签名初始化请求签名算法类型属性ASN1类型错误");
        DERInteger signMethod = (DERInteger)derObj0;
        this.signMethod = signMethod.getValue().intValue();
        
        // Only these two codes have the signer fields, and for them the sequence must hold exactly
        // six elements.
        if (this.signMethod == 0x00010001
            || this.signMethod == 0x00020201) {
            if(size != 6)
                throw new SVSException("01050002", "SVS多包数字签名初始化请求属性数量错误");
     
            DEREncodable derObj1 = sequence.getObjectAt(1);
            if(!(derObj1 instanceof DEROctetString))
                throw new SVSException("01050004", "SVS多包数字签名初始化请求签名者公钥属性ASN1类型错误");
            DEROctetString signerPublicKey = (DEROctetString)derObj1;
            this.signerPublicKey = signerPublicKey.getOctets();
            
            DEREncodable derObj2 = sequence.getObjectAt(2);
            if(!(derObj2 instanceof DERInteger))
                throw new SVSException("01050005", "SVS多包数字签名初始化请求签名者的ID长度属性ASN1类型错误");
            DERInteger signerIDLen = (DERInteger)derObj2;
            // The ID length is stored as sent and is not checked against the octet count of
            // signerID.
            this.signerIDLen = signerIDLen.getValue().intValue();
            
            DEREncodable derObj3 = sequence.getObjectAt(3);
            if(!(derObj3 instanceof DEROctetString))
                throw new SVSException("01050006", "SVS多包数字签名初始化请求签名者的ID值属性ASN1类型错误");
            DEROctetString signerID = (DEROctetString)derObj3;
            this.signerID = signerID.getOctets();
        }
             
        // Indexing from the end reaches the length and the data in both layouts. With six elements
        // that is positions 4 and 5; with three it is positions 1 and 2.
        DEREncodable derObj4 = sequence.getObjectAt(size-2);
        if(!(derObj4 instanceof DERInteger))
            throw new SVSException("01050007", "SVS多包数字签名初始化请求数据明文长度属性ASN1类型错误");
        DERInteger inDataLen = (DERInteger)derObj4;
        this.inDataLen = inDataLen.getValue().intValue();
        
        DEREncodable derObj5 = sequence.getObjectAt(size-1);
        if(!(derObj5 instanceof DEROctetString))
            throw new SVSException("01050008", "SVS多包数字签名初始化请求数据明文属性ASN1类型错误");
        DEROctetString inData = (DEROctetString)derObj5;
        this.inData = inData.getOctets();
    }
    
    /**
     * 获取初始化请求Tag
     * @return
     */
    public DERTaggedObject getTag() {
        
        DEREncodableVector v = new DEREncodableVector();
        DERInteger signMethod = new DERInteger(this.signMethod);
        v.add(signMethod);
        // This is the same pair of codes the tag constructor checks, so what is written here
        // parses back into the same fields.
        if (this.signMethod == 0x00020201
            || this.signMethod == 0x00010001 ) {
            DEROctetString signerPublicKey = new DEROctetString(this.signerPublicKey);
            DERInteger signerIDLen = new DERInteger(this.signerIDLen);
            DEROctetString signerID = new DEROctetString(this.signerID);
            
            v.add(signerPublicKey);
            v.add(signerIDLen);
            v.add(signerID);
        }        
        DERInteger inDataLen = new DERInteger(this.inDataLen);
        DEROctetString inData = new DEROctetString(this.inData);
        
        // The data length and data always go last, which is where the parser finds them through
        // size-2 and size-1.
        v.add(inDataLen);
        v.add(inData);
        DERSequence req = new DERSequence(v);
        // Implicit tag [5] equals the value getReqType returns.
        DERTaggedObject tag = new DERTaggedObject(false, 5, req);
        return tag;
        
    }
    
    public DERInteger getRequestType() {
        return SVSType.SignDataInitType;
    }

    /**
     * 获取签名算法
     * @return
     */
    public int getSignMethod() {
        return signMethod;
    }
    
    /**
     * 获取签名者公钥
     * @return
     */
    public byte[] getSignerPublicKey() {
        // For non-signer codes, a request parsed from a tag leaves signerPublicKey and signerID
        // null and signerIDLen 0.
        return signerPublicKey;
    }
    
    /**
     * 获取签名者ID的长度
     * @return
     */
    public int getSignerIDLen() {
        return signerIDLen;
    }
    
    /**
     * 获取签名者ID
     * @return
     */
    public byte[] getSignerID() {
        return signerID;
    }
    
    /**
     * 获取数据明文长度
     * @return
     */
    public int getInDataLen() {
        return inDataLen;
    }
    
    /**
     * 获取数据明文
     * @return
     */
    public byte[] getInData() {
        return inData;
    }
    
    public int getReqType() {
        return 5;
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("[signMethod=").append(signMethod);
    	// Signer fields are printed only for the two signer codes, in the same way getTag writes
    	// them only for those codes.
    	if(signMethod == 0x00020201
    	|| signMethod == 0x00010001) {
    		sb.append(",signerPublicKey=").append(new String(Base64.encode(signerPublicKey)));
    		sb.append(",signerIDLen=").append(signerIDLen);
        	sb.append(",signerID=").append(new String(Base64.encode(signerID)));	
    	}
    	sb.append(",inDataLen=").append(inDataLen);
    	// The whole input data is Base64-encoded into the string, about four characters for every
    	// three bytes.
    	sb.append(",inData=").append(new String(Base64.encode(inData)));
    	sb.append("]");
    	return sb.toString();
    }
}
