/*
 * Keeps a list of key purpose OIDs as dotted strings and encodes them as an X.509 ExtendedKeyUsage
 * extension value. The public constants give common purposes as strings. Callers add purposes one
 * by one, in bulk through setExtendedKeyUsage, or read them from an existing ASN.1 sequence of
 * object identifiers. encode converts each string back to an object identifier, in list order.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * 本类实现了X.509标准的ExtendedKeyUsage扩展
 * 
 */
public class ExtendedKeyUsageExt extends AbstractStandardExtension {

	/**
	 * 任何扩展密钥使用
	 */
	public static final String ANY_EXTENED_KEYUSAGE = KeyPurposeId.anyExtendedKeyUsage.getId();
	
	/**
	 * 服务器认证
	 */
	public static final String SERVER_AUTH = KeyPurposeId.id_kp_serverAuth.getId();
	
	/**
	 * 客户端认证
	 */
	public static final String CLIENT_AUTH = KeyPurposeId.id_kp_clientAuth.getId();

	/**
	 * 代码签名
	 */
	public static final String CODE_SIGNING = KeyPurposeId.id_kp_codeSigning.getId();

	/**
	 * 邮件保护
	 */
	public static final String EMAIL_PROTECTION = KeyPurposeId.id_kp_emailProtection.getId();

	/**
	 * EFS保护加密文件系统
	 */
	public static final String ENCRYPTED_FILE_SYSTEM = "1.3.6.1.4.1.311.10.3.4";

	/**
	 * IPSec端系统
	 */
	public static final String IPSEC_END_SYSTEM = KeyPurposeId.id_kp_ipsecEndSystem.getId();

	/**
	 * IPSec通道
	 */
	public static final String IPSEC_TUNNEL = KeyPurposeId.id_kp_ipsecTunnel.getId();

	/**
	 * IPSec用户
	 */
	public static final String IPSEC_USER = KeyPurposeId.id_kp_ipsecUser.getId();

	/**
	 * 时间戳
	 */
	public static final String TIME_STAMPING = KeyPurposeId.id_kp_timeStamping.getId();

	/**
	 * OCSP签名
	 */
	public static final String OCSP_SIGNING = KeyPurposeId.id_kp_OCSPSigning.getId();

	/**
	 * 智能卡登录
	 */
	public static final String SMART_CARD_LOGON = KeyPurposeId.id_kp_smartcardlogon.getId();

	/**
	 * Holds only OID strings, because both the getters and encode cast the elements to String.
	 */
	private Vector extKeyUsageVector = null;

	/**
	 * 获得一个缺省的ExtendedKeyUsage.
	 */
	public ExtendedKeyUsageExt() {
		this.critical = false;
		this.OID = X509Extensions.ExtendedKeyUsage.getId();
		extKeyUsageVector = new Vector();
	}

	public ExtendedKeyUsageExt(ASN1Sequence asn1Sequence) {
		extKeyUsageVector = new Vector();
		// Each element must be an object identifier, or the cast throws ClassCastException. Only
		// the dotted text of each identifier is kept.
		for (int i = 0; i < asn1Sequence.size(); i++) {
			extKeyUsageVector.add(((DERObjectIdentifier) asn1Sequence.getObjectAt(i)).getId());
		}
	}

	public int getExtendedKeyUsageCount() {
		return extKeyUsageVector.size();
	}

	public String getExtendedKeyUsage(int index) {
		// An index outside 0 to getExtendedKeyUsageCount()-1 makes the Vector throw
		// ArrayIndexOutOfBoundsException.
		return (String) extKeyUsageVector.get(index);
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

	/**
	 * 获得一个扩展是否是关键性扩展
	 * 
	 * @return boolean 扩展是关键性扩展时返回true,否则返回false
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 向ExtendedKeyUsageExt扩展中增加一个extKeyUsage
	 * 
	 * @param extKeyUsage
	 *            -ExtendedKeyUsageExt的内容
	 */
	public void addExtendedKeyUsage(String extKeyUsage) {
		// Neither the text nor duplicates are checked here. A string that is not OID text only
		// surfaces when encode builds a DERObjectIdentifier from it.
		extKeyUsageVector.add(extKeyUsage);
	}

	/**
	 * 向ExtendedKeyUsageExt扩展中加入一组内容,内容对应本类中的静态成员变量.
	 * 
	 * @param extKeyUsageVector -ExtendedKeyUsageExt的内容
	 */
	public void setExtendedKeyUsage(Vector extKeyUsageVector) {
		// Appends to the current list instead of replacing it, so calling it twice with the same
		// Vector lists each purpose twice.
		for (int i = 0; i < extKeyUsageVector.size(); i++)
			this.extKeyUsageVector.add((String) extKeyUsageVector.get(i));
	}

	/**
	 * 返回全部extKeyUsage.
	 * 
	 * @return Vector extKeyUsage
	 */
	public Vector getExtendedKeyUsage() {
		// Returns the list itself, not a copy, so a caller's edits change the next encode.
		return this.extKeyUsageVector;
	}

	/**
	 * 把ExtendKeyUsageExt进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 */
	public byte[] encode() {
		int size = extKeyUsageVector.size();
		Vector tempVector = new Vector();
		for (int i = 0; i < size; i++) {
			String strOID = (String) extKeyUsageVector.get(i);
			// Each stored string must be dotted-decimal OID text for DERObjectIdentifier to accept
			// it.
			DERObjectIdentifier kpID = new DERObjectIdentifier(strOID);
			tempVector.add(kpID);
		}
		ExtendedKeyUsage extendeKeyUsage = new ExtendedKeyUsage(tempVector);
		DEROctetString octetValue = new DEROctetString(extendeKeyUsage.getDERObject());
		// The octet string round trip returns the DER bytes of the ExtendedKeyUsage sequence
		// itself, which are the extension value.
		return octetValue.getOctets();
	}
}
