package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

/**
 * SM2签名结果(r, s); 验签时R为重新计算的 (e + x1) mod n, 与r相等即验证通过
 */
public class SM2Result {
	public BigInteger r;

	public BigInteger s;

	/**
	 * Set only by Sm2Verify, and null when r, s or t was rejected.
	 */
	public BigInteger R;
}
