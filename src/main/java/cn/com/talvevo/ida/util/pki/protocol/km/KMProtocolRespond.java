package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.DEREncodable;

/**
 * KM协议响应
 */
public interface KMProtocolRespond extends DEREncodable {
	/**
	 * 响应类型, 即KSRespond中响应内容的标签号
	 */
	public int getRespondType();
}
