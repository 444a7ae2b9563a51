/*
 * Holds a template string and encodes it, through the CertificateTemplate ASN.1 type, as the DER
 * value of the certificate template extension, which the constructor marks non-critical. encode
 * passes the field to CertificateTemplate exactly as setTemplate left it, null included.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateTemplate;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 本类实现了证书模板扩展
 */
public class CertificateTemplateExt extends AbstractStandardExtension {
	private String template = null;

	public CertificateTemplateExt() {
		this.OID = X509Extensions.CERTIFICATE_TEMPLATE.getId();
		this.critical = false;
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
	 * @param critical 指定为true,
	 *            这个扩展为关键性扩展,否则此扩展为非关键性
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 把模板进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		CertificateTemplate ct = new CertificateTemplate(template);
		// Wrapping in DEROctetString and taking getOctets gives the DER bytes of the
		// CertificateTemplate object itself, which are the extension value.
		DEROctetString ctOctet= new DEROctetString(ct.getDERObject());
		byte[] ctb=ctOctet.getOctets();
		return ctb;
	}

	public boolean getCritical() {
		return this.critical;
	}
	
	/**
	 * @return 返回 template。
	 */
	public String getTemplate() {
		return template;
	}

	/**
	 * @param template 要设置的 template。
	 */
	public void setTemplate(String template) {
		this.template = template;
	}
}
