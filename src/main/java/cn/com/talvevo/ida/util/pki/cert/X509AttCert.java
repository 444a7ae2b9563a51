package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.V2Form;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.AttributeCertificate;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attributes;
import cn.com.talvevo.ida.util.pki.asn1.x509.Holder;
import org.bouncycastle.asn1.x509.RoleSyntax;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

/**
 * 该类实现读取解析属性证书文件的方法。
 * 
 * <pre>
 * 属性证书由证书内容部分TBSAttributeCertificate和证书签名算法标识和证书签名值组成：
 * AttributeCertificate ::= SEQUENCE {
 * acinfo               	AttributeCertificateInfo,
 * signatureAlgorithm   	AlgorithmIdentifier,
 * signature            	BIT STRING
 * }
 * </pre>
 */
public class X509AttCert {

	/**
	 * Set by each constructor; every accessor and both lazy caches below read from it.
	 */
	private AttributeCertificate attcert = null;
	/**
	 * Lazy cache filled by getRoleAuthority_Name: index 0 holds the role authority, index 1 the
	 * role name, and either entry may be null.
	 */
	private String[] roleAuthorityAndRoleName = null;
	private RoleSyntax role = null;
	private Attributes atts = null;
	/**
	 * Lazy cache of attribute type OIDs in attribute order, built by getAttributeTypeAt on its
	 * first call.
	 */
	private String[] AttributeType = null;

	/**
	 * 根据证书文件路径构造属性证书
	 * 
	 * @param FileName --
	 *            证书文件路径
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws PKIException
	 */
	public X509AttCert(String FileName) throws FileNotFoundException,
			IOException, PKIException {
		File file = new File(FileName);
		FileInputStream fin = new FileInputStream(file);
		byte[] data;
		try {
			data = new byte[fin.available()];
			fin.read(data);
		} finally {
			// Closing in finally releases the file handle even when the read throws; the bytes are
			// parsed only after the stream is closed.
			fin.close();
		}

		attcert = new AttributeCertificate(data);
	}

	/**
	 * 直接传入属性证书编码构造属性证书对象
	 * 
	 * @param data --属性证书编码
	 * @throws PKIException
	 */
	public X509AttCert(byte[] data) throws PKIException {
		attcert = new AttributeCertificate(data);
	}

	/**
	 * 返回属性证书的版本号
	 * 
	 * @return version -- 版本号
	 */
	public int getVersion() {
		return attcert.getVersion();
	}

	/**
	 * 该函数验证属性证书的有效性。
	 * 
	 * @param pubKey --
	 *            验证属性证书有效性的公钥
	 * @param session --
	 *            密钥会话
	 * @return boolean -- 验证属性证书的结果，true表示合法，false表示验证失败
	 * @throws PKIException
	 */

	public boolean verify(JKey pubKey, Session session)
			throws PKIException {
		return attcert.verify(pubKey, session);
	}

	/**
	 * 获得属性证书的holder,返回字符串形式。
	 * 
	 * @return String -- 属性证书holder字符串形式
	 */
	public String getHolder() {
		// The holder is parsed again from its DER object into this package's Holder type, so the
		// string comes from that class's toString.
		Holder holder = Holder.getInstance(attcert.getAcinfo().getHolder().getDERObject());
		return holder.toString();

	}

	/**
	 * 获得属性证书的issuer,返回字符串形式。
	 * 
	 * @return String -- 属性证书issuer字符串形式
	 */

