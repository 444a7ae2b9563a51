/*
 * Base type for caller-defined certificate extensions: subclasses hold the OID, criticality, value
 * encoding and value text set by the caller, and the setters may reject bad input with
 * PKIException.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 自定义扩展域的基类: OID、编码类型和值由调用者设置
 */
public abstract class AbstractSelfDefExtension implements Extension {

	/**
	 * 扩展域标识号
	 */
	protected String OID = null;

	/**
	 * 是否关键性扩展
	 */
	protected boolean critical = false;

	public abstract void setOID(String oid) throws PKIException;

	public abstract void setCritical(boolean critical);

	public abstract void setEncoding(String encoding) throws PKIException;

	public abstract String getEncoding();

	public abstract void setExtensionValue(String extensionValue) throws PKIException;

	public abstract String getExtensionValue();
}
