/*
 * Pairs an integer that selects which certificate item to parse with the X.509 certificate itself,
 * forming an SVS parse-certificate request. getTag writes an INTEGER followed by the certificate
 * SEQUENCE, wrapped in a sequence under implicit tag [1]; 1 is also the number getReqType returns.
 * The tag constructor checks that shape one step at a time: a sequence, exactly two elements, an
 * INTEGER first and a SEQUENCE second. It throws SVSException with a distinct code at the first
 * mismatch.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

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

public class ParseCertRequset implements IRequest {

	private int infoType = 0;
	
	private X509Cert cert = null;

	public ParseCertRequset(int infoType, X509Cert cert) {
		this.infoType = infoType;
		this.cert = cert;
	}
	
	public ParseCertRequset(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (!(derObj instanceof DERSequence))
			throw new SVSException("01010001", "SVS解析证书请求格式错误");
		DERSequence sequence = (DERSequence) derObj;
        if(sequence.size() != 2)
		    throw new SVSException("01010002", "SVS解析证书请求属性数量错误");
		
		DEREncodable derObj0 = sequence.getObjectAt(0);
		if (!(derObj0 instanceof DERInteger))
			throw new SVSException("01010003", "SVS解析证书请求解析项标识属性ASN1类型错误");
        DERInteger infoType = (DERInteger)derObj0;
        // intValue keeps only the low 32 bits, so an encoded value outside the int range arrives
        // changed.
        this.infoType = infoType.getValue().intValue();
        
        DEREncodable derObj1 = sequence.getObjectAt(1);
        if (!(derObj1 instanceof DERSequence))
            throw new SVSException("01010004", "SVS解析证书请求证书属性ASN1类型错误");
        DERSequence seq = (DERSequence)derObj1;
        // The whole certificate SEQUENCE is rebuilt into an X509Cert; this is the same structure
        // getTag writes back out through getCertStructure.
        cert = new X509Cert(new X509CertificateStructure(seq));
    }

	public DERTaggedObject getTag() {
		DERInteger infoType = new DERInteger(this.infoType);
		// cert is dereferenced here and in toString, so the request must hold a certificate before
		// either method is called.
		X509CertificateStructure x509 = cert.getCertStructure();
		
		DEREncodableVector v = new DEREncodableVector();
		v.add(infoType);
		v.add(x509);
		
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false, 1, req);
		return tag;
	}

	public DERInteger getRequestType() {
		return SVSType.ParseCertType;
	}

	/**
	 * @return Returns the infoType.
	 */
	public int getInfoType() {
		return infoType;
	}

	/**
	 * @return Returns the cert.
	 */
	public X509Cert getCert() {
		return cert;
	}
	
	public int getReqType() {
		return 1;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[infoType=").append(infoType);
		sb.append(",certSN=").append(cert.getStringSerialNumber());
		sb.append(",certDN=").append(cert.getSubject());
		sb.append("]");
		return sb.toString();
	}
}
