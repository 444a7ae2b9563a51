/*
 * Builds, parses and verifies CMS SignedData timestamp responses. genRespObj signs a byte source
 * through a Session-backed generator and returns the DER result, while genResp returns the same
 * result as bytes. parserResp decodes a DER or Base64 response into a tspCMSRespInfo holding the
 * content, the TSTInfo digest and time, the signers, the certificates, the signing time and the
 * digest mechanism. verifyResp and verifyRespObj hand the structure to the project's CMSSignedData
 * verifier. The instance fields carry state between calls: session must be set before generating
 * or verifying, parserResp stores the parsed ContentInfo and content bytes, and an optional dateF
 * is tried first when reading the signing time.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;

/**
 * genRespObj, parserResp and parseTstInfo write instance fields, so an instance keeps the results
 * of its most recent call.
 */
public class CmsTspResp {

	/**
	 * Content-type codes that GetTypeOid maps to OIDs; code 0 matches no branch there and yields
	 * null.
	 */
	public static final int PKCS7_CONTENT_INVALIDTYPE = 0;
	public static final int PKCS7_CONTENT_TYPE_DATA = 1;
	public static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;
	public static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;
	public static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;
	public static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;
	public static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;
	// 以下针对TSP请求类型
	public static final int PKCS7_CONTENT_TYPE_TSP = 7;

	/**
	 * Required by genRespObj, which throws 8216 when it is null, and passed to the project's
	 * CMSSignedData in verifyRespObj.
	 */
	private Session session = null;

	public CmsTspResp() {
	}

	public CmsTspResp(Session session) {
		this.session = session;
	}

	/**
	 * Casts only when obj is null or already a CmsTspResp; any other object gives null instead of
	 * a ClassCastException.
	 */
	public static CmsTspResp getInstance(Object obj) {
		if (obj == null || obj instanceof CmsTspResp) {
			return (CmsTspResp) obj;
		} else {
			return null;
		}
	}

