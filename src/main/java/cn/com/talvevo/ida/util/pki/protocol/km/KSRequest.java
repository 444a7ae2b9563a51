/*
 * Represents a key service request as a five-element DER SEQUENCE: protocol version, sender name,
 * one KM request body, request time and task number. The body is wrapped in an inner SEQUENCE
 * holding a single implicitly tagged element whose tag number is the body's getRequestType.
 * Decoding uses that tag number to choose the body class, so the encoder and decoder must agree on
 * the numbers.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import java.math.BigInteger;

/**
 * 密钥服务请求结构类
 * <pre>
 * KSRequest ::= SEQUENCE {
 * 		version			Version,
 * 		caName			EntName,
 * 		requestContent	SEQUENCE {
 * 					[requestType] IMPLICIT KMProtocolRequest}
 * 		requestTime		GeneralizedTime,
 * 		taskNo			INTEGER
 * }
 * </pre>
 */
public class KSRequest implements DEREncodable{
	
	/**
	 * 协议版本号
	 */
	private DERInteger version = Version.DEFAULT_VERSION;
	
	/**
	 * 发送实体名称
	 */
	private EntName caName;
	
	/**
	 * 发送请求内容
	 * 				KM协议请求 包括（申请密钥、恢复密钥、撤销密钥）
	 */
	private KMProtocolRequest requestContent;
	
	/**
	 * 请求时刻
	 */
	private DERGeneralizedTime requestTime;
	
	/**
	 * 任务序列号
	 */
	private BigInteger taskNo;
	
	/**
	 * 使用ASN1Sequence构造本实体对象
	 * @param seq	
	 */
	public KSRequest(ASN1Sequence seq){
		this.version = DERInteger.getInstance(seq.getObjectAt(0)); 
		this.caName = new EntName((ASN1Sequence)seq.getObjectAt(1));
		// The body stays null when element 2 is not a SEQUENCE, when its first item is untagged,
		// or when the tag is outside 0 to 2; the other fields are still read.
		DEREncodable obj = seq.getObjectAt(2);
		if(obj instanceof ASN1Sequence){
			DEREncodable obj1 = ((ASN1Sequence)obj).getObjectAt(0);
			if(obj1 instanceof DERTaggedObject){
				DERTaggedObject tag = (DERTaggedObject) obj1;
				// 标签号即请求类型：0 申请密钥，1 恢复密钥，2 撤销密钥
				int requestType = tag.getTagNo();
				if( requestType == 0 ){
					this.requestContent = new ApplyKeyRequest((ASN1Sequence)tag.getObject());
				}else if( requestType == 1 ){
					this.requestContent = new RestoreKeyRequest((ASN1Sequence)tag.getObject());
				}else if( requestType == 2 ){
					this.requestContent = RevokeKeyRequest.getInstance(tag.getObject());
				}
			}
		}
		this.requestTime = DERGeneralizedTime.getInstance(seq.getObjectAt(3));
		// taskNo is kept as a BigInteger and is wrapped in a new DERInteger when encoding.
		this.taskNo = DERInteger.getInstance(seq.getObjectAt(4)).getValue();
	}
	
	/**
	 * This constructor leaves version at its default initializer value.
	 */
	public KSRequest(EntName caName, KMProtocolRequest requestContent,
			DERGeneralizedTime requestTime, BigInteger taskNo) {
		this.caName = caName;
		this.requestContent = requestContent;
		this.requestTime = requestTime;
		this.taskNo = taskNo;
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.version);
		v.add(this.caName.getDERObject());
		// Implicit tagging replaces the body's own tag with the request type. For example, an
		// ApplyKeyRequest (type 0) is written as [0] and decoded back by the tag 0 branch.
		DERTaggedObject content = new DERTaggedObject(false, this.requestContent.getRequestType(), this.requestContent.getDERObject());
		DERSequence  requestList = new DERSequence(content);
		v.add(requestList);
		v.add(this.requestTime);
		v.add(new DERInteger(this.taskNo));
		return new DERSequence(v);
	}

	public DERInteger getVersion() {
		return version;
	}

	public EntName getCaName() {
		return caName;
	}

	public KMProtocolRequest getRequestContent() {
		return requestContent;
	}

	public DERGeneralizedTime getRequestTime() {
		return requestTime;
	}

	public BigInteger getTaskNo() {
		return taskNo;
	}


}
