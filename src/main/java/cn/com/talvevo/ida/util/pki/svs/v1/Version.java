/*
 * Supplies SVS protocol version 0 as a new DERInteger on each call.
 */
package cn.com.talvevo.ida.util.pki.svs.v1;

import org.bouncycastle.asn1.DERInteger;

/**
 * SVS协议版本
 */
public class Version {
	/**
	 * 本实现的版本号: 0
	 */
	public static DERInteger getDefault() {
		return new DERInteger(0);
	}
}
