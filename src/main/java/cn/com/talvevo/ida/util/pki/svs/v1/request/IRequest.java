package cn.com.talvevo.ida.util.pki.svs.v1.request;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * SVS业务请求: 以请求类型号为标签的请求包
 */
public interface IRequest {
	/**
	 * 请求包, 标签号为请求类型
	 */
	public DERTaggedObject getTag();

	/**
	 * 请求类型, 见SVSType
	 */
	public DERInteger getRequestType();

	/**
	 * 请求类型号
	 */
	public int getReqType();
}
