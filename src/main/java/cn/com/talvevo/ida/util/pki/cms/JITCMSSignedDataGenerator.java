/*
 * Builds CMS SignedData with the toolkit Session. Callers register signers with addSigner and,
 * optionally, certificates and CRLs with addCertificatesAndCRLs, then call generate. For each
 * signer, generate digests the content, builds the signed attributes (contentType, signingTime and
 * messageDigest), signs their DER encoding, and assembles a SignerInfo identified by issuer and
 * serial. The result is wrapped as a ContentInfo of type signedData in a BouncyCastle
 * CMSSignedData, with the content either embedded or left detached.
 */
package cn.com.talvevo.ida.util.pki.cms;

import java.io.ByteArrayInputStream;
import java.security.cert.CertStore;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * 用工具包的Session签名, 生成CMS SignedData (RFC 3852 / GM/T 0010)
 */
public class JITCMSSignedDataGenerator {

	private Session session;

	/**
	 * Signer entries in the order they were added; SignerInfos and digest algorithms follow the
	 * same order.
	 */
	private List signers = new ArrayList();

	/**
	 * Certificates and CRLs are collected across calls and written into SignedData only when
	 * non-empty.
	 */
	private ASN1EncodableVector certs = new ASN1EncodableVector();

	private ASN1EncodableVector crls = new ASN1EncodableVector();

	/**
	 * When null, signingTime uses BouncyCastle Time for the current moment.
	 */
	private SimpleDateFormat dateF = null;

	private static class Signer {
		JKey key;
		X509Certificate cert;
		String encOID;
		String digOID;
		AttributeTable signedAttr;
		AttributeTable unsignedAttr;
	}

	public JITCMSSignedDataGenerator(Session session) {
		this.session = session;
	}

	/**
	 * 签名时间(signingTime)属性按此格式写成GeneralizedTime; 未设置时写成BouncyCastle的Time
	 */
	public void setDateF(SimpleDateFormat dateF) {
		this.dateF = dateF;
	}

	/**
	 * 增加一个签名者
	 * 
	 * @param key
	 *            签名私钥
	 * @param cert
	 *            签名者证书
	 * @param encOID
	 *            签名者密钥的算法(rsaEncryption或SM2); SM2写成SM2签名算法
	 * @param digOID
	 *            摘要算法
	 * @param signedAttr
	 *            附加的签名属性, 可为null; contentType, messageDigest 和 signingTime 总会写入
	 * @param unsignedAttr
	 *            非签名属性, 可为null
	 */
	public void addSigner(JKey key, X509Certificate cert, String encOID,
			String digOID, AttributeTable signedAttr, AttributeTable unsignedAttr) {
		Signer signer = new Signer();
		signer.key = key;
		signer.cert = cert;
		signer.encOID = encOID;
		signer.digOID = digOID;
		signer.signedAttr = signedAttr;
		signer.unsignedAttr = unsignedAttr;
		signers.add(signer);
	}

	/**
	 * 把证书库中的全部证书和CRL写入SignedData
	 */
	public void addCertificatesAndCRLs(CertStore certStore) throws PKIException {
		try {
			// A null selector makes CertStore return all of its certificates, and likewise all
			// CRLs below.
			for (Iterator it = certStore.getCertificates(null).iterator(); it.hasNext();) {
				X509Certificate cert = (X509Certificate) it.next();
				// Each certificate is re-parsed from its encoding into the BouncyCastle structure
				// that SignedData holds.
				certs.add(X509CertificateStructure.getInstance(toDER(cert.getEncoded())));
			}
			for (Iterator it = certStore.getCRLs(null).iterator(); it.hasNext();) {
				X509CRL crl = (X509CRL) it.next();
				crls.add(CertificateList.getInstance(toDER(crl.getEncoded())));
			}
		} catch (Exception e) {
			// Entries added before a failure stay in certs and crls.
			throw new PKIException("8213", "产生P7结构失败", e);
		}
	}

