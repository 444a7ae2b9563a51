/*
 * Runs PKCS#1 signing and verification through a PKCS1Signer from PNXClientContext, using key
 * entries read from a HardCardHandler. Before every test, setUp rebuilds the client context, sets
 * its hard password and initializes the handler. Each test makes its own signer, sets the cert
 * password and can switch the digest to "SHA256", either through setDigestAlg or through the
 * factory argument. It then signs PLANDATA or checks a fixed Base64 signature against it. The d_
 * methods sign without an alias and verify against key entry 0, while the p_ methods use the alias
 * of entry 1 for both.
 */
package cn.com.talvevo.mctk.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.mctk.process.PKCS1Signer;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

/**
 * Under the JUnit 3 lifecycle of AndroidTestCase, setUp runs before each test method, so context,
 * pnxclient and hard are rebuilt for every test and no signer state carries over.
 */
public class PKCS1KeySignerTest extends AndroidTestCase {
	private Context context;
	private PNXClientContext pnxclient;
	private final String TAG = "PKCS1KeySignerTest";
	/**
	 * The same value is set as the hard password on the client context and as the cert password on
	 * every signer.
	 */
	private final String PIN = "66666666";
	/**
	 * The verify tests expect their fixed signatures to match these exact bytes, so changing this
	 * value makes them fail. getBytes uses the platform default charset.
	 */
	private final byte[] PLANDATA = "dd".getBytes();
	/**
	 * Stays null until setUp creates and initializes it.
	 */
	private HardCardHandler hard = null;
	
	@Override
	protected void setUp() throws Exception {
		// Calling the parent first lets getContext on the next line return the test context.
		super.setUp();
		context = this.getContext();
		// Every test creates its signers from this instance.
		pnxclient = PNXClientContext.getInstance(context, "");
		// The password is set here, before any test creates a signer from the context.
		pnxclient.setJHardPassword(PIN);
		hard = new HardCardHandler();
		// initialize must run before the tests call getKeyEntryList.
		hard.initialize();
	}
	
	/** 数字签名*/
	public void d_sign_p1_sha1_Test() throws MCTKException {
		// sign is called with data only, so choosing the key and the digest is left to the signer,
		// since no alias or algorithm is given.
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		byte[] signResult = signer.sign(PLANDATA);
		// The signature is logged in the same Base64 form that the verify tests decode.
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	}
	
