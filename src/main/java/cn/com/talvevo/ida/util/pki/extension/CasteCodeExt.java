/*
 * Carries one text value and encodes it, through the JITCasteCode ASN.1 type, as the DER value of
 * the extension under the JIT_CasteCode OID, which is non-critical by default. The value comes
 * from the String constructor or from SetCasteCode, and encode throws PKIException if neither has
 * supplied it.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITCasteCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 类CasteCodeExt实现了扩展域中的民族代码
 * 
 */

public class CasteCodeExt extends AbstractStandardExtension {
	/**
	 * Null until it is set. An empty string is not null, so it passes the check in encode and is
	 * encoded as it is.
	 */
	private String castecode = null;

	/**
	 * 获得一个缺省的CasteCodeExt对象,Critical为false
	 */
	public CasteCodeExt() {
		this.OID = X509Extensions.JIT_CasteCode.getId();
		this.critical = false;
	}

	/**
	 * 获得一个CasteCodeExt对象,Critical为false.
	 * 
	 * @param value
	 *            -CasteCodeExt的内容
	 */
	public CasteCodeExt(String value) {
		this.OID = X509Extensions.JIT_CasteCode.getId();
		this.critical = false;
		castecode = value;
	}

	/**
	 * 设置CasteCode的内容
	 * 
	 * @param value
	 *            -CasteCode的内容
	 */
	public void SetCasteCode(String value) {
		castecode = value;
	}

	/**
	 * 把CasteCode进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		if (castecode == null)
			throw new PKIException("8183", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
		JITCasteCode jitcastecode = new JITCasteCode(castecode);
		// The octet string only carries the DER form, and getOctets returns the encoding of the
		// JITCasteCode object itself.
		DERObject derobj = jitcastecode.getDERObject();
		DEROctetString drl = new DEROctetString(derobj);
		byte[] bdrl = drl.getOctets();
		return bdrl;
	}

	/**
	 * 获得一个扩展是否是关键性扩展
	 * 
	 * @return boolean 扩展是关键性扩展时返回true,否则返回false
	 */
	public boolean getCritical() {
		return critical;
	}

	/**
	 * 返回本扩展中的OID
	 * 
	 * @return String OID的字符串表示形式
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 设置扩展是否为关键性
	 * 
	 * @param value 指定为true,这个扩展为关键性扩展,否则此扩展为非关键性
	 */
	public void setCritical(boolean value) {
		this.critical = value;
	}
}
