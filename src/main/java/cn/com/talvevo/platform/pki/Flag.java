/*
 * Stand-in for the Java side of the native PKI toolkit bridge (JNI). The native library is not
 * available here; this class only packs the option bits that the callers hand to PKIToolkits.
 */
package cn.com.talvevo.platform.pki;

/**
 * 本地PKI工具包调用的选项标志
 */
public class Flag {
	private static final int DETACH = 0x01;
	private static final int BASE64 = 0x02;
	private static final int SM2 = 0x04;

	private int flag;

	private int fidoType;

	public Flag(boolean base64) {
		setBase64(base64);
	}

	public void setDetach(boolean detach) {
		set(DETACH, detach);
	}

	public void setBase64(boolean base64) {
		set(BASE64, base64);
	}

	public void setSM2(boolean sm2) {
		set(SM2, sm2);
	}

	public void setFidoType(int fidoType) {
		this.fidoType = fidoType;
	}

	/** 标志位在低8位, FIDO类型在其上 */
	public int toFlag() {
		// Example: base64 and SM2 set with FIDO type 3 gives 0x06 | 0x300 = 0x306.
		return flag | (fidoType << 8);
	}

	private void set(int bit, boolean on) {
		// Clears the bit when off, so a setter can be called again to undo it.
		flag = on ? (flag | bit) : (flag & ~bit);
	}
}
