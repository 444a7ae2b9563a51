/*
 * Holds the result of a certificate-parsing request and maps it to and from an implicitly tagged
 * ASN.1 value. The result is a response code and, on success, an opaque byte array of parse
 * output. The tag constructor accepts an INTEGER, or a SEQUENCE of code and octet string. getTag
 * writes the sequence form and adds the bytes only when the code is 0.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

import java.util.Arrays;

/**
 * 证书解析服务应答数据格式
 * 
 */
public class ParseCertRespond implements IRespond
{
    private int respValue;

    /**
     * Stored and returned as the same array reference given to the value constructor; null for
     * code-only responses.
     */
    private byte[] info;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param info --
     *            解析结果信息
     */
    public ParseCertRespond(int respValue, byte[] info)
    {
        this.respValue = respValue;
        this.info = info;
    }

    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public ParseCertRespond(DERTaggedObject tag) throws SVSException
    {
        DERObject der = tag.getObject();
        // A bare INTEGER is taken as the whole response, leaving info null.
        if (der instanceof DERInteger)
            respValue = ((DERInteger) der).getValue().intValue();
        else if (der instanceof DERSequence)
        {
            DERSequence seq = (DERSequence) der;
            // An empty sequence, or a zero code without info, is malformed; a wrong element type
            // surfaces as a ClassCastException, not an SVSException.
            if (seq.size() < 1)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            // intValue keeps only the low 32 bits of the BigInteger, so larger codes wrap instead
            // of failing.
            respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
            if (respValue == 0 && seq.size() < 2)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            if (seq.size() > 1)
                info = ((DEROctetString) seq.getObjectAt(1)).getOctets();
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        // Only a zero code emits the octet string, so a non-zero code drops any info set through
        // the value constructor. Example: (2, bytes) encodes as SEQUENCE{INTEGER 2}.
        if (respValue == 0)
            v.add(new DEROctetString(info));
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.ParseCertType;
    }

    public byte[] getInfo()
    {
        return info;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        // Bytes print as a decimal list; for example, info {1, -2} appears as ",info=[1, -2]". The
        // info part is left out when info is null.
        return new StringBuilder("[").append("respType=").append(
                getRespondType().getValue().intValue()).append(",respValue=")
                .append(respValue).append(
                        info != null ? ",info=" + Arrays.toString(info) : "")
                .append("]").toString();
    }
}
