/*
 * Collects certificate policy entries as PolicyInformationExt objects and encodes them as an X.509
 * CertificatePolicies extension value. Entries are added one OID at a time through addPolicy or
 * the String constructor, or are read from an existing ASN.1 sequence whose elements are each
 * policy-information sequences. encode then places every entry's sequence, in insertion order,
 * into one outer sequence.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * 本类实现了X.509标准的CertificatePolicy扩展
 * 
 */
public class CertificatePoliciesExt extends AbstractStandardExtension {

	/**
	 * IA5String
	 */
	public static final int CONTENT_TYPE_IA5STRING = 0;
	
	/**
	 * BMPString
	 */
	public static final int CONTENT_TYPE_BMPSTRING = 1;
	
	/**
	 * UTF8String
	 */
	public static final int CONTENT_TYPE_UTF8STRING = 2;
	
	/**
	 * VISIBLESTRING
	 */
	public static final int CONTENT_TYPE_VISIBLESTRING = 3;
	
	/**
	 * Holds only PolicyInformationExt instances, because getPolicy and encode cast each element
	 * back to that type.
	 */
	Vector seq_Policyinformation = new Vector();

	/**
	 * 返回一个证书策略扩展
	 * 
	 */
	public CertificatePoliciesExt() {
		this.OID = X509Extensions.CertificatePolicies.getId();
		this.critical = false;
	}

	public CertificatePoliciesExt(ASN1Sequence asn1Sequence) {
		for (int i = 0; i < asn1Sequence.size(); i++) {
			// Each element is cast to ASN1Sequence, so an element of another ASN.1 type makes this
			// constructor throw ClassCastException.
			seq_Policyinformation.add(new PolicyInformationExt((ASN1Sequence) asn1Sequence.getObjectAt(i)));
		}
	}

	/**
	 * 返回一个证书策略扩展
	 * 
	 * @param value
	 *            -证书策略的OID，其OID，表示客户端认为适合认证的一组策略
	 * 
	 */
	public CertificatePoliciesExt(String value) {
		this.OID = X509Extensions.CertificatePolicies.getId();
		this.critical = false;
		addPolicy(value);
	}

	public int GetPolicyCount() {
		return seq_Policyinformation.size();
	}

	public PolicyInformationExt getPolicy(int index) {
		// An index outside 0 to GetPolicyCount()-1 makes the Vector throw
		// ArrayIndexOutOfBoundsException.
		return (PolicyInformationExt) seq_Policyinformation.get(index);
	}

	/**
	 * 向扩展中增加一个证书策略.
	 * 
	 * @param value
	 *            -证书策略的OID，其OID，表示客户端所认为适合认证的一组策略
	 */
	public void addPolicy(String value) {
		// Duplicates are not checked, so adding the same OID twice produces two entries in the
		// encoded list.
		seq_Policyinformation.add(new PolicyInformationExt(value));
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
	 * @param critical 指定为true,这个扩展为关键性扩展,否则此扩展为非关键性
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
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
	 * 把CertificatePoliciesExt进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		// With no entries, the outer sequence handed to CertificatePolicies is empty.
		ASN1SequenceExt tempASN1Seq = new ASN1SequenceExt();
		for (int i = 0; i < seq_Policyinformation.size(); i++) {
			tempASN1Seq.addObject(((PolicyInformationExt) seq_Policyinformation.get(i)).getSeqPolicyInformation());
		}
		CertificatePolicies certificatePolicies = new CertificatePolicies(tempASN1Seq);
		// The octet string round trip returns the DER bytes of the CertificatePolicies sequence
		// itself.
		DEROctetString octetValue = new DEROctetString(certificatePolicies.getDERObject());
		return octetValue.getOctets();
	}
}
