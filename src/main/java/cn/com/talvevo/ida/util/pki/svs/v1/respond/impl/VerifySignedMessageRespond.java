/*
 * Parses and encodes through VerifySignedDataRespond, so it carries only a response code. getTag
 * uses the getRespondType override as the context tag number, and toString prints it as the type.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * CA SVS产生的用户验证消息签名响应包
 */
public class VerifySignedMessageRespond extends VerifySignedDataRespond {
	/**
	 * 从DER获取VerifySignedMessageRespond
	 * @param tag 
	 * @throws SVSException
	 */
	public VerifySignedMessageRespond(DERTaggedObject tag)
			throws SVSException{
		super(tag);
	}

	public VerifySignedMessageRespond(int respValue) {
		super(respValue);
	}

	/**
	 * 获取VerifySignedMessageRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedMessageType;
	}
}
