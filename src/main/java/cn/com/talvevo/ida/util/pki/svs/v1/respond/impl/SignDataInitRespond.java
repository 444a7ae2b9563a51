/*
 * Carries a response code and, on success, a hash value for the start of a data-signing exchange,
 * encoded as an implicitly tagged SEQUENCE. The tag constructor parses that form and getTag
 * produces it. The update and message subclasses reuse both and override only getRespondType,
 * which supplies the tag number.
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
 * 数字签名服务协议协议（签名数据初始化）
 * 
 */
public class SignDataInitRespond implements IRespond
{
    private int respValue;

    /**
     * Private, so subclasses reach it only through getHashValue; null when a parsed response lacks
     * it.
     */
    private byte[] hashValue;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param hashValue --
     *            哈希结果
     */
    public SignDataInitRespond(int respValue, byte[] hashValue)
    {
        this.respValue = respValue;
        this.hashValue = hashValue;
    }

    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public SignDataInitRespond(DERTaggedObject tag) throws SVSException
    {
        // Accepts a bare INTEGER for code-only responses or a SEQUENCE of code and optional hash
        // octet string; other shapes throw.
        DERObject der = tag.getObject();
        if (der instanceof DERInteger)
            respValue = ((DERInteger) der).getValue().intValue();
        else if (der instanceof DERSequence)
        {
            DERSequence seq = (DERSequence) der;
            // A one-element sequence carries only the response code, as getTag emits for a
            // non-zero code.
            if (seq.size() < 1)
                throw new SVSException("02000002",
                        "SVS响应包格式不正确");
            respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
            // Unlike the export and parse responses, this accepts a zero code with no second
            // element, leaving hashValue null. Elements after the second are ignored.
            if (seq.size() > 1)
                hashValue = ((DEROctetString) seq.getObjectAt(1)).getOctets();
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        // getRespondType is called virtually, so a subclass instance is tagged with its own type.
        // Example: SignDataUpdateRespond(0, h) encodes as SEQUENCE{INTEGER 0, OCTET STRING h}
        // under SignDataUpdateType's tag number.
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        if (respValue == 0)
            v.add(new DEROctetString(hashValue));
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.SignDataInitType;
    }

    public byte[] getHashValue()
    {
        return hashValue;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        // The hash value is printed under the label signature, so log lines for the init and
        // update steps show ",signature=[...]" when a hash is present.
        return new StringBuilder("[").append("respType=").append(
                getRespondType().getValue().intValue()).append(",respValue=")
                .append(respValue).append(
                        hashValue != null ? ",signature="
                                + Arrays.toString(hashValue) : "").append("]")
                .toString();
    }
}
