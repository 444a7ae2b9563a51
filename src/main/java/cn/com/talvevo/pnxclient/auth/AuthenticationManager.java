/*
 * Produces a PKCS#7 signature over a text original, using a certificate key looked up in the key
 * store. The RSA or SM2 mechanism is chosen by the certificate's type. Both getCertSignData forms
 * feed getP7SignData, which first calls reset(). Any failure records an error code on the manager
 * before the exception is thrown.
 */
package cn.com.talvevo.pnxclient.auth;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.io.IOException;

public class AuthenticationManager extends BaseManager {

	AuthenticationManager() {
	}

	/**
	 * 对证书进行签名，签名原文由程序生成
	 * 
	 * @param certID
	 *            证书ID
	 * @param certPWD
	 *            证书密码
	 * @return 对原文的签名结果
	 */
	protected byte[] getCertSignData(String certID, String certPWD)
			throws PNXClientException {

		// A null original makes the three-argument form generate one with CommonUtil.genOriginal.
		return getCertSignData(certID, certPWD, null);
	}

	/**
	 * 对证书进行签名，指定签名原文，原文为空时由程序生成
	 * 
	 * @param certID
	 *            证书ID
	 * @param certPWD
	 *            证书密码
	 * @param original
	 *            签名原文
	 * @return 对原文的签名结果
	 */
	protected byte[] getCertSignData(String certID, String certPWD,
			String original) throws PNXClientException {
		// Null and empty originals are both replaced by a generated one, so an empty text is never
		// signed.
		if (TextUtils.isEmpty(original)) {
			original = CommonUtil.genOriginal();
		}
		return getP7SignData(certID, original, certPWD);
	}

	/**
	 * 获取P7数据
	 * 
	 * @param certID
	 *            证书id
	 * @param original
	 *            原文
	 * @param certPWD
	 *            证书密码
	 * @return P7数据
	 */
	protected byte[] getP7SignData(String certID, String original,
			String certPWD) throws PNXClientException {
		reset();
		boolean sm2Mode = false;
		// The RSA mechanism set through setSignMechanism is the default. It is swapped for the SM2
		// one only when the looked-up certificate is SM2, and that case also puts the PKCS7 object
		// into SM P7 mode.
		String mechanismType = rsaSignType.getSignMechanism();
		try {

			KeyEntry ke = queryKeyEntry(certID, certPWD);

			if (CommonUtil.isSM2Cert(ke.getCert())) {
				mechanismType = sm2SignType.getSignMechanism();
				sm2Mode = true;
			}

			Session session = keyStoreHandler.getSession();
			Mechanism cryptoM = new Mechanism(mechanismType);

			PKCS7 pkcs7Sign = new PKCS7(session);
			pkcs7Sign.setIsSMP7(sm2Mode);
			P7Param signParam = new P7Param();
			signParam.SetSignParam(ke.getKey(), cryptoM,
					new X509Cert[] { ke.getCert() }, null, null, null);
			// getBytes() uses the platform default charset, so the signed bytes depend on that
			// charset.
			byte[] randomData = original.getBytes();
			return pkcs7Sign.genP7_Sign(randomData,
					new P7Param[] { signParam }, true);
		} catch (PNXClientException e) {
			// The manager's error code is set before rethrowing, so it stays readable after the
			// caller catches the exception.
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (IOException e) {
			Log.e("CertSign exception", e.toString(), e);
			setErrorCode("C0000001");
			throw new PNXClientException("C0000001", e);
		} catch (Exception e) {
			Log.e("CertSign exception", e.toString(), e);
			String errorcode;
			// Other failures map to C0000701 when isHardCard() is true and to C0000202 otherwise.
			// I/O failures always map to C0000001.
			if (isHardCard())
				errorcode = "C0000701";
			else
				errorcode = "C0000202";
			setErrorCode(errorcode);
			throw new PNXClientException(errorcode, e);
		}

	}

}
