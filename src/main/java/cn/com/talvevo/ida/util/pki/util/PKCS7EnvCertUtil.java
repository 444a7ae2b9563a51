/*
 * Joins the recipient certificates for a digital envelope into one byte array of back-to-back DER
 * encodings, in array order.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.ByteArrayOutputStream;

/**
 * 数字信封接收者证书的工具类
 */
public class PKCS7EnvCertUtil {

	/**
	 * 把多张证书的DER编码依次连接为一个字节数组
	 */
	public static byte[] concatCert(X509Cert[] certs) throws PKIException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// An empty array gives an empty result, and a null element throws.
		for (int i = 0; i < certs.length; i++) {
			byte[] der = certs[i].getEncoded();
			bout.write(der, 0, der.length);
		}
		return bout.toByteArray();
	}
}
