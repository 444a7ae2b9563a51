/*
 * Builds and reads the X.509 name constraints extension, which holds permitted and excluded
 * subtrees of general names. For building, addPermitted and addExcluded turn a type code and a
 * string into a GeneralSubtree through GenDerObject and TypeConversion. encode then wraps the two
 * lists in implicitly tagged sequences. For reading, the ASN1Sequence constructor splits tag 0 and
 * tag 1 into seqPermitted and seqExcluded. The indexed getters rebuild a GeneralSubtree for each
 * position and render its base with GeneralNameToString.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.NameConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

import java.math.BigInteger;

/**
 * <p>
 * Title:名称约束域
 * </p>
 */

public class NameConstraintsExt extends AbstractStandardExtension {
	/**
	 * Type codes equal the GeneralName context tags. TypeConversion accepts 1, 2, 4, 6 and 7; 3
	 * and any other value raise 8184.
	 */
	public static final short RFC822NAME = 1;
	public static final short DNSNAME = 2;
	public static final short X400ADDRESS = 3;
	public static final short DIRECTORYNAME = 4;
	public static final short UNIFORMRESOURCEIDENTIFIER = 6;
	public static final short IPADDRESS = 7;

	/**
	 * Subtree lists used by encode. The parsing constructor also copies parsed entries in, so
	 * encode after parsing emits them again.
	 */
	private DEREncodableVector Permitted = new DEREncodableVector();

	private DEREncodableVector Excluded = new DEREncodableVector();

	/**
	 * Parsed lists, set only by the ASN1Sequence constructor. Null means the list was absent, or
	 * the object was built for encoding.
	 */
	private ASN1Sequence seqPermitted, seqExcluded;

	/**
	 * 构造函数，给生成证书使用
	 * 
	 */
	public NameConstraintsExt() {
		seqPermitted = null;
		seqExcluded = null;
		OID = X509Extensions.NameConstraints.getId();
		critical = false;
	}

	/**
	 * 构造函数，给获取与证书有关的信息使用
	 * 
	 * @param seq
	 *          名称约束域的数据
	 */
	public NameConstraintsExt(ASN1Sequence seq) {

		DERTaggedObject tempDERTaggedObject;
		int i;
		// Each element must be a tagged object. Tag 0 is the permitted list, tag 1 the excluded
		// list, and any other tag is skipped.
		for (i = 0; i < seq.size(); ++i) {
			tempDERTaggedObject = (DERTaggedObject) seq
					.getObjectAt(i).getDERObject();
			switch (tempDERTaggedObject.getTagNo()) {
			case 0:
				seqPermitted = (ASN1Sequence) tempDERTaggedObject.getObject();
				break;
			case 1:
				seqExcluded = (ASN1Sequence) tempDERTaggedObject.getObject();
				break;
			}
		}

		if (seqPermitted != null) {
			for (i = 0; i < seqPermitted.size(); ++i) {
				Permitted.add(seqPermitted.getObjectAt(i));
			}
		}

		if (seqExcluded != null) {
			for (i = 0; i < seqExcluded.size(); ++i) {
				Excluded.add(seqExcluded.getObjectAt(i));
			}
		}
	}
	/**
	 * Counts come from the parsed sequence, so a builder instance reports 0 even after
	 * addPermitted.
	 */
	public int getPermittedCount(){
		if (seqPermitted==null)
			return 0;
		else
			return seqPermitted.size();
	}
	public int getExcludedCount(){
		if (seqExcluded==null)
			return 0;
		else
			return seqExcluded.size();
	}
	
