/*
 * Carries one registration number string and encodes it, through the JITICRegistrationNumber ASN.1
 * type, as the DER value of the extension under the JIT_ICRegistrationNumber OID. The value comes
 * from the String constructor or the setter, or is read from a DERPrintableString taken from an
 * existing extension. encode rejects a null value with PKIException.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITICRegistrationNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 类ICRegistrationNumberExt实现了扩展域中的工商登记号
 * 
 */

public class ICRegistrationNumberExt extends AbstractStandardExtension {
	private String icregistationnumber = null;

	/**
	 * 获得一个缺省的ICRegistrationNumberExt对象,Critical为false
	 */
	public ICRegistrationNumberExt() {
		this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
		this.critical = false;
	}

	/**
	 * 获得一个扩展中的ICRegistrationNumber的对象
	 * 
	 * @param obj
	 *            - ICRegistrationNumberExt的DER编码的内容
	 */
	public ICRegistrationNumberExt(DERPrintableString obj) {
		// getString gives the decoded text, which GetICRegistationNumber then returns unchanged.
		this.icregistationnumber = obj.getString();
	}
	
	/**
	 * 获得一个ICRegistrationNumberExt对象,Critical为false.
	 * 
	 * @param value
	 *            -ICRegistrationNumberExt的内容
	 */
	public ICRegistrationNumberExt(String value) {
		this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
		this.critical = false;
		icregistationnumber = value;
	}

	/**
	 * 设置ICRegistrationNumber的内容
	 * 
	 * @param value
	 *            -ICRegistrationNumber的内容
	 */
	public void SetICRegistationNumber(String value) {
		// Replaces any earlier value, including one read from a DERPrintableString. Setting null
		// makes the next encode throw.
		icregistationnumber = value;
	}

	
	public String GetICRegistationNumber() {
		return icregistationnumber;
	}
	
	/**
	 * 把ICRegistrationNumber进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		// Null is the only rejected value. An empty string is encoded as it is.
		if (icregistationnumber == null)
			throw new PKIException("8183", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
		JITICRegistrationNumber icregistationnumberjit = new JITICRegistrationNumber(icregistationnumber);
		DERObject derobj = icregistationnumberjit.getDERObject();
		// Wrapping in DEROctetString and taking getOctets returns the DER encoding of the
		// JITICRegistrationNumber object unchanged, and that is the extension value.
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
