/*
 * Holds one update step of a multi-packet signature verification: the signing method, the
 * intermediate hash from earlier steps and the next chunk of data. The fields map to a fixed
 * five-element DER sequence under implicit context tag 9. getTag writes the order that the parsing
 * constructor reads, so the two must change together. Parsing checks each element's type in turn
 * and throws an SVSException with a field-specific code at the first mismatch.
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

public class VerifySignedDataUpdateRequest implements IRequest {
	/**
	 * Algorithm identifier passed through as an int; its value is not checked here.
	 */
	private int signMethod;
	/**
	 * hashValueLen and inDataLen are carried separately from their arrays and are never compared
	 * with the array lengths.
	 */
	private int hashValueLen;
	private byte[] hashValue;
	private int inDataLen;
	private byte[] inData;

	/**
	 * Stores the arrays by reference without checking them.
	 */
	public VerifySignedDataUpdateRequest(int signMethod,
			int hashValueLen, byte[] hashValue, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	public VerifySignedDataUpdateRequest(DERTaggedObject tag)
			throws SVSException {
		DERObject content = tag.getObject();
		if (!(content instanceof DERSequence))
			throw new SVSException("01090001",
					"SVS多包验证数字签名更新请求格式错误");
		DERSequence sequence = (DERSequence) content;
		// Exactly five elements are required; there is no optional element, unlike the
		// single-packet request.
		if (sequence.size() != 5)
			throw new SVSException("01090002",
					"SVS多包验证数字签名更新请求属性数量错误");
		DEREncodable signMethodObj = sequence.getObjectAt(0);
		if (!(signMethodObj instanceof DERInteger))
			throw new SVSException("01090003",
					"SVS多包验证数字签名更新请求签名算法类型属性ASN1类型错误");
		DERInteger signMethod = (DERInteger) signMethodObj;
		// intValue narrows the encoded INTEGER to an int.
		this.signMethod = signMethod.getValue().intValue();

		DEREncodable hashValueLenObj = sequence.getObjectAt(1);
		if (!(hashValueLenObj instanceof DERInteger))
			throw new SVSException("01090004",
					"SVS多包验证数字签名更新请求杂凑中间值长度属性ASN1类型错误");
		DERInteger hashValueLen = (DERInteger) hashValueLenObj;
		this.hashValueLen = hashValueLen.getValue().intValue();
		DEREncodable hashValueObj = sequence.getObjectAt(2);
		if (!(hashValueObj instanceof DEROctetString))
			throw new SVSException("01090005",
					"SVS多包验证数字签名更新请求杂凑中间值属性ASN1类型错误");
		DEROctetString hashValue = (DEROctetString) hashValueObj;
		this.hashValue = hashValue.getOctets();
		DEREncodable inDataLenObj = sequence.getObjectAt(3);
		if (!(inDataLenObj instanceof DERInteger))
			throw new SVSException("01090006",
					"SVS多包验证数字签名更新请求数据明文长度属性ASN1类型错误");
		DERInteger inDataLen = (DERInteger) inDataLenObj;
		this.inDataLen = inDataLen.getValue().intValue();
		DEREncodable inDataObj = sequence.getObjectAt(4);
		if (!(inDataObj instanceof DEROctetString))
			throw new SVSException("01090007",
					"SVS多包验证数字签名更新请求数据明文属性ASN1类型错误");
		DEROctetString inData = (DEROctetString) inDataObj;
		this.inData = inData.getOctets();
	}

	/**
	 * The element order signMethod, hashValueLen, hashValue, inDataLen, inData is what the parser
	 * reads at indexes 0 to 4.
	 */
	public DERTaggedObject getTag() {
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
		// Tag 9 is the same value that getReqType returns; passing false to the constructor
		// requests implicit tagging.
		DERTaggedObject tag = new DERTaggedObject(false, 9, req);
		return tag;
	}

	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataUpdateType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public int getHashValueLen() {
		return hashValueLen;
	}

	public byte[] getHashValue() {
		return hashValue;
	}

	public int getInDataLen() {
		return inDataLen;
	}

	public byte[] getInData() {
		return inData;
	}

	/**
	 * Matches the tag number written by getTag.
	 */
	public int getReqType() {
		return 9;
	}

	/**
	 * The binary fields are Base64-encoded so the summary stays printable text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(signMethod);
		sb.append(",hashValueLen=");
		sb.append(hashValueLen);
		sb.append(",hashValue=");
		sb.append(new String(Base64.encode(hashValue)));
		sb.append(",inDataLen=");
		sb.append(inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
