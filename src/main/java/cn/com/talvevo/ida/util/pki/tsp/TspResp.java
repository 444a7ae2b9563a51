/*
 * Builds signed time-stamp responses from an encoded time-stamp request, and reads or verifies
 * received ones. To build a response, a generator method parses the request, builds a TSTInfo from
 * it and the caller's serial, time and options, and signs it once per P7Param through
 * JITCMSSignedDataGenerator over the shared Session. It then wraps the signed data with the
 * caller's status in a TimeStampResp. To read a response, the verify and parse methods decode
 * Base64 or DER input into a TimeStampResp and pass its token to the CMS classes. Each call stores
 * its inputs and results in instance fields, so one instance should not be shared between threads.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;

/**
* 时间戳响应类
*/
public class TspResp {
	/**
	 * Optional formatter for genTime and for the CMS classes; getTstInfo sets its time zone to UTC
	 * in place, so a caller's formatter is changed after any generate call.
	 */
	SimpleDateFormat dateF;
	/**
	 * Leaves session null; the signing and digest paths all use session, so call setSession before
	 * generating.
	 */
	public TspResp(){}
	
	public TspResp(Session session){
		this.session=session;
	}
	
	/**
	 * Returns null for null and the same object for a TspResp; any other type throws
	 * IllegalArgumentException and is not converted.
	 */
	public static TspResp getInstance(Object obj) {
		if (obj == null || (obj instanceof TspResp)) {
			return (TspResp) obj;
		}

		throw new IllegalArgumentException(
				"unknown object in 'tspResp' factory : "
						+ obj.getClass().getName() + ".");
	}

	/**
	 * Builds a response whose signers each carry a signing-certificate attribute, with the
	 * certificate hash made by certIDMech or by SHA1. attrTable is not read here. Every signer
	 * needs a private key and at least one certificate, and the request must name a digest
	 * mechanism, or a PKIException is thrown.
	 */
	public DERObject genRespObj_pdf(byte[] reqdata,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable,Mechanism certIDMech) throws PKIException {
		this.sn = sn;
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = isOrder;
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;
		// getTstInfo runs before the try block, so its PKIException (for example, no policy)
		// reaches the caller without the outer wrapping.
		TSTInfo info = getTstInfo(reqdata,policy,sn,time,acc,isOrder,tsa,extensions,null,false);
		try {
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);

			List certList = new ArrayList();
			// The request is parsed again here for its digest mechanism and certReq flag;
			// getTstInfo parsed its own copy.
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			
			for (int i = 0; i < param.length; i++) {
				
				// 取签名机制
				if(param[i].GetPrvKey() == null){
					throw new PKIException("8223","解析时间戳失败"+"prv key is null");
				}
				if(digMech == null){
					throw new PKIException("8223","解析时间戳失败"+"dig mech is null");
				}
				// The signature mechanism comes from the key type and digMech, for example an
				// RSA_Private key with SHA256 gives SHA256withRSAEncryption; the two OIDs below
				// are derived from that name.
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
								
				// 将证书加入证书库
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser
							.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
				}
				
				// Because digMech is reassigned inside the loop, a non-null certIDMech is the
				// digest passed to getSignmech for the second and later signers, while the first
				// uses the request's digest.
				if(certIDMech!=null){
					digMech = certIDMech;
				}
				
				// 取签名证书特征值
				DERSequence seqCert = getCertIDAttr(certIDMech != null ? certIDMech : new Mechanism("SHA1"), param[i]
						.GetCerts()[0].getEncoded());
				// seqCert wraps the hash of the signer's first certificate in the nested sequences
				// built by getCertIDAttr.
				DEREncodableVector vCerts = new DEREncodableVector();
				vCerts.add(seqCert);
				
				// 将授权属性表包装为BC的授权属性表
				DERSet certSet = new DERSet(vCerts);			
				// OID under which that certificate hash structure is attached as a signed
				// attribute.
				DERObjectIdentifier id = new DERObjectIdentifier(
						"1.2.840.113549.1.9.16.2.12");

				Attribute attr = new Attribute(id, certSet);

				DEREncodableVector vAttrs = new DEREncodableVector();
				vAttrs.add(attr);

				// This single-attribute table is the only signed attribute given to this signer;
				// no unsigned attributes are passed.
				org.bouncycastle.asn1.cms.AttributeTable signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(
						vAttrs);

				// 生成签名者对象，并加入到生CMS信息工具中
				gentor.addSigner(param[i].GetPrvKey(), Parser
						.convertX509Cert2JavaCert(param[i].GetCerts()[0]),
						encryptionOID, digestOID, signAttrs, null);
			}
			
