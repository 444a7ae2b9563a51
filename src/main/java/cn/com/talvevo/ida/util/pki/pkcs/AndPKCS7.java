/*
 * Adds countersignatures to an existing PKCS#7 signedData and verifies them. The caller supplies
 * the encoded signedData and a Session through the constructor or setters. genP7_SignObj then has
 * every P7Param sign a digest of the first signer's signature value. The resulting signer infos
 * are stored as one countersignature attribute in that signer's unauthenticated attributes.
 * verifyP7Sign checks the main signature and then each such attribute. The PKCS7 helper and parsed
 * ContentInfo live in fields that each call replaces, so concurrent calls on one instance share
 * them.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.SimpleTimeZone;

public class AndPKCS7 {
    /**
     * Optional formatter for signing times; when null, both time methods fall back to a
     * two-digit-year UTC pattern.
     */
    SimpleDateFormat dateF;
	private Session session = null;
	private byte[] p7data = null;

	/**
	 * PKCS7 helper rebuilt from session and p7data by genP7_SignObj and verifyP7Sign, each call
	 * overwriting the previous one.
	 */
	PKCS7 p7 = null;

	ContentInfo cntInfo = null;

	public AndPKCS7() {
	}

	public AndPKCS7(byte[] p7data, Session sess) {
		this.session = sess;
		this.p7data = p7data;
 
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public void setData(byte[] p7data) {
		this.p7data = p7data;
	}

	public byte[] genP7_Sign(byte[] p7data, Session sess, P7Param[] param)
			throws PKIException {
 
		return Parser.writeDERObj2Bytes(genP7_SignObj(p7data, sess, param));
	}

	public DERObject genP7_SignObj(byte[] p7data, Session sess, P7Param[] param)
			throws PKIException {
 
		this.session = sess;
		this.p7data = p7data;
		return genP7_SignObj(param);
	}

	public byte[] genP7_Sign(P7Param[] param) throws PKIException {
 
		return Parser.writeDERObj2Bytes(genP7_SignObj(param));
	}

	public DERObject genP7_SignObj(P7Param[] param) throws PKIException {
 
		// Both inputs must be set first, by the constructor, the setters or the overload that
		// takes them as arguments.
		if (p7data == null || session == null) {
			throw new PKIException("8216", "参数不完整, need session or p7 data.");
		}

		this.p7 = new PKCS7(session);
		this.p7.load(this.p7data);

		// 加载P7数据
		cntInfo = p7.getCntInfo();
		if (cntInfo == null) {
			throw new PKIException("8216", "参数不完整, load p7 data error.");
		}

		// Type code 2 is what this class treats as signedData; GetTypeOid(2) is used again to wrap
		// the result.
		if (p7.GetType() != 2) {
			throw new PKIException("8216", "参数不完整, p7 is not signData.");
		}

		SignedData signData = SignedData.getInstance(cntInfo.getContent()
				.getDERObject());

		// P7 with certs
		ASN1EncodableVector vCert = new ASN1EncodableVector();

		// The input's certificates set is optional; when absent, only the params' certificates are used.
		// Existing certificates come first, then each param's signing certificates, with no
		// duplicate filtering.
		ASN1Set certSet = signData.getCertificates();
 
		for (int i = 0; certSet != null && i < certSet.size(); i++) {
			vCert.add(certSet.getObjectAt(i));
 
		}

		// addCerts
		for (int i = 0; i < param.length; i++) {
			X509Cert[] x509certs = param[i].GetSignCerts();
 
			for (int j = 0; x509certs != null && j < x509certs.length; j++) {
				vCert.add(x509certs[j].getCertStructure());
 
			}
		}
 
		DERSet certs = null;
		// Leaving certs null when there is no certificate omits the optional certificates field
		// instead of writing an empty set.
		if (vCert.size() != 0)
			certs = new DERSet(vCert);
 
		// P7 SignerInfos
		ASN1Set signerInfos = signData.getSignerInfos();
		// Only the first signer is countersigned, so the input must hold at least one signer info;
		// the remaining signers are copied unchanged after it further down.
		SignerInfo info = SignerInfo.getInstance(signerInfos.getObjectAt(0));
 
		if (info == null) {
			throw new PKIException("8216", "参数不完整, SignerInfo error.");
		}

		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
		// 签名时间
		Attribute timeAttr = getSignTimeAttr(getUTCSignTime(null));
		Mechanism digMech = null;
		for (int idx = 0; idx < param.length; idx++) {
 
			P7Param tmp = param[idx];
			// Each param needs a private key and a signing mechanism; a missing one aborts the
			// whole call, and signatures made for earlier params are discarded.
			if (tmp.GetPrvKey() == null || tmp.GetSignMech() == null)
				throw new PKIException("8216", "参数不完整");
 
			// The digest algorithm follows each param's own signing mechanism, so countersigners
			// with different mechanisms digest the same value differently.
			digMech = Mechanism.signMech2DigMech(tmp.GetSignMech());
 
			// The digested value is the first signer's signature octets, not the original content;
			// this binds the countersignature to that signature.
			byte[] hash = session
					.digest(digMech, info.getEncryptedDigest().getOctets());

			Attribute mDig = new Attribute(CMSAttributes.messageDigest,
					new DERSet(new DEROctetString(hash)));

			// The signed attributes are content type, signing time and message digest, in that
			// order; verification later reads the messageDigest attribute back from this list.
			DERObject[] authData = new DERObject[] {
					getCntTypeAttr(tmp.GetSignMech()).getDERObject(),
					timeAttr.getDERObject(), mDig.getDERObject() };
			tmp.setAuthData(authData);
 
			DERObjectIdentifier digOid = p7.Sign2DigOid(tmp.GetSignMech());
			AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(digOid);
 
			// The signature input is the byte form AuthData2bytes builds from these attributes;
			// verifyP7Sign rebuilds it the same way, so both sides must stay in step.
			byte[] data = p7.AuthData2bytes(authData);
 
			// 签名
			byte[] sign = session.sign(tmp.GetSignMech(), tmp.GetPrvKey(), data);
 
			if (sign == null) {
				throw new PKIException("8213", "产生P7结构失败");
			}

			SignerInfo tmpInfo = p7.GetSignerInfo(tmp, sign);
			vSignInfo.add(tmpInfo);
		}

		DERSet infos = new DERSet(vSignInfo);
 
		// un_auth_info
		ASN1EncodableVector seqTmp = new ASN1EncodableVector();
		// The counterSignature OID followed by the set of new signer infos forms one
		// attribute-shaped sequence.
		seqTmp.add(PKCSObjectIdentifiers.pkcs9_at_counterSignature);
		seqTmp.add(infos);
 
		ASN1Set unAuths = ASN1Set.getInstance(info.getUnauthenticatedAttributes());
 
		ASN1EncodableVector vUnAuths = new ASN1EncodableVector();
		// Existing unauthenticated attributes keep their order and the new countersignature
		// attribute is appended last. Countersigning an already countersigned structure therefore
		// adds a second attribute rather than merging into the first.
		if (unAuths != null) {
			for (int idx = 0; idx < unAuths.size(); idx++) {

				vUnAuths.add(unAuths.getObjectAt(idx));
			}
		}
		vUnAuths.add(new DERSequence(seqTmp));
		DERSet unAuthInfos = new DERSet(vUnAuths);

		// Every field of the first signer except its unauthenticated attributes is reused, so its
		// own signature stays valid.
		SignerInfo newSignInfo = new SignerInfo(info.getVersion(), info
				.getIssuerAndSerialNumber(), info.getDigestAlgorithm(), info
				.getAuthenticatedAttributes(), info
				.getDigestEncryptionAlgorithm(), info.getEncryptedDigest(),
				unAuthInfos);
 
		// 原始signinfos加入去
		ASN1EncodableVector vnewSignInfos = new ASN1EncodableVector();
		vnewSignInfos.add(newSignInfo);
		for (int idx = 1; idx < signerInfos.size(); idx++) {
			vnewSignInfos.add(signerInfos.getObjectAt(idx));
		}
 
		DERSet newInfos = new DERSet(vnewSignInfos);
 
		// Version, digest algorithms, content and CRLs come from the input; only the certificates
		// and signer infos change.
		SignedData newSignData = new SignedData(signData.getVersion(), signData.getDigestAlgorithms(),
				signData.getContentInfo(), certs, signData.getCRLs(), newInfos);
 
		return new ContentInfo(p7.GetTypeOid(2), newSignData).getDERObject();
	}

	/**
	 * 获得P7结构中的参数
	 */
	public P7Param GetP7Cnt() throws PKIException {
		// Uses a fresh local PKCS7, so the p7 field is left as it was.
		if (p7data == null || session == null) {
			throw new PKIException("8216", "参数不完整, need session or p7 data.");
		}
		PKCS7 pkcs7 = new PKCS7(session);
		pkcs7.load(p7data);

		if (pkcs7.GetType() != 2)
			throw new PKIException("8216", "参数不完整, p7 is not signData.");

		return pkcs7.GetP7Cnt();
	}

	/**
	 * 验证双签签名
	 */
	public boolean verifyP7Sign(byte[] src, X509Cert[] certs)
			throws PKIException {
		if (p7data == null || session == null) {
			throw new PKIException("8216", "参数不完整, need session or p7 data.");
		}

		p7 = new PKCS7(session);
		p7.load(p7data);

		if (p7.GetType() != 2)
			throw new PKIException("8216", "参数不完整, p7 is not signData.");

		// The main signature is checked first; if it fails, the countersignatures are not
		// examined.
		boolean rv = p7.verifyP7Sign(src, certs);
		if (!rv)
			return rv;

		P7Param param = p7.GetP7Cnt();
		// Every unauthenticated attribute of the first signer is parsed as a countersignature
		// attribute; a missing list is an error, not a pass.
		DERObject[] objs = param.GetSignInfos()[0].getUnauths();

		if (objs == null)
			throw new PKIException("8216", "参数不完整, parse unauth data.");
		byte[] mainSign = param.GetSignInfos()[0].getSignature();
		X509Cert[] verifyCerts = certs;
		for (int k = 0; k < objs.length; k++) {

			DERSequence seq = (DERSequence) DERSequence.getInstance(objs[k]);

			if (seq == null)
				throw new PKIException("8216", "参数不完整, parse unauth data.");

			p7signInfo[] infos = getConterSignInfos(seq);

			DERObject[] unauthData = infos[0].getAuths();
			byte[] signData = infos[0].getSignature();
			// Caller certificates take precedence; only when certs is null are the certificates
			// embedded in the structure used, and with neither the call fails.
			if (param.GetSignCerts() == null && certs == null)
				throw new PKIException("8216", "参数不完整, no certs to verify");
			if (certs == null) {
				verifyCerts = param.GetSignCerts();
			}
			for (int i = 0; i < infos.length; i++) {
				Mechanism mech = new Mechanism(infos[i].getSignMech());
				String sn = infos[i].getSn();

				int j = 0;
				// 按序列号查找验签证书
				for (j = 0; j < verifyCerts.length; j++) {
					if (sn.equals(verifyCerts[j].getSerialNumber().toString(16)))
						break;
				}
				if (j >= verifyCerts.length)
					throw new PKIException("8216", "参数不完整,no cert to verify.");

				byte[] data = p7.AuthData2bytes(infos[i].getAuths());
				byte[] hash = session.digest(Mechanism.signMech2DigMech(mech), mainSign);
				// The countersigner's messageDigest must equal the digest of the main signature
				// under the countersigner's digest algorithm; a missing attribute yields null and
				// fails here.
				if (!Arrays.equals(hash, getMessageDigest(infos[i].getAuths())))
					return false;
				// The signature is checked over the rebuilt attribute bytes with the public key of
				// the certificate matched by serial.
				rv = session.verifySign(mech, verifyCerts[j].getPublicKey(), data,
						infos[i].getSignature());
				if (!rv)
					return rv;
			}
		}
		// Reaching here means every countersigner passed; an empty attribute list skips the loop
		// and the main result stands.
		return rv;
	}

	/**
	 * Returns the first value of the first messageDigest attribute, or null when there is none or
	 * auths is null.
	 */
	private byte[] getMessageDigest(DERObject[] auths) {
		for (int i = 0; auths != null && i < auths.length; i++) {
			Attribute attr = Attribute.getInstance(auths[i]);
			if (CMSAttributes.messageDigest.equals(attr.getAttrType()))
				return ASN1OctetString.getInstance(attr.getAttrValues().getObjectAt(0)).getOctets();
		}
		return null;
	}

	public SimpleDateFormat getDateF() {
		return dateF;
	}

	public void setDateF(SimpleDateFormat dateF) {
		this.dateF = dateF;
	}

	/**
	 * Same formatting as getUTCSignTime but wrapped as a GeneralizedTime; a null time means the
	 * current moment.
	 */
	public DERGeneralizedTime getSignTime(Date time) {

		SimpleDateFormat tmpDateFormat = this.dateF;
		if (tmpDateFormat == null)
			tmpDateFormat = new SimpleDateFormat("yyMMddHHmmss'Z'");

		// Setting UTC here also changes a formatter supplied through setDateF.
		tmpDateFormat.setTimeZone(new SimpleTimeZone(0, "Z"));

		String d = null;
		if (time == null) {
			d = tmpDateFormat.format(new Date());
		} else {
			d = tmpDateFormat.format(time);
		}
		return new DERGeneralizedTime(d);
	}

	public DERUTCTime getUTCSignTime(Date time) {

		SimpleDateFormat tmpDateFormat = this.dateF;
		if (tmpDateFormat == null)
			tmpDateFormat = new SimpleDateFormat("yyMMddHHmmss'Z'");

		tmpDateFormat.setTimeZone(new SimpleTimeZone(0, "Z"));

		String d = null;
		if (time == null) {
			// A null time stamps the current moment; genP7_SignObj relies on this.
			d = tmpDateFormat.format(new Date());
		} else {
			d = tmpDateFormat.format(time);
		}
		return new DERUTCTime(d);
	}

	public Attribute getSignTimeAttr(DERUTCTime time) {

		DERObjectIdentifier contentType = PKCSObjectIdentifiers.pkcs9_at_signingTime;
		ASN1EncodableVector values = new ASN1EncodableVector();
		values.add(time);
 
		DERSet valueSet = new DERSet(values);
		return new Attribute(contentType, valueSet);
	}

	public Attribute getCntTypeAttr(Mechanism mech) {
		DERObjectIdentifier oid;
		// The exact mechanism name SM3withSM2Encryption selects the GM data OID; any other name
		// selects the standard data OID.
		if ("SM3withSM2Encryption".equals(mech.getMechanismType()))
			oid = PKCSObjectIdentifiers.gm_PKCS7_data;
		else
			oid = PKCSObjectIdentifiers.data;
		DERObjectIdentifier contentType = PKCSObjectIdentifiers.pkcs9_at_contentType;
		ASN1EncodableVector values = new ASN1EncodableVector();
		values.add(oid);
		DERSet valueSet = new DERSet(values);
		return new Attribute(contentType, valueSet);
	}

	public p7signInfo[] getConterSignInfos(DERSequence counterSigner)
			throws PKIException {
		// Element 1 of the attribute sequence is its value set of signer infos; element 0 is the
		// counterSignature OID.
		DERSet sets = (DERSet) DERSet.getInstance(counterSigner.getObjectAt(1));
		PKCS7 pkcs7 = new PKCS7();
		return (pkcs7.parserSignInfos(sets));
	}
}
