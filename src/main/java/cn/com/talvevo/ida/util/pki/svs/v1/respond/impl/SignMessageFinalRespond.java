/*
 * Final-step response for signed-message creation. It reuses SignMessageRespond's code and
 * signed-message bytes, parsing and encoding, and changes only the response type. The parent's
 * field is private, so the bytes are read through getSignedMessage.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * 数字签名服务协议协议（制作签名消息结束）
 * 
 */
public class SignMessageFinalRespond extends SignMessageRespond
{
    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public SignMessageFinalRespond(DERTaggedObject tag) throws SVSException
    {
        super(tag);
    }

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param signedMessage --
     *            签名消息
     */
    public SignMessageFinalRespond(int respValue, byte[] signedMessage)
    {
        super(respValue, signedMessage);
    }

    /**
     * The parent's getTag and toString call this, so it sets both the tag number and the printed
     * respType.
     */
    @Override
    public DERInteger getRespondType()
    {
        return SVSType.SignMessageFinalType;
    }
}
