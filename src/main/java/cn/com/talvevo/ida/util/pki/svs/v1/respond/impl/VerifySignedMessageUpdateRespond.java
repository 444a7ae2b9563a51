/*
 * Built on VerifySignedDataInitRespond rather than on a message-specific base, so it has the same
 * response code and optional digest as the init response. Only getRespondType differs, and it sets
 * the tag number in getTag and the type in toString.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * CA SVS产生的用户验证消息签名数据更新响应包
 */
public class VerifySignedMessageUpdateRespond extends VerifySignedDataInitRespond {
	/**
	 * 从DER获取VerifySignedMessageUpdateRespond
	 * @param tag 
	 * @throws SVSException
	 */
	public VerifySignedMessageUpdateRespond(DERTaggedObject tag)
			throws SVSException{
		super(tag);
	}
	
	public VerifySignedMessageUpdateRespond(int respValue,byte[] hashValue) {
		super(respValue,hashValue);
	}
	/**
	 * 获取VerifySignedMessageUpdateRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedMessageUpdateType;
	}
}
