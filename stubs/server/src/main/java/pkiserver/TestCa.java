/*
 * Stand-in for the certificate authority behind the toolkit's MCS/CA services (a server that can't
 * be had). It makes an RSA test CA key and root certificate at start and issues certificates with
 * BouncyCastle 1.45 from the PKCS#10 requests it is sent; it also makes server-side key pairs (RSA,
 * and SM2 on the GM/T 0003 curve) for the PFX download service.
 */
package pkiserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Hashtable;
import java.util.Vector;

public class TestCa {

	private static final long DAY = 24L * 3600 * 1000;

	private final KeyPair caKeys;
	private final X509Name caName;
	private final byte[] caCert;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	public TestCa(String caSubject) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		caKeys = kpg.generateKeyPair();
		caName = new X509Name(caSubject);
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(readDer(caKeys.getPublic().getEncoded()));
		caCert = sign(caName, spki, 3650, true);
	}

	public byte[] getCaCert() {
		return caCert;
	}

	public X509Certificate getCaX509() throws Exception {
		return toX509(caCert);
	}

	/**
	 * Issues a certificate for the key and subject of a DER PKCS#10 request. RSA requests have
	 * their self-signature checked; SM2 ones (whose algorithm BouncyCastle 1.45 lacks) are checked
	 * by SM2Verifier.
	 */
	public byte[] issue(byte[] p10, String subjectOverride, int days) throws Exception {
		CertificationRequest req = new CertificationRequest((ASN1Sequence) readDer(p10));
		CertificationRequestInfo info = req.getCertificationRequestInfo();
		SubjectPublicKeyInfo spki = info.getSubjectPublicKeyInfo();
		if (isSm2(spki)) {
			byte[] tbs = info.getEncoded();
			if (!SM2Verifier.verify(spki, tbs, req.getSignature().getBytes())) {
				throw new IllegalArgumentException("P10 signature does not verify");
			}
		} else if (!new PKCS10CertificationRequest(p10).verify("BC")) {
			throw new IllegalArgumentException("P10 signature does not verify");
		}
		X509Name subject = subjectOverride != null && subjectOverride.length() > 0
				? new X509Name(subjectOverride) : info.getSubject();
		return sign(subject, spki, days, false);
	}

	/** A certificate for a key pair made here (download service). */
	public byte[] issue(SubjectPublicKeyInfo spki, String subject, int days) throws Exception {
		return sign(new X509Name(subject), spki, days, false);
	}

	public static boolean isSm2(SubjectPublicKeyInfo spki) {
		return SM2Verifier.isSm2(spki);
	}

	private byte[] sign(X509Name subject, SubjectPublicKeyInfo spki, int days, boolean ca) throws Exception {
		AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, new DERNull());
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new DERInteger(BigInteger.valueOf(serial.incrementAndGet())));
		gen.setSignature(sigAlg);
		gen.setIssuer(caName);
		long now = System.currentTimeMillis();
		gen.setStartDate(new Time(new Date(now - DAY)));
		gen.setEndDate(new Time(new Date(now + days * DAY)));
		gen.setSubject(subject);
		gen.setSubjectPublicKeyInfo(spki);
		Vector oids = new Vector();
		Hashtable exts = new Hashtable();
		oids.add(X509Extensions.BasicConstraints);
		exts.put(X509Extensions.BasicConstraints, new X509Extension(true, new org.bouncycastle.asn1.DEROctetString(new BasicConstraints(ca))));
		oids.add(X509Extensions.KeyUsage);
		int usage = ca ? (KeyUsage.keyCertSign | KeyUsage.cRLSign)
				: (KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
		exts.put(X509Extensions.KeyUsage, new X509Extension(true, new org.bouncycastle.asn1.DEROctetString(new KeyUsage(usage))));
		gen.setExtensions(new X509Extensions(oids, exts));
		TBSCertificateStructure tbs = gen.generateTBSCertificate();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(caKeys.getPrivate());
		s.update(tbs.getDEREncoded());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sigAlg);
		v.add(new DERBitString(s.sign()));
		return new X509CertificateStructure(new DERSequence(v)).getDEREncoded();
	}

	/** Checks that a certificate was issued by this CA (its signature verifies with the CA key). */
	public boolean isIssuedHere(byte[] cert) {
		try {
			X509CertificateStructure c = X509CertificateStructure.getInstance(readDer(cert));
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(caKeys.getPublic());
			s.update(c.getTBSCertificate().getDEREncoded());
			return s.verify(c.getSignature().getBytes());
		} catch (Exception e) {
			return false;
		}
	}

	/** PKCS#7 certificates-only SignedData (a .p7b), DER. */
	public static byte[] p7b(byte[]... certs) throws Exception {
		ASN1EncodableVector cv = new ASN1EncodableVector();
		for (byte[] c : certs) {
			cv.add(readDer(c));
		}
		SignedData sd = new SignedData(new DERInteger(1), new DERSet(), new ContentInfo(PKCSObjectIdentifiers.data, null),
				new DERSet(cv), null, new DERSet());
		return new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getDEREncoded();
	}

	/** A PKCS#12 file holding a key and its certificate chain (RSA keys). */
	public byte[] pkcs12(PrivateKey key, byte[] cert, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
		ks.load(null, null);
		ks.setKeyEntry("key", key, password, new Certificate[] { toX509(cert), getCaX509() });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password);
		return out.toByteArray();
	}

	/** An SM2 key pair (GM/T 0003 curve) made here for the download service. */
	public static AsymmetricCipherKeyPair sm2KeyPair(SecureRandom random) {
		ECKeyPairGenerator gen = new ECKeyPairGenerator();
		gen.init(new ECKeyGenerationParameters(new ECDomainParameters(SM2Verifier.CURVE, SM2Verifier.G, SM2Verifier.N), random));
		return gen.generateKeyPair();
	}

	/** The public key of an SM2 key pair: id-ecPublicKey with the SM2 curve, the point uncompressed. */
	public static SubjectPublicKeyInfo sm2Spki(AsymmetricCipherKeyPair kp) {
		return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2Verifier.SM2_CURVE),
				((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded());
	}

	/**
	 * A PKCS#12 file holding an SM2 key and its certificate chain, built by hand (BouncyCastle 1.45's
	 * key store has no SM2 keys): the key is a PKCS#8 of id-ecPublicKey with the SM2 curve around an
	 * ECPrivateKey (RFC 5915: d in 32 bytes, the public point), shrouded with
	 * pbeWithSHAAnd3-KeyTripleDES-CBC; the certificates in plain certBags; an HMAC-SHA1 MAC (PKCS#12
	 * key derivation) over the contents.
	 */
	public byte[] pkcs12Sm2(AsymmetricCipherKeyPair kp, byte[] cert, char[] password, SecureRandom random) throws Exception {
		ASN1EncodableVector ec = new ASN1EncodableVector();
		ec.add(new DERInteger(1));
		ec.add(new DEROctetString(SM2Verifier.fixed(((ECPrivateKeyParameters) kp.getPrivate()).getD())));
		ec.add(new DERTaggedObject(true, 1, new DERBitString(((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded())));
		byte[] pkcs8 = new PrivateKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2Verifier.SM2_CURVE),
				new DERSequence(ec)).getDEREncoded();
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		BufferedBlockCipher des3 = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
		des3.init(true, pkcs12Gen(password, salt, 1024).generateDerivedParameters(192, 64));
		byte[] enc = new byte[des3.getOutputSize(pkcs8.length)];
		int n = des3.processBytes(pkcs8, 0, pkcs8.length, enc, 0);
		enc = Arrays.copyOf(enc, n + des3.doFinal(enc, n));
		AlgorithmIdentifier pbe = new AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
				new PKCS12PBEParams(salt, 1024));
		SafeBag keyBag = new SafeBag(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag, new EncryptedPrivateKeyInfo(pbe, enc).getDERObject());
		ASN1EncodableVector certBags = new ASN1EncodableVector();
		for (byte[] c : new byte[][] { cert, caCert }) {
			certBags.add(new SafeBag(PKCSObjectIdentifiers.certBag,
					new CertBag(PKCSObjectIdentifiers.x509Certificate, new DEROctetString(c)).getDERObject()));
		}
		byte[] content = new AuthenticatedSafe(new ContentInfo[] {
				new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(new DERSequence(keyBag).getDEREncoded())),
				new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(new DERSequence(certBags).getDEREncoded())) })
				.getDEREncoded();
		byte[] macSalt = new byte[8];
		random.nextBytes(macSalt);
		HMac hmac = new HMac(new SHA1Digest());
		hmac.init(pkcs12Gen(password, macSalt, 1024).generateDerivedMacParameters(160));
		hmac.update(content, 0, content.length);
		byte[] mac = new byte[hmac.getMacSize()];
		hmac.doFinal(mac, 0);
		MacData macData = new MacData(new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1, new DERNull()), mac),
				macSalt, 1024);
		return new Pfx(new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)), macData).getDEREncoded();
	}

	private static PKCS12ParametersGenerator pkcs12Gen(char[] password, byte[] salt, int iterations) {
		PKCS12ParametersGenerator gen = new PKCS12ParametersGenerator(new SHA1Digest());
		gen.init(PBEParametersGenerator.PKCS12PasswordToBytes(password), salt, iterations);
		return gen;
	}

	public static X509Certificate toX509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	public static BigInteger serialOf(byte[] cert) throws Exception {
		return X509CertificateStructure.getInstance(readDer(cert)).getSerialNumber().getValue();
	}

	public static Date notAfterOf(byte[] cert) throws Exception {
		return X509CertificateStructure.getInstance(readDer(cert)).getEndDate().getDate();
	}

	public static SubjectPublicKeyInfo spkiOf(byte[] cert) throws Exception {
		return X509CertificateStructure.getInstance(readDer(cert)).getSubjectPublicKeyInfo();
	}

	public static String subjectOf(byte[] cert) throws Exception {
		return X509CertificateStructure.getInstance(readDer(cert)).getSubject().toString();
	}

	static DERObject readDer(byte[] der) throws Exception {
		return new ASN1InputStream(der).readObject();
	}
}
