/*
 * Carries a certificate-validation request, which is a certificate plus a flag asking for OCSP
 * checking. It can be built from Java values or parsed from an ASN.1 tagged object. The parsing
 * constructor requires a two-element SEQUENCE: a certificate SEQUENCE, then a BOOLEAN. Each failed
 * check throws SVSException with its own code. getTag rebuilds that same shape under implicit tag
 * 2, and getReqType returns the same number 2, so the two must change together.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

/**
 * 验证证书请求
 *
 */
public class ValidateCertRequest implements IRequest {

	/**
	 * Defaults to false, so the single-argument constructor asks for validation without OCSP.
	 */
	private boolean ocsp = false;
	private X509Cert cert;

	/**
	 * 构造SVS信息请求
	 * 
	 * @param tag
	 *            根据SVS信息请求的ASN1格式数据生成
	 * @throws SVSException
	 */
	public ValidateCertRequest(DERTaggedObject tag) throws SVSException {
		DERObject reqObj = tag.getObject();
		// 判断tag中包含的信息的ASN1类型
		if (!(reqObj instanceof DERSequence)) {
			// Codes 01020001 to 01020004 each mark one check, numbered in the order the checks
			// run.
			throw new SVSException("01020001",
					"SVS验证证书有效性请求格式错误");
		}
		DERSequence sequence = (DERSequence) reqObj;
		// 判断sequence包含的信息的数目
		int size = sequence.size();
		if (size != 2) {
			throw new SVSException("01020002",
					"SVS验证证书有效性请求属性数量错误");
		}
		// 判断sequence第一个元素的类型
		DEREncodable certObj = sequence.getObjectAt(0);
		if (!(certObj instanceof DERSequence)) {
			throw new SVSException("01020003",
					"SVS验证证书有效性请求证书属性ANS1类型错误");
		}
		DERSequence certSeq = (DERSequence) certObj;
		// The certificate is built before the second element's type is checked, so a bad
		// certificate stops parsing even when the OCSP element is also wrong.
		cert = new X509Cert(new X509CertificateStructure(certSeq));
		// 判断sequence第二个元素的类型
		DEREncodable ocspObj = sequence.getObjectAt(1);
		if (!(ocspObj instanceof DERBoolean)) {
			throw new SVSException("01020004",
					"SVS验证证书有效性请求OCSP属性ASN1类型错误");
		}
		DERBoolean ocspBool = (DERBoolean) ocspObj;
		this.ocsp = ocspBool.isTrue();
	}

	/**
	 * 构造SVS验证证书有效性请求，不使用OCSP方式验证。
	 * 
	 * @param cert
	 *            X509证书对象
	 */
	public ValidateCertRequest(X509Cert cert) {
		this.cert = cert;
	}

	/**
	 * 构造SVS验证证书有效性请求，根据ocsp指定使用或者不使用OCSP方式验证。
	 * 
	 * @param cert
	 *            X509证书对象
	 * @param ocsp
	 *            指定是否使用OCSP方式验证。true为使用OCSP方式，false为不使用OCSP方式
	 */
	public ValidateCertRequest(X509Cert cert, boolean ocsp) {
		this.cert = cert;
		this.ocsp = ocsp;
	}

	/**
	 * 该方法使用SVS数据请求包，获取SVS的请求ASN1数据。请求格式为：
	 * 
	 * <pre>
	 * SVS数据请求包 ::= [2] IMPLICIT SEQUENCE{
	 * 	cert			        X509证书结构，
	 * 	ocsp			        BOOLEAN
	 * }
	 * </pre>
	 * 
	 * @return SVS数据请求包对象
	 */
	@Override
	public DERTaggedObject getTag() {
		// 初始化证书
		X509CertificateStructure x509 = cert.getCertStructure();
		// Element order here, certificate then BOOLEAN, is the order the parsing constructor reads
		// back at indexes 0 and 1.
		DERBoolean ocsp = new DERBoolean(this.ocsp);
		DEREncodableVector v = new DEREncodableVector();
		v.add(x509);
		v.add(ocsp);
		DERSequence req = new DERSequence(v);
		// false makes the tag implicit, and the number 2 must stay equal to getReqType.
		DERTaggedObject tag = new DERTaggedObject(false, 2, req);
		return tag;
	}

	/**
	 * @see IRequest#getRequestType()
	 */
	@Override
	public DERInteger getRequestType() {
		return SVSType.ValidateCertType;
	}

	/**
	 * 获取需要验证有效性的证书对象
	 * 
	 * @return 需要验证有效性的证书对象
	 */
	public X509Cert getCert() {
		return cert;
	}

	/**
	 * 获取是否使用OCSP方式验证证书
	 * 
	 * @return true : 使用OCSP方式验证 false : 不使用OCSP方式验证
	 */
	public boolean isOcsp() {
		return ocsp;
	}

	@Override
	public int getReqType() {
		return 2;
	}
	
	@Override
	public String toString(){
		// Reads the serial number and subject through cert, so cert must be set before this is
		// called.
		return "[certSN="+cert.getStringSerialNumber()+",certDN="+cert.getSubject()+",ocsp="+ocsp+"]";
	}
}
