/*
 * Checks that several ASN.1 structures of this package come back unchanged after DER encoding.
 * Each test builds a value, encodes it, reparses the bytes through the package's sequence
 * constructor or getInstance, and compares the fields read back with the originals. The decode
 * helper casts the top-level object to a sequence, so each structure checked here has to encode as
 * a SEQUENCE. Where the package class is only used to read, a Bouncy Castle class writes the bytes
 * instead.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCACertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;

/** 各结构的DER编码解码后得到原值 */
public class X509StructuresReadBackTest {

	/**
	 * Parses one DER object from the bytes. A ClassCastException here means the encoding was not a
	 * SEQUENCE.
	 */
	private static ASN1Sequence decode(byte[] der) throws Exception {
		return (ASN1Sequence) ASN1Object.fromByteArray(der);
	}

	@Test
	public void accessDescriptionFromDer() throws Exception {
		GeneralName url = new GeneralName(GeneralName.uniformResourceIdentifier, "http://ocsp.example.cn");
		// The Bouncy Castle class of the same name writes these bytes, so the package's
		// AccessDescription is checked against a separate writer and not only against itself.
		byte[] der = new org.bouncycastle.asn1.x509.AccessDescription(X509ObjectIdentifiers.ocspAccessMethod, url).getDEREncoded();

		AccessDescription ad = new AccessDescription(decode(der));
		assertEquals(X509ObjectIdentifiers.ocspAccessMethod, ad.getAccessMethod());
		assertEquals(url, ad.getAccessLocation());
	}

	@Test
	public void userNoticeWithDisplayTextOnly() throws Exception {
		// The first argument is null, and only the explicit text has to be read back from the
		// encoding.
		byte[] der = new UserNotice(null, "Test notice").getDEREncoded();

		assertEquals("Test notice", new UserNotice(decode(der)).getExplicitText());
	}

	@Test
	public void ietfAttrSyntaxWithPolicyAuthority() throws Exception {
		GeneralNames authority = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://aa.example.cn"));
		IetfAttrSyntax attr = new IetfAttrSyntax(authority, new DERSequence(new DERUTF8String("admin")));

		// Bytes come from getDERObject then getDEREncoded and go back through the sequence
		// constructor. The values are checked by reading the first element as a UTF8 string.
		IetfAttrSyntax read = new IetfAttrSyntax(decode(attr.getDERObject().getDEREncoded()));
		assertEquals(authority, read.getPolicyAuthority());
		assertEquals("admin", ((DERUTF8String) read.getValues()[0]).getString());
	}

	@Test
	public void securityCategoryValueIsTaggedOne() throws Exception {
		SecurityCategory category = new SecurityCategory(new DERObjectIdentifier("1.2.156.1"), new DEROctetString(new byte[] { 4, 6 }));
		ASN1Sequence seq = decode(category.getDERObject().getDEREncoded());
		// The raw decoded sequence is checked before any package class reads it: its second
		// element, the value, must carry context tag 1.
		assertEquals(1, ((ASN1TaggedObject) seq.getObjectAt(1)).getTagNo());

		// The constructor wants a DERSequence, and parsing DER bytes produces one here.
		SecurityCategory read = new SecurityCategory((DERSequence) seq);
		assertEquals("1.2.156.1", read.getType().getId());
		assertArrayEquals(new byte[] { 4, 6 }, read.getValue().getOctets());
	}

	@Test
	public void cfcaRequestInfoFromDer() throws Exception {
		CFCATempPublicKeyInfo tmp = new CFCATempPublicKeyInfo(new DERObjectIdentifier("1.2.156.1"), 7, CFCATempPublicKeyInfo.KEY_TYPE_SM2, new byte[] { 1, 2 });
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.2")), new byte[] { 4, 1, 2 });
		byte[] der = new CFCACertificationRequestInfo(new X509Name("CN=Test"), spki, "111111", tmp, new DERSet(new DERUTF8String("a"))).getDERObject().getDEREncoded();

		CertificationRequestInfo read = CFCACertificationRequestInfo.getInstance(decode(der));
		// Re-encoding the parsed info must give the original bytes exactly. Any field that the
		// read path drops, changes or reorders makes this fail.
		assertArrayEquals(der, read.getDERObject().getDEREncoded());
		// The attribute set must come back equal to a freshly built set holding the same single
		// string.
		assertEquals(new DERSet(new DERUTF8String("a")), read.getAttributes());
	}
}
