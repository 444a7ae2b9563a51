package cn.com.talvevo.ida.util.pki.asn1.x509;

/**
 * 此类定义了与保密许可相关的属性类型，属性值类型为ClearanceSyntax。
 */
public class ClearanceAttribute extends Attribute {

	/**
	 * 构造函数
	 */
	public ClearanceAttribute() {
		//设置属性类型
		this.setTttrType(CLEARANCE_ATTRIBUTE_OID);
	}
}
