package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM4运算上下文: 轮密钥、是否填充(PKCS#7), 以及CBC模式在多次调用之间的链接向量
 */
public class Sm4_Context {
	/** 加密时填充、解密时去掉填充 */
	public boolean isPadding;

	/** 轮密钥(解密时为逆序) */
	int[] sk = new int[32];

	/** true为解密 */
	boolean decrypt;

	/** CBC模式上次调用后的链接向量, 首次调用前为null */
	byte[] chain;
}