	public String getIssuer() {
		// The issuer may be a V2Form, whose names sit in issuerName, or a bare GeneralNames (v1
		// form); the expression below handles both.
		AttCertIssuer issuer = attcert.getAcinfo().getIssuer();
		// One issuer name per line, in the form getHolder uses.
		GeneralName[] names = issuer.getIssuer() instanceof V2Form ? ((V2Form) issuer.getIssuer())
				.getIssuerName().getNames() : GeneralNames.getInstance(issuer.getIssuer()).getNames();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			// A newline goes only before the second and later names, so names a and b give "a\nb"
			// with no trailing newline.
			buf.append(i > 0 ? "\n" : "").append(names[i].toString());
		}
		return buf.toString();
	}

	/**
	 * 获得属性证书的有效期的开始时间。
	 * 
	 * @return Date -- 属性证书有效期的开始时间
	 * @throws PKIException
	 */
	public Date getNotBefore() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotBeforeTime().getDate();
		} catch (ParseException e) {
			throw new PKIException("8554", "属性证书生效日期解析过程出现异常", e);
		}
	}

	/**
	 * 获得属性证书的有效期的结束时间。
	 * 
	 * @return Date -- 属性证书有效期的结束时间
	 * @throws PKIException
	 */
	public Date getNotAfter() throws PKIException {
		try {
			return attcert.getAcinfo().getAttrCertValidityPeriod()
					.getNotAfterTime().getDate();
		} catch (ParseException e) {
			throw new PKIException("8555", "属性证书失效日期解析过程出现异常", e);
		}
	}

	/**
	 * 获得属性证书的序列号。
	 * 
	 * @return BigInteger -- 属性证书的序列号
	 */
	public BigInteger getSerialNumber() {
		return attcert.getSerialNumber();
	}

	/**
	 * 获得属性证书的字符串形式的序列号。
	 * 
	 * @return String-- 属性证书字符串形式的序列号
	 */
	public String getStringSerialNumber() {
		// Hex digits in upper case, e.g. 255 gives "FF"; a negative serial keeps its leading minus
		// sign.
		return getSerialNumber().toString(16).toUpperCase();
	}

	/**
	 * 获得属性证书中签名算法的名称。
	 * 
	 * @return String -- 属性证书中签名算法的名称
	 */
	public String getSignatureAlgName() {
		AlgorithmIdentifier algID = attcert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		// Known OIDs map to a readable name; an unknown OID falls back to its dotted string
		// through getSignatureAlgOID.
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);

		if (!isContain) {
			return this.getSignatureAlgOID();
		} else {
			String sigAlgName = PKIConstant.oid2SigAlgName.get(oid);
			return sigAlgName;
		}

	}

	/**
	 * 获得属性证书中签名算法的OID。
	 * 
	 * @return String -- 属性证书中签名算法的OID
	 */
	public String getSignatureAlgOID() {
		AlgorithmIdentifier algID = attcert.getSignatureAlgorithm();
		DERObjectIdentifier oid = algID.getObjectId();
		return oid.getId();
	}

	/**
	 * 获得属性证书签名的二进制值。
	 * 
	 * @return byte[] -- 属性证书签名的二进制值
	 */
	public byte[] getSignature() {
		return attcert.getSignature();
	}

	/**
	 * 获得属性证书的IssuerUniqueId的byte数组形式。
	 * 
	 * @return byte[] -- 属性证书的IssuerUniqueId的byte数组形式
	 */
	public byte[] getIssuerUniqueId() {
		DERBitString issuerUniqueId = attcert.getAcinfo()
				.getIssuerUniqueID();
		// issuerUniqueID is optional in the structure, so null is returned when it is absent.
		if (issuerUniqueId != null) {
			return issuerUniqueId.getBytes();
		}
		return null;
	}

	/**
	 * 返回属性证书的编码
	 * 
	 * @return 证书编码
	 * @throws PKIException
	 */
	public byte[] getEncoded() throws PKIException {
		try {
			// Any failure while encoding is wrapped with code 8162.
			byte[] encoded = Parser.writeDERObj2Bytes(attcert);
			return encoded;
		} catch (Exception ex) {
			throw new PKIException("8162", "获得证书编码失败", ex);
		}
	}

	/**
	 * 得到角色属性证书的角色部门
	 * 
	 * @return roleAuthority -- 属性证书里扩展项OID=2.5.4.72中的角色部门
	 */
	public String getRoleAuthority() {

		// Fills the cache on the first call; returns null when no role attribute exists, because
		// entry 0 then stays null.
		getRoleAuthority_Name();
		if (roleAuthorityAndRoleName == null) {
			return null;
		}
		return roleAuthorityAndRoleName[0];
	}

	/**
	 * 得到角色属性证书的角色名称值
	 * 
	 * @return roleName -- 属性证书里扩展项OID=2.5.4.72中的角色名称
	 */
	public String getRoleName() {
		getRoleAuthority_Name();
		if (roleAuthorityAndRoleName == null) {
			return null;
		}
		return roleAuthorityAndRoleName[1];
	}

	/**
	 * 只执行一次，方便取RoleAuthority和RoleName
	 */
	private void getRoleAuthority_Name() {
		if (roleAuthorityAndRoleName != null) {
			return;
		}
		String[] re = new String[2];
		Attributes attributes = getAttributes();
		for (int i = 0; i < attributes.getSize(); i++) {
			Attribute att = attributes.getAttributeAt(i);
			// Attributes are matched by the dotted OID string; other attribute types are skipped.
			if (att.getAttrType().getId().equals("2.5.4.72")) {
				ASN1Set set = att.getAttrValuesSet();
				for (int j = 0; j < set.size(); j++) {
					DEREncodable objat = set.getObjectAt(j);
					// Each value is cast to DERSequence, so a value of another type throws
					// ClassCastException.
					RoleSyntax role = new RoleSyntax((DERSequence) objat);
					String[] ra = role.getRoleAuthorityAsString();
					// Only the first authority name is kept. Later values and later role
					// attributes overwrite both entries, so with two roles the pair comes from the
					// second.
					if (ra != null && ra.length > 0) {
						re[0] = role.getRoleAuthorityAsString()[0];
					}
					re[1] = role.getRoleNameAsString();
				}
			}
		}
		roleAuthorityAndRoleName = re;
	}

	public Attributes getAttributes() {
		// Wrapped once and reused by every attribute accessor.
		if (atts == null)
			atts = new Attributes(attcert.getAcinfo().getAttributes());
		return atts;
	}

	/**
	 * 获取属性证书扩展项个数
	 * 
	 * @return int -- 属性证书扩展项个数
	 */
	public int getAttributeCount() {
		Attributes atts = getAttributes();
		return atts.getSize();
	}

	/**
	 * 获取属性证书扩展项
	 * 
	 * @return Attribute -- 第i个属性证书扩展项
	 */
	public Attribute getAttributeAt(int i) {
		Attributes atts = getAttributes();
		return atts.getAttributeAt(i);
	}

	/**
	 * 获取属性证书扩展项类型
	 * 
	 * @return String -- 第j个属性证书扩展项类型OID
	 */
	public String getAttributeTypeAt(int j) {
		// Built on first call with the size at that moment; j outside 0..size-1 throws
		// ArrayIndexOutOfBoundsException.
		if (AttributeType == null) {
			Attributes atts = getAttributes();
			AttributeType = new String[atts.getSize()];
			for (int i = 0; i < atts.getSize(); i++) {
				AttributeType[i] = atts.getAttributeAt(i).getAttrType().getId();
			}
		}
		return AttributeType[j];
	}

}
