/*
 * Wraps an X.509 certificate revocation list and exposes its header fields, signature and revoked
 * entries, accepting DER bytes, raw Base64 bytes, or text framed by the head and end markers. Both
 * byte-based constructors pass input through initCRL, which calls parseCrlData to strip framing
 * and decode, then reads one ASN.1 sequence into a CertificateList and caches its revoked-entry
 * array. The isRevoke overloads scan that cached array linearly by serial number. verify maps the
 * signature OID to a Mechanism name and hands the TBS bytes and signature to the caller's Session.
 * main is a manual run that parses, prints and verifies CRLs from local files.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

public class X509CRL {

	/**
	 * certList and crlEntries are set together by every constructor; the isRevoke methods treat a
	 * null crlEntries as a list with no revocations.
	 */
	private CertificateList certList			= null;
	private TBSCertList.CRLEntry[] crlEntries	= null;
	/**
	 * parseCrlData compares the first head.length() bytes of the input with head and trims end
	 * plus two further trailing bytes from the framed form.
	 */
	private final String head					= "-----BEGIN X509CRL-----";
	private final String end					= "-----END X509CRL-----";

	/**
	 * Caches the revoked entries from the structure's TBS part at construction, so later lookups
	 * read that array rather than the structure.
	 */
	public X509CRL(CertificateList certList) {
		this.certList	 = certList;
		crlEntries		 = certList.getTBSCertList().getRevokedCertificates();
	}

	/**
	 * Buffers the whole stream in 4096-byte chunks and closes it, then parses exactly like the
	 * byte-array constructor; a read failure becomes PKIException 8167.
	 */
	public X509CRL(InputStream is) throws PKIException {
		byte[] crlBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] temp = new byte[4096];
			int i;
			while( (i = is.read(temp)) != -1 ) {
				bos.write(temp, 0, i);
			}
			crlBytes = bos.toByteArray();
			is.close();
		} catch(IOException ex) {
			//8167 解析CRL时初始化CRL失败
			throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
		}
		initCRL(crlBytes);
	}

	public X509CRL(byte[] derCRL) throws PKIException {
		initCRL(derCRL);
	}

	/**
	 * Any exception or error from decoding, from ASN.1 reading, or from a top-level object that is
	 * not a sequence (a ClassCastException) is rethrown as PKIException 8167.
	 */
	private void initCRL(byte[] derCRL) throws PKIException {
		try {
			derCRL = parseCrlData(derCRL);
			ByteArrayInputStream bis	 = new ByteArrayInputStream(derCRL);
			ASN1InputStream derStream	 = new ASN1InputStream(bis);
			// readObject returns only the first ASN.1 object, so any bytes after the CRL sequence
			// are not read.
			ASN1Sequence seq	 = (ASN1Sequence)derStream.readObject();
			certList	 = new CertificateList(seq);
			crlEntries	 = certList.getTBSCertList().getRevokedCertificates();
		}catch(Exception ex){
			//8167 解析CRL时初始化CRL失败
			throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
		}catch(Throwable e){
			//8167 解析CRL时初始化CRL失败
			throw new PKIException("8167", "解析CRL时初始化CRL失败");
		}
	}

	public CertificateList getCertificateList() {
		return this.certList;
	}

	/**
	 * Re-encodes the held structure through Parser; any failure is reported as code 8168.
	 */
	public byte[] getEncoded() throws PKIException {
		try{
			byte[] encoded = Parser.writeDERObj2Bytes(this.certList);
			return encoded;
		}catch(Exception ex){
			//8168 获得CRL编码失败
			throw new PKIException("8168", "获得CRL编码失败", ex);
		}
	}

	public int getVersion() {
        return this.certList.getVersion();
    }

	//String version
	public String getIssuer() {
        X509Name x509Issuer = this.certList.getIssuer();
        return x509Issuer.toString().trim();
    }

	//对象版本
	public X509Name getX509NameIssuer() {
        X509Name x509Issuer = this.certList.getIssuer();
        return x509Issuer;
    }

	/**
	 * Unknown OIDs fall back to the dotted OID text from getSignatureAlgOID, so the result is
	 * never null for a present algorithm.
	 */
	public String getSignatureAlgName() {
		AlgorithmIdentifier algID	  = this.certList.getSignatureAlgorithm();
		DERObjectIdentifier oid		  = algID.getObjectId();
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
		if(!isContain)
		{
			return this.getSignatureAlgOID();
		}
		String sigAlgName = PKIConstant.oid2SigAlgName.get(oid);
		return sigAlgName;
	}

	public String getSignatureAlgOID() {
		AlgorithmIdentifier algID	 = this.certList.getSignatureAlgorithm();
		DERObjectIdentifier oid		 = algID.getObjectId();
		return oid.getId();
	}

	public Date getThisUpdate() {
		Time thisUpdate	 = this.certList.getThisUpdate();
		return thisUpdate.getDate();
	}

	/**
	 * nextUpdate is optional in a CRL, so its absence yields null, while thisUpdate is read
	 * without a check.
	 */
	public Date getNextUpdate() {
		Time nextUpdate	 = this.certList.getNextUpdate();
		if(null == nextUpdate) {
			return null;
		}
		return nextUpdate.getDate();
	}

	public byte[] getSignature() {
		DERBitString derBit	 = this.certList.getSignature();
		return derBit.getBytes();
	}

	/**
	 * The DER encoding of the TBS part is the data the signature covers, which is why verify
	 * passes exactly these bytes to the session; failures become code 8165.
	 */
	public byte[] getTBSCertList() throws PKIException {
		byte[] bTBSCertList = null;
		try {
			bTBSCertList = Parser.writeDERObj2Bytes(this.certList.getTBSCertList().getDERObject());
		} catch(Exception e) {
			//8165 TBS CRL转byte[]数组失败
			throw new PKIException("8165", "TBS CRL转byte[]数组失败", e);
		}
		return bTBSCertList;
	}

	/**
	 * The serial is hex text in either letter case, e.g. "1A2F" parses to 6703 and is compared by
	 * value with each entry's serial; non-hex text throws NumberFormatException, which is not
	 * caught here.
	 */
	public boolean isRevoke(String certSerialNumber) {
		// This check runs before parsing, so with no entries even an unparsable serial string
		// returns false.
		if(null == this.crlEntries) {
			return false;
		}

		BigInteger sn = new BigInteger(certSerialNumber, 16);
		for(int i=0; i<this.crlEntries.length; i++) {
			BigInteger tmpSN = this.crlEntries[i].getUserCertificate().getValue();
			if(sn.equals(tmpSN)) {
				return true;
			}
		}

		return false;
	}

	public boolean isRevoke(BigInteger certSerialNumber) {
		if(null == this.crlEntries) {
			return false;
		}

		for(int i=0; i<this.crlEntries.length; i++) {
			BigInteger tmpSN = this.crlEntries[i].getUserCertificate().getValue();
			if(certSerialNumber.equals(tmpSN)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes the serial number from the certificate and runs the same linear scan as the other
	 * overloads, so cost grows with the number of entries.
	 */
	public boolean isRevoke(X509Cert cert) {
		if(null == this.crlEntries) {
			return false;
		}

		BigInteger sn = cert.getSerialNumber();
		for(int i=0; i<this.crlEntries.length; i++) {
			BigInteger tmpSN = this.crlEntries[i].getUserCertificate().getValue();
			if(sn.equals(tmpSN)) {
				return true;
			}
		}

		return false;
	}

	public boolean verify(JKey pubKey, Session session) throws PKIException {
		//验证文件签名
		Mechanism mechanism = null;
		// Each branch maps one OID to a mechanism name; both SHA1-with-RSA OIDs share one name,
		// and an unlisted OID raises 8150 before any TBS encoding happens.
		DERObjectIdentifier oid = this.certList.getSignatureAlgorithm().getObjectId();
		if(oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption))
		{
			mechanism = new Mechanism("MD2withRSAEncryption");
		}
		else if(oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption))
		{
			mechanism = new Mechanism("MD5withRSAEncryption");
		}
		else if(oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)||oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1))
		{
			mechanism = new Mechanism("SHA1withRSAEncryption");
		}
		else if(oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption))
		{
			mechanism = new Mechanism("SHA1withECDSA");
		}
		else if(oid.equals(PKCSObjectIdentifiers.sha1WithDSA))
		{
			mechanism = new Mechanism("SHA1withDSA");
		}
		else if(oid.equals(PKCSObjectIdentifiers.sm2_with_sm3))
		{
			mechanism = new Mechanism("SM3withSM2Encryption");
		}
		else if (oid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption))
		{
			mechanism = new Mechanism("SHA224withRSAEncryption");
		}
		else if (oid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption))
		{
			mechanism = new Mechanism("SHA256withRSAEncryption");
		}
		else if (oid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption))
		{
			mechanism = new Mechanism("SHA384withRSAEncryption");
		}
		else if (oid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption))
		{
			mechanism = new Mechanism("SHA512withRSAEncryption");
		}
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224))
		{
			mechanism = new Mechanism("SHA224withECDSA");
		}
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256))
		{
			mechanism = new Mechanism("SHA256withECDSA");
		}
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA384))
		{
			mechanism = new Mechanism("SHA384withECDSA");
		}
		else if (oid.equals(X9ObjectIdentifiers.ecdsa_with_SHA512))
		{
			mechanism = new Mechanism("SHA512withECDSA");
		}
		else
		{
			//8150 不支持的签名算法
			throw new PKIException("8150", "不支持的签名算法:"+oid.getId());
		}

		// Encoding errors here surface as 8165 from getTBSCertList, outside the try, while a
		// failure inside the session becomes code 6; a false return means the signature did not
		// match.
		byte[] tbsData	= this.getTBSCertList();
		try{
			//验证签名, 返回结果
			boolean verify = session.verifySign(mechanism, pubKey, tbsData, this.getSignature());
			return verify;
		}catch(Exception ex){
			//6 验证签名操作失败
			throw new PKIException("6", "验证签名操作失败", ex);
		}
	}

	/**
	 * The Base64 test runs first, then the head comparison; anything else is returned unchanged as
	 * DER.
	 */
	private byte[] parseCrlData(byte[] crlData) throws PKIException {
		try{
			byte[] tempHead = new byte[head.length()];
			// Even DER input must be at least as long as head; shorter input throws here and is
			// reported as 8167.
			System.arraycopy(crlData, 0, tempHead, 0, tempHead.length);
			if (Parser.isBase64Encode(crlData)) {
				byte[] derData = Base64.decode(Parser.convertBase64(crlData));

				return derData;
			} else if(Arrays.equals(tempHead, head.getBytes())) {
				int length			 = crlData.length;
				// With head at 23 bytes and end at 21, a 1000-byte framed input keeps 977 bytes
				// here and 954 after the next trim.
				byte[] withoutHead	 = new byte[length-head.length()];
				System.arraycopy(crlData, head.length(), withoutHead, 0, withoutHead.length);
				// Drops the end marker plus two more bytes from the tail, 23 bytes in all.
				byte[] withoutEnd	 = new byte[withoutHead.length-(end.length()+2)];
				System.arraycopy(withoutHead, 0, withoutEnd, 0, withoutEnd.length);
				// convertBase64 is applied to the framed body before Base64 decoding, as it is to
				// raw Base64 input above.
				byte[] withoutEnter	 = Parser.convertBase64(withoutEnd);
				byte[] derData		 = Base64.decode(withoutEnter);

				return derData;
			} else {
				return crlData;
			}
		}catch(Exception ex){
			//8167 解析CRL时初始化CRL失败
			throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
		}catch(Throwable e){
			//8167 解析CRL时初始化CRL失败
			throw new PKIException("8167", "解析CRL时初始化CRL失败");
		}
	}

	/**
	 * Manual run against fixed local paths: opens a session on two crypto libraries, loads the
	 * issuer certificate through the JCA factory to obtain a JKey, prints CRL fields and the
	 * verify result, then parses a second file through the stream constructor.
	 */
	public static void main(String[] args) {
		try {
			FileInputStream fin = new FileInputStream("D:/sm2test.crl");
			// Sizes the buffer from available() and fills it with a single read call.
			byte[] crldata = new byte[fin.available()];
			fin.read(crldata);
			fin.close();
			X509CRL crl = new X509CRL(crldata);
			System.out.println("to read crl success...");
			JCrypto jcrypto			 = JCrypto.getInstance();
		    jcrypto.initialize("JSOFT_LIB", null);
			 jcrypto.initialize("JSJY05B_LIB", "PKITOOL");
			Session session = jcrypto.openSession("JSJY05B_LIB", "PKITOOL");

			CertificateFactory certFactory		 = CertificateFactory.getInstance("X.509");
			fin = new FileInputStream("d:\\rootgfa.cer");
			X509Certificate cert				 = (X509Certificate)certFactory.generateCertificate(fin);
			fin.close();
			// Re-wraps the JCA certificate as X509Cert because verify takes a JKey from
			// getPublicKey.
			X509Cert x509 = new X509Cert(cert.getEncoded());

			String issuer						 = crl.getIssuer();
			System.out.println("crl issuer:" + issuer);
			String signatureAlgName				 = crl.getSignatureAlgName();
			System.out.println("crl signatureAlgName:" + signatureAlgName);
			Date thisUpdate						 = crl.getThisUpdate();
			System.out.println("crl thisUpdate:" + thisUpdate.toGMTString());
			boolean verfiy						 = crl.verify(x509.getPublicKey(), session);
			if(verfiy){
				System.out.println("crl verify success");
			}
			else
			{
				System.out.println("crl verify failed");
			}

			fin = new FileInputStream("D:/crl/crl112.crl");
			// The stream constructor closes fin itself after reading it.
			crl = new X509CRL(fin);
		}
		  catch (Exception e) {
			// Any failure in the run is printed with its message instead of being rethrown.
			e.printStackTrace();
			System.out.println("to test error..." + e.getMessage());
		}

	}
}
