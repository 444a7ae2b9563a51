/*
 * Verifies a PKCS#7 signature over caller-supplied source data against Base64-encoded
 * certificates, then checks the message's signer certificates against one or more root
 * certificates. Callers set certificates, signature and source through the setters, call verify,
 * and only then call verifyRoot. verify opens the crypto session and extracts the message contents
 * into fields that verifyRoot reads, and verifyRoot throws while those contents are still unset.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.AndPKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;

public class PKCS7SignerAndroidManager extends BaseManager {

	/**
	 * Decoded form of certs, filled in the same order; null whenever certs is set to null.
	 */
	private X509Cert[] x509certs;
	private String[] certs;
	private byte[] pkcs7;
	private byte[] src;
	/**
	 * Opened by verify and reused by verifyRoot for certificate checks, so verifyRoot depends on
	 * an earlier verify.
	 */
	private Session session;
	/**
	 * Parsed message contents from the last verify; stays null until verify has parsed a message.
	 */
	private P7Param param = null;

	/**
	 * 获取证书
	 * 
	 * @return 返回Base64编码的证书字符串
	 */
	public String[] getCerts() {
		return certs;
	}

	/**
	 * 设置证书
	 * 
	 * @param certs Base64编码的证书字符串
	 * @throws MCTKException 解码失败
	 */
	public void setCerts(String[] certs) throws MCTKException {
		// certs is stored before decoding, so a decode failure leaves it replaced while x509certs
		// holds only the entries decoded before the failing one.
		this.certs = certs;
		x509certs = null;
		if (certs != null) {
			x509certs = new X509Cert[certs.length];
			try {
				for (int i = 0; i < certs.length; i++) {
					x509certs[i] = new X509Cert(Base64.decode(certs[i]));
				}
			} catch (PKIException e) {
				throw new MCTKException("AF000024", e);
			}
		}
	}

	/**
	 * 获取待验签的P7签名
	 * 
	 * @return P7签名
	 */
	public byte[] getPkcs7() {
		return pkcs7;
	}

	/**
	 * 设置待验签的P7签名
	 * 
	 * @param pkcs7 PKCS7签名
	 */
	public void setPkcs7(byte[] pkcs7) {
		this.pkcs7 = pkcs7;
	}

	/**
	 * 获取源数据（不包括摘要信息）
	 * 
	 * @return 原文数据
	 */
	public byte[] getSrc() {
		return src;
	}

	/**
	 * 设置源数据（不包括摘要信息）
	 * 
	 * @param src 原文数据
	 */
	public void setSrc(byte[] src) {
		this.src = src;
	}

	/**
	 * 验证P7签名
	 * 
	 * @throws MCTKException
	 */
	public boolean verify() throws MCTKException {
		try {
			// 初始化jcrypto
			JCrypto.getInstance().initialize("JSOFT_LIB", null);

			// 打开一个连接
			session = JCrypto.getInstance().openSession("JSOFT_LIB");

			AndPKCS7 andPkcs7 = new AndPKCS7(pkcs7, session);
			// 获取PKCS7对象数据
			param = andPkcs7.GetP7Cnt();
			// PKCS7签名验证
			boolean rv = andPkcs7.verifyP7Sign(src, x509certs);

			return rv;
		} catch (PKIException e) {
			throw new MCTKException("AF000022", e);
		}
	}

	/**
	 * 使用根证书验证其它证书及签名
	 * 
	 * @param rootCert Base64编码的证书字符串
	 * @return 如果验证通过，则返回<code>true</code>，否则，返回<code>false</code>
	 * @throws MCTKException 异常
	 */
	public boolean verifyRoot(String rootCert) throws MCTKException {
		boolean res = false;
		try {
			if (param == null) {
				throw new MCTKException("AF000025");
			}
			X509Cert[] signCerts = param.GetSignCerts();
			X509Cert root = new X509Cert(Base64.decode(rootCert));
			JKey pubKey = root.getPublicKey();
			for (X509Cert sign : signCerts) {
				// Only signer certificates whose key type matches the root key's type are checked;
				// if none match, res stays false.
				if (sign.getPublicKey().getKeyType().equals(pubKey.getKeyType())) {
					res = sign.verify(pubKey, session);
					if (res)
						break;
				}
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000023", e);
		}
		return res;
	}
	
	/**
	 * 使用根证书验证其它证书及签名
	 * 
	 * @param rootCerts Base64编码的根证书字符数组
	 * @return 如果验证通过，则返回<code>true</code>，否则，返回<code>false</code>
	 * @throws MCTKException 异常
	 */
	public boolean verifyRoot(String[] rootCerts) throws MCTKException {
		boolean res = false;
		// Roots are tried in order and the loop stops at the first success; an empty array returns
		// false, and an exception from any root ends the loop.
		for (String rootCert : rootCerts) {
			res = verifyRoot(rootCert);
			if (res) break;
		}
		return res;
	}
}
