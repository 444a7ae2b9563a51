/*
 * Holds the final step of a multi-packet message signing exchange: the signing algorithm, the
 * signer's private-key index and access code, and a hash intermediate value with its length, as
 * named in the error texts. One constructor takes these values directly. The other reads a tagged
 * object, requires a five-element sequence, and checks each element's type in order, throwing an
 * SVSException coded 0115xxxx at the first mismatch. getTag emits the same five elements in the
 * same order under implicit tag 15, the value getReqType gives as 0x0F.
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

public class SignMessageFinalRequest implements IRequest {
	private int signMethod;
	private int keyIndex;
	/**
	 * Masked in toString; the other fields are printed as they are.
	 */
	private byte[] keyValue;
	/**
	 * Decoded separately from hashValue; nothing here makes it equal hashValue.length.
	 */
	private int hashValueLen;
	private byte[] hashValue;

	/**
	 * Keeps references to the given arrays rather than copies.
	 */
	public SignMessageFinalRequest(int signMethod, int keyIndex,
			byte[] keyValue, int hashValueLen, byte[] hashValue) {
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
	}

	/**
	 * Elements are checked in order, so the error code names the first bad one; for example, an
	 * INTEGER at index 2 fails with 01150005.
	 */
	public SignMessageFinalRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01150001", "SVS多包消息签名结束请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		// The count must be exactly five, checked before any element type.
		if (sequence.size() != 5)
			throw new SVSException("01150002", "SVS多包消息签名结束请求属性数量错误");

		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01150003", "SVS多包消息签名结束请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		this.signMethod = signMethod.getValue().intValue();

		DEREncodable derObj1 = sequence.getObjectAt(1);
		if (!(derObj1 instanceof DERInteger)) {
			throw new SVSException("01150004", "SVS多包消息签名结束请求签名者私钥的索引值属性ASN1类型错误");
		}
		DERInteger keyIndex = (DERInteger) derObj1;
		// intValue keeps the low 32 bits, so an encoded 2^32 + 2 selects key index 2.
		this.keyIndex = keyIndex.getValue().intValue();

		DEREncodable derObj2 = sequence.getObjectAt(2);
		if (!(derObj2 instanceof DEROctetString)) {
			throw new SVSException("01150005", "SVS多包消息签名结束请求签名者私钥权限标识码属性ASN1类型错误");
		}
		DEROctetString keyValue = (DEROctetString) derObj2;
		this.keyValue = keyValue.getOctets();

		DEREncodable derObj3 = sequence.getObjectAt(3);
		if (!(derObj3 instanceof DERInteger)) {
			throw new SVSException("01150006", "SVS多包消息签名结束请求杂凑中间值长度属性ASN1类型错误");
		}
		DERInteger hashValueLen = (DERInteger) derObj3;
		this.hashValueLen = hashValueLen.getValue().intValue();

		DEREncodable derObj4 = sequence.getObjectAt(4);
		if (!(derObj4 instanceof DEROctetString)) {
			throw new SVSException("01150007", "SVS多包消息签名结束请求杂凑中间值属性ASN1类型错误");
		}
		DEROctetString hashValue = (DEROctetString) derObj4;
		this.hashValue = hashValue.getOctets();

	}

	@Override
	public DERTaggedObject getTag() {

		DERInteger signMethod = new DERInteger(this.signMethod);

		DERInteger keyIndex = new DERInteger(this.keyIndex);
		DEROctetString keyValue = new DEROctetString(this.keyValue);

		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);

		// This order must stay the same as the indices the parsing constructor reads.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(keyIndex);
		v.add(keyValue);
		v.add(hashValueLen);
		v.add(hashValue);
		DERSequence req = new DERSequence(v);
		// false selects implicit tagging; 15 decimal is the same as 0x0F in getReqType.
		DERTaggedObject tag = new DERTaggedObject(false, 15, req);
		return tag;
	}

	@Override
	public DERInteger getRequestType() {
		return SVSType.SignMessageFinalType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * Returns the stored array itself, so writes to it change this request.
	 */
	public byte[] getKeyValue() {
		return keyValue;
	}

	public int getHashValueLen() {
		return hashValueLen;
	}

	public byte[] getHashValue() {
		return hashValue;
	}

	@Override
	public int getReqType() {
		return 0x0F;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",keyIndex=");
		sb.append(this.keyIndex);
		sb.append(",keyValue=");
		// The key authorization value is masked.
		sb.append("******");
		sb.append(",hashValueLen=");
		sb.append(this.hashValueLen);
		sb.append(",hashValue=");
		// Unlike keyValue, the hash value is shown in full: 20 bytes become 28 Base64 characters.
		sb.append(new String(Base64.encode(this.hashValue)));
		sb.append("]");
		return sb.toString();
	}

}
