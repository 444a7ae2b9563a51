/*
 * Holds a single-packet data signing request and converts it between Java fields and an ASN.1
 * structure. One constructor takes the five values directly. The other reads a tagged object,
 * requires it to wrap a five-element sequence, and checks each element's type in order, throwing
 * an SVSException with its own code at the first mismatch. getTag builds the same five elements in
 * the same order under implicit tag 3, so its element order must stay in step with the indices the
 * parsing constructor reads.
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

public class SignDataRequest implements IRequest {
	private int signMethod;
	private int keyIndex;
	/**
	 * The parsing constructor's error text calls this the signer's private-key access code;
	 * toString masks it.
	 */
	private byte[] keyValue;
	/**
	 * Read as its own INTEGER element; nothing here compares it with inData.length, so the two can
	 * disagree.
	 */
	private int inDataLen;
	private byte[] inData;



	/**
	 * Keeps the caller's arrays by reference, so later changes to them show through the getters
	 * and getTag.
	 */
	public SignDataRequest(int signMethod, int keyIndex, byte[] keyValue,
			int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	/**
	 * Elements are checked from index 0 upward, so the code names the first bad one; for example,
	 * an OCTET STRING at index 1 fails with 01030004 before index 2 is examined.
	 */
	public SignDataRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01030001", "SVS单包数字签名请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		// Only an exact count of five passes; a four- or six-element sequence fails here before
		// any type check.
		if(sequence.size()!=5)
			throw new SVSException("01030002", "SVS单包数字签名请求属性数量错误");
		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01030003", "SVS单包数字签名请求签名算法属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		// BigInteger.intValue keeps only the low 32 bits, so an encoded 2^32 + 5 is read as 5
		// without error.
		this.signMethod= signMethod.getValue().intValue();
		
		DEREncodable derObj1 = sequence.getObjectAt(1);
		if (!(derObj1 instanceof DERInteger)) {
			throw new SVSException("01030004", "SVS单包数字签名请求签名者私钥索引属性ASN1类型错误");
		}
		DERInteger keyIndex = (DERInteger) derObj1;
		this.keyIndex= keyIndex.getValue().intValue();
		
		DEREncodable derObj2 = sequence.getObjectAt(2);
		if (!(derObj2 instanceof DEROctetString)) {
			throw new SVSException("01030005", "SVS单包数字签名请求签名者私钥权限标识码属性ASN1类型错误");
		}
		DEROctetString keyValue = (DEROctetString) derObj2;
		this.keyValue= keyValue.getOctets();
		DEREncodable derObj3 = sequence.getObjectAt(3);
		if (!(derObj3 instanceof DERInteger)) {
			throw new SVSException("01030006", "SVS单包数字签名请求原文长度属性ASN1类型错误");
		}
		DERInteger inDataLen = (DERInteger) derObj3;
		this.inDataLen= inDataLen.getValue().intValue();
		DEREncodable derObj4 = sequence.getObjectAt(4);
		if (!(derObj4 instanceof DEROctetString)) {
			throw new SVSException("01030007", "SVS单包数字签名请求数据原文属性ASN1类型错误");
		}
		DEROctetString inData = (DEROctetString) derObj4;
		this.inData= inData.getOctets();
		
		
	}
	@Override
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);

		DERInteger keyIndex = new DERInteger(this.keyIndex);
		DEROctetString keyValue = new DEROctetString(this.keyValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);

		// The order here must match indices 0 to 4 in the parsing constructor; swapping two
		// entries would make it reject or misread the result.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(keyIndex);
		v.add(keyValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// false selects implicit tagging; tag number 3 is the same value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 3, req);
		return tag;
	}
	@Override
	public DERInteger getRequestType() {
		return SVSType.SignDataType;
	}
	public int getSignMethod() {
		return signMethod;
	}
	public int getKeyIndex() {
		return keyIndex;
	}
	/**
	 * Returns the stored array itself, so callers can change this request's contents through it.
	 */
	public byte[] getKeyValue() {
		return keyValue;
	}
	public int getInDataLen() {
		return inDataLen;
	}
	public byte[] getInData() {
		return inData;
	}
	@Override
	public int getReqType() {
		return 0x03;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",keyIndex=");
		sb.append(this.keyIndex);
		sb.append(",keyValue=");
		// inData appears in the output in Base64, so this string exposes its full bytes; the key
		// value is masked.
		sb.append("******");
		sb.append(",inDataLen=");
		sb.append(this.inDataLen);
		sb.append(",inData=");
		// All of inData is encoded with no length cap, so the string grows with the data: every 3
		// bytes become 4 characters.
		sb.append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}

}
