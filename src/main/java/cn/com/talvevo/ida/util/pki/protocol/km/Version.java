package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.DERInteger;

/**
 * KM协议版本
 */
public class Version {
	/**
	 * Version ::= INTEGER { v1(0) }
	 */
	public static final DERInteger DEFAULT_VERSION = new DERInteger(0);
}