	/**
	 * Returns the GeneralName tag of the subtree base at pos, which can be compared with the type
	 * constants. A pos out of range fails inside getObjectAt.
	 */
	public int getPermittedForBaseType(int pos){
		if (seqPermitted==null)
			return 0;
		else
			return new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(pos)).getBase().getTagNo();
	}
	
	public String getPermittedForBase(int pos){
		if (seqPermitted==null)
			return null;
		else
			return GeneralNameToString(new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(pos)).getBase());
	}

	public int getPermittedForMinmum(int pos){
		if (seqPermitted==null)
			return 0;
		else
			return new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(pos)).getMinimum().intValue();
	}
	/**
	 * An absent maximum is reported as -1, so callers can tell it apart from a maximum of 0.
	 */
	public int getPermittedForMaxmum(int pos){
		if (seqPermitted==null)
			return 0;
		else{
			BigInteger temp = new GeneralSubtree((ASN1Sequence) seqPermitted.getObjectAt(pos)).getMaximum();
			if (temp == null)
				return -1;
			else
				return temp.intValue();
		}
	}

	public int getExcludedForBaseType(int pos){
		if (seqExcluded==null)
			return 0;
		else
			return new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(pos)).getBase().getTagNo();
	}
	public String getExcludedForBase(int pos){
		if (seqExcluded==null)
			return null;
		else
			return GeneralNameToString(new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(pos)).getBase());
	}
	public int getExcludedForMinmum(int pos){
		if (seqExcluded==null)
			return 0;
		else
			return new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(pos)).getMinimum().intValue();
	}
	public int getExcludedForMaxmum(int pos){
		if (seqExcluded==null)
			return 0;
		else {
			BigInteger temp = new GeneralSubtree((ASN1Sequence) seqExcluded.getObjectAt(pos)).getMaximum();
			if (temp == null)
				return -1;
			else
				return temp.intValue();
		}
	}


	private String GeneralNameToString(GeneralName tempGeneralName){
		String retString = null;
		// Switches on the GeneralName tag. The x400Address case has no body and returns null, as
		// do tags with no case (0 and 5).
		switch (tempGeneralName.getTagNo()) {
		case RFC822NAME:{
			retString = ((DERIA5String)tempGeneralName.getName()).getString();
			break;
		}
		case X400ADDRESS:{
			
			break;
		}
		// Directory names are rendered through X509Name.toString in its comma-separated attribute
		// form.
		case DIRECTORYNAME:{
			retString = X509Name.getInstance(tempGeneralName.getName()).toString();
			break;
		}
		case DNSNAME:
			retString = ((DERIA5String)tempGeneralName.getName()).getString();
			break;
		case UNIFORMRESOURCEIDENTIFIER: {
			retString = ((DERIA5String)tempGeneralName.getName()).getString();
			break;
		}
		case IPADDRESS:{
			StringBuffer tempSB = new StringBuffer();
			byte[] tempByte = ((DEROctetString)tempGeneralName.getName()).getOctets();
			int tempInt;
			// Java bytes are signed, so negative values get 256 added; byte -64 prints as 192.
			for (int i=0;i<4;i++){
				tempInt = (int)tempByte[i];
				if (tempInt<0)
					tempInt+=256;
				tempSB.append(String.valueOf(tempInt));
				if (i<3)
					tempSB.append(".");
			}
			if (tempByte.length>4){
				tempSB.append("/");
				for (int i=4;i<tempByte.length;i++){
					tempInt = (int)tempByte[i];
					if (tempInt<0)
						tempInt+=256;
					tempSB.append(String.valueOf(tempInt));
					if (i<tempByte.length-1)
						tempSB.append(".");
				}
			}
			retString = tempSB.toString();
			break;
		}
		// Tag 8 holds an object identifier and is rendered as its dotted id string.
		case 8:{
			// registeredID
			retString = ((DERObjectIdentifier)tempGeneralName.getName()).getId();
			break;
		}
		}
		return retString;
	}

	/**
	 * 获取扩展域的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 设置扩展域的critical属性
	 * 
	 * @param critical
	 *          是否关键扩展
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 获取扩展域的critical属性
	 * 
	 * @return 如果是关键扩展返回true，否则返回false
	 */
	public boolean getCritical() {
		return critical;
	}

	/**
	 * 添加Permitted数据，需要制定字符串值，其他可选值
	 * 
	 * @param type
	 *          数据的类型，参考GeneralName.rfc822Name
	 * @param value
	 *          数据的字符串值
	 * @param max
	 *          最大可选值
	 * @param min
	 *          最小可选值
	 * @throws PKIException
	 */
	public void addPermitted(short type, String value, Integer max, Integer min)
			throws PKIException {

		Permitted.add(GenDerObject(type, value, max, min));
	}
	
	/**
	 * 添加Excluded数据，需要制定字符串值，其他可选值
	 * 
	 * @param type
	 *          数据的类型，参考GeneralName.rfc822Name
	 * @param value
	 *          数据的字符串值
	 * @param max
	 *          最大可选值
	 * @param min
	 *          最小可选值
	 * @throws PKIException
	 */
	public void addExcluded(short type, String value, Integer max, Integer min) throws PKIException {

		Excluded.add(GenDerObject(type, value, max, min));
	}

	/**
	 * 将扩展域的结构和所有数据编码成DER格式
	 * 
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {

		// Encoding requires at least one list to be non-empty; if both the permitted and the
		// excluded lists are empty, the call throws 8183.
		if (Permitted.size()<=0&&Excluded.size()<=0)
			throw new PKIException("8183", "扩展域的数据项为空");
		ASN1SequenceExt nameConstraints = new ASN1SequenceExt();

		// Both tagged objects use implicit tagging (false), so tags 0 and 1 replace the SEQUENCE
		// tag of each list. Both are built up front, but only the non-empty lists are added.
		DERTaggedObject dto_Permitted = new DERTaggedObject(false, 0,
				new DERSequence(Permitted));
		DERTaggedObject dto_Excluded = new DERTaggedObject(false, 1,
				new DERSequence(Excluded));

		if (Permitted.size()>0)
			nameConstraints.addObject(dto_Permitted);
		if (Excluded.size()>0)
			nameConstraints.addObject(dto_Excluded);

		// Returns the DER encoding of the NameConstraints sequence, used as the extension value.
		return new DEROctetString(new NameConstraints(nameConstraints).getDERObject())
				.getOctets();
	}

	/**
	 * 生成做小值和最大值的构造
	 * 
	 * @param min
	 * @param max
	 * @return DEREncodable
	 * @throws PKIException
	 */
	private DERObject GenDerObject(short type, String value, Integer max, Integer min)
			throws PKIException {

		// The base name is explicitly tagged with its type code. GeneralSubtree is then built from
		// this sequence, so the subtree layout is run through the library class before it is
		// stored.
		ASN1SequenceExt temp = new ASN1SequenceExt();
		temp.addObject(new DERTaggedObject(type, TypeConversion(type, value)));

		// min goes in as tag 0 and max as tag 1, in that order whatever the parameter order. A
		// null leaves that field out.
		if (min != null)
			temp.addObject(new DERTaggedObject(0, new DERInteger(min.intValue())));
		if (max != null)
			temp.addObject(new DERTaggedObject(1, new DERInteger(max.intValue())));

		return new GeneralSubtree(temp).getDERObject();
	}

	/**
	 * 类型转换
	 * 
	 * @param type
	 * @param value
	 * @return DEREncodable
	 * @throws PKIException
	 */
	private DEREncodable TypeConversion(short type, String value) throws PKIException {

		DEREncodable temp = null;
		// Mail, DNS and URI values become IA5 strings, and IP addresses become raw bytes.
		// Directory names are parsed by X509Name from a form like "CN=Test,O=Org".
		switch (type) {

		case RFC822NAME:
			temp = new DERIA5String(value);
			break;
		case X400ADDRESS:
			throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
		case DIRECTORYNAME:
			temp = new X509Name(value);
			break;
		case DNSNAME:
			temp = new DERIA5String(value);
			break;
		case UNIFORMRESOURCEIDENTIFIER:
			temp = new DERIA5String(value);
			break;
		case IPADDRESS: {
			temp = new DEROctetString(IP4Address(value));
			break;
		}
		}

		// Any type without a case, such as 0, 5 or 8, reaches here with temp still null.
		if (temp == null)
			throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");

		return temp;
	}

	/**
	 * 生成IP4地址
	 * 
	 * @param value
	 * @return byte[]
	 */
	private byte[] IP4Address(String value) {

		String[] allip = value.split("/");
		byte[] ip4_byte = null;
		if (allip.length == 2) {
			ip4_byte = new byte[8];
			GenIP4Address(ip4_byte, allip[0]);
			byte[] ip4_mask = new byte[4];
			GenIP4Address(ip4_mask, allip[1]);
			System.arraycopy(ip4_mask, 0, ip4_byte, 4, 4);
		} else if (allip.length == 1) {
			ip4_byte = new byte[4];
			GenIP4Address(ip4_byte, value);
		}

		return ip4_byte;
	}

	/**
	 * 获取address
	 * 
	 * @param ip4_byte
	 *          byte[]
	 * @param value
	 *          String
	 */
	private void GenIP4Address(byte[] ip4_byte, String value) {

		int pos;
		// Each pass takes one dotted part and cuts it off the front of value. Each part is parsed
		// with Integer.valueOf and narrowed with byteValue, so 255 is stored as byte -1 (bits
		// 0xFF). A non-numeric part throws NumberFormatException.
		for (int index = 0; index < 4; index++) {
			pos = value.indexOf(".");
			if (pos == -1)
				ip4_byte[index] = Integer.valueOf(value).byteValue();
			else
				ip4_byte[index] = Integer.valueOf(value.substring(0, pos)).byteValue();
			value = value.substring(pos + 1, value.length());
		}
	}
}
