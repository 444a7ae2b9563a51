package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Hex;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 两个值描述了安全分类信息：类型和数值。
 */
public class SecurityCategory implements DEREncodable{
	/**
	 * 安全分类类型
	 */
	private DERObjectIdentifier type;

	/**
	 *安全分类值
	 */
	private ASN1OctetString value;

	/**
	 * 构造函数
	 */
	public SecurityCategory() {
		super();
	}

	/**
	 * 获取SecurityCategory实例
	 * @param obj
	 * @return SecurityCategory对象
	 */
	public static SecurityCategory getInstance(Object obj) {
		// Only a DERSequence is accepted here; any other ASN.1 sequence type is rejected with
		// IllegalArgumentException.
		if (obj == null || obj instanceof SecurityCategory) {
			return (SecurityCategory) obj;
		} else if (obj instanceof DERSequence) {
			return new SecurityCategory((DERSequence) obj);
		} else {
			throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param seq
	 */
	public SecurityCategory(DERSequence seq) {
		// The first element must be a tagged object wrapping the type OID. The second is read as an
		// octet string inside an explicit tag.
		Object obj = seq.getObjectAt(0);
		DERTaggedObject typ = (DERTaggedObject) obj;
		type = DERObjectIdentifier.getInstance(typ, false);

		obj = seq.getObjectAt(1);
		value = ASN1OctetString.getInstance((DERTaggedObject) obj, true);
	}

	/**
	 * 返回原ASN.1对象
	 * 
	 * @return DERObject
	 */
	public DERObject getDERObject() {

		ASN1EncodableVector v = new ASN1EncodableVector();
		// type is written with an implicit [0] tag and value with an explicit [1] tag.
		v.add(new DERTaggedObject(false, 0, type));
		v.add(new DERTaggedObject(true,1,value));
		return new DERSequence(v);
	}

	/**
	 * 构造函数
	 * 
	 * @param ptype
	 *            属性类型标识符
	 * @param pvalue
	 *            属性值
	 */
	public SecurityCategory(DERObjectIdentifier ptype, ASN1OctetString pvalue) {
		type = ptype;
		value = pvalue;

	}

	/**
	 * 基取属性类型
	 * 
	 * @return DERObjectIdentifier 属性类型
	 */
	public DERObjectIdentifier getType() {
		return type;
	}

	/**
	 * 设置属性类型
	 * 
	 */
	public void setType(DERObjectIdentifier ptype) {
		this.type = ptype;
	}
	
	/**
	 * 设置属性类型
	 * @param oid ：字符串，描述类型。如：1.2.86.10.1.1
	 */
	public void setType(String oid) {
		this.type = new DERObjectIdentifier(oid);
	}

	/**
	 * 取属性值
	 * 
	 * @return ASN1OctetString 属性值
	 */
	public ASN1OctetString getValue() {
		return value;
	}

	/**
	 * 设置属性值
	 * 
	 * @param pvalue
	 *            ：属性值
	 */
	public void setValue(ASN1OctetString pvalue) {
		this.value = pvalue;
	}

	/**
	 * 设置属性值
	 * 
	 * @param pvalue:十六进制表示的字符串，如：
	 *      0406300
	 */
	public void setValue(String pvalue) {
		// The string must be hex digits. For example, "0406" yields the two bytes 0x04 and 0x06.
		this.value = new DEROctetString(Hex.decode(pvalue));
	}

	/**
	 * 设置属性值
	 * 
	 * @param pvalue:属性值的字节数组
	 */
	public void setValue(byte[] pvalue) {
		this.value = new DEROctetString(pvalue);
	}

	/**
	 * 将一个Node转换为SecurityCategory对象 @param Node nl：包含SecurityCategory值的DOM对象
	 */
	public SecurityCategory(Node nl) throws PKIException {
		Node cnode;
		NodeList nodelist = nl.getChildNodes();
		// 抛出长度异常,包含子节点个数为0
		if (nodelist.getLength() == 0) {
			throw new PKIException("XML内容缺失," + "SecurityCategory.SecurityCategory()," + "SecurityCategory没有子节点");
		}
		// Child nodes other than SecType and SecValue are ignored. A missing child leaves its
		// field null, and a repeated child keeps the last one read.
		for (int i = 0; i < nodelist.getLength(); i++) {
			cnode = nodelist.item(i);
			String sname = cnode.getNodeName();
			if (sname.equals("SecType")) {
				type = new DERObjectIdentifier(DOMNodeParser.text(cnode));
			}

			if (sname.equals("SecValue")) {
				value = new DEROctetString(Hex.decode(DOMNodeParser.text(cnode)));
			}
		}
	}

}
