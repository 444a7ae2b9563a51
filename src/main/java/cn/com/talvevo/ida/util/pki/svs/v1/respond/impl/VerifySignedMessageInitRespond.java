/*
 * Shares the VerifySignedDataInitRespond layout: a response code plus a digest that is encoded
 * only when the code is 0. The parent does the parsing and encoding, and the getRespondType
 * override gives this class its own tag number and printed type.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * CA SVS产生的用户验证消息签名初始化响应包
 */
public class VerifySignedMessageInitRespond extends VerifySignedDataInitRespond {
	/**
	 * 从DER获取VerifySignedMessageInitRespond
	 * @param tag 
	 * @throws SVSException
	 */
	public VerifySignedMessageInitRespond(DERTaggedObject tag)
			throws SVSException{
		super(tag);
	}
	
	public VerifySignedMessageInitRespond(int respValue,byte[] hashValue) {
		super(respValue,hashValue);
	}
	/**
	 * 获取VerifySignedMessageInitRespond对应类型
	 * @return DERInteger
	 */
	public DERInteger getRespondType() {
		return SVSType.VerifySignedMessageInitType;
	}
}
