/*
 * Converts an SVS multi-packet message-sign update request between Java fields and a five-element
 * ASN.1 SEQUENCE under context tag 14. Besides the sign method, data length and data, it carries a
 * hash value and that value's length. Requests are built from fields and encoded by getTag, or
 * parsed by the DERTaggedObject constructor. That constructor requires exactly five elements,
 * type-checks each one in order, and throws SVSException with an 0114xxxx code on the first
 * mismatch.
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
 * SVS多包消息签名更新请求
 */
public class SignMessageUpdateRequest implements IRequest {

	/** 签名算法类型 */
	private int signMethod;
	/** 杂凑中间值长度 */
	private int hashValueLen;
	/** 杂凑中间值 */
	private byte[] hashValue;
	/** 数据明文长度 */
	private int inDataLen;
	/** 数据明文 */
	private byte[] inData;

	/**
	 * Keeps both arrays by reference and does not check either length argument against its array.
	 */
	public SignMessageUpdateRequest(int signMethod, int hashValueLen,
			byte[] hashValue, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * Reads the tagged object's content; anything but a SEQUENCE fails with 01140001 before the
	 * count is checked.
	 */
	public SignMessageUpdateRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01140001",
					"SVS多包消息签名更新请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		// The layout is fixed for every sign method, unlike the init request, so exactly five
		// elements are required.
		if (sequence.size() != 5) {
			throw new SVSException("01140002",
					"SVS多包消息签名更新请求属性数量错误");
		}
		// 签名算法类型
		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01140003",
					"SVS多包消息签名更新请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		this.signMethod = signMethod.getValue().intValue();
		// 杂凑中间值长度
		DEREncodable derObj1 = sequence.getObjectAt(1);
		if (!(derObj1 instanceof DERInteger)) {
			throw new SVSException("01140004",
					"SVS多包消息签名更新请求杂凑中间值长度属性ASN1类型错误");
		}
		DERInteger hashValueLen = (DERInteger) derObj1;
		// Stored as sent; it is not compared with the length of hashValue read next.
		this.hashValueLen = hashValueLen.getValue().intValue();
		// 杂凑中间值
		DEREncodable derObj2 = sequence.getObjectAt(2);
		if (!(derObj2 instanceof DEROctetString)) {
			throw new SVSException("01140005",
					"SVS多包消息签名更新请求杂凑中间值属性ASN1类型错误");
		}
		DEROctetString hashValue = (DEROctetString) derObj2;
		this.hashValue = hashValue.getOctets();
		// 数据明文长度
		DEREncodable derObj3 = sequence.getObjectAt(3);
		if (!(derObj3 instanceof DERInteger)) {
			throw new SVSException("01140006",
					"SVS多包消息签名更新请求数据明文长度属性ASN1类型错误");
		}
		DERInteger inDataLen = (DERInteger) derObj3;
		this.inDataLen = inDataLen.getValue().intValue();
		// 数据明文
		DEREncodable derObj4 = sequence.getObjectAt(4);
		if (!(derObj4 instanceof DEROctetString)) {
			throw new SVSException("01140007",
					"SVS多包消息签名更新请求数据明文属性ASN1类型错误");
		}
		DEROctetString inData = (DEROctetString) derObj4;
		this.inData = inData.getOctets();
	}

	/**
	 * 获取SVS多包消息签名更新请求的标签
	 */
	@Override
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);

		// Order must match indexes 0 to 4 in the parsing constructor: method, hash length, hash
		// value, data length, data.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 14 matches getReqType, with the explicit flag set to false.
		DERTaggedObject tag = new DERTaggedObject(false, 14, req);
		return tag;
	}

	/**
	 * 获取请求类型
	 */
	@Override
	public DERInteger getRequestType() {
		return SVSType.SignMessageUpdateType;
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

	@Override
	public int getReqType() {
		// Must stay equal to the tag number used in getTag.
		return 14;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",hashValueLen=").append(hashValueLen);
		// Both byte arrays are printed in full as Base64, so the string grows with the hash value
		// and the data.
		sb.append(",hashValue=").append(
				new String(Base64.encode(hashValue)));
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
