/*
 * Reuses the code-only layout of VerifySignedDataRespond, so a tagged body is accepted as a bare
 * INTEGER or as a SEQUENCE that starts with one. Only getRespondType is overridden, and it sets
 * the tag number that getTag writes and the type that toString prints.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * CA SVS产生的用户验证消息签名结果最终响应包
 */
public class VerifySignedMessageFinalRespond extends VerifySignedDataRespond {

	/**
	 * 从DER获取VerifySignedMessageFinalRespond
	 * @param tag 
	 * @throws SVSException
	 */
	public VerifySignedMessageFinalRespond(DERTaggedObject tag)
			throws SVSException{
		super(tag);
	}
	
	public VerifySignedMessageFinalRespond(int respValue) {
		super(respValue);
	}
	/**
	 * 获取VerifySignedMessageFinalRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedMessageFinalType;
	}
}
