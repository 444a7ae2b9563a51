/*
 * Adapts a SubEIDApi virtual-card device to the IJavaDriver interface. init stores the context,
 * creates the SubEIDApi and opens the device. login turns the password into an SM3 digest in hex
 * before passing it to VCard_Login. finalizes logs out and then closes the device. mCspApi is
 * shared by these methods and is assigned only in init, so init must be called first.
 */
package cn.com.talvevo.pnxclient.session;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import com.micronet.bakapp.BakException;
import com.micronet.bakapp.FileManager;
import com.micronet.bakapp.Result;
import com.micronet.bakapp.SubEIDApi;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;

import java.util.List;

public class YiSuoJavaDriver implements IJavaDriver
{
	/**
	 * Assigned only in init; login and finalizes dereference it and throw NullPointerException if
	 * init has not run.
	 */
	private SubEIDApi mCspApi;
	private Context context;

	@Override
	public boolean init(Context context) {
		this.context = context;
		mCspApi = new SubEIDApi(context);
		// The boolean from VCard_OpenDev becomes init's result unchanged.
		boolean ret = mCspApi.VCard_OpenDev();
		return ret;
	}

	@Override
	public boolean finalizes() {
		// The session is logged out while the device is still open, and only then is the device
		// closed.
		mCspApi.VCard_Logout();
		mCspApi.VCard_CloseDev();
		return true;
	}

	@Override
	public boolean login(String password)
	{
		// The plain password never reaches the device; VCard_Login receives the hex form of its
		// SM3 digest.
		mCspApi.VCard_Login(getSm3passwd(password));

		return false;
	}
	/**
	 * 获取sm3加密串
	 */
	private String getSm3passwd(String paswd)
	{
		/* 计算SM3值，返回值为一个byte[]，长度为32 */
		byte[] md = new byte[32];
		// getBytes() uses the platform default charset, so a password with non-ASCII characters
		// hashes to different bytes wherever that charset differs.
		byte[] msg1 = paswd.getBytes();
		SM3Digest sm3 = new SM3Digest();
		sm3.update(msg1, 0, msg1.length);
		// doFinal writes the full 32-byte digest into md starting at offset 0.
		sm3.doFinal(md, 0);
		return FileManager.bytesToHex(md);
	}


	@Override
	public String readSDSN() {
		return null;
	}

	@Override
	public byte[] getFirmware() {
		return null;
	}

	@Override
	public Result changePin(String psold, String psw) {
		return null;
	}

	@Override
	public boolean clearCert() {
		return false;
	}

	@Override
	public boolean importCert(byte[] x509) {
		return false;
	}

	@Override
	public byte[] exportCert() {
		return null;
	}

	@Override
	public boolean generateKeyPair() {
		return false;
	}

	@Override
	public byte[] getPubKeyInfo() {
		return null;
	}

	@Override
	public boolean importPubKey(byte[] data) {
		return false;
	}

	@Override
	public boolean importPriKey(byte[] data) {
		return false;
	}

	@Override
	public byte[] priKeyOperation(int nType, byte[] inData) throws BakException {
		return null;
	}

	@Override
	public List<String> SM4List() {
		return null;
	}

	@Override
	public boolean SM4CreateKey(String keyname) {
		return false;
	}

	@Override
	public byte[] SM4ExportKey(String keyname) {
		return null;
	}

	@Override
	public boolean deleteKey(String keyname) {
		return false;
	}

	@Override
	public boolean SM4ImportKey(String keyname, byte[] keyData) {
		return false;
	}

	@Override
	public boolean SM4Symmetric(String keyname, byte[] inData, byte[] ivData, int sSymmetrictype, int Encrypt, byte[] outData) {
		return false;
	}

	@Override
	public boolean SM3Symmetric(byte[] inData, byte[] outData) {
		return false;
	}

	@Override
	public P10RequestData createP10RequestData(String CKID, String subject, String keyType, int keySize, Session session) throws Exception {
		return null;
	}
}
