package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.DEREncodable;

/**
 * KM协议请求(申请密钥、恢复密钥、撤销密钥)
 */
public interface KMProtocolRequest extends DEREncodable {
	/**
	 * 请求类型, 即KSRequest中请求内容的标签号: 0 申请密钥, 1 恢复密钥, 2 撤销密钥
	 */
	public int getRequestType();
}
