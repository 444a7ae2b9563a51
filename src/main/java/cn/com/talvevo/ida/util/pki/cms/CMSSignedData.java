/*
 * Verifies a DER-encoded CMS SignedData with the toolkit Session. The sequence is load, which
 * parses and keeps the structure, then verify or verify(certs). verify finds each signer's
 * certificate by issuer and serial inside the SignedData, builds the signing mechanism from the
 * signer's OIDs, and checks either the raw content or the messageDigest attribute plus a signature
 * over the signed attributes. The signer certificates are stored only when every signer passes,
 * and getSignerCerts exposes them.
 */
package cn.com.talvevo.ida.util.pki.cms;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * 用工具包的Session验证CMS SignedData (RFC 3852 / GM/T 0010): 签名者证书取自SignedData中的证书
 */
public class CMSSignedData {

	/**
	 * Session used for both the digest and the signature checks.
	 */
	private Session session;

	private SignedData signedData = null;

	private SimpleDateFormat dateF = null;

	/**
	 * Certificates of the signers, in SignerInfo order. It is non-null only after a verify that
	 * returned true.
	 */
	private X509CertificateStructure[] signerCerts = null;

	public CMSSignedData(Session session) {
		this.session = session;
	}

	/**
	 * 签名时间的格式(与JITCMSSignedDataGenerator.setDateF相同); 验证不读签名时间, 只保存此设置
	 */
	public void setDateF(SimpleDateFormat dateF) {
		this.dateF = dateF;
	}

	/**
	 * 载入DER编码的ContentInfo(signedData)
	 */
	public void load(byte[] data) throws PKIException {
		try {
			// A PKIException from the parser passes through unchanged; any other failure is
			// wrapped as code 8211.
			ContentInfo info = ContentInfo.getInstance(Parser.writeBytes2DERObj(data));
			signedData = SignedData.getInstance(info.getContent());
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8211", "载入P7对象错误", e);
		}
	}

	/**
	 * 验证每个签名者的签名, 全部通过时返回true; 内容须在SignedData中.
	 * 签名者证书未经信任链验证, 调用者须用getSignerCerts取得并自行验证
	 */
	public boolean verify() throws PKIException {
		// Cleared first, so a verify that fails or throws leaves getSignerCerts returning null.
		signerCerts = null;
		if (signedData == null) {
			throw new PKIException("8211", "载入P7对象错误");
		}
		// Only encapsulated content is handled. A detached SignedData, with no eContent, throws
		// instead of returning false.
		ASN1OctetString content = (ASN1OctetString) signedData.getEncapContentInfo().getContent();
		if (content == null) {
			throw new PKIException("8211", "载入P7对象错误, 没有被签名的内容");
		}
		ASN1Set signerInfos = signedData.getSignerInfos();
		// A SignedData with zero signers counts as not verified.
		if (signerInfos.size() == 0) {
			return false;
		}
		X509CertificateStructure[] found = new X509CertificateStructure[signerInfos.size()];
		for (int i = 0; i < signerInfos.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(signerInfos.getObjectAt(i));
			// The signer identifier is read as issuer and serial number; a signer missing from the
			// embedded certificates throws rather than returning false.
			X509CertificateStructure cert = findCert(IssuerAndSerialNumber.getInstance(info.getSID().getId()));
			if (cert == null) {
				throw new PKIException("8211", "载入P7对象错误, 没有签名者证书");
			}
			found[i] = cert;
			String digOID = info.getDigestAlgorithm().getObjectId().getId();
			String encOID = info.getDigestEncryptionAlgorithm().getObjectId().getId();
			JKey pubKey = Parser.SPKI2Key(cert.getSubjectPublicKeyInfo());
			Mechanism signMech = CMSMechanisms.signMechanism(digOID, encOID);
			byte[] signature = info.getEncryptedDigest().getOctets();
			ASN1Set signedAttrs = info.getAuthenticatedAttributes();
			boolean ok;
			// Without signed attributes, the signature is checked directly over the content bytes.
			if (signedAttrs == null) {
				ok = session.verifySign(signMech, pubKey, content.getOctets(), signature);
			} else {
				// Signed attributes without messageDigest make the whole verification false.
				Attribute digestAttr = new AttributeTable(signedAttrs).get(CMSAttributes.messageDigest);
				if (digestAttr == null) {
					return false;
				}
				byte[] digest = session.digest(new Mechanism(CMSMechanisms.digestName(digOID)),
						content.getOctets());
				byte[] signedDigest = ((ASN1OctetString) digestAttr.getAttrValues().getObjectAt(0)).getOctets();
				// Both conditions must hold: the recomputed content digest equals the attribute
				// value, and the signature verifies over the DER encoding of the signed-attribute
				// SET.
				ok = Arrays.equals(digest, signedDigest)
						&& session.verifySign(signMech, pubKey, Parser.writeDERObj2Bytes(signedAttrs), signature);
			}
			// The first failing signer ends verification, and signerCerts stays null.
			if (!ok) {
				return false;
			}
		}
		signerCerts = found;
		return true;
	}

	/**
	 * 同verify(), 且certs非空时每个签名者证书须是certs之一或由certs之一签发; certs为null或空时同verify()
	 */
	public boolean verify(X509Cert[] certs) throws PKIException {
		// When verify fails, signerCerts is null and this returns false. When certs is null or
		// empty, it returns true after a passing verify.
		if (!verify() || certs == null || certs.length == 0) {
			return signerCerts != null;
		}
		for (int i = 0; i < signerCerts.length; i++) {
			if (!isTrusted(new X509Cert(signerCerts[i]), certs)) {
				// One unmatched signer makes the whole result false and clears the stored
				// certificates.
				signerCerts = null;
				return false;
			}
		}
		return true;
	}

	private boolean isTrusted(X509Cert signer, X509Cert[] certs) throws PKIException {
		for (int j = 0; j < certs.length; j++) {
			// A byte-identical certificate matches directly; otherwise the signer counts as
			// trusted if its signature verifies under that certificate's public key (one level
			// only).
			if (Arrays.equals(signer.getEncoded(), certs[j].getEncoded())) {
				return true;
			}
			try {
				if (signer.verify(certs[j].getPublicKey(), session)) {
					return true;
				}
			} catch (PKIException e) {
				// 密钥类型与签名算法不符: 不是此证书签发的
			}
		}
		return false;
	}

	/**
	 * 最近一次verify返回true时各签名者的证书(未经信任链验证), 否则为null
	 */
	public X509CertificateStructure[] getSignerCerts() {
		// Returns a new array. The certificate objects inside it are the same ones.
		return signerCerts == null ? null : signerCerts.clone();
	}

	private X509CertificateStructure findCert(IssuerAndSerialNumber sid) {
		ASN1Set certs = signedData.getCertificates();
		// A missing certificate set is treated as empty, so findCert returns null.
		for (int i = 0; certs != null && i < certs.size(); i++) {
			X509CertificateStructure cert = X509CertificateStructure.getInstance(certs.getObjectAt(i));
			// Both the issuer name and the serial number value must be equal.
			if (cert.getIssuer().equals(sid.getName())
					&& cert.getSerialNumber().getValue().equals(sid.getSerialNumber().getValue())) {
				return cert;
			}
		}
		return null;
	}
}
