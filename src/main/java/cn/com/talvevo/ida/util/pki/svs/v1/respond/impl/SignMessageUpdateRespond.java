package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * 数字签名服务协议协议（制作签名消息更新）
 * 
 */
public class SignMessageUpdateRespond extends SignDataInitRespond
{
    /**
     * @param tag --
     *            响应包数据格式
     * @throws SVSException --
     *             SVS异常
     */
    public SignMessageUpdateRespond(DERTaggedObject tag) throws SVSException
    {
        // Parsing comes from SignDataInitRespond, so the payload is read as a hash value, not a
        // signed message.
        super(tag);
    }

    /**
     * 构造函数
     * 
     * @param respValue --
     *            响应码
     * @param hashValue --
     *            哈希结果
     */
    public SignMessageUpdateRespond(int respValue, byte[] hashValue)
    {
        // The hash value is encoded only when respValue is 0.
        super(respValue, hashValue);
    }

    /**
     * Overriding the type changes the tag number getTag writes and the respType toString prints.
     */
    @Override
    public DERInteger getRespondType()
    {
        return SVSType.SignMessageUpdateType;
    }
}
