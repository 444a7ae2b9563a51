/*
 * Converts an SVS single-packet message-sign request between Java fields and a five-element ASN.1
 * SEQUENCE under context tag 11. The sequence holds the sign method, private-key index, key
 * permission code, data length and data. A request is either built from fields and encoded by
 * getTag, or parsed by the DERTaggedObject constructor, which checks the element count and each
 * element's type and throws SVSException with an 0111xxxx code on the first mismatch. toString
 * masks the permission code.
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
 * SVS单包消息签名请求
 */
public class SignMessageRequest implements IRequest {

	/** 签名算法类型 */
	private int signMethod;
	/** 签名者私钥索引 */
	private int keyIndex;
	/** 签名者私钥权限标识码 */
	private byte[] keyValue;
	/** 数据明文长度 */
	private int inDataLen;
	/** 数据明文 */
	private byte[] inData;

	/**
	 * Stores the given arrays by reference; the getters return those same arrays, so later changes
	 * by the caller show up in getTag and toString.
	 */
	public SignMessageRequest(int signMethod, int keyIndex, byte[] keyValue,
			int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * Rejects anything but a SEQUENCE of exactly five elements before reading fields, so later
	 * index reads cannot run past its end.
	 */
	public SignMessageRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01110001", "SVS单包消息签名请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		if (sequence.size() != 5) {
			throw new SVSException("01110002", "SVS单包消息签名请求属性数量错误");
		}

		// 签名算法类型
		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01110003",
					"SVS单包消息签名请求签名算法属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		// BigInteger.intValue keeps only the low 32 bits, so an encoded integer wider than an int
		// is read as a truncated value rather than causing an error.
		this.signMethod = signMethod.getValue().intValue();

		// 签名者私钥索引
		DEREncodable derObj1 = sequence.getObjectAt(1);
		if (!(derObj1 instanceof DERInteger)) {
			throw new SVSException("01110004",
					"SVS单包消息签名请求签名者私钥索引属性ASN1类型错误");
		}
		DERInteger keyIndex = (DERInteger) derObj1;
		this.keyIndex = keyIndex.getValue().intValue();

		// 签名者私钥权限标识码
		DEREncodable derObj2 = sequence.getObjectAt(2);
		if (!(derObj2 instanceof DEROctetString)) {
			throw new SVSException("01110005",
					"SVS单包消息签名请求签名者私钥权限标识码属性ASN1类型错误");
		}
		DEROctetString keyValue = (DEROctetString) derObj2;
		// The permission code is kept as raw bytes. toString masks it.
		this.keyValue = keyValue.getOctets();

		// 原文长度
		DEREncodable derObj3 = sequence.getObjectAt(3);
		if (!(derObj3 instanceof DERInteger)) {
			throw new SVSException("01110006",
					"SVS单包消息签名请求原文长度属性ASN1类型错误");
		}
		DERInteger inDataLen = (DERInteger) derObj3;
		// The length is stored as sent; nothing here compares it with the size of the data octets
		// that follow.
		this.inDataLen = inDataLen.getValue().intValue();

		// 数据原文
		DEREncodable derObj4 = sequence.getObjectAt(4);
		if (!(derObj4 instanceof DEROctetString)) {
			throw new SVSException("01110007",
					"SVS单包消息签名请求数据原文属性ASN1类型错误");
		}
		DEROctetString inData = (DEROctetString) derObj4;
		this.inData = inData.getOctets();
	}

	/**
	 * 获取SVS单包消息签名请求的标签
	 */
	@Override
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger keyIndex = new DERInteger(this.keyIndex);
		DEROctetString keyValue = new DEROctetString(this.keyValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);

		// This order (method, index, permission code, length, data) must match the indexes 0 to 4
		// that the parsing constructor reads.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(keyIndex);
		v.add(keyValue);
		v.add(inDataLen);
		v.add(inData);

		DERSequence req = new DERSequence(v);
		// Tag number 11 matches getReqType, with the explicit flag set to false.
		DERTaggedObject tag = new DERTaggedObject(false, 11, req);
		return tag;
	}

	/**
	 * 获取请求类型
	 */
	@Override
	public DERInteger getRequestType() {
		return SVSType.SignMessageType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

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
		// Must stay equal to the tag number used in getTag.
		return 11;
	}

	@Override
	public String toString() {
		// The output includes the full plaintext in Base64, so its size grows with inData; the key
		// permission code is masked.
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",keyIndex=").append(keyIndex);
		sb.append(",keyValue=").append("******");
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
