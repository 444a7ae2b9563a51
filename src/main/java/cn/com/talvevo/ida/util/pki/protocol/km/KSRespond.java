/*
 * Models a key server response as an ASN.1 SEQUENCE of version, key management entity name, a
 * one-element SEQUENCE holding a tagged response body, response time and task number. The sequence
 * constructor reads these in that fixed order and picks the body class from the tag number.
 * getDERObject writes them back in the same order, tagging the body implicitly with its own
 * getRespondType value, so the two directions agree only while those type codes match the switch
 * below. The field constructor leaves the version at its initial default.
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
import java.util.Enumeration;

/**
 * 对应ASN1中KS给出的各种响应。
 */
public class KSRespond implements DEREncodable {
	/**
	 * 版本号
	 */
	private DERInteger version = Version.DEFAULT_VERSION;

	/**
	 * 密钥管理名称
	 */
	private EntName kmName;

	/**
	 * 响应内容
	 */
	private KMProtocolRespond respondContent;

	/**
	 * 响应时间
	 */
	private DERGeneralizedTime respondTime;

	/**
	 * 密钥关联编号
	 */
	private BigInteger taskNO;

	/**
	 * 构造方法.
	 * 
	 * @param seq
	 *            ASN1序列对象.
	 */
	public KSRespond(ASN1Sequence seq) {
		// Elements are consumed by position; each nextElement assumes the next field is present
		// and of the cast type, otherwise a runtime exception escapes.
		Enumeration e = seq.getObjects();
		this.version = (DERInteger) e.nextElement();
		this.kmName = new EntName((ASN1Sequence) e.nextElement());
		// The third element is a SEQUENCE wrapping the CHOICE; only its first item is read.
		DERTaggedObject choice = (DERTaggedObject) ((ASN1Sequence) e
				.nextElement()).getObjectAt(0);
		// Tag numbers equal each body's getRespondType: 0 RetKeyRespond, 1 RestoreKeyRespond, 2
		// RevokeKeyRespond, 3 ErrorPkgRespond; any other tag leaves respondContent null without an
		// error.
		switch (choice.getTagNo()) {
		case 0:
			this.respondContent = new RetKeyRespond((ASN1Sequence) choice
					.getObject());
			break;
		case 1:
			this.respondContent = new RestoreKeyRespond((ASN1Sequence) choice
					.getObject());
			break;
		case 2:
			// The inner object is passed without a cast because RevokeKeyRespond accepts either a
			// SEQUENCE or a bare INTEGER.
			this.respondContent = new RevokeKeyRespond(choice.getObject());
			break;
		case 3:
			this.respondContent = new ErrorPkgRespond(choice.getObject());
			break;
		}
		this.respondTime = (DERGeneralizedTime) e.nextElement();
		this.taskNO = ((DERInteger) e.nextElement()).getValue();

	}

	/**
	 * 构造函数
	 * 
	 * @param kmName
	 *            密钥管理名称
	 * @param respondTime
	 *            响应时间
	 * @param respond
	 *            响应内容
	 * @param taskNO
	 *            密钥关联编号
	 */
	public KSRespond(EntName kmName, DERGeneralizedTime respondTime,
			KMProtocolRespond respond, BigInteger taskNO) {
		// version is not set here, so it keeps the field's default value.
		this.kmName = kmName;
		this.respondTime = respondTime;
		this.respondContent = respond;
		this.taskNO = taskNO;
	}

	/**
	 * @see cn.com.talvevo.ida.util.pki.asn1.DEREncodable#getDERObject()
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.version);
		v.add(this.kmName.getDERObject());
		// false makes the tag implicit; e.g. a RevokeKeyRespond body becomes [2] over its
		// SEQUENCE, which the parser maps back through case 2.
		DERTaggedObject content = new DERTaggedObject(false, respondContent
				.getRespondType(), this.respondContent.getDERObject());
		// Wrapping the tag in a one-element SEQUENCE mirrors the parser, which reads
		// getObjectAt(0) of this sequence.
		DERSequence respondList = new DERSequence(content);
		v.add(respondList);
		v.add(this.respondTime);
		v.add(new DERInteger(taskNO));
		return new DERSequence(v);
	}

	/**
	 * 返回版本号
	 * 
	 * @return 版本号
	 */
	public DERInteger getVersion() {
		return version;
	}

	/**
	 * 
	 * @return 密钥管理实体名称
	 */
	public EntName getKmName() {
		return kmName;
	}

	public DERGeneralizedTime getRespondTime() {
		return this.respondTime;
	}

	/**
	 * 
	 * @return 任务编号
	 */
	public BigInteger getTaskNO() {
		return this.taskNO;
	}

	/**
	 * 
	 * @return 响应内容对象，该对象可能是 {@link RetKeyRespond}或{@link RestoreKeyRespond}或{@link RevokeKeyRespond}或{@link ErrorPkgRespond}
	 */
	public KMProtocolRespond getRespondContent() {
		return this.respondContent;
	}

}
