/*
 * Base type for standard extensions: holds the OID and criticality flag shared by subclasses.
 */
package cn.com.talvevo.ida.util.pki.extension;

/**
 * 标准扩展域的基类
 */
public abstract class AbstractStandardExtension implements Extension {

	/**
	 * 扩展域标识号
	 */
	protected String OID = null;

	/**
	 * 是否关键性扩展
	 */
	protected boolean critical = false;

	public abstract void setCritical(boolean critical);
}
