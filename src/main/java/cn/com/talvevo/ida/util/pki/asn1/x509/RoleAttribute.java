/*
 * Builds an attribute whose type OID is fixed in the constructor and whose values are RoleSyntax
 * objects. createRoleSyntax returns an empty one, and addRoleSyntax passes its DER form to
 * addAttValueObject.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.RoleSyntax;

/**
 * 此类定义了与角色相关的属性类型，属性值类型为RoleSyntax。
 */
public class RoleAttribute extends Attribute {

	/**
	 * 构造函数
	 */
	public RoleAttribute(){
		//设置属性类型
		this.setTttrType("2.5.4.72");
	}
	
	/**
	 * 创建角色属性
	 * @return 角色属性
	 */
	public RoleSyntax createRoleSyntax(){
		RoleSyntax role = new RoleSyntax(new DERSequence());
		return role;
	}
	
	/**
	 * 添加角色属性
	 * @param obj 角色属性
	 */
	public void addRoleSyntax(RoleSyntax obj){
		addAttValueObject(obj.getDERObject());
		return;
	}
}
