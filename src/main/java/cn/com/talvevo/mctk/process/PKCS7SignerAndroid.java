package cn.com.talvevo.mctk.process;

import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;

import java.io.Serializable;

/**
 * Android平台PKCS7进行签名算法的操作类;
 *
 */
public class PKCS7SignerAndroid extends PNXClientSupport<PKCS7SignerAndroidManager> implements Serializable {

	private static final long serialVersionUID = -6627590649779238955L;

	public PKCS7SignerAndroid() {
		super(new PKCS7SignerAndroidManager());
	}

	/**
	 * 
	 * Android平台签名验证
	 * 
	 * @param apkPkcs7
	 *            apk签名p7
	 * @param src
	 *            apk签名的原文数据
	 * @param certs
	 *            证书列表
	 * @return true 验证成功
	 * @throws MCTKException
	 *             验证失败
	 */

	public boolean verify(byte[] apkPkcs7, byte[] src, String[] certs)
			throws MCTKException {
		// Inputs are stored on the manager before verify reads them, so concurrent calls on one
		// instance can mix their inputs.
		pnxManager.setCerts(certs);
		pnxManager.setPkcs7(apkPkcs7);
		pnxManager.setSrc(src);
		return pnxManager.verify();
	}

	/**
	 * 验证apk签名，不指定证书列表
	 * 
	 * @param apkPkcs7
	 *            p7数据
	 * @param src
	 *            签名原文数据
	 * @return boolean
	 * @throws MCTKException
	 *             验签失败
	 */
	public boolean verify(byte[] apkPkcs7, byte[] src) throws MCTKException {
		// Passes null as the certificate list. The manager decides what an absent list means.
		return verify(apkPkcs7, src, null);
	}

	/**
	 * 验证证书链
	 * 
	 * @param rootCert
	 *            根证书
	 * @return boolean
	 * @throws MCTKException
	 */
	public boolean verifyRoot(String rootCert) throws MCTKException {
		// Checks against a single root certificate. The array overload below takes several
		// candidates.
		return pnxManager.verifyRoot(rootCert);
	}

	/**
	 * 验证apk 证书根
	 * 
	 * @param rootCerts
	 *            根证书列表
	 * @return boolean
	 * @throws MCTKException
	 */
	public boolean verifyRoot(String[] rootCerts) throws MCTKException {
		return pnxManager.verifyRoot(rootCerts);
	}

}
