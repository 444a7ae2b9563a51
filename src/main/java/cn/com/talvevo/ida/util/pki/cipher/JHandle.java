/*
 * Carries one multi-step operation's state from its Init call through its Update and Final calls.
 * That state is the mechanism, the key, and whichever engine the operation uses: a JCE Cipher, SM3
 * digest, SM4 with its context, Signature or MessageDigest. The device handle and Cipher are fixed
 * at construction; the no-argument constructor leaves the handle 0 and the Cipher null. Every
 * other field starts null and is filled through its setter.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;

import java.security.MessageDigest;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * 分步(Init/Update/Final)运算的句柄
 * <br>
 * 保存运算所用的机制、密钥以及软算法的中间状态
 */
public class JHandle {
	/** 设备句柄, 软算法为0 */
	private long handle;

	/**
	 * Set only by the two-argument constructor; there is no setter.
	 */
	private Cipher softLibHandle;

	private Mechanism mech;

	private JKey key;

	/**
	 * The SM3, SM4, context, Signature and digest slots are independent, and an operation fills
	 * only the ones its mechanism needs.
	 */
	private SM3Digest sm3;

	private SM4 sm4;

	private Sm4_Context ctx;

	private Signature signature;

	private MessageDigest dig;

	public JHandle() {
	}

	public JHandle(long handle, Cipher softLibHandle) {
		this.handle = handle;
		this.softLibHandle = softLibHandle;
	}

	public Cipher getSoftLibHandle() {
		return softLibHandle;
	}

	public Mechanism getMech() {
		return mech;
	}

	public void setMech(Mechanism mech) {
		this.mech = mech;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}

	public SM3Digest getSm3() {
		return sm3;
	}

	public void setSm3(SM3Digest sm3) {
		this.sm3 = sm3;
	}

	public SM4 getSm4() {
		return sm4;
	}

	public void setSm4(SM4 sm4) {
		this.sm4 = sm4;
	}

	public Sm4_Context getCtx() {
		return ctx;
	}

	public void setCtx(Sm4_Context ctx) {
		this.ctx = ctx;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public MessageDigest getDig() {
		return dig;
	}

	public void setDig(MessageDigest dig) {
		this.dig = dig;
	}
}
