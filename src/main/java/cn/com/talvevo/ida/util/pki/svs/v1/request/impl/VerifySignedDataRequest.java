/*
 * Holds a single-packet signature verification request and converts it to and from a DER sequence
 * under context tag 4. The signer is named either by a full certificate (type 1) or by a
 * certificate serial number (type 2). The type field decides which of cert or certSN is set, and
 * getTag, the parsing constructor and toString all branch on it the same way. A received
 * DERTaggedObject is checked one element at a time, and the first bad field throws an SVSException
 * whose code names that field. The data length, data and signature are always found by counting
 * from the end of the sequence.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

public class VerifySignedDataRequest implements IRequest {
	/**
	 * Identification mode, compared with useCert and useCertSN; parsing rejects any other value.
	 */
	private int type;
	private static final int useCert = 1;
	private static final int useCertSN = 2;
	private X509Cert cert;
	/**
	 * Raw serial number octets; set only in serial-number mode and null otherwise.
	 */
	private byte[] certSN;
	/**
	 * Declared length of the original data, carried as given; nothing here compares it with
	 * inData.length.
	 */
	private int inDataLen;
	private byte[] inData;
	private byte[] signature;

	/**
	 * Builds a request in certificate mode; certSN stays null and the arrays are stored by
	 * reference.
	 */
	public VerifySignedDataRequest(X509Cert cert, int inDataLen, byte[] inData,
			byte[] signature) {
		type = useCert;
		this.cert = cert;
		this.inDataLen = inDataLen;
		this.inData = inData;
		this.signature = signature;
	}

	/**
	 * Builds a request in serial-number mode; cert stays null.
	 */
	public VerifySignedDataRequest(byte[] certSN, int inDataLen, byte[] inData,
			byte[] signature) {
		type = useCertSN;
		this.certSN = certSN;
		this.inDataLen = inDataLen;
		this.inData = inData;
		this.signature = signature;
	}

	/**
	 * Parses the sequence inside tag, checking each element's ASN.1 type before any cast.
	 */
	public VerifySignedDataRequest(DERTaggedObject tag) throws SVSException {
		DERObject content = tag.getObject();
		if (!(content instanceof DERSequence))
			throw new SVSException("01040001",
					"SVS单包验证数字签名请求格式错误");
		DERSequence sequence = (DERSequence) content;
		int size = sequence.size();
		// Five elements is the layout getTag writes (type, identifier, length, data, signature); a
		// sixth is also accepted, and the trailing four fields are still located from the end.
		if (size != 5 && size != 6)
			throw new SVSException("01040002",
					"SVS单包验证数字签名请求属性数量错误");
		DEREncodable typeObj = sequence.getObjectAt(0);
		if (!(typeObj instanceof DERInteger))
			throw new SVSException("01040003",
					"SVS单包验证数字签名请求Type属性ASN1类型错误");
		DERInteger type = (DERInteger) typeObj;
		// BigInteger.intValue narrows the encoded INTEGER to an int before it is compared with the
		// two modes.
		this.type = type.getValue().intValue();
		if (this.type == useCert) {
			// Certificate mode reads index 1, a tagged object whose content must be the
			// certificate's SEQUENCE; that sequence is wrapped into an X509CertificateStructure.
			DEREncodable certObj = sequence.getObjectAt(1);
			if (!(certObj instanceof DERTaggedObject))
				throw new SVSException("01040004",
						"SVS单包验证数字签名请求签名证书属性ASN1类型错误");
			DERTaggedObject tagged = (DERTaggedObject) certObj;
			DERObject cert = tagged.getObject();
			if (!(cert instanceof DERSequence))
				throw new SVSException("01040004",
						"SVS单包验证数字签名请求签名证书属性ASN1类型错误");
			this.cert = new X509Cert(
					new X509CertificateStructure((DERSequence) cert));
		} else if (this.type == useCertSN) {
			// Serial mode counts from the end: with 5 elements, size - 4 is index 1, and with 6
			// elements it is index 2.
			DEREncodable certSNObj = sequence.getObjectAt(size - 4);
			if (!(certSNObj instanceof DERTaggedObject))
				throw new SVSException("01040005",
						"SVS单包验证数字签名请求签名证书序列号属性ASN1类型错误");
			DERTaggedObject tagged = (DERTaggedObject) certSNObj;
			DERObject certSN = tagged.getObject();
			if (!(certSN instanceof DEROctetString))
				throw new SVSException("01040005",
						"SVS单包验证数字签名请求签名证书序列号属性ASN1类型错误");
			this.certSN = ((DEROctetString) certSN).getOctets();
		} else
			throw new SVSException("01040009",
					"SVS单包验证数字签名请求Type属性值错误");
		// The last three elements are read the same way for both sizes, for example indexes 2, 3
		// and 4 when size is 5 and indexes 3, 4 and 5 when size is 6.
		DEREncodable inDataLenObj = sequence.getObjectAt(size - 3);
		if (!(inDataLenObj instanceof DERInteger))
			throw new SVSException("01040006",
					"SVS单包验证数字签名请求原文长度属性ASN1类型错误");
		DERInteger inDataLen = (DERInteger) inDataLenObj;
		this.inDataLen = inDataLen.getValue().intValue();
		DEREncodable inDataObj = sequence.getObjectAt(size - 2);
		if (!(inDataObj instanceof DEROctetString))
			throw new SVSException("01040007",
					"SVS单包验证数字签名请求数据原文属性ASN1类型错误");
		DEROctetString inData = (DEROctetString) inDataObj;
		this.inData = inData.getOctets();
		DEREncodable signatureObj = sequence.getObjectAt(size - 1);
		if (!(signatureObj instanceof DEROctetString))
			throw new SVSException("01040008",
					"SVS单包验证数字签名请求签名值属性ASN1类型错误");
		DEROctetString signature = (DEROctetString) signatureObj;
		this.signature = signature.getOctets();
	}

	/**
	 * Mirrors the parser: the type, then the identifier as implicit context tag 0 (certificate) or
	 * tag 1 (serial number), then length, data and signature, all inside implicit tag 4.
	 */
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger type = new DERInteger(this.type);
		v.add(type);
		if (this.type == useCert) {
			X509CertificateStructure x509 = cert.getCertStructure();
			DERTaggedObject tag1 = new DERTaggedObject(false, 0, x509);
			v.add(tag1);
		} else if (this.type == useCertSN) {
			DEROctetString certSN = new DEROctetString(this.certSN);
			DERTaggedObject tag2 = new DERTaggedObject(false, 1, certSN);
			v.add(tag2);
		}
		// With a type other than 1 or 2 no identifier element is added, so the sequence has only
		// four elements.
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		DEROctetString signature = new DEROctetString(this.signature);
		v.add(inDataLen);
		v.add(inData);
		v.add(signature);
		DERSequence req = new DERSequence(v);
		// Tag number 4 is the same value that getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 4, req);
		return tag;
	}

	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataType;
	}

	public int getType() {
		return type;
	}

	public X509Cert getCert() {
		return cert;
	}

	public byte[] getCertSN() {
		return certSN;
	}

	public int getInDataLen() {
		return inDataLen;
	}

	public byte[] getInData() {
		return inData;
	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * Matches the outer tag number written by getTag.
	 */
	public int getReqType() {
		return 4;
	}
	
	/**
	 * Builds a readable summary. Certificate mode shows the certificate's serial string and
	 * subject, serial mode appends certSN, and the data and signature are Base64-encoded.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[type="); 
		sb.append(type);
		if (type == useCert) {
			sb.append(",certSN="); 
			sb.append(cert.getStringSerialNumber());
			sb.append(",certDN="); 
			sb.append(cert.getSubject());
		} else if (type == useCertSN) {
			sb.append(",certSN=");
			sb.append(certSN);
		}
		sb.append(",inDataLen=");
		sb.append(inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append(",signature="); 
		sb.append(new String(Base64.encode(signature)));
		sb.append("]");
		return sb.toString();
	}
}
