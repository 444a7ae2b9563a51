/*
 * Declares what a hardware-key driver offers Java code: setup and teardown with an Android
 * Context, PIN login and change, serial number and firmware reads, certificate and key import and
 * export, private-key operations, SM4 key management and symmetric operations, SM3 hashing, and
 * building a P10 request for a session. Results come back as booleans, byte arrays, strings, a
 * list of key names or, for changePin, an object the driver defines. Only priKeyOperation and
 * createP10RequestData declare checked exceptions.
 */
package cn.com.talvevo.pnxclient.session;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.List;

/**
 * Java接口的硬件key驱动（如SD卡eID）：打开/关闭设备、登录，证书和密钥的导入导出、私钥运算、SM4/SM3运算。
 * 实现类的类名配置在 assets/driver.properties 中，按硬件类型取。
 */
public interface IJavaDriver {

	boolean init(Context context);

	boolean finalizes();

	boolean login(String password);

	String readSDSN();

	byte[] getFirmware();

	/** 返回驱动自己的结果对象 */
	Object changePin(String oldPin, String newPin);

	boolean clearCert();

	boolean importCert(byte[] x509);

	byte[] exportCert();

	boolean generateKeyPair();

	byte[] getPubKeyInfo();

	boolean importPubKey(byte[] data);

	boolean importPriKey(byte[] data);

	byte[] priKeyOperation(int nType, byte[] inData) throws Exception;

	List<String> SM4List();

	boolean SM4CreateKey(String keyname);

	byte[] SM4ExportKey(String keyname);

	boolean deleteKey(String keyname);

	boolean SM4ImportKey(String keyname, byte[] keyData);

	boolean SM4Symmetric(String keyname, byte[] inData, byte[] ivData, int symmetricType, int encrypt, byte[] outData);

	boolean SM3Symmetric(byte[] inData, byte[] outData);

	P10RequestData createP10RequestData(String CKID, String subject, String keyType, int keySize, Session session)
			throws Exception;
}
