/*
 * Holds the final step of a multi-packet message-signature verification: the signing method, the
 * intermediate hash built by earlier steps, and the signed message to check. The fields map to a
 * fixed four-element DER sequence under implicit context tag 18. getTag writes that sequence, and
 * the parsing constructor reads it back by index. The constructor checks each element's type and
 * throws an SVSException with a field-specific code at the first mismatch.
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

public class VerifySignedMessageFinalRequest implements IRequest {
	private int signMethod;
	private int hashValueLen;
	private byte[] hashValue;
	/**
	 * Signed message octets as received; this class does not parse them.
	 */
	private byte[] signedMessage;

	/**
	 * Stores the arrays by reference; no lengths are checked.
	 */
	public VerifySignedMessageFinalRequest(int signMethod,
			int hashValueLen, byte[] hashValue, byte[] signedMessage) {
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signedMessage = signedMessage;
	}

	public VerifySignedMessageFinalRequest(DERTaggedObject tag)
			throws SVSException {
		DERObject content = tag.getObject();
		if (!(content instanceof DERSequence))
			throw new SVSException("01180001",
					"SVS多包验证消息签名结束请求格式错误");
		DERSequence sequence = (DERSequence) content;
		// Exactly four elements: method, hash length, hash and signed message.
		if (sequence.size() != 4)
			throw new SVSException("01180002",
					"SVS多包验证消息签名结束请求属性数量错误");
		DEREncodable signMethodObj = sequence.getObjectAt(0);
		if (!(signMethodObj instanceof DERInteger))
			throw new SVSException("01180003",
					"SVS多包验证消息签名结束请求签名算法类型属性ASN1类型错误");
		DERInteger signMethod = (DERInteger) signMethodObj;
		// intValue narrows the encoded INTEGER to an int.
		this.signMethod = signMethod.getValue().intValue();

		DEREncodable hashValueLenObj = sequence.getObjectAt(1);
		if (!(hashValueLenObj instanceof DERInteger))
			throw new SVSException("01180004",
					"SVS多包验证消息签名结束请求杂凑中间值长度属性ASN1类型错误");
		DERInteger hashValueLen = (DERInteger) hashValueLenObj;
		// hashValueLen is kept as declared; nothing compares it with hashValue.length.
		this.hashValueLen = hashValueLen.getValue().intValue();
		DEREncodable hashValueObj = sequence.getObjectAt(2);
		if (!(hashValueObj instanceof DEROctetString))
			throw new SVSException("01180005",
					"SVS多包验证消息签名结束请求杂凑中间值属性ASN1类型错误");
		DEROctetString hashValue = (DEROctetString) hashValueObj;
		this.hashValue = hashValue.getOctets();
		DEREncodable signedMessageObj = sequence.getObjectAt(3);
		if (!(signedMessageObj instanceof DEROctetString))
			throw new SVSException("01180006",
					"SVS多包验证消息签名结束请求消息签名数据属性ASN1类型错误");
		DEROctetString signedMessage = (DEROctetString) signedMessageObj;
		this.signedMessage = signedMessage.getOctets();
	}

	/**
	 * The order must match indexes 0 to 3 as read by the parsing constructor.
	 */
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DEROctetString signedMessage = new DEROctetString(this.signedMessage);
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(signedMessage);
		DERSequence req = new DERSequence(v);
		// Tag 18 is the same value that getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 18, req);
		return tag;
	}

	public DERInteger getRequestType() {
		return SVSType.VerifySignedMessageFinalType;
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

	public byte[] getSignedMessage() {
		return signedMessage;
	}

	public int getReqType() {
		return 18;
	}

	/**
	 * The hash and the signed message are Base64-encoded so the summary stays printable text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod="); 
		sb.append(signMethod);
		sb.append(",hashValueLen="); 
		sb.append(hashValueLen);
		sb.append(",hashValue="); 
		sb.append(new String(Base64.encode(hashValue)));
		sb.append(",signedMessage="); 
		sb.append(new String(Base64.encode(signedMessage)));
		sb.append("]");
		return sb.toString();
	}
}
