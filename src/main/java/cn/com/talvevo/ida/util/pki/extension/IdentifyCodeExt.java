package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITIdentifyCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 类IdentifyCodeExt实现了扩展域中的证件代码
 * 
 */

public class IdentifyCodeExt extends AbstractStandardExtension {
	
	/**
	 * 居民身份证号码
	 */
	private String residenterCardNumber = null;
	
	/**
	 * 军官证/警官证号码
	 */
	private String militaryOfficerCardNumber = null;
	
	/**
	 * 护照号码
	 */
	private String passportNumber = null;
	
	/**
	 * JITIdentifyCode对象
	 */
	private JITIdentifyCode jitIdentifyCode = null;

	/**
	 * 获得一个缺省的IdentifyCodeExt对象,Critical为false
	 */
	public IdentifyCodeExt() {
		this.OID = X509Extensions.JIT_IdentifyCode.getId();
		this.critical = false;
	}

	/**
	 * 获得一个IdentifyCodeExt的对象
	 * @param obj IdentifyCodeExt的DER编码的ASN1Set对象
	 */
	public IdentifyCodeExt(ASN1Set obj) {
		// Only the getters read jitIdentifyCode. encode ignores it and uses the three string
		// fields, so an object built from an ASN1Set fails in encode because those fields are all
		// null.
		jitIdentifyCode = new JITIdentifyCode(obj);
	}
	
	/**
	 * 获得一个IdentifyCodeExt对象,Critical为false.
	 * @param residenterCardNumber String,居民身份证号码
	 * @param militaryOfficerCardNumber String,军官证/警官证号码
	 * @param passportNumber String,护照号码
	 */
	public IdentifyCodeExt(String residenterCardNumber, String militaryOfficerCardNumber,
			String passportNumber) {
		this.OID = X509Extensions.JIT_IdentifyCode.getId();
		this.critical = false;		
		this.residenterCardNumber = residenterCardNumber ;
		this.militaryOfficerCardNumber = militaryOfficerCardNumber ;
		this.passportNumber = passportNumber ;
	}

	/**
	 * 获得居民身份证号码
	 * 
	 */
	public String getResidenterCardNumber() {
		// When the object was not built from an ASN1Set, the value given to the
		// constructor or setResidenterCardNumber is returned.
		if(jitIdentifyCode == null)
			return residenterCardNumber;
		else
		{
			if(jitIdentifyCode.getResidenterCardNumber() == null)
				return null;
			else
				return jitIdentifyCode.getResidenterCardNumber().getString();
		}
	}
	
	/**
	 * 获得军官证/警官证号码
	 * 
	 */
	public String getMilitaryOfficerCardNumber() {
		if(jitIdentifyCode == null)
			return militaryOfficerCardNumber;
		else
		{
			if(jitIdentifyCode.getMilitaryOfficerCardNumber() == null)
				return null;
			else
				return jitIdentifyCode.getMilitaryOfficerCardNumber().getString();
		}
	}
	
	/**
	 * 获得护照号码
	 * 
	 */
	public String getPassportNumber() {
		if(jitIdentifyCode == null)
			return passportNumber;
		else
		{
			if(jitIdentifyCode.getPassportNumber() == null)
				return null;
			else
				return jitIdentifyCode.getPassportNumber().getString();
		}
	}
	
	/**
	 * 设置居民身份证号码
	 * @param value
	 */
	public void setResidenterCardNumber(String value) {
		residenterCardNumber = value;
	}
	
	/**
	 * 设置军官证/警官证号码
	 * @param value
	 */
	public void setMilitaryOfficerCardNumber(String value) {
		militaryOfficerCardNumber = value;
	}
	
	/**
	 * 设置护照号码
	 * @param value
	 */
	public void setPassportNumber(String value) {
		passportNumber = value;
	}
	
	/**
	 * 把IdentifyCodeExt进行DER编码返回编码后扩展的byte[]
	 * 
	 * @return byte[] 扩展的DER编码
	 * @throws PKIException
	 *             如果出错,将抛出一个错误
	 */
	public byte[] encode() throws PKIException {
		// It throws only when all three numbers are null, so any one of them is enough to encode.
		if(residenterCardNumber == null&&militaryOfficerCardNumber == null
				&&passportNumber == null)
			throw new PKIException("8183", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
		// The three values use different string types: the military/police officer number is UTF8,
		// and the other two are PrintableString. A null value is passed as null and is not
		// wrapped.
		JITIdentifyCode jitidentifycodeTmp=new JITIdentifyCode(
				this.residenterCardNumber == null ? null : new DERPrintableString(this.residenterCardNumber),
				this.militaryOfficerCardNumber == null ? null : new DERUTF8String(this.militaryOfficerCardNumber),
				this.passportNumber == null ? null : new DERPrintableString(this.passportNumber));
		DERObject derobj = jitidentifycodeTmp.getDERObject();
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
