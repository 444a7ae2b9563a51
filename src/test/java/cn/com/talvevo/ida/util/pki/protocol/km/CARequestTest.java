/*
 * Builds a key-management request as nested layers and checks that encoding then decoding keeps it
 * intact. AppUserInfo sits inside ApplyKeyRequest, that inside a KSRequest with the CA's EntName,
 * and that inside a CARequest with a signature algorithm and signature bytes. The decoded copy
 * must give back the signature bytes, the task number and the content type. It must also give back
 * the return symmetric algorithm, the key length and the user info fields.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Name;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class CARequestTest {

	/** A KM apply-key request is encoded and decoded back with its user info. */
	@Test
	public void applyKeyRequestRoundTrip() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		JKeyPair user = session.generateKeyPair(new Mechanism("SM2"), 256);

		AlgorithmIdentifier sm2 = new AlgorithmIdentifier(PKCSObjectIdentifiers.SM2);
		AlgorithmIdentifier sm4 = new AlgorithmIdentifier(PKCSObjectIdentifiers.gm_SM4_ECB);
		AlgorithmIdentifier sm3 = new AlgorithmIdentifier(PKCSObjectIdentifiers.SM3);
		// Whole seconds, so the notBefore read back can equal this Date exactly.
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
		// Certificate number 42, the one-day validity starting now and code DS01 are all checked
		// after decoding.
		AppUserInfo info = new AppUserInfo(new DERInteger(42), Parser.key2SPKI(user.getPublicKey()),
				new DERGeneralizedTime(now), new DERGeneralizedTime(new Date(now.getTime() + 86400000L)),
				new DEROctetString("user".getBytes()), "DS01", null);
		// Among the algorithms, the SM4 ECB identifier is the one read back through getRetSymAlg,
		// and 256 is read back through getAppKeyLen.
		ApplyKeyRequest apply = new ApplyKeyRequest(sm2, new DERInteger(256), sm2, sm4, sm3, info);
		EntName ca = new EntName(sm3, new GeneralName(new X509Name("CN=Test CA,C=CN")), new byte[20],
				BigInteger.ONE);
		// Task number 9 is read back through the decoded KSRequest.
		KSRequest ks = new KSRequest(ca, apply, new DERGeneralizedTime(now), BigInteger.valueOf(9));
		CARequest request = new CARequest(ks, new AlgorithmIdentifier(PKCSObjectIdentifiers.sm2_with_sm3),
				new byte[] {5, 6});

		// The byte constructor parses what getEncoded produced.
		CARequest decoded = new CARequest(request.getEncoded());
		assertArrayEquals(new byte[] {5, 6}, decoded.getSignatureValue());
		assertEquals(BigInteger.valueOf(9), decoded.getKsRequest().getTaskNo());
		// The decoder must choose ApplyKeyRequest as the content type before the cast below.
		assertTrue(decoded.getKsRequest().getRequestContent() instanceof ApplyKeyRequest);
		ApplyKeyRequest got = (ApplyKeyRequest) decoded.getKsRequest().getRequestContent();
		assertEquals(PKCSObjectIdentifiers.gm_SM4_ECB, got.getRetSymAlg().getObjectId());
		assertEquals(256, got.getAppKeyLen().getValue().intValue());
		assertEquals(BigInteger.valueOf(42), got.getAppUserInfo().getUserCertNo().getValue());
		assertEquals("DS01", got.getAppUserInfo().getDsCode());
		assertEquals(now, got.getAppUserInfo().getNotBefore().getDate());
	}
}
