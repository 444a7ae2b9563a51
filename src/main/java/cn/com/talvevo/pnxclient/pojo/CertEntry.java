/*
 * Serializable value object describing one stored certificate for listing and selection. Every
 * field starts null and is set on its own, so readers must handle any of them being absent.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

/**
 * One certificate of the store as the client lists it: alias, subject, issuer, serial number,
 * validity and the Base64 certificate.
 */
public class CertEntry implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = 4160329861297372585L;

	private String ailas = null;
	private String subject = null;
	private String issuer = null;
	private BigInteger serialNumber = null;
	/**
	 * The serial number is kept twice, as a BigInteger and as text. The two setters are
	 * independent, so nothing keeps the two values in step.
	 */
	private String stringSerialNumber = null;
	private Date notBefore = null;
	/**
	 * notBefore and notAfter are the validity bounds, stored exactly as set.
	 */
	private Date notAfter = null;
	private String base64Cert = null;

	public String getAilas() {
		return ailas;
	}
	public void setAilas(String ailas) {
		this.ailas = ailas;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public BigInteger getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getStringSerialNumber() {
		return stringSerialNumber;
	}
	public void setStringSerialNumber(String stringSerialNumber) {
		this.stringSerialNumber = stringSerialNumber;
	}
	public Date getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}
	public Date getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}
	public String getBase64Cert() {
		return base64Cert;
	}
	public void setBase64Cert(String base64Cert) {
		this.base64Cert = base64Cert;
	}
}