			this.param = param;
			
			// A Collection CertStore from the SUN provider holding the certificates gathered
			// above.
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");

			// 设置证书和CRL
			if (certStore != null) {
				CertStore genCertStore;
				// Certificates are embedded only when the request carries the certReq field and it
				// is true; otherwise the store holds only certStore's CRLs, so the signer
				// certificates are left out.
				if(req.isHaveCertReq() && req.isCertReq()){
					genCertStore = certStore;
				}else{
					genCertStore = CertStore.getInstance("Collection",
							new CollectionCertStoreParameters(certStore.getCRLs(null)));
				}
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			// 产生时间戳对象
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(Parser
							.writeDERObj2Bytes(info)), true, session);
			// The CMS ContentInfo is encoded and parsed again to get the BouncyCastle ContentInfo
			// that TimeStampResp takes.
			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			
			// 包装为时间戳响应对象
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			org.bouncycastle.asn1.cms.ContentInfo cnt = org.bouncycastle.asn1.cms.ContentInfo
					.getInstance(obj);
			// The caller's status is placed in the response as given; it is not derived from the
			// signing outcome.
			stampResp = new TimeStampResp(status, cnt);
		} catch (Exception e) {
			// Any failure in the signing steps, including the PKIExceptions thrown in the loop, is
			// rewrapped with code 8223 and the original as cause.
			throw new PKIException("8223","解析时间戳失败",e);
		}
		
		return stampResp.getDERObject();
	}

	/**
	 * DER-encoded bytes of genRespObj_pdf with the same arguments.
	 */
	public byte[] genResp_pdf(byte[] reqdata,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable,Mechanism certIDMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genRespObj_pdf(
				reqdata,policy,sn,time,acc,isOrder,status,tsa, extensions, param, attrTable,certIDMech));
	}

	/**
	 * Same signing steps as genRespObj_pdf, but the message imprint can come from data: with isSrc
	 * true, data is hashed with the request's digest mechanism; with isSrc false, data is used as
	 * the hash itself; with data null, the request's own imprint is kept.
	 */
	public DERObject genRespObj_src(byte[] reqdata,byte[] data,boolean isSrc,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable,Mechanism certIDMech) throws PKIException {
		this.sn = sn;
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = isOrder;
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;
		// Here getTstInfo runs inside the try, so its errors also come back as a wrapped 8223
		// PKIException.
		try {
			//包装时间戳对象
			TSTInfo info = getTstInfo(reqdata,policy,sn,time,acc,isOrder,tsa,extensions,data,isSrc);
			
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);
			// dateF, which may be null, is handed to the generator here, while genRespObj_pdf and
			// genRespObj do not pass it on.
			gentor.setDateF(dateF);
			List certList = new ArrayList();
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			
			for (int i = 0; i < param.length; i++) {
				
				// 取签名机制
				if(param[i].GetPrvKey() == null){
					throw new PKIException("8223","解析时间戳失败"+"prv key is null");
				}
				if(digMech == null){
					throw new PKIException("8223","解析时间戳失败"+"dig mech is null");
				}
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
								
				// 将证书加入证书库
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser
							.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
				}
				
				if(certIDMech!=null){
					digMech = certIDMech;
				}
				
				// 取签名证书特征值
				DERSequence seqCert = getCertIDAttr(certIDMech != null ? certIDMech : new Mechanism("SHA1"), param[i]
						.GetCerts()[0].getEncoded());
				DEREncodableVector vCerts = new DEREncodableVector();
				vCerts.add(seqCert);
				
				// 将授权属性表包装为BC的授权属性表
				DERSet certSet = new DERSet(vCerts);			
				DERObjectIdentifier id = new DERObjectIdentifier(
						"1.2.840.113549.1.9.16.2.12");

				Attribute attr = new Attribute(id, certSet);

				DEREncodableVector vAttrs = new DEREncodableVector();
				vAttrs.add(attr);

				org.bouncycastle.asn1.cms.AttributeTable signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(
						vAttrs);

				// 生成签名者对象，并加入到生CMS信息工具中
				gentor.addSigner(param[i].GetPrvKey(), Parser
						.convertX509Cert2JavaCert(param[i].GetCerts()[0]),
						encryptionOID, digestOID, signAttrs, null);
			}
			
			// Stores the same array again; its elements now hold the signature mechanisms set in
			// the loop.
			this.param = param;
			
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");


			// 设置证书和CRL
			if (certStore != null) {
				CertStore genCertStore;
				// Same certReq rule as in genRespObj_pdf: without an explicit true, no
				// certificates go into the signed data.
				if(req.isHaveCertReq() && req.isCertReq()){
					genCertStore = certStore;
				}else{
					genCertStore = CertStore.getInstance("Collection",
							new CollectionCertStoreParameters(certStore.getCRLs(null)));
				}
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			// 产生时间戳对象
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(Parser
							.writeDERObj2Bytes(info)), true, session);
			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			
			// 包装为时间戳响应对象
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			org.bouncycastle.asn1.cms.ContentInfo cnt = org.bouncycastle.asn1.cms.ContentInfo
					.getInstance(obj);
			stampResp = new TimeStampResp(status, cnt);
		} catch (Exception e) {
			throw new PKIException("8223","解析时间戳失败",e);
		}
		
		return stampResp.getDERObject();
	}

	/**
	 * DER-encoded bytes of genRespObj_src with the same arguments.
	 */
	public byte[] genResp_src(byte[] reqdata,byte[] data,boolean isSrc,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable,Mechanism certIDMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genRespObj_src(reqdata,data,isSrc,policy,sn,time,acc,isOrder,status,tsa, extensions, param, attrTable,certIDMech));
	}

	/**
	 * Variant without the signing-certificate attribute: each signer gets the caller's attrTable
	 * as signed attributes, or none when it is null, and every signer's digest comes from the
	 * request.
	 */
	public DERObject genRespObj(byte[] reqdata,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable) throws PKIException {
		this.sn = sn;
		this.tspTime = time;
		this.timeacc = acc;
		this.isOrder = isOrder;
		this.status = status;
		this.tsa = tsa;
		this.extensions = extensions;
		this.param = param;
		TSTInfo info = getTstInfo(reqdata,policy,sn,time,acc,isOrder,tsa,extensions,null,false);
		try {
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);

			List certList = new ArrayList();
			TspRequest req = new TspRequest(reqdata);
			Mechanism digMech = req.getDigMech();
			// vCerts is created but not filled or read in this method.
			DEREncodableVector vCerts = new DEREncodableVector();
			
			for (int i = 0; i < param.length; i++) {
				
				// 取签名机制
				if(param[i].GetPrvKey() == null){
					throw new PKIException("8223","解析时间戳失败"+"prv key is null");
				}
				if(digMech == null){
					throw new PKIException("8223","解析时间戳失败"+"dig mech is null");
				}
				param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
				String encryptionOID = getSign2EncOid(param[i].GetSignMech());
				String digestOID = getSign2DigOid(param[i].GetSignMech());
								
				// 将证书加入证书库
				for (int j = 0; j < param[i].GetCerts().length; j++) {
					certList.add(Parser
							.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
				}

				// The same signed attribute table content, converted from the table's hashtable,
				// is used for every signer.
				org.bouncycastle.asn1.cms.AttributeTable signAttrs = null;
				
				// With attrTable null, addSigner receives null signed attributes.
				if(attrTable!=null){
					signAttrs = new org.bouncycastle.asn1.cms.AttributeTable(attrTable
							.toHashtable());
				}
				
				// 生成签名者对象，并加入到生CMS信息工具中
				gentor.addSigner(param[i].GetPrvKey(), Parser
						.convertX509Cert2JavaCert(param[i].GetCerts()[0]),
						encryptionOID, digestOID, signAttrs, null);
			}
			
			this.param = param;
			
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
			// 设置证书和CRL
			if (certStore != null) {
				CertStore genCertStore;
				// Certificates are included only when the request asks for them, as in the other
				// generators.
				if(req.isHaveCertReq() && req.isCertReq()){
					genCertStore = certStore;
				}else{
					genCertStore = CertStore.getInstance("Collection",
							new CollectionCertStoreParameters(certStore.getCRLs(null)));
				}
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			// 产生时间戳对象
			CMSSignedData signedData = gentor.generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(Parser
							.writeDERObj2Bytes(info)), true, session);
			ContentInfo cntInfo = ContentInfo.getInstance(signedData
					.getContentInfo());
			
			// 包装为时间戳响应对象
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			org.bouncycastle.asn1.cms.ContentInfo cnt = org.bouncycastle.asn1.cms.ContentInfo
					.getInstance(obj);
			stampResp = new TimeStampResp(status, cnt);
		} catch (Exception e) {
			throw new PKIException("8223","解析时间戳失败",e);
		}
		
		return stampResp.getDERObject();
	}

	/**
	 * DER-encoded bytes of genRespObj with the same arguments.
	 */
	public byte[] genResp(byte[] reqdata,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,PKIStatusInfo status,
			GeneralName tsa, X509Extensions extensions, P7Param[] param,
			AttributeTable attrTable) throws PKIException {
		return Parser.writeDERObj2Bytes(genRespObj(reqdata,policy,sn,time,acc,isOrder,status,tsa, extensions, param, attrTable));
	}
	/** 验证时间戳对象
	 */
	public boolean verifyRespObj(DERObject obj,X509Cert[] certs) throws PKIException{
		// Replaces stampResp and status with values from obj, so getters reflect the last verified
		// response.
		stampResp = TimeStampResp.getInstance(obj);
		status = stampResp.getStatus();
		stampResp.getTimeStampToken();
		// The token is re-encoded and loaded into the project's CMSSignedData, which does the
		// signature check against the given certificates.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData signedData =new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(session);
		if(dateF!=null){
			signedData.setDateF(dateF);
		}
		signedData.load(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
		return signedData.verify(certs);
	}
	/** 验证时间戳
	 */
	public boolean verifyResp(byte[] data,X509Cert[] certs) throws PKIException{
		// Input may be Base64 text or raw DER; Base64 is detected and decoded first.
		boolean isB64 = Parser.isBase64Encode(data);
		byte[] bs = isB64?Base64.decode(Parser.convertBase64(data)):data;
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(bs);
			ASN1InputStream ais = new ASN1InputStream(bis);
			// Only the first ASN.1 object in the stream is read, and it must be a sequence or the
			// cast fails and is wrapped below.
			stampResp = TimeStampResp.getInstance((ASN1Sequence) ais.readObject());
			ais.close();
			bis.close();
			// The parsed response is re-encoded and passed on, so verifyRespObj parses it a second
			// time; a PKIException from it comes back wrapped inside a new 8223 PKIException.
			return verifyRespObj(stampResp.getDERObject(),certs);
		}catch(Exception ex){
			throw new PKIException("8223","解析时间戳失败",ex);
		}
	}
	
	/** 解析时间戳响应
	 */
    public tspCMSRespInfo parserResp(byte[] data) throws PKIException{
		boolean isB64 = Parser.isBase64Encode(data);
		byte[] bs = isB64?Base64.decode(Parser.convertBase64(data)):data;
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(bs);
			ASN1InputStream ais = new ASN1InputStream(bis);
			stampResp = TimeStampResp.getInstance((ASN1Sequence) ais.readObject());
			// A failed decode becomes an 8223 PKIException, which the catch below wraps once more.
			if(stampResp==null){
				throw new PKIException("8223", "解析时间戳失败");
			}
			ais.close();
			bis.close();
			status = stampResp.getStatus();
		    stampResp.getTimeStampToken();
		    
		    // CmsTspResp gets the same session, and dateF when set, so times are read with the
		    // same formatter used for generation.
		    CmsTspResp resp = new CmsTspResp(session);
		    if(dateF!=null){
		    	resp.setDateF(dateF);
		    }
		    
		    tspCMSRespInfo rspInfo = resp.parserResp(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
			return rspInfo;
		}catch(Exception ex){
			throw new PKIException("8223","解析时间戳失败",ex);
		}
	}


	public TspRequest getReq() {
		return req;
	}

	public void setReq(TspRequest req) {
		this.req = req;
	}

	public Date getTspTime() {
		return tspTime;
	}

	public void setTspTime(Date tspTime) {
		this.tspTime = tspTime;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public BigInteger getSn() {
		return sn;
	}

	public void setSn(BigInteger sn) {
		this.sn = sn;
	}

	public Accuracy getTimeacc() {
		return timeacc;
	}

	public void setTimeacc(Accuracy timeacc) {
		this.timeacc = timeacc;
	}

	/**
	 * Reads the primitive flag set through setOrder or the generators; the generators' Boolean
	 * argument is unboxed into it.
	 */
	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public TimeStampResp getStampResp() {
		return stampResp;
	}

	public void setStampResp(TimeStampResp stampResp) {
		this.stampResp = stampResp;
	}

	public PKIStatusInfo getStatus() {
		return status;
	}

	public void setStatus(PKIStatusInfo status) {
		this.status = status;
	}

	public GeneralName getTsa() {
		return tsa;
	}

	public void setTsa(GeneralName tsa) {
		this.tsa = tsa;
	}

	public X509Extensions getExtensions() {
		return extensions;
	}

	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}

	public P7Param[] getParam() {
		return param;
	}

	public void setParam(P7Param[] param) {
		this.param = param;
	}

	public SimpleDateFormat getDateF() {
		return dateF;
	}

	public void setDateF(SimpleDateFormat dateF) {
		this.dateF = dateF;
	}

	/**
	 * Fields below hold the last values given to or read by this instance; req is set only through
	 * setReq.
	 */
	TspRequest req;
	Date tspTime;
	/**
	 * Crypto session used for digests and by the CMS generator and parsers.
	 */
	private Session session = null;
	BigInteger sn;
	Accuracy timeacc;
	boolean isOrder=false;
	TimeStampResp stampResp;
	PKIStatusInfo status; 
	GeneralName tsa;
	X509Extensions extensions;
	P7Param[] param;
	/***
	 * 生成TSTInfo数据结构
	 */
	private TSTInfo getTstInfo(byte[] reqdata,String policy,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,
			GeneralName tsa, X509Extensions extensions,byte[] srcdata,boolean isSrc) throws PKIException {
		
		TspRequest req = new TspRequest(reqdata);
		// The imprint algorithm is always the request's digest mechanism, even when srcdata
		// replaces the hash value.
		org.bouncycastle.asn1.DERObjectIdentifier digoid = TspRequest.GetDigOid(req.getDigMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digoid);
		org.bouncycastle.asn1.DERObjectIdentifier policyId = null;
		if(req.getPolicy() == null && policy == null){
			throw new PKIException("8223","解析时间戳失败"+" no policyId");
		}else{
			if(req.getPolicy() != null){
				policyId = new org.bouncycastle.asn1.DERObjectIdentifier(req.getPolicy());
			}else{
				policyId = new org.bouncycastle.asn1.DERObjectIdentifier(policy);
			}
		}
		byte[] dig = req.getData();
		Mechanism digMech = req.getDigMech();
		byte[] srcDig;
		// With isSrc true, srcdata is raw content hashed now with the request's mechanism; with
		// isSrc false, it must already be a hash of that mechanism, since it is placed in the
		// imprint as is.
		if(srcdata != null){
			if(isSrc){
				srcDig = srcdata;
				dig = session.digest(digMech, srcDig);
			}else{
				dig = srcdata;
			}
		}
		
		MessageImprint mImprint = new MessageImprint(algoDig, dig);
		if(mImprint == null){
			throw new PKIException("8223","解析时间戳失败"+" no MessageImprint");
		}
		DERInteger dersn = new DERInteger(sn);
		if(dersn == null){
			throw new PKIException("8223","解析时间戳失败"+" no sn");
		}
		// The pattern gives fourteen date-time digits, a dot, three millisecond digits and a
		// literal Z, written in UTC once the time zone below is set.
		SimpleDateFormat tmpDateFormat = dateF;
		if(tmpDateFormat==null){
			tmpDateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
		}	
		tmpDateFormat.setTimeZone(new SimpleTimeZone(0, "Z"));//设置为格林尼治时间
		DERGeneralizedTime dertime = new DERGeneralizedTime(tmpDateFormat.format(time));
		// ordering is encoded only when true; false leaves the optional field absent rather than
		// encoded as false.
		DERBoolean derOrder = null;
		if (isOrder){
			derOrder = new DERBoolean(isOrder.booleanValue());
		}
		DERInteger dernonce = null;
		// A request without a nonce yields a TSTInfo without one.
		if(req.getNonce() != null){
			dernonce = new DERInteger(req.getNonce());
		}
		return new TSTInfo(policyId, mImprint, dersn, dertime, acc, derOrder,
				dernonce, tsa, extensions);
	}
	/***
	 * 解析TSTInfo
	 */
	private void parseTstInfo(TSTInfo info) throws PKIException {
		try{
			this.tspTime = info.getGenTime().getDate();
			info.getMessageImprint();
			// getPositiveValue reads the serial as unsigned, so a leading sign bit does not make
			// it negative.
			sn = info.getSerialNumber().getPositiveValue();
			if(info.getAccuracy()!=null){
				timeacc = info.getAccuracy();
			}
			tsa = info.getTsa();
			extensions = info.getExtensions();
		}catch(ParseException e){
			throw new PKIException("8223","解析时间戳失败",e);
		}
	}

	/***
	 * 获取证书
	 */
	private X509Cert[] GetCerts(ASN1Set derSet) throws PKIException {
		if (derSet == null) {
			return null;
		}
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		X509Cert[] certs = new X509Cert[set.size()];
		for (int i = 0; i < set.size(); i++) {
			certs[i] = new X509Cert(X509CertificateStructure.getInstance(set
					.getObjectAt(i)));
		}
		return certs;
	}
	/**获取CRL
	 */
	private X509CRL[] GetCrls(ASN1Set derSet) throws PKIException {
		if (derSet == null) {
			return null;
		}
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		X509CRL[] crls = new X509CRL[set.size()];
		for (int i = 0; i < set.size(); i++) {
			crls[i] = new X509CRL(CertificateList.getInstance(set.getObjectAt(i)));
		}
		return crls;
	}

	// dig是和组合的机制对应的
	private String GetSignMech(AlgorithmIdentifier dig,
			AlgorithmIdentifier enc) throws PKIException {
		if((dig == null)||(enc == null)){
			return null;
		}
		String strDig = dig.getObjectId().getId();
		String strEnc = enc.getObjectId().getId();
		
		// rsa
		if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
				return "SHA1withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
				return "SHA224withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
				return "SHA256withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
				return "SHA384withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
				return "SHA512withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
				return "MD2withRSAEncryption";
			} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
				return "MD5withRSAEncryption";
			}
			else{
				throw new PKIException("8212",
				"本操作不支持此种机制类型");
			}
		}
		// sm2
		else if(strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())){
        	if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())){
                return "SM3withSM2Encryption";
        	}
        	else{
				throw new PKIException("8212","本操作不支持此种机制类型");
        	}
		}

		else{
			throw new PKIException("8212","本操作不支持此种机制类型");
		}
    }
	/***
	 * 解析SignerInfo
	 */
	private p7signInfo[] parserSignInfos(ASN1Set derSet) throws PKIException {
		// Builds one p7signInfo per SignerInfo; a missing name, serial or unsupported algorithm
		// pair throws code 8212.
		org.bouncycastle.asn1.DERSet set = (org.bouncycastle.asn1.DERSet) derSet;
		p7signInfo[] infos = new p7signInfo[set.size()];
		for (int i = 0; i < set.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
			if (info == null) {
				throw new PKIException("8212",
						"解析P7失败");
			}
			infos[i] = new p7signInfo();
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			// The signer id is read as issuer and serial, so signer ids of another form cannot be
			// handled here.
			IssuerAndSerialNumber iSN = IssuerAndSerialNumber.getInstance(info
					.getSID().getId());
			if (GetSignMech(dig, enc) == null || iSN.getName() == null
					|| iSN.getSerialNumber() == null) {
				throw new PKIException("8212",
						"解析P7失败");
			}
			infos[i].setSignMech(GetSignMech(dig, enc));
			infos[i].setIssuer(iSN.getName().toString());
			// The serial is stored as lower-case hex without padding, for example 255 becomes
			// "ff".
			infos[i].setSn(iSN.getSerialNumber().getValue().toString(16));
			// Signed and unsigned attributes are kept as raw DER objects; an absent set gives
			// null.
			infos[i].setAuths(get_Set2DERObject(info
					.getAuthenticatedAttributes()));
			infos[i].setUnauths(get_Set2DERObject(info
					.getUnauthenticatedAttributes()));
		}
		return infos;
	}

	/***
	 * 转换ASN1Set到DERObject
	 */
	private DERObject[] get_Set2DERObject(ASN1Set setData)
			throws PKIException {
		// Null in gives null out; each element is cast to DERObject.
		if (setData == null) {
			return null;
		}
		int lens = setData.size();
		DERObject[] data = new DERObject[lens];
		for (int i = 0; i < lens; i++) {
			data[i] = (DERObject) setData.getObjectAt(i);
		}
		return data;
	}
	
	/***
	 * 生成证书信息
	 */
	private p7CertInfo[] getCertInfos(p7signInfo[] infos,SignedData signData) throws PKIException{
		p7CertInfo[] certinfos = new p7CertInfo[infos.length];
		org.bouncycastle.asn1.DERSet certs = (org.bouncycastle.asn1.DERSet)signData.getCertificates();
		X509Cert signCert = null;
		if(signData.getCertificates() != null){
			signCert = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(0)));
		}
		for(int i = 0;i < certinfos.length;i++){
			if(signCert == null){
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(),infos[i].getSn(),
						null,signCert);
			}else{
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(),infos[i].getSn(),
						signCert.getPublicKey(),signCert);
			}
		}
		return certinfos;
	}
	
	/**
	 * SM3withSM2Encryption maps to the SM2 encryption OID; every other name, supported or not,
	 * maps to rsaEncryption.
	 */
	private String getSign2EncOid(Mechanism mech)throws PKIException{
		String type = mech.getMechanismType();
		if(type.equals("SM3withSM2Encryption")){
			return PKCSObjectIdentifiers.SM2_ENC.getId();
		}else{
			return PKCSObjectIdentifiers.rsaEncryption.getId();
		}
	}
	/**
	 * Inverse of getSignmech's names: the five RSA SHA names and SM3withSM2Encryption give their
	 * digest OIDs; anything else throws code 8212.
	 */
	private String getSign2DigOid(Mechanism mech) throws PKIException{
		
		String type = mech.getMechanismType();
		if(type.equals("SHA1withRSAEncryption")){
			return PKCSObjectIdentifiers.sha1.getId();
		}else if(type.equals("SHA224withRSAEncryption")){
			return PKCSObjectIdentifiers.sha224.getId();
		}else if(type.equals("SHA256withRSAEncryption")){
			return PKCSObjectIdentifiers.sha256.getId();
		}else if(type.equals("SHA384withRSAEncryption")){
			return PKCSObjectIdentifiers.sha384.getId();
		}else if(type.equals("SHA512withRSAEncryption")){
			return PKCSObjectIdentifiers.sha512.getId();
		}
		else if(type.equals("SM3withSM2Encryption")){
			return PKCSObjectIdentifiers.SM3.getId();
		}	
		else{
			throw new PKIException("8212",
			"本操作不支持此种机制类型");
		}
	}
	
	/**
	 * Hashes the DER certificate with mech and nests the octet string three sequences deep:
	 * certificate id, a sequence of ids, then the outer attribute value.
	 */
	private DERSequence getCertIDAttr(Mechanism mech,byte[] derCert) throws PKIException{
		byte[] certDig = session.digest(mech, derCert);
		DEROctetString oct = new DEROctetString(certDig);
		DERSequence ESSCertID = new DERSequence(oct);
		DEREncodableVector vIds = new DEREncodableVector();
		vIds.add(ESSCertID);
		DERSequence SigningCertificate = new DERSequence(vIds);
		return new DERSequence(SigningCertificate);
	}
	
	/**
	 * Supports RSA_Private keys with SHA1, SHA224, SHA256, SHA384 or SHA512, and SM2_Private keys
	 * with SM3; any other pair, including RSA with SM3, throws code 8212 naming the key type and
	 * digest.
	 */
	private Mechanism getSignmech(JKey prv,Mechanism dig)throws PKIException{
		if((prv == null)||(dig == null)){
			// Null inputs give null; the generators check both before calling, so they never get
			// null from here.
			return null;
		}
		if(prv.getKeyType().equals("RSA_Private")){
			if("SHA1".equals(dig.getMechanismType()))return new Mechanism("SHA1withRSAEncryption");
			else if("SHA224".equals(dig.getMechanismType()))return new Mechanism("SHA224withRSAEncryption");
			else if("SHA256".equals(dig.getMechanismType()))return new Mechanism("SHA256withRSAEncryption");
			else if("SHA384".equals(dig.getMechanismType()))return new Mechanism("SHA384withRSAEncryption");
			else if("SHA512".equals(dig.getMechanismType()))return new Mechanism("SHA512withRSAEncryption");
		}
		if(prv.getKeyType().equals("SM2_Private") && "SM3".equals(dig.getMechanismType())){
			return new Mechanism("SM3withSM2Encryption");
		}
		throw new PKIException("8212",
		"本操作不支持此种机制类型"+" key type:"+prv.getKeyType()+",dig mech:"+dig.getMechanismType());
	}
	

}
