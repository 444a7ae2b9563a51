/*
 * Holds the initialization request of a multi-packet signature verification. It carries a
 * signature method and plaintext with its length. When the method is 65537 or 131585 it also
 * carries the signer's public key, ID length and ID. The first two constructors take these values
 * directly, one with and one without the signer fields. The third parses a tagged SEQUENCE,
 * requiring six elements for those two methods and always reading plaintext length and data from
 * the last two positions. getTag writes the same layout under implicit tag 8, and getReqType
 * returns 8.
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

public class VerifySignedDataInitRequest implements IRequest {
	// 签名算法类型为65537或131585时，请求中带有签名者公钥、签名者ID长度及签名者ID值，
	// 其它签名算法类型只带有数据明文长度及数据明文。
	
	// 签名算法类型
	private int signMethod;
	// 签名者公钥
	private byte[] signerPublicKey;
	// 签名者ID长度
	private int signerIDLen;
	// 签名者ID值
	private byte[] signerID;
	// 明文数据的长度
	private int inDataLen;
	// 明文数据
	private byte[] inData;
	
	// 构造方法1
	public VerifySignedDataInitRequest(int signMethod,byte[] signerPublicKey,
			int signerIDLen,byte[] signerID,int inDataLen,byte[] inData){
		this.signMethod = signMethod;
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	// 构造方法2
	public VerifySignedDataInitRequest(int signMethod,int inDataLen,byte[] inData){
		// The signer fields stay null and signerIDLen stays 0 here. getTag and toString decide
		// whether to use them from signMethod alone, not from whether they are set.
		this.signMethod = signMethod;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	// 构造方法3
	public VerifySignedDataInitRequest(DERTaggedObject tag) throws SVSException{
		DERObject reqObj = tag.getObject();
		// 判断tag中包含的信息的ASN1类型
		if (!(reqObj instanceof DERSequence)) {
			throw new SVSException("01080001",
					"SVS多包验证数字签名初始化请求格式错误");
		}
		DERSequence sequence = (DERSequence) reqObj;
		// 判断sequence包含的信息的数目
		int size = sequence.size();
		// Three is the smallest valid count: signMethod, inDataLen and inData. For methods other
		// than the two special ones, any count of three or more passes, and only the first and
		// last two elements are read.
		if (size < 3) {
			throw new SVSException("01080002",
					"SVS多包验证数字签名初始化请求属性数量错误");
		}
		// 签名算法类型
		DEREncodable signMethodObj = sequence.getObjectAt(0);
		if(!(signMethodObj instanceof DERInteger)){
			throw new SVSException("01080003",
					"SVS多包验证数字签名初始化请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethodInt = (DERInteger)signMethodObj;
		this.signMethod = signMethodInt.getValue().intValue();
		// Example: method 65537 with 6 elements reads the public key, ID length and ID at indexes
		// 1 to 3, and the plaintext at 4 and 5. With 5 elements it fails with 01080002.
		if(this.signMethod == 65537 || this.signMethod == 131585){
			// 这两种签名算法类型带有签名者公钥及ID，解析相应属性
			if(size != 6){
				throw new SVSException("01080002",
						"SVS多包验证数字签名初始化请求属性数量错误");
			}
			// 签名者公钥
			DEREncodable signerPublicKeyObj = sequence.getObjectAt(1);
			if(!(signerPublicKeyObj instanceof DEROctetString)){
				throw new SVSException("01080004",
						"SVS多包验证数字签名初始化请求签名者公钥属性ASN1类型错误");
			}
			DEROctetString signerPublicKeyOctets = (DEROctetString)signerPublicKeyObj;
			this.signerPublicKey = signerPublicKeyOctets.getOctets();
			// 签名者ID长度
			DEREncodable signerIDLenObj = sequence.getObjectAt(2);
			if(!(signerIDLenObj instanceof DERInteger)){
				throw new SVSException("01080005",
						"SVS多包验证数字签名初始化请求签名者的ID长度属性ASN1类型错误");
			}
			DERInteger signerIDLenInt = (DERInteger)signerIDLenObj;
			this.signerIDLen = signerIDLenInt.getValue().intValue();
			// 签名者ID
			DEREncodable signerIDObj = sequence.getObjectAt(3);
			if(!(signerIDObj instanceof DEROctetString)){
				throw new SVSException("01080006",
						"SVS多包验证数字签名初始化请求签名者的ID值属性ASN1类型错误");
			}
			DEROctetString signerIDOctets = (DEROctetString)signerIDObj;
			this.signerID = signerIDOctets.getOctets();
		}
		// 数据明文长度
		DEREncodable inDataLenObj = sequence.getObjectAt(size-2);
		// Reading from the end lets one path serve both layouts. With 3 elements these are indexes
		// 1 and 2, and with 6 they are 4 and 5.
		if(!(inDataLenObj instanceof DERInteger)){
			throw new SVSException("01080007",
					"SVS多包验证数字签名初始化请求数据明文长度属性ASN1类型错误");
		}
		DERInteger inDataLenInt = (DERInteger)inDataLenObj;
		// The declared length is stored as read and is not compared here with the length of
		// inData.
		this.inDataLen = inDataLenInt.getValue().intValue();
		// 数据明文
		DEREncodable inDataObj = sequence.getObjectAt(size-1);
		if(!(inDataObj instanceof DEROctetString)){
			throw new SVSException("01080008",
					"SVS多包验证数字签名初始化请求数据明文属性ASN1类型错误");
		}
		DEROctetString inDataOctets = (DEROctetString)inDataObj;
		this.inData = inDataOctets.getOctets();
	}
	
	/**
	 * 该方法使用SVS数据请求包，获取SVS的请求ASN1数据。请求格式为：
	 * 
	 * <pre>
	 * 多包验证数字签名初始化 ::= [8] IMPLICIT SEQUENCE{ 
	 *   signMethod     INTEGER,  --签名算法类型
	 *   signerPublicKey  OCTET STRING OPTIONAL,--签名者公钥
	 *   signerIDLen      INTEGER OPTIONAL,--签名者ID长度
	 *   signerID         OCTET STRING OPTIONAL,--签名者ID值
	 *   inDataLen        INTEGER,--数据明文长度
	 *   inData           OCTET STRING --数据明文
	 * }
	 * </pre>
	 * 
	 * @return SVS数据请求包对象
	 */
	@Override
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		// 这两种签名算法类型带有签名者公钥及ID，将相应属性添加
		if(this.signMethod == 131585 || this.signMethod == 65537 ){
			DEROctetString signerPublicKey = new DEROctetString(this.signerPublicKey);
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
		// The number 8 must stay equal to getReqType.
		DERTaggedObject tag = new DERTaggedObject(false, 8, req);
		return tag;
	}

	@Override
	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataInitType;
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
		return 8;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("signMethod=");
		sb.append(signMethod);
		// This mirrors the method test in getTag, so the signer fields are printed only when they
		// would also be encoded.
		if(signMethod == 131585 || signMethod == 65537){
			sb.append(",signerPublicKey=");
			sb.append(new String(Base64.encode(signerPublicKey)));
			sb.append(",signerIDLen=");
			sb.append(signerIDLen);
			sb.append(",signerID=");
			sb.append(new String(Base64.encode(signerID)));
		}
		sb.append(",inDataLen=");
		sb.append(inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}

}
