package cn.com.talvevo.ida.util.pki.asn1.x509;

/**
 * 此类定义了与用户组相关的属性类型，属性值类型为IetfAttrSyntax。
 */
public class GroupAttribute extends Attribute {

	/**
	 * 构造函数
	 */
	public GroupAttribute() {
		//设置属性类型
		this.setTttrType(GROUP_ATTRIBUTE_OID);
	}
}