	/**
	 * 生成SignedData
	 * 
	 * @param contentType
	 *            被签名内容的类型OID
	 * @param content
	 *            被签名内容
	 * @param encapsulate
	 *            为true时内容放入SignedData
	 * @param session
	 *            签名所用的Session
	 */
	public CMSSignedData generate(String contentType,
			CMSProcessableByteArray content, boolean encapsulate, Session session)
			throws PKIException {
		// A null session argument falls back to the one given to the constructor.
		if (session == null) {
			session = this.session;
		}
		byte[] data = (byte[]) content.getContent();
		DERObjectIdentifier cntType = new DERObjectIdentifier(contentType);
		ASN1EncodableVector digAlgs = new ASN1EncodableVector();
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		for (int i = 0; i < signers.size(); i++) {
			Signer signer = (Signer) signers.get(i);
			// One digest algorithm entry is added per signer, with NULL parameters, so two signers
			// with the same digest give two entries.
			AlgorithmIdentifier digAlg = new AlgorithmIdentifier(
					new DERObjectIdentifier(signer.digOID), new DERNull());
			digAlgs.add(digAlg);
			byte[] digest = session.digest(new Mechanism(
					CMSMechanisms.digestName(signer.digOID)), data);

			// The caller's signed attributes are the starting point; contentType and messageDigest
			// replace any caller values with the same OID.
			Hashtable attrs = signer.signedAttr == null ? new Hashtable()
					: signer.signedAttr.toHashtable();
			attrs.put(CMSAttributes.contentType, new Attribute(
					CMSAttributes.contentType, new DERSet(cntType)));
			// A signingTime supplied by the caller is kept; only a missing one is filled with the
			// current time.
			if (!attrs.containsKey(CMSAttributes.signingTime)) {
				Date now = new Date();
				// With dateF, the formatted text is used as a GeneralizedTime, so the pattern must
				// produce a valid one, such as yyyyMMddHHmmss'Z'.
				Time time = dateF == null ? new Time(now) : new Time(new DERGeneralizedTime(dateF.format(now)));
				attrs.put(CMSAttributes.signingTime, new Attribute(
						CMSAttributes.signingTime, new DERSet(time)));
			}
			attrs.put(CMSAttributes.messageDigest, new Attribute(
					CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Attributes come out in Hashtable enumeration order, which is not specified.
			for (Enumeration e = attrs.elements(); e.hasMoreElements();) {
				v.add((Attribute) e.nextElement());
			}
			ASN1Set signedAttrs = new DERSet(v);

			// The signature covers the DER encoding of signedAttrs, the same SET object that goes
			// into the SignerInfo, and this is the encoding CMSSignedData.verify recomputes. An
			// unsupported digest and key pair throws 8212 here.
			byte[] signature = session.sign(CMSMechanisms.signMechanism(
					signer.digOID, signer.encOID), signer.key, Parser
					.writeDERObj2Bytes(signedAttrs));
			// Any SM2 key OID is written as the SM2 signature algorithm; other OIDs are written
			// unchanged.
			String encOID = CMSMechanisms.isSM2(signer.encOID) ? PKCSObjectIdentifiers.SM2_SIGN
					.getId() : signer.encOID;
			IssuerAndSerialNumber sid;
			try {
				X509CertificateStructure cs = X509CertificateStructure
						.getInstance(toDER(signer.cert.getEncoded()));
				// The signer identifier comes from the certificate's issuer and serial, the same
				// pair that CMSSignedData.findCert matches.
				sid = new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber()
						.getValue());
			} catch (Exception e) {
				throw new PKIException("8213", "产生P7结构失败", e);
			}
			// Unsigned attributes are optional and are left out entirely when null.
			ASN1Set unsigned = signer.unsignedAttr == null ? null : new DERSet(
					signer.unsignedAttr.toASN1EncodableVector());
			signerInfos.add(new SignerInfo(new SignerIdentifier(sid), digAlg,
					signedAttrs, new AlgorithmIdentifier(new DERObjectIdentifier(encOID),
							new DERNull()), new DEROctetString(signature), unsigned));
		}
		// With encapsulate false, eContent is absent (detached); CMSSignedData.verify in this
		// package throws for such input.
		ContentInfo encap = new ContentInfo(cntType, encapsulate ? new DEROctetString(data) : null);
		SignedData signedData = new SignedData(new DERSet(digAlgs), encap,
				certs.size() == 0 ? null : new DERSet(certs), crls.size() == 0 ? null
						: new DERSet(crls), new DERSet(signerInfos));
		// The result also carries the original content, so detached data stays reachable from it.
		return new CMSSignedData(content, new ContentInfo(CMSObjectIdentifiers.signedData,
				signedData));
	}

	private static Object toDER(byte[] encoded) throws Exception {
		// Only the first ASN.1 object in the bytes is read.
		return new ASN1InputStream(new ByteArrayInputStream(encoded)).readObject();
	}
}
