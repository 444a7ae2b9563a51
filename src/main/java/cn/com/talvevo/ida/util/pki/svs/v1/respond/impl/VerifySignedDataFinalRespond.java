/*
 * Final-step response for signed-data verification. Its value constructor takes only a response
 * code. Parsing and encoding are handed to VerifySignedDataRespond, and only the response type is
 * overridden.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * 签名验证服务协议协议（验证签名数据结束）
 * 
 */
public class VerifySignedDataFinalRespond extends VerifySignedDataRespond
{
    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public VerifySignedDataFinalRespond(DERTaggedObject tag)
            throws SVSException
    {
        super(tag);
    }

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     */
    public VerifySignedDataFinalRespond(int respValue)
    {
        super(respValue);
    }

    /**
     * This override is the only behavior the class adds to its parent.
     */
    @Override
    public DERInteger getRespondType()
    {
        return SVSType.VerifySignedDataFinalType;
    }
}
