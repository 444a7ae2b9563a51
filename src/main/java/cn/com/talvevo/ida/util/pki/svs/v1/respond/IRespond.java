package cn.com.talvevo.ida.util.pki.svs.v1.respond;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SVS业务响应: 以响应类型号为标签的响应包
 */
public interface IRespond {
	/**
	 * 响应包, 标签号为响应类型
	 */
	public DERTaggedObject getTag();

	/**
	 * 响应类型, 见SVSType
	 */
	public DERInteger getRespondType();
}
