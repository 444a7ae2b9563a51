/*
 * Stand-in for the toolkit's Cavium HSM session (JSJY05B_LIB with JNI8, reached through the
 * native Cavium driver). There is no device here: the constructor fails with a PKIException, so
 * JCrypto.initialize reports "初始化加密设备失败".
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * Cavium加密机会话(无设备)
 */
public class JCaviumLib extends JHARDLib {
	/**
	 * Always throws the code 8100 exception, so no instance can ever be created.
	 */
	public JCaviumLib() throws PKIException {
		throw noDevice();
	}
}
