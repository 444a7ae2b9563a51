/*
 * Stand-in for the native PKI toolkit bridge (JNI, cn.com.talvevo.platform.pki). The native
 * library is not available here, so there is no device: every call fails with NO_DEVICE in its
 * HandleResult and the callers report their usual "JNI ERROR CODE" exception.
 */
package cn.com.talvevo.platform.pki;

/**
 * 本地PKI工具包(无设备)
 */
public class PKIToolkits {
	/** 没有本地工具包 */
	private static final int NO_DEVICE = 0x0A00000D;

	/**
	 * A single shared instance; the class has no instance fields, so getInstance can be used from
	 * any thread.
	 */
	private static final PKIToolkits instance = new PKIToolkits();

	/**
	 * Does nothing, so no setup is needed before getInstance.
	 */
	public static void initialize() {
	}

	public static PKIToolkits getInstance() {
		return instance;
	}

	/**
	 * Marks the result as failed with NO_DEVICE, so isSuccess returns false. It also clears
	 * resultData, so callers never read bytes left over from an earlier call on the same holder.
	 */
	private static void noDevice(HandleResult result) {
		result.errorCode = NO_DEVICE;
		result.resultData = null;
	}

	/**
	 * Ignores its arguments and reports nothing, because it takes no HandleResult.
	 */
	public void initCert(byte[] priKey, byte[] cert, int keyType) {
	}

	/**
	 * This method and every operation below end in noDevice, whatever the data or key arguments
	 * are, even null ones. Only a null result holder fails, with a NullPointerException.
	 */
	public void digest(String digAlg, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void p1Sign(byte[] priKey, String digAlg, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void p1Verify(byte[] signData, String digAlg, byte[] pubKey, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void asymmetricEncryptionParam(byte[] pubKey, int padding, byte[] data, String encAlg, byte[] p, HandleResult result) {
		noDevice(result);
	}

	public void asymmetricDecryptionParam(byte[] priKey, int padding, byte[] data, String encAlg, byte[] p, HandleResult result) {
		noDevice(result);
	}

	public void symmetricalEncryption(String encAlg, byte[] key, byte[] iv, int padding, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void symmetricalDecryption(byte[] data, String encAlg, int padding, byte[] key, byte[] iv, HandleResult result) {
		noDevice(result);
	}

	public void p7Sign(byte[] priKey, byte[] cert, String digAlg, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void p7Verify(byte[] p7Data, int flag, byte[] src, HandleResult result) {
		noDevice(result);
	}

	public void p7Envelope(byte[] certs, String encAlg, byte[] key, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void p7DecryptEnvelope(byte[] priKey, byte[] cert, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	/**
	 * Signs and envelopes in one call; like the rest, it touches no argument except result.
	 */
	public void doSignDataEnvelope(String digAlg, byte[] priKey, byte[] signCert, byte[] encCert, String encAlg,
			byte[] key, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}

	public void decryptSignDataEnvelope(byte[] priKey, int flag, byte[] data, HandleResult result) {
		noDevice(result);
	}
}
