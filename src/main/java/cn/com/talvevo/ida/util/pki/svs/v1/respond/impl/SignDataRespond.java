/*
 * Models the response to a single-shot data-signing request and converts it to and from an
 * implicitly tagged ASN.1 SEQUENCE. The response is a code and, when the code is 0, the signature
 * bytes. Both fields are protected. SignDataFinalRespond inherits the parsing and encoding and
 * swaps only the response type used as the tag number.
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
 * 数字签名服务协议（签名数据）
 * 
 */
public class SignDataRespond implements IRespond
{
    protected int respValue;

    /**
     * Null for code-only responses; getTag wraps it in a DEROctetString only when respValue is 0.
     */
    protected byte[] signature;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param signature --
     *            签名结果
     */
    public SignDataRespond(int respValue, byte[] signature)
    {
        this.respValue = respValue;
        this.signature = signature;
    }

    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public SignDataRespond(DERTaggedObject tag) throws SVSException
    {
        // Accepts a bare INTEGER (code only) or a SEQUENCE of code and optional signature octet string;
        // other shapes throw.
        DERObject der = tag.getObject();
        if (der instanceof DERInteger)
            respValue = ((DERInteger) der).getValue().intValue();
        else if (der instanceof DERSequence)
        {
            DERSequence seq = (DERSequence) der;
            // An empty sequence is rejected; a one-element sequence carries the code only.
            if (seq.size() < 1)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
            // A zero code with a single element is accepted and leaves signature null; elements
            // past the second are ignored.
            if (seq.size() >= 2)
                signature = ((DEROctetString) seq.getObjectAt(1)).getOctets();
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        // Example: code 0 with a signature gives SEQUENCE{INTEGER 0, OCTET STRING sig}, while code
        // 7 gives SEQUENCE{INTEGER 7} even if a signature was supplied.
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        if (respValue == 0)
            v.add(new DEROctetString(signature));
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.SignDataType;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        // getRespondType is virtual here too, so a SignDataFinalRespond prints its own type
        // number.
        return new StringBuilder("[").append("respType=").append(
                getRespondType().getValue().intValue()).append(",respValue=")
                .append(respValue).append(
                        signature != null ? ",signature="
                                + Arrays.toString(signature) : "").append("]")
                .toString();
    }
}
