/*
 * Checks that Util turns a DER SEQUENCE of two INTEGERs into the 64-byte raw form, with each value
 * left-padded to 32 bytes.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.junit.Test;

public class UtilTest {

	/** r编码不足32字节的签名(约1/256)转换为左补零的64字节r||s */
	@Test
	public void softSignWithShortRBecomesPaddedRawSignature() throws Exception {
		// r = 2^240 encodes in 31 bytes, 0x01 then 30 zeros, so padding to 32 bytes puts 0x01 at
		// index 1. s = 2^250 is 0x04 then 31 zeros, a full 32 bytes starting at index 32.
		BigInteger r = BigInteger.ONE.shiftLeft(240);
		BigInteger s = BigInteger.ONE.shiftLeft(250);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(r));
		v.add(new DERInteger(s));

		byte[] raw = Util.convertSoftSignData2HardSignData(new DERSequence(v).getDEREncoded());

		byte[] expected = new byte[64];
		expected[1] = 0x01;
		expected[32] = 0x04;
		assertArrayEquals(expected, raw);
	}
}
