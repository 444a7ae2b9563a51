/*
 * Reuses the digest-carrying layout of VerifySignedDataInitRespond unchanged, so the parent does
 * all parsing and encoding. Only the response type differs: the parent's getTag and toString call
 * getRespondType, so this override sets the tag number and the printed type.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * CA SVS产生的用户验证数据签名数据更新响应包
 */
public class VerifySignedDataUpdateRespond extends VerifySignedDataInitRespond {
	/**
	 * 从DER获取VerifySignedDataUpdateRespond
	 * @param tag 
	 * @throws SVSException
	 */
	public VerifySignedDataUpdateRespond(DERTaggedObject tag)
			throws SVSException{
		super(tag);
	}

	public VerifySignedDataUpdateRespond(int respValue,byte[] hashValue) {
		super(respValue,hashValue);
	}
	
	/**
	 * 获取VerifySignedDataUpdateRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedDataUpdateType;
	}
}
