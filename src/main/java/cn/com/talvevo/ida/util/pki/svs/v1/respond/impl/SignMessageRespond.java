/*
 * Represents the response to a signed-message request and converts it to and from an implicitly
 * tagged ASN.1 value. The response is a code plus, on success, the encoded signed message as raw
 * bytes. The tag constructor accepts an INTEGER or a SEQUENCE, and getTag writes the SEQUENCE
 * form. SignMessageFinalRespond reuses both with another response type.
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
 * 数字签名服务协议（制作签名消息）
 * 
 */
public class SignMessageRespond implements IRespond
{
    private int respValue;

    /**
     * Kept as the reference passed to the value constructor; null when the response carries only a
     * code.
     */
    private byte[] signedMessage;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param signedMessage --
     *            签名消息
     */
    public SignMessageRespond(int respValue, byte[] signedMessage)
    {
        this.respValue = respValue;
        this.signedMessage = signedMessage;
    }

    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public SignMessageRespond(DERTaggedObject tag) throws SVSException
    {
        DERObject der = tag.getObject();
        // A bare INTEGER, not wrapped in a sequence, is read as a code-only response.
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
            // A zero code without a second element is accepted and leaves signedMessage null; any
            // element past the second is ignored.
            if (seq.size() >= 2)
                signedMessage = ((DEROctetString) seq.getObjectAt(1)).getOctets();
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        // The payload is written only for code 0, so decoding this output for a non-zero code
        // gives a null signedMessage.
        if (respValue == 0)
            v.add(new DEROctetString(signedMessage));
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.SignMessageType;
    }

    public byte[] getSignedMessage()
    {
        return signedMessage;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        // The message bytes appear in the output under the label signature, as a decimal list.
        return new StringBuilder("[").append("respType=").append(
                getRespondType().getValue().intValue()).append(",respValue=")
                .append(respValue).append(
                        signedMessage != null ? ",signature="
                                + Arrays.toString(signedMessage) : "").append(
                        "]").toString();
    }
}
