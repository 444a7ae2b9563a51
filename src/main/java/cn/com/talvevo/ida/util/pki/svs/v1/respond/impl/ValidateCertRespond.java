/*
 * Carries the outcome of a certificate-validation request and encodes it as an implicitly tagged
 * SEQUENCE of INTEGERs. The outcome is a response code and, on success, an integer certificate
 * state. The tag constructor parses that form or a bare INTEGER. getTag builds it with the tag
 * number from getRespondType.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

/**
 * 证书验证服务应答数据格式
 * 
 */
public class ValidateCertRespond implements IRespond
{
    private int respValue;

    /**
     * Boxed so that an absent state can be null; toString then prints "state=null".
     */
    private Integer state;

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param state --
     *            证书状态码
     */
    public ValidateCertRespond(int respValue, Integer state)
    {
        this.respValue = respValue;
        this.state = state;
    }

    /**
     * Parses a bare INTEGER as a code-only response, or a SEQUENCE whose second INTEGER, if
     * present, becomes the state. Any other shape raises the format SVSException.
     */
    public ValidateCertRespond(DERTaggedObject tag) throws SVSException
    {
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
            // The state goes through intValue and autoboxing, so values outside int range are cut
            // to their low 32 bits.
            if (seq.size() >= 2)
                state = ((DERInteger) seq.getObjectAt(1)).getValue().intValue();
        }
        else
            throw new SVSException("02000002",
                    "SVS响应包格式不正确");
    }

    public DERTaggedObject getTag()
    {
        DEREncodableVector v = new DEREncodableVector();
        v.add(new DERInteger(respValue));
        // state.intValue() unboxes, so a zero code needs a non-null state; for a non-zero code the
        // state is left out. Example: (0, 2) encodes as SEQUENCE{INTEGER 0, INTEGER 2}.
        if (respValue == 0)
            v.add(new DERInteger(state.intValue()));
        DERSequence res = new DERSequence(v);
        DERTaggedObject der = new DERTaggedObject(false, getRespondType()
                .getValue().intValue(), res);
        return der;
    }

    public DERInteger getRespondType()
    {
        return SVSType.ValidateCertType;
    }

    public Integer getState()
    {
        return state;
    }

    public int getRespValue()
    {
        return respValue;
    }

    public String toString()
    {
        return "[respType=" + getRespondType().getValue().intValue()
                + ",respValue=" + respValue + ",state=" + state + "]";
    }
}
