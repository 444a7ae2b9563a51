/*
 * Reuses SignDataRespond's parsing, encoding and signature field for the final step of data
 * signing and changes only the response type. The parent's getTag reads that type through
 * getRespondType and uses it as the tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * 数字签名服务协议（签名数据结束）
 * 
 */
public class SignDataFinalRespond extends SignDataRespond
{
    /**
     * @param tag
     *            --响应包数据格式
     * @throws SVSException
     *             --SVS异常
     */
    public SignDataFinalRespond(DERTaggedObject tag) throws SVSException
    {
        super(tag);
    }

    /**
     * 构造函数
     * 
     * @param respValue
     *            --响应码
     * @param signature
     *            --签名结果
     */
    public SignDataFinalRespond(int respValue, byte[] signature)
    {
        super(respValue, signature);
    }

    /**
     * Overriding this alone changes the tag number written by getTag and the respType shown by
     * toString.
     */
    @Override
    public DERInteger getRespondType()
    {
        return SVSType.SignDataFinalType;
    }
}