	/** 验证数字签名*/
	public void d_vsign_p1_sha1_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		// This fixed Base64 signature is decoded to raw bytes before it is passed to verify.
		String signData = "dCn7ir74XQBRfLS/t5SrIBIumb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15IDk9LiEpBOaYaiMcvrf3ruuFxD+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9X9POien2o7zDd00mkiOGLPw=";
		// This strips any line breaks that wrapped Base64 text may contain. This literal has none,
		// so the string stays the same.
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		
		// Index 0 needs at least one key entry on the handler, otherwise get throws
		// IndexOutOfBoundsException.
		KeyEntry key = hard.getKeyEntryList().get(0);
		// The alias picks which key entry the signature is checked against.
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		Log.i(TAG, String.valueOf(isValid));
		assertEquals(isValid, true);
	}
	
	/** 验证数字签名并获取签名证书*/
	public void d_getcert_vsign_p1_sha1_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		String signData = "dCn7ir74XQBRfLS/t5SrIBIumb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15IDk9LiEpBOaYaiMcvrf3ruuFxD+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9X9POien2o7zDd00mkiOGLPw=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		CertEntry cert = null;
		KeyEntry key = hard.getKeyEntryList().get(0);
		// getCertEntry is read from this same signer, so it has to follow the verify call.
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		if(isValid) {
			cert = signer.getCertEntry();
		}
		Log.i(TAG, "Subject:"+ cert.getSubject() + ";"
				 + "SerialNumber:" + cert.getStringSerialNumber() + ";"
				 + "Issuer:" + cert.getIssuer());
		assertNotNull(cert);
	}
	
	public void d_sign_p1_sha256_Test() throws MCTKException {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		// The digest is set before sign so that signing uses SHA256.
		signer.setDigestAlg("SHA256");
		byte[] signResult = signer.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	} 
	
	public void d_vsign_p1_sha256_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		// Verification must use the same digest as the signing that produced the stored signature.
		signer.setDigestAlg("SHA256");
		String signData = "lc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c0mtmoiVluQEjTQNiYM9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7KYDMoSaryfTn2OUYzIkB7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		KeyEntry key = hard.getKeyEntryList().get(0);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		Log.i(TAG, String.valueOf(isValid));
		assertEquals(isValid, true);
	}
	
	public void d_getcert_vsign_p1_sha256_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		// With a different digest set here, the stored SHA256 signature would not verify and cert
		// would stay null.
		signer.setDigestAlg("SHA256");
		String signData = "lc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c0mtmoiVluQEjTQNiYM9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7KYDMoSaryfTn2OUYzIkB7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		CertEntry cert = null;
		KeyEntry key = hard.getKeyEntryList().get(0);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		if(isValid) {
			cert = signer.getCertEntry();
		}
		Log.i(TAG, "Subject:"+ cert.getSubject() + ";"
				 + "SerialNumber:" + cert.getStringSerialNumber() + ";"
				 + "Issuer:" + cert.getIssuer());
		assertNotNull(cert);
	} 
	
	public void d_sign_p1_sha256_param_Test() throws MCTKException {
		// This sets the digest through the factory argument instead of calling setDigestAlg
		// afterwards.
		PKCS1Signer signer = pnxclient.createPKCS1Signer("SHA256");
		signer.setCertPwd(PIN);
		byte[] signResult = signer.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	}

	
	public void p_sign_p1_sha1_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		// Index 1 needs at least two key entries. Its alias is passed to sign, so the entry is
		// chosen explicitly rather than by the signer.
		KeyEntry key = hard.getKeyEntryList().get(1);
		byte[] signResult = signer.sign(PLANDATA, key.getAilas());
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	}

	public void p_vsign_p1_sha1_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		String signData = "QMT6oiKKy6vDe5RFcd4zbOTVPNFNyC9wKFXc5fQVhwtoFEzaRrGT+161naRLZR4QIqH0V3P1jScU9YFHHV9EWvmtRodY9kQ+5IF4lMI8ZEdcSGV61FA/3KCzbtug82vefHCnsv4E9BY/6MbD2qibL+CHBDjdUOZZDG2JI46kDl8=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		
		// This is the same entry that the p_ signing tests use.
		KeyEntry key = hard.getKeyEntryList().get(1);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		Log.i(TAG, String.valueOf(isValid));
		assertEquals(isValid, true);
	}

	public void p_getcert_vsign_p1_sha1_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		String signData = "QMT6oiKKy6vDe5RFcd4zbOTVPNFNyC9wKFXc5fQVhwtoFEzaRrGT+161naRLZR4QIqH0V3P1jScU9YFHHV9EWvmtRodY9kQ+5IF4lMI8ZEdcSGV61FA/3KCzbtug82vefHCnsv4E9BY/6MbD2qibL+CHBDjdUOZZDG2JI46kDl8=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		CertEntry cert = null;
		// cert is filled only when verification against entry 1 succeeds.
		KeyEntry key = hard.getKeyEntryList().get(1);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		if(isValid) {
			cert = signer.getCertEntry();
		}
		Log.i(TAG, "Subject:"+ cert.getSubject() + ";"
				 + "SerialNumber:" + cert.getStringSerialNumber() + ";"
				 + "Issuer:" + cert.getIssuer());
		assertNotNull(cert);
	} 
	
	public void p_sign_p1_sha256_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		signer.setDigestAlg("SHA256");
		// The digest is set first and the alias of entry 1 is then given to sign.
		KeyEntry key = hard.getKeyEntryList().get(1);
		byte[] signResult = signer.sign(PLANDATA, key.getAilas());
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	}

	public void p_vsign_p1_sha256_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		signer.setDigestAlg("SHA256");
		String signData = "ikiFzbmcb6TztIDDvY4xHKVgQY9DSoUByKe7wBvJWhv1mTB+nXbjMoynhGtsW97D2niPMPies8P6QcRHDurdE1iQiDS/Md7Anb0k8OcuMY2EBFzQQHvXdettFzh1lcS6KtZzCxwTLxCJgmU6qjLXaYAIqRLKW+NwwS/x9mPvdOU=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		// Entry 1 and SHA256 have to match how the stored signature was produced.
		KeyEntry key = hard.getKeyEntryList().get(1);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		Log.i(TAG, String.valueOf(isValid));
		assertEquals(isValid, true);
	}
	public void p_getcert_vsign_p1_sha256_Test() throws Exception {
		PKCS1Signer signer = pnxclient.createPKCS1Signer();
		signer.setCertPwd(PIN);
		signer.setDigestAlg("SHA256");
		String signData = "ikiFzbmcb6TztIDDvY4xHKVgQY9DSoUByKe7wBvJWhv1mTB+nXbjMoynhGtsW97D2niPMPies8P6QcRHDurdE1iQiDS/Md7Anb0k8OcuMY2EBFzQQHvXdettFzh1lcS6KtZzCxwTLxCJgmU6qjLXaYAIqRLKW+NwwS/x9mPvdOU=";
		signData = signData.replaceAll("\r", "").replaceAll("\n", "");
		CertEntry cert = null;
		// With entry 0 here, the key would differ from the one the p_ signatures expect.
		KeyEntry key = hard.getKeyEntryList().get(1);
		boolean isValid = signer.verify(PLANDATA, Base64.decode(signData.getBytes()), key.getAilas());
		if(isValid) {
			cert = signer.getCertEntry();
		}
		Log.i(TAG, "Subject:"+ cert.getSubject() + ";"
				 + "SerialNumber:" + cert.getStringSerialNumber() + ";"
				 + "Issuer:" + cert.getIssuer());
		assertNotNull(cert);
	}

	public void p_sign_p1_sha256_param_Test() throws Exception {
		// This combines the factory digest argument with an explicit alias for entry 1.
		PKCS1Signer signer = pnxclient.createPKCS1Signer("SHA256");
		signer.setCertPwd(PIN);
		KeyEntry key = hard.getKeyEntryList().get(1);
		byte[] signResult = signer.sign(PLANDATA, key.getAilas());
		Log.i(TAG, new String(Base64.encode(signResult)));
		assertNotNull(signResult);
	}

	/** The runner picks up only methods whose names begin with "test". */
	public void testDSignP1Sha1() throws Exception { d_sign_p1_sha1_Test(); }
	/**
	 * Each wrapper only delegates, so the pass or fail result comes from the underlying method.
	 */
	public void testDVsignP1Sha1() throws Exception { d_vsign_p1_sha1_Test(); }
	public void testDGetcertVsignP1Sha1() throws Exception { d_getcert_vsign_p1_sha1_Test(); }
	public void testDSignP1Sha256() throws Exception { d_sign_p1_sha256_Test(); }
	public void testDVsignP1Sha256() throws Exception { d_vsign_p1_sha256_Test(); }
	public void testDGetcertVsignP1Sha256() throws Exception { d_getcert_vsign_p1_sha256_Test(); }
	public void testDSignP1Sha256Param() throws Exception { d_sign_p1_sha256_param_Test(); }
	/**
	 * The p_ wrappers run the tests against entry 1, so they need a second key entry on the
	 * handler.
	 */
	public void testPSignP1Sha1() throws Exception { p_sign_p1_sha1_Test(); }
	public void testPVsignP1Sha1() throws Exception { p_vsign_p1_sha1_Test(); }
	public void testPGetcertVsignP1Sha1() throws Exception { p_getcert_vsign_p1_sha1_Test(); }
	public void testPSignP1Sha256() throws Exception { p_sign_p1_sha256_Test(); }
	public void testPVsignP1Sha256() throws Exception { p_vsign_p1_sha256_Test(); }
	public void testPGetcertVsignP1Sha256() throws Exception { p_getcert_vsign_p1_sha256_Test(); }
	public void testPSignP1Sha256Param() throws Exception { p_sign_p1_sha256_param_Test(); }
}
