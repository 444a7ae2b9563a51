/*
 * Decodes a DER-encoded attribute certificate into its info, signature algorithm and signature bit
 * string, re-encodes them, and checks the signature. verify maps the algorithm OID to a Mechanism
 * name, re-encodes acinfo as the signed data, and passes it with the signature bytes and key to
 * the given Session. The byte-array constructor is the only one, so each getter reads fields it
 * set, and getVersion and getSerialNumber read through acinfo.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;

/**
 * 属性证书类
 * 属性证书是携带权限信息的证书，属性证书可含有独立于主体公钥证书之外的属性。
 * 该类采用X509 v2的规范，利用抽象语法标识(ASN1)对属性证书进行结构设计
 * 在该类中，主要描述了属性证书的结构信息。AttributeCertificate={证书信息，签名算法，签名值}
 * 以Sequence方式编码
 * 
 */
public class AttributeCertificate implements DEREncodable {

	/** 证书信息 */
	AttributeCertificateInfo acinfo;

	/** 签名算法 */
	AlgorithmIdentifier signatureAlgorithm;

	/** 签名值 */
	DERBitString signatureValue;

	
	public AttributeCertificateInfo getAcinfo() {
		return acinfo;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public DERBitString getSignatureValue() {
		return signatureValue;
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(acinfo);
		v.add(signatureAlgorithm);
		v.add(signatureValue);
		return new DERSequence(v);
	}

	/** 通过DER编码的方式创建 */
	public AttributeCertificate(byte[] data)
			throws PKIException {
		// The data must decode to a DERSequence holding the info at 0, the algorithm at 1 and a
		// bit string at 2; any other shape throws a ClassCastException rather than a PKIException.
		DERSequence seq = (DERSequence) Parser.writeBytes2DERObj(data);
		this.acinfo = new AttributeCertificateInfo((DERSequence) seq
				.getObjectAt(0));
		this.signatureAlgorithm = new AlgorithmIdentifier((DERSequence) seq
				.getObjectAt(1));
		this.signatureValue = (DERBitString) seq.getObjectAt(2);
	}

	/**
	 * 验证属性证书签名
	 * 
	 * @param pubKey
	 *            验证属性证书签名的公钥
	 * @param session
	 *            执行验证功能的密码设备会话
	 * @return 是否验证成功
	 * @exception 验证过程中的错误
	 */
	public boolean verify(JKey pubKey, Session session)
			throws PKIException {

		/* 确定签名算法 */
		Mechanism mechanism = null;
		// Both SHA-1 RSA identifiers map to the same mechanism, and an OID not in this chain
		// throws code "8150" before the session is used.
		DERObjectIdentifier oid = this.signatureAlgorithm.getObjectId();
		if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
				|| oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if(oid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
			mechanism = new Mechanism("SHA1withDSA");
		} else if (oid.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
			// 国密算法SM2
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
			throw new PKIException("8150","不支持的签名算法:" + oid.getId());
		}

		/* 获取tbs数据 */
		byte[] tbsData = Parser.writeDERObj2Bytes(this.acinfo.getDERObject());

		/* 执行验证功能 */
		try {
			// A false return means the signature did not match; any exception from the session is
			// wrapped as a PKIException with code "6".
			return session.verifySign(mechanism, pubKey, tbsData, this.signatureValue.getBytes());
		} catch (Exception ex) {
			throw new PKIException("6", "验证签名操作失败", ex);
		}
	}

	//
	// 以下函数：主要用于获得属性证书内各元素的值
	//
	/**
	 * 获取属性证书的版本号
	 * 
	 * @return 属性证书的版本号
	 */
	public int getVersion() {
		return this.acinfo.getVersion().getValue().intValue();
	}

	/**
	 * 获取属性证书的序列号
	 * 
	 * @return 属性证书的序列号
	 */
	public BigInteger getSerialNumber() {
		return this.acinfo.getSerialNumber().getValue();
	}

	/**
	 * 获取属性证书的签名值
	 * 
	 * @return 属性证书的签名值
	 */
	public byte[] getSignature() {
		// These are the same bytes that verify passes to the session as the signature.
		return this.signatureValue.getBytes();
	}

}
