/*
 * Holds the update step of a multi-packet data signing exchange; according to its error texts, it
 * carries the signing algorithm, a hash intermediate value with its length, and a data chunk with
 * its length. One constructor takes these values directly. The other reads a tagged object,
 * requires exactly five sequence elements, and checks each element's type in order, throwing an
 * SVSException with a distinct code at the first failure. getTag writes the same elements in the
 * same order under implicit tag 6, which matches getReqType's 0x06.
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

public class SignDataUpdateRequest implements IRequest {
	private int signMethod;
	/**
	 * Read as its own INTEGER element; no code here checks it against hashValue.length.
	 */
	private int hashValueLen;
	private byte[] hashValue;
	private int inDataLen;
	private byte[] inData;

	/**
	 * The arrays are stored by reference, not copied, so the caller's later changes show up in
	 * getTag and the getters.
	 */
	public SignDataUpdateRequest(int signMethod, int hashValueLen,
			byte[] hashValue, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * Checks run in index order; a sequence whose first element is an OCTET STRING fails with
	 * 01060003 and no later element is read.
	 */
	public SignDataUpdateRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01060001", "SVS多包数字签名更新请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		// Any count other than five is rejected before the element types are looked at.
		if (sequence.size() != 5)
			throw new SVSException("01060002", "SVS多包数字签名更新请求属性数量错误");

		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01060003", "SVS多包数字签名更新请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		this.signMethod = signMethod.getValue().intValue();

		DEREncodable derObj1 = sequence.getObjectAt(1);
		if (!(derObj1 instanceof DERInteger)) {
			throw new SVSException("01060004", "SVS多包数字签名更新请求杂凑中间值长度属性ASN1类型错误");
		}
		DERInteger hashValueLen = (DERInteger) derObj1;
		// intValue truncates to 32 bits, so an encoded 2^31 comes out as -2147483648.
		this.hashValueLen = hashValueLen.getValue().intValue();

		DEREncodable derObj2 = sequence.getObjectAt(2);
		if (!(derObj2 instanceof DEROctetString)) {
			throw new SVSException("01060005", "SVS多包数字签名更新请求杂凑中间值属性ASN1类型错误");
		}
		DEROctetString hashValue = (DEROctetString) derObj2;
		this.hashValue = hashValue.getOctets();
		DEREncodable derObj3 = sequence.getObjectAt(3);
		if (!(derObj3 instanceof DERInteger)) {
			throw new SVSException("01060006", "SVS多包数字签名更新请求数据明文长度属性ASN1类型错误");
		}
		DERInteger inDataLen = (DERInteger) derObj3;
		this.inDataLen = inDataLen.getValue().intValue();
		DEREncodable derObj4 = sequence.getObjectAt(4);
		if (!(derObj4 instanceof DEROctetString)) {
			throw new SVSException("01060007", "SVS多包数字签名更新请求数据明文属性ASN1类型错误");
		}
		DEROctetString inData = (DEROctetString) derObj4;
		this.inData = inData.getOctets();

	}

	@Override
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);

		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);

		// Indices 0 to 4 here must match what the parsing constructor reads at each position.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);

		v.add(hashValueLen);
		v.add(hashValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// false means implicit tagging; tag number 6 equals getReqType's 0x06.
		DERTaggedObject tag = new DERTaggedObject(false, 6, req);
		return tag;
	}

	@Override
	public DERInteger getRequestType() {
		return SVSType.SignDataUpdateType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public int getHashValueLen() {
		return hashValueLen;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public byte[] getHashValue() {
		return hashValue;
	}

	public int getInDataLen() {
		return inDataLen;
	}

	public byte[] getInData() {
		return inData;
	}

	@Override
	public int getReqType() {
		return 0x06;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",hashValueLen=");
		sb.append(this.hashValueLen);
		sb.append(",hashValue=");
		// Neither byte field is masked; each is printed in full, so a 32-byte hash value becomes
		// 44 Base64 characters.
		sb.append(new String(Base64.encode(this.hashValue)));
		sb.append(",inDataLen=");
		sb.append(this.inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}

}
