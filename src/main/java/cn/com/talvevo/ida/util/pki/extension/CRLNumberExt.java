/*
 * Holds a CRL serial number as a BigInteger and turns it into the DER bytes of an X.509 CRLNumber
 * extension value. Each constructor sets the OID to the CRLNumber identifier and marks the
 * extension non-critical. The int, String and BigInteger constructors and setters all write the
 * single crlnumber field, which encode reads.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.math.BigInteger;

/**
 * 类CRLNumberExt实现X.509标准扩展中的CRLNumber扩展
 * 
 */

public class CRLNumberExt extends AbstractStandardExtension {
	/**
	 * Stays null after the no-argument constructor, and encode throws PKIException until a
	 * constructor or setter fills it.
	 */
	private BigInteger crlnumber = null;

	/**
	 * CRLNumberExt的构造函数
	 * 
	 */
	public CRLNumberExt() {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
	}

	public CRLNumberExt(int value) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		// The int is written as decimal text and parsed back, so 42 becomes BigInteger 42 and -5
		// becomes -5.
		crlnumber = new BigInteger(String.valueOf(value));
	}

	public CRLNumberExt(String value) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		// Text that is not a decimal number, such as "12a", makes the BigInteger constructor throw
		// NumberFormatException here, and a null String throws as well.
		crlnumber = new BigInteger(value);
	}

	public CRLNumberExt(BigInteger value) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		crlnumber = value;
	}

	/**
	 * 设置CRL编号
	 * 
	 * @param value
	 *            -设置的BigInteger类型的CRL编号
	 */
	public void SetCRLNumber(BigInteger value) {
		crlnumber = value;
	}

	/**
	 * 设置CRL编号
	 * 
	 * @param value
	 *            -设置的String类型的CRL编号
	 */
	public void SetCRLNumber(String value) {
		crlnumber = new BigInteger(value);
	}

	/**
	 * 设置CRL编号
	 * 
	 * @param value
	 *            -设置的int类型的CRL编号
	 */
	public void SetCRLNumber(int value) {
		crlnumber = new BigInteger(String.valueOf(value));
	}

	/**
	 * 把CRLNumber进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		if (crlnumber == null)
			throw new PKIException("8182", "CRLNUMBER\u6570\u636e\u4e3a\u7a7a");

		// CRLNumber wraps the value as an ASN.1 INTEGER. Wrapping its DER form in an octet string
		// and reading the octets back gives exactly those INTEGER bytes, which are the extension
		// value.
		DERObject derobj = new CRLNumber(crlnumber).getDERObject();
		DEROctetString drl = new DEROctetString(derobj);
		return drl.getOctets();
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
