/*
 * Holds key-generation settings that callers read back through the getters. IsExport and KeyNum
 * are public fields, so writing them directly and calling their setters change the same values.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

public class GenKeyAttribute {

	public boolean IsExport;// 用于指出产生的密钥是否允许导出

	public int KeyNum;// 用于指出所产生的密钥在密钥容器中的位置

	// 当其为true时IsExport参数无效，此时表示产生的密钥为临时密钥，不存储在设备中，用完即废
	// 当其为false时IsExport根据实际
	private boolean isNotExportGenKey = false;

	public int nIsSign = 1; // 密钥类型，默认为1

	public boolean getIsNotExportGenKey() {
		return isNotExportGenKey;
	}

	public void SetIsNotExportGenKey(boolean value) {
		this.isNotExportGenKey = value;
	}

	public boolean getIsExport() {
		return this.IsExport;
	}

	public int getKeyNum() {
		return this.KeyNum;
	}

	public void setIsExport(boolean IsExport) {
		this.IsExport = IsExport;
	}

	public void setKeyNum(int KeyNum) {
		this.KeyNum = KeyNum;
	}

	/**
	 * 设置密钥类型
	 * 
	 * @param nIsSign
	 *            密钥类型
	 */
	public void setIsSign(int nIsSign) {
		// Any int is stored without a range check. Until this is called, getIsSign returns the
		// default of 1.
		this.nIsSign = nIsSign;
	}

	/**
	 * 获取密钥类型
	 * 
	 * @return 密钥类型
	 */
	public int getIsSign() {
		return this.nIsSign;
	}

}
