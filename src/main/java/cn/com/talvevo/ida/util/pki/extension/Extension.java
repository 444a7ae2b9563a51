package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 证书/CRL扩展域: 生成器按OID、关键性和DER编码把它写入扩展
 */
public interface Extension {

	/**
	 * 返回本扩展的OID
	 */
	public String getOID();

	/**
	 * 扩展是关键性扩展时返回true
	 */
	public boolean getCritical();

	/**
	 * 返回扩展值(extnValue中OCTET STRING的内容)的DER编码
	 */
	public byte[] encode() throws PKIException;
}
