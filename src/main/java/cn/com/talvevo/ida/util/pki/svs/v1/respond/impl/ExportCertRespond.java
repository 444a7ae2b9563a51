/*
 * Represents the response to a certificate-export request and converts it to and from an
 * implicitly tagged ASN.1 value. The response is a code plus, when the code is 0, an X.509
 * certificate. One constructor builds the response from values; the other parses a tagged object
 * and turns format problems into SVSException. getTag does the reverse encoding, so a response
 * with code 0 must hold a certificate before it is encoded. The getters and toString only read the
 * two fields, which a constructor sets once.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

/**
 * 获取证书信息应答数据格式
 * 
 */
public class ExportCertRespond implements IRespond
{
    /**
     * Response code. 0 is the only value for which a certificate is encoded, or required when
     * parsing.
     */
    private int respValue;

    /**
     * Null when the code is non-zero and no certificate was given or parsed; toString picks its
     * format based on this.
     */
    private X509Cert cert;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param cert --
     *            X509Cert
     */
    public ExportCertRespond(int respValue, X509Cert cert)
    {
        this.respValue = respValue;
        this.cert = cert;
    }

    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public ExportCertRespond(DERTaggedObject tag) throws SVSException
    {
        // The tagged content may be a bare INTEGER, which gives a code-only response with cert
        // left null.
        DERObject der = tag.getObject();
        if (der instanceof DERInteger)
            respValue = ((DERInteger) der).getValue().intValue();
        else if (der instanceof DERSequence)
        {
            DERSequence seq = (DERSequence) der;
            // A sequence carries the code and, on success, the certificate; a one-element sequence
            // is a code-only response unless the code is 0.
            if (seq.size() < 1)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
            if (respValue == 0 && seq.size() < 2)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            if (seq.size() > 1)
            try
            {
                // Any failure while building the certificate from the second element becomes the
                // certificate-format SVSException, including a ClassCastException when that
                // element is not a SEQUENCE. The cast of the first element is outside this try.
                X509CertificateStructure structure = new X509CertificateStructure(
                        (ASN1Sequence) seq.getObjectAt(1));
                cert = new X509Cert(structure);
            }
            catch (Throwable e)
            {
                throw new SVSException("02000003",
                        "SVS响应包证书格式错误");
            }
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        // Example: code 0 gives SEQUENCE{INTEGER 0, certificate}, while code 3 gives
        // SEQUENCE{INTEGER 3}, which the tag constructor reads back with cert null. Tagging is
        // implicit, and the tag number comes from getRespondType.
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        if (respValue == 0)
            v.add(cert.getCertStructure());
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.ExportCertType;
    }

    public X509Cert getCert()
    {
        return cert;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        if (cert == null)
            return "[respType=" + getRespondType().getValue().intValue()
                    + ",respValue=" + respValue + "]";
        else
            return "[respType=" + getRespondType().getValue().intValue()
                    + ",respValue=" + respValue + ",SN="
                    + cert.getStringSerialNumber() + ",DN=" + cert.getSubject()
                    + "]";
    }
}
