/*
 * Produces the DER encoding of a certificate pair from a forward and a reverse certificate, each
 * given as an X509Cert, an input stream or a byte array. Constructors reduce each supplied
 * certificate to its X509CertificateStructure and leave a half null when it isn't supplied.
 * generateCertPair wraps both halves in a Bouncy Castle CertificatePair and encodes it, and
 * generateCertPair_BASE64 further Base64-encodes that result. Encoding failures are rethrown as
 * PKIException code 8504.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.x509.CertificatePair;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;

import java.io.InputStream;

public class CertPairGenerator {
	
	/** 证书结构数据 */
	private X509CertificateStructure forward = null;

	/** 证书结构数据 */
	private X509CertificateStructure reverse = null;
	
	/**
	 * 构造函数
	 * 
	 * @param forward
	 *            正向证书
	 * @param reverse
	 *            反向证书
	 */
	public CertPairGenerator(X509Cert forward, X509Cert reverse) {
		if (forward != null) {
		  this.forward = forward.getCertStructure();
		}
		if (reverse != null) {
		  this.reverse = reverse.getCertStructure();
		}
	}
	
	/**
	 * 构造函数
	 * 
	 * @param forward
	 *            正向证书输入流
	 * @param reverse
	 *            反向证书输入流
	 * @throws PKIException
	 */
	public CertPairGenerator(InputStream forward, InputStream reverse)
			throws PKIException {
		if (forward != null) {
			X509Cert caCert = new X509Cert(forward);
			this.forward = caCert.getCertStructure();
		}
		if (reverse != null) {
			X509Cert caCert = new X509Cert(reverse);
			this.reverse = caCert.getCertStructure();
		}
	}
	
	/**
	 * 构造函数
	 * 
	 * @param forward
	 *            正向证书数据
	 * @param reverse
	 *            反向证书数据
	 * @throws PKIException
	 */
	public CertPairGenerator(byte[] forward, byte[] reverse) throws PKIException {
		// Empty arrays count as absent here, whereas the stream constructor hands any non-null
		// stream, even an empty one, to X509Cert.
		if (forward != null && forward.length > 0) {
			X509Cert caCert = new X509Cert(forward);
			this.forward = caCert.getCertStructure();
		}
		if (reverse != null && reverse.length > 0) {
			X509Cert caCert = new X509Cert(reverse);
			this.reverse = caCert.getCertStructure();
		}
	}
	
	/**
	 * 生成证书对数据
	 * 
	 * @return 证书对
	 * @throws PKIException
	 */
	public byte[] generateCertPair() throws PKIException {
		
		// The stored structures are not changed, so this and the Base64 variant can be called
		// repeatedly on one generator.
		CertificatePair certPair = new CertificatePair(forward, reverse);

		try {
			return  Parser.writeDERObj2Bytes(certPair.getDERObject());
		} catch (PKIException ex1) {
			throw new PKIException("8504", "证书对转换byte[]失败", ex1);
		}
	}
	
	/**
	 * 生成BASE64编码的证书对数据
	 * 
	 * @return 证书对数据
	 * @throws PKIException
	 */
	public byte[] generateCertPair_BASE64() throws PKIException {
		CertificatePair pair = new CertificatePair(forward, reverse);
		byte[] bCertPair;
		try {
		  bCertPair = Parser.writeDERObj2Bytes(pair.getDERObject());
		} catch (PKIException ex) {
			throw new PKIException("8504", "证书对转换byte[]失败", ex);
		}
		// Bouncy Castle's Base64.encode returns the ASCII text as a byte array, not a String.
		return Base64.encode(bCertPair);
	}
}