	// byte src[]为时间戳数据源
	// param 签名参数
	// attrs 属性集
	// 处理结果以DERObject的格式返回
	public DERObject genRespObj(byte[] src, P7Param[] param,
			AttributeTable attrs) throws PKIException {
		// Checked before any work, so a missing session fails with 8216 rather than being wrapped
		// as 8213 below.
		if (this.session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		// Kept so that getParam returns the signer parameters of the last generation attempt, even
		// if that attempt fails.
		this.param = param;
		try {
			JITCMSSignedDataGenerator jitCmsSignedGen = new JITCMSSignedDataGenerator(
					this.session);
			List certlist = new ArrayList();
			// Each P7Param adds one signer, and every certificate of every param goes into
			// certlist. An unsupported mechanism makes the OID helpers throw 8212, which the catch
			// below rewraps as 8213.
			for (int i = 0; i < param.length; i++) {
				String encOid = getSign2EncOid(param[i].GetSignMech());
				String digOid = getSign2DigOid(param[i].GetSignMech());
				Attribute attribute = new Attribute(
						CMSAttributes.signingTime,
						new DERSet(new Time(new Date())));
				Hashtable hash = new Hashtable();
				hash.put(attribute.getAttrType(), attribute);
				org.bouncycastle.asn1.cms.AttributeTable vec = null;
				// The certificate at index 0 is the signer certificate, so each param needs at
				// least one certificate. The attribute table passed here is vec, which is null.
				jitCmsSignedGen.addSigner(param[i].GetPrvKey(),
						Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]),
						encOid, digOid, vec, null);
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certlist.add(Parser
							.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
				}
			}

			// 确保BC Provider已注册,再添加证书
			if (Security.getProvider("BC") == null
					&& Security.addProvider(new BouncyCastleProvider()) < 0) {
				throw new PKIException("8213", "产生P7结构失败get bc Provider");
			}
			// Wraps every collected certificate in a "Collection" CertStore from the BC provider
			// so the generator can embed them.
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certlist), "BC");

			if (certStore != null) {
				jitCmsSignedGen.addCertificatesAndCRLs(certStore);
			}

			// 生成CMS签名数据对象
			CMSSignedData jitCms2Signed = jitCmsSignedGen.generate(
					CMSObjectIdentifiers.data.getId(), new CMSProcessableByteArray(
							src), true, this.session);
			// Re-parses the encoded bytes so the caller gets a DER object tree.
			return Parser.writeBytes2DERObj(jitCms2Signed.getEncoded());
		} catch (Exception e) {
			// Every failure in the block, including the 8212 errors from the OID helpers, is
			// reported as 8213.
			throw new PKIException("8213", "产生P7结构失败", e);
		}
	}

	public byte[] genResp(byte[] src, P7Param[] param, AttributeTable attrs)
			throws PKIException {
		return Parser.writeDERObj2Bytes(genRespObj(src, param, attrs));
	}

	public tspCMSRespInfo parserResp(byte[] data) throws PKIException {
		tspCMSRespInfo base64Info = new tspCMSRespInfo();
		ByteArrayInputStream bis = null;
		ASN1InputStream ais = null;
		// Base64 input is normalised by convertBase64 and then decoded; any other input is treated
		// as raw DER.
		if (Parser.isBase64Encode(data)) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		try {
			bis = new ByteArrayInputStream(data);
			ais = new ASN1InputStream(bis);
			// The first object must be an ASN.1 sequence, otherwise the cast fails and is reported
			// as 8223. stampResp is stored in the field even if later steps fail.
			this.stampResp = ContentInfo.getInstance((ASN1Sequence) ais
					.readObject());
			if (this.stampResp == null) {
				throw new PKIException("8223", "解析时间戳失败");
			}
			// Only one object is read, so any bytes after the first structure are ignored.
			ais.close();
			bis.close();

			ContentInfo contentInfo = this.stampResp;
			SignedData signedData = SignedData.getInstance(contentInfo
					.getContent());
			if (PKCSObjectIdentifiers.signedData == contentInfo.getContentType()
					|| signedData == null) {
				throw new PKIException("8223", "解析时间戳失败");
			}
			// The encapsulated content must be present as an OCTET STRING, so a response without
			// embedded content fails with 8223.
			DEROctetString derOctetString = (DEROctetString) signedData
					.getEncapContentInfo().getContent();
			if (derOctetString == null) {
				throw new PKIException("8223", "解析时间戳失败");
			} else {
				// The raw eContent bytes are kept both in the data field and in the result.
				this.data = derOctetString.getOctets();
				base64Info.setCmsData(this.data);
			}
			// 解析tstinfo
			if(signedData.getEncapContentInfo().getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
				TSTInfo tstInfo = TSTInfo.getInstance(signedData
						.getEncapContentInfo().getContent());
				if (tstInfo != null) {
					base64Info.setDigest(tstInfo.getMessageImprint()
							.getHashedMessage());
					base64Info.setGTime(tstInfo.getGenTime().getDate());
				}
			}
		

			// 获取签名者信息及证书
			p7signInfo[] base64signInfo = parserSignInfos(signedData
					.getSignerInfos());
			base64Info.setSingersInfo(base64signInfo);
			org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet) signedData
					.getCertificates();
			base64Info.setCertInfo(getCertInfos(base64signInfo, signedData));

			// Only the first signer's authenticated attributes are used; a response with no
			// signers raises an index error, which is reported as 8223.
			base64Info.setAuths(base64signInfo[0].getAuths());
			Date date;
			SimpleDateFormat dateFf;
			for (int i = 0; i < base64signInfo[0].getAuths().length; i++) {
				org.bouncycastle.asn1.cms.Attribute auth = org.bouncycastle.asn1.cms.Attribute
						.getInstance(base64signInfo[0].getAuths()[i]);
				// These are the PKCS#9 messageDigest and signingTime attribute OIDs; a
				// messageDigest match takes no action.
				String md5 = new String("1.2.840.113549.1.9.4");
				String stime = new String("1.2.840.113549.1.9.5");
				if (auth.getAttrType().getId().equals(md5)) {

				}
				if (auth.getAttrType().getId().equals(stime)) {
					String timeStr;
					ASN1Set set = auth.getAttrValues();
					// A UTCTime is widened with getAdjustedTime to a four-digit year with a zone
					// suffix, which is why the pattern ends in z. A GeneralizedTime uses a pattern
					// with a four-digit fraction and a literal Z.
					if (set.getObjectAt(0) instanceof DERUTCTime) {
						timeStr = DERUTCTime.getInstance(auth.getAttrValues()
								.getObjectAt(0))
								.getAdjustedTime();

						dateFf = new SimpleDateFormat("yyyyMMddHHmmssz");
					} else {
						timeStr = DERGeneralizedTime.getInstance(auth.getAttrValues()
								.getObjectAt(0))
								.getTime();
						dateFf = new SimpleDateFormat("yyyyMMddHHmmss.SSSS'Z'");
					}
					// A caller-supplied dateF is tried first and the built-in pattern is used as a
					// fallback. parse with a ParsePosition returns null on a mismatch instead of
					// throwing, so the stored date can be null.
					if (this.dateF == null) {
						date = dateFf.parse(timeStr, new ParsePosition(0));
					} else {
						date = dateF.parse(timeStr, new ParsePosition(0));
						if (date == null) {
							date = dateFf.parse(timeStr, new ParsePosition(0));
						}
					}
					// If several signing-time attributes are present, the last one read overwrites
					// the earlier ones.
					base64Info.setDate(date);
				}
			}
			// Only the first digest algorithm of the SignedData is used; an empty set throws and
			// is reported as 8223.
			DEREncodableVector digs = new DEREncodableVector(signedData
					.getDigestAlgorithms());
			AlgorithmIdentifier oid = AlgorithmIdentifier.getInstance(digs
					.get(0));
			base64Info.setDigestMech(Mechanism.GetOid2Mech(oid.getObjectId()));
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}

		return base64Info;
	}

	public boolean verifyRespObj(DERObject derObject, X509Cert[] x509cert)
			throws PKIException {

		// Verification is delegated entirely to the project's CMSSignedData, which is built with
		// this instance's session.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData cms2SignedVerified = new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(this.session);
		cms2SignedVerified.load(Parser.writeDERObj2Bytes(derObject));
		return cms2SignedVerified.verify(x509cert);
	}

	public boolean verifyResp(byte[] data, X509Cert[] x509cert)
			throws PKIException {
		byte[] contentTSP = data;
		// Input is detected and decoded as in parserResp, and the parsed object is passed on to
		// verifyRespObj.
		if (Parser.isBase64Encode(data)) {
			contentTSP = Base64.decode(Parser.convertBase64(data));
		}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(contentTSP);
			ASN1InputStream ais = new ASN1InputStream(bis); 
			ais.close();
			bis.close();
			// Any failure while reading or verifying is reported as 8223.
			return verifyRespObj(ais.readObject(), x509cert);
		} catch (Exception e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
	}

	public DERObjectIdentifier GetTypeOid(int lType) throws PKIException {

		// isSMP7 is fixed to false here, so only the second branch runs and the standard PKCS OIDs
		// are returned.
		Boolean isSMP7 = false;
		if (isSMP7)
		{
			if (CmsTspResp.PKCS7_CONTENT_TYPE_DATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_data;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_signedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
				return PKCSObjectIdentifiers.digestedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
		} else {
			if (CmsTspResp.PKCS7_CONTENT_TYPE_DATA == lType)
				return PKCSObjectIdentifiers.data;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
				return PKCSObjectIdentifiers.signedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.envelopedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.signedAndEnvelopedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
				return PKCSObjectIdentifiers.digestedData;
			else if (CmsTspResp.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
				return PKCSObjectIdentifiers.encryptedData;
		}
		// The TSP code is handled outside both branches. Any code not matched above, such as 0 or
		// 8, returns null.
		if (CmsTspResp.PKCS7_CONTENT_TYPE_TSP == lType)
			return PKCSObjectIdentifiers.id_ct_TSTInfo;
		return null;
	}

	public Session getSession() {
		return this.session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public ContentInfo getStampResp() {
		return stampResp;
	}

	public void setStampResp(ContentInfo stampResp) {
		this.stampResp = stampResp;
	}

	/**
	 * parseTstInfo sets tspTime, sn, timeacc, tsa and extensions; parserResp sets stampResp and
	 * data; dateF is set only through setDateF.
	 */
	TspRequest req;
	ContentInfo stampResp;
	Date tspTime;
	boolean isOrder = false;
	BigInteger sn;
	Accuracy timeacc;
	GeneralName tsa;
	X509Extensions extensions;
	byte[] data;
	SimpleDateFormat dateF;
	P7Param[] param;

	public P7Param[] getParam() {
		return this.param;
	}

	public void setParam(P7Param[] param) {
		this.param = param;
	}

	public SimpleDateFormat getDateF() {
		return this.dateF;
	}

	public void setDateF(SimpleDateFormat dateF) {
		this.dateF = dateF;
	}

	/**
	 * Pairs a content-type OID with its content to form a ContentInfo.
	 */
	private ContentInfo GetCnt(DERObjectIdentifier signType, DEREncodable der)
			throws PKIException {
		return new ContentInfo(signType, der);
	}

	/**
	 * Builds a SignerInfo by hand from the param's mechanism, its attributes and a precomputed
	 * signature. A null attribute array leaves that set absent, while an empty array produces an
	 * empty set. The signer is identified by issuer and serial from the first entry of
	 * getSignCertInfos.
	 */
	private SignerInfo GetSignerInfo(P7Param param, byte[] signData)
			throws PKIException {
		DERObjectIdentifier oid = Mechanism.Sign2DigOid(param.GetSignMech());
		AlgorithmIdentifier digest = new AlgorithmIdentifier(oid);
		DERObjectIdentifier str = Mechanism.Sign2EncOid(param.GetSignMech());
		AlgorithmIdentifier digestEncryption = new AlgorithmIdentifier(
				Mechanism.Sign2EncOid(param.GetSignMech()));

		DERObject auth[] = param.GetAuthData();
		DERObject[] unauth = param.GetunAuthData();

		IssuerAndSerialNumber id = GetIssuerSN(param.getSignCertInfos()[0]);

		ASN1EncodableVector vauthData = new ASN1EncodableVector();
		ASN1EncodableVector vunauthData = new ASN1EncodableVector();

		for (int i = 0; auth != null && i < auth.length; i++) {
			vauthData.add(auth[i]);
		}
		for (int i = 0; unauth != null && i < unauth.length; i++) {
			vunauthData.add(unauth[i]);
		}
		org.bouncycastle.asn1.DERSet authDatas = null;
		if (auth != null)
			authDatas = new org.bouncycastle.asn1.DERSet(vauthData);
		org.bouncycastle.asn1.DERSet unauthDatas = null;
		if (unauth != null)
			unauthDatas = new org.bouncycastle.asn1.DERSet(vunauthData);
		DEROctetString sign = new DEROctetString(signData);
		SignerIdentifier sid = new SignerIdentifier(id);
		return (new SignerInfo(sid, digest, authDatas, digestEncryption, sign,
				unauthDatas));
	}

	/**
	 * Converts each SignerInfo into a p7signInfo. The serial number is written in lowercase hex,
	 * so serial 255 becomes "ff". The SID must hold an IssuerAndSerialNumber.
	 */
	private p7signInfo[] parserSignInfos(ASN1Set set) throws PKIException {
		org.bouncycastle.asn1.DERSet signset = (org.bouncycastle.asn1.DERSet)set;
		p7signInfo[] pp7 = new p7signInfo[signset.size()];

		for (int i = 0; i < signset.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(signset.getObjectAt(i));
			if (info == null) {
				throw new PKIException("8212", "解析P7失败");
			}
			pp7[i] = new p7signInfo();
			pp7[i].setSignature(info.getEncryptedDigest().getOctets());
			AlgorithmIdentifier digest = info.getDigestAlgorithm();
			AlgorithmIdentifier sign = info.getDigestEncryptionAlgorithm();
			IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info
					.getSID().getId());
			// A mechanism is checked here and then computed again for the setter; both calls get
			// the same arguments.
			if (GetSignMech(sign, digest) == null || id.getName() == null
					|| id.getSerialNumber() == null) {
				throw new PKIException("8212", "解析P7失败");
			}
			pp7[i].setSignMech(GetSignMech(sign, digest));
			pp7[i].setIssuer(id.getName().toString());
			pp7[i].setSn(id.getSerialNumber().getValue().toString(16));
			pp7[i].setAuths(get_Set2DERObject(info
					.getAuthenticatedAttributes()));
			pp7[i].setUnauths(get_Set2DERObject(info
					.getUnauthenticatedAttributes()));
		}

		return pp7;
	}

	/**
	 * Issuer and serial are read directly from the certificate structure; a null certificate gives
	 * null.
	 */
	private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)
			throws PKIException {
		if (cert == null)
			return null;

		X509CertificateStructure x509cert = cert.getCertStructure();
		IssuerAndSerialNumber id = new IssuerAndSerialNumber(
				x509cert.getIssuer(), x509cert.getSerialNumber());
		return id;
	}

	/**
	 * Uses the certificate when one is present; otherwise it rebuilds issuer and serial from
	 * strings, reading the serial as hex so "ff" becomes 255.
	 */
	private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)
			throws PKIException {
		if (info == null)
			return null;

		if (info.getCert() != null) {
			return GetIssuerSN(info.getCert());
		} else {
			X509Name name = new X509Name(info.getIssuer());
			BigInteger sn = new BigInteger(info.getSerialNumber(), 16);
			IssuerAndSerialNumber id = new IssuerAndSerialNumber(name, sn);
			return id;
		}
	}

	/**
	 * Matches the signature algorithm OID first. If that OID is not listed, it falls back to the
	 * digest OID, which maps to an RSA mechanism name; an unknown digest throws 8212.
	 */
	private String GetSignMech(AlgorithmIdentifier sign, AlgorithmIdentifier dig)
			throws PKIException {
		String strSign = null;
		if (sign == null) {
			return null;
		}
		strSign = sign.getObjectId().getId();

		if (strSign.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()))
			return "SHA1withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption
				.getId()))
			return "SHA224withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption
				.getId()))
			return "SHA256withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption
				.getId()))
			return "SHA384withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption
				.getId()))
			return "SHA512withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.md2WithRSAEncryption
				.getId()))
			return "MD2withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.md5WithRSAEncryption
				.getId()))
			return "MD5withRSAEncryption";
		else if (strSign.equals(PKCSObjectIdentifiers.SM2_SIGN.getId()))
			return "SM3withSM2Encryption";

		String strDig = dig.getObjectId().getId();
		if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
			return "SHA1withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
			return "SHA224withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
			return "SHA256withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
			return "SHA384withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
			return "SHA512withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
			return "MD2withRSAEncryption";
		else if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
			return "MD5withRSAEncryption";
		else
			throw new PKIException("8212", "本操作不支持此种机制类型");
	}

	/**
	 * Copies the set into an array, casting each element to DERObject; a null set gives null
	 * rather than an empty array.
	 */
	private DERObject[] get_Set2DERObject(ASN1Set set) throws PKIException {
		if (set == null)
			return null;
		int lens = set.size();
		DERObject[] auth = new DERObject[lens];
		for (int i = 0; i < lens; i++)
			auth[i] = (DERObject) set.getObjectAt(i);
		return auth;
	}

	/**
	 * Builds one p7CertInfo per signer, and every entry gets the first certificate of the
	 * SignedData and its public key. When the SignedData has no certificates, both the key and the
	 * certificate are null.
	 */
	private p7CertInfo[] getCertInfos(p7signInfo[] info, SignedData signedData)
			throws PKIException {
		p7CertInfo certinfos[] = new p7CertInfo[info.length];
		org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet) signedData
				.getCertificates();
		X509Cert signCert = null;
		if (signedData.getCertificates() != null)
			signCert = new X509Cert(
					X509CertificateStructure.getInstance(certs.getObjectAt(0)));

		for (int i = 0; i < certinfos.length; i++) {
			if (signCert == null) {
				certinfos[i] = new p7CertInfo(info[i].getIssuer(),
						info[i].getSn(), null, signCert);
			} else {
				certinfos[i] = new p7CertInfo(info[i].getIssuer(),
						info[i].getSn(), signCert.getPublicKey(), signCert);
			}
		}
		return certinfos;
	}

	/**
	 * Assembles a TSTInfo from a DER request. The request's digest mechanism and data form the
	 * MessageImprint, and its policy and nonce are copied. A request without a policy fails with
	 * 8223.
	 */
	private TSTInfo getTstInfo(byte[] reqdata, BigInteger sn, Date time,
			Accuracy acc, Boolean isOrder, GeneralName tsa,
			X509Extensions extensions) throws PKIException {

		TspRequest req = new TspRequest(reqdata);

		DERObjectIdentifier digoid = TspRequest.GetDigOid(req.getDigMech());
		AlgorithmIdentifier algo_dig = new AlgorithmIdentifier(digoid);
		if (req.getPolicy() == null) {
			throw new PKIException("8223", "解析时间戳失败 no policy id");
		} else {
			DERObjectIdentifier policy = new DERObjectIdentifier(
					req.getPolicy());
			MessageImprint mImprint = new MessageImprint(algo_dig,
					req.getData());
			if (mImprint == null) {
				throw new PKIException("8223", "解析时间戳失败 no MessageImprint");
			}
			DERInteger dersn = new DERInteger(sn);
			if (dersn == null) {
				throw new PKIException("8223", "解析时间戳失败 no sn");
			}
			// The time is formatted in UTC with four fraction digits, so 5 ms renders as "0005"
			// before the literal Z.
			SimpleDateFormat bcdateF = new SimpleDateFormat(
					"yyyyMMddHHmmss.SSSS'Z'");
			bcdateF.setTimeZone(new SimpleTimeZone(0, "Z"));
			DERGeneralizedTime dertime = new DERGeneralizedTime(
					bcdateF.format(time));
			DERBoolean derOrder = new DERBoolean(isOrder);
			DERInteger dernonce = new DERInteger(req.getNonce());
			return new TSTInfo(policy, mImprint, dersn, dertime, acc, derOrder,
					dernonce, tsa, extensions);
		}
	}

	/**
	 * Copies the token fields into this instance. Accuracy is overwritten only when present, so an
	 * earlier value survives a token without one.
	 */
	private void parseTstInfo(TSTInfo info) throws PKIException {
		try {
			this.tspTime = info.getGenTime().getDate();
			// This result is not stored.
			info.getMessageImprint();
			sn = info.getSerialNumber().getPositiveValue();
			if (info.getAccuracy() != null)
				this.timeacc = info.getAccuracy();
			this.tsa = info.getTsa();
			this.extensions = info.getExtensions();
		} catch (ParseException e) {
			throw new PKIException("8223", "解析时间戳失败", e);
		}
	}

	/**
	 * Only SM3withSM2Encryption maps to the SM2 OID; every other mechanism type, whatever its
	 * digest, maps to rsaEncryption.
	 */
	private String getSign2EncOid(Mechanism mech) throws PKIException {
		if (mech.getMechanismType().equals("SM3withSM2Encryption"))
			return PKCSObjectIdentifiers.SM2_ENC.getId();
		else
			return PKCSObjectIdentifiers.rsaEncryption.getId();
	}

	/**
	 * Maps mechanism names to digest OIDs. MD2 and MD5 names, which GetSignMech can produce, are
	 * not in this list and throw 8212.
	 */
	private String getSign2DigOid(Mechanism mech) throws PKIException {
		String type = mech.getMechanismType();

		if (type.equals("SHA1withRSAEncryption"))
			return PKCSObjectIdentifiers.sha1.getId();
		else if (type.equals("SHA224withRSAEncryption"))
			return PKCSObjectIdentifiers.sha224.getId();
		else if (type.equals("SHA256withRSAEncryption"))
			return PKCSObjectIdentifiers.sha256.getId();
		else if (type.equals("SHA384withRSAEncryption"))
			return PKCSObjectIdentifiers.sha384.getId();
		else if (type.equals("SHA512withRSAEncryption"))
			return PKCSObjectIdentifiers.sha512.getId();
		else if (type.equals("SM3withSM2Encryption"))
			return PKCSObjectIdentifiers.SM3.getId();
		else
			throw new PKIException("8212", "本操作不支持此种机制类型");
	}

}
