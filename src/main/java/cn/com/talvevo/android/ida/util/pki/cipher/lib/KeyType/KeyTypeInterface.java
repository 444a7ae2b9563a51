/*
 * Because init declares no exceptions, implementations report failure only through the returned
 * code.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

/**
 * 一种硬件key的初始化：成功返回0，失败返回-1。
 */
public interface KeyTypeInterface {

	public int init();
}
