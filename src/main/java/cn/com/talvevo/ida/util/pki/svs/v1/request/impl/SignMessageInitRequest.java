/*
 * Converts an SVS multi-packet message-sign init request between Java fields and an ASN.1 SEQUENCE
 * under context tag 13. Requests are built either from fields through the first two constructors
 * and encoded by getTag, or parsed from a received DERTaggedObject by the third constructor. When
 * signMethod is 65537 or 131585, the sequence holds six elements: method, signer public key, ID
 * length, ID, data length, data. For any other method it holds three: method, data length, data.
 * Every parse failure throws SVSException with an 0113xxxx code, and the length fields are kept
 * exactly as sent, without comparing them to the array sizes.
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
 * SVS多包消息签名初始化请求
 */
public class SignMessageInitRequest implements IRequest {

	/** 签名算法 */
	private int signMethod;
	/** 数据明文长度 */
	private int inDataLen;
	/** 数据明文 */
	private byte[] inData;

	/** 签名者公钥 */
	private byte[] signerPublicKey;
	/** 签名者的ID长度 */
	private int signerIDLen;
	/** 签名者的ID值 */
	private byte[] signerID;

	/**
	 * Short form for methods other than 65537 and 131585: the signer fields stay null and 0, and
	 * getTag and toString only read them for those two methods.
	 */
	public SignMessageInitRequest(int signMethod, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * Full form; the signer key, ID length and ID are written by getTag only when signMethod is
	 * 65537 or 131585, so for other methods they live only in this object.
	 */
	public SignMessageInitRequest(int signMethod, byte[] signerPublicKey,
			int signerIDLen, byte[] signerID, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * Reads the tagged object's content as a SEQUENCE, then type-checks each element in order, so
	 * the first wrong element decides which error code is thrown.
	 */
	public SignMessageInitRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence)) {
			throw new SVSException("01130001",
					"SVS多包消息签名初始化请求格式错误");
		}
		DERSequence sequence = (DERSequence) derObj;
		int size = sequence.size();
		// Three is the smallest valid layout; for ordinary methods a longer sequence is accepted
		// and its middle elements are ignored, e.g. size 4 reads indexes 2 and 3 and skips index
		// 1.
		if (size < 3) {
			throw new SVSException("01130002",
					"SVS多包消息签名初始化请求属性数量错误");
		}
		// 签名算法类型
		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger)) {
			throw new SVSException("01130003",
					"SVS多包消息签名初始化请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethod = (DERInteger) derObj0;
		this.signMethod = signMethod.getValue().intValue();

		// 这两种签名算法额外携带签名者公钥和ID
		if (this.signMethod == 65537 || this.signMethod == 131585) {
			// The two signer-carrying methods need all six elements; a three-element sequence with
			// these methods fails here with 01130002.
			if (size != 6) {
				throw new SVSException("01130002",
						"SVS多包消息签名初始化请求属性数量错误");
			}
			// 签名者公钥
			DEREncodable derObj1 = sequence.getObjectAt(1);
			if (!(derObj1 instanceof DEROctetString)) {
				throw new SVSException("01130004",
						"SVS多包消息签名初始化请求签名者公钥属性ASN1类型错误");
			}
			DEROctetString signerPublicKey = (DEROctetString) derObj1;
			this.signerPublicKey = signerPublicKey.getOctets();

			// 签名者的ID长度
			DEREncodable derObj2 = sequence.getObjectAt(2);
			if (!(derObj2 instanceof DERInteger)) {
				throw new SVSException("01130005",
						"SVS多包消息签名初始化请求签名者的ID长度属性ASN1类型错误");
			}
			DERInteger signerIDLen = (DERInteger) derObj2;
			this.signerIDLen = signerIDLen.getValue().intValue();

			// 签名者的ID值
			DEREncodable derObj3 = sequence.getObjectAt(3);
			if (!(derObj3 instanceof DEROctetString)) {
				throw new SVSException("01130006",
						"SVS多包消息签名初始化请求签名者的ID值属性ASN1类型错误");
			}
			DEROctetString signerID = (DEROctetString) derObj3;
			this.signerID = signerID.getOctets();
		}

		// 数据明文长度
		DEREncodable derObj4 = sequence.getObjectAt(size - 2);
		if (!(derObj4 instanceof DERInteger)) {
			throw new SVSException("01130007",
					"SVS多包消息签名初始化请求数据明文长度属性ASN1类型错误");
		}
		DERInteger inDataLen = (DERInteger) derObj4;
		this.inDataLen = inDataLen.getValue().intValue();

		// 数据明文
		DEREncodable derObj5 = sequence.getObjectAt(size - 1);
		if (!(derObj5 instanceof DEROctetString)) {
			throw new SVSException("01130008",
					"SVS多包消息签名初始化请求数据明文属性ASN1类型错误");
		}
		DEROctetString inData = (DEROctetString) derObj5;
		this.inData = inData.getOctets();
	}

	/**
	 * 获取SVS多包消息签名初始化请求的标签
	 */
	@Override
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		// Elements are added in the same order the parsing constructor reads them, so a request
		// encoded here parses back to the same fields.
		if (this.signMethod == 131585 || this.signMethod == 65537) {
			DEROctetString signerPublicKey = new DEROctetString(
					this.signerPublicKey);
			DERInteger signerIDLen = new DERInteger(this.signerIDLen);
			DEROctetString signerID = new DEROctetString(this.signerID);
			v.add(signerPublicKey);
			v.add(signerIDLen);
			v.add(signerID);
		}
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 13 matches getReqType, with the explicit flag set to false.
		DERTaggedObject tag = new DERTaggedObject(false, 13, req);
		return tag;
	}

	/**
	 * 获取请求类型
	 */
	@Override
	public DERInteger getRequestType() {
		return SVSType.SignMessageInitType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public byte[] getSignerPublicKey() {
		return signerPublicKey;
	}

	public int getSignerIDLen() {
		return signerIDLen;
	}

	public byte[] getSignerID() {
		return signerID;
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
		return 13;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		// The same method test as in getTag decides whether the signer fields appear; byte arrays
		// are printed as Base64 text.
		if (signMethod == 131585 || signMethod == 65537) {
			sb.append(",signerPublicKey=").append(
					new String(Base64.encode(signerPublicKey)));
			sb.append(",signerIDLen=").append(signerIDLen);
			sb.append(",signerID=").append(
					new String(Base64.encode(signerID)));
		}
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
