/*
 * Exercises a PKCS#7 signing and verifying API on Android in two groups: d_ methods sign with the
 * one-argument sign call, while p_ methods sign with a key alias read from the hardware card
 * handler's key list. Both groups verify fixed Base64 blobs. setUp runs before every test method
 * and fills the shared fields, so each test finds the client with its password set and a freshly
 * initialized card handler. Every test builds its own PKCS7Signer, so sign type, digest and
 * password never carry over between tests. Verify tests pass null for attached blobs and PLANDATA
 * for detached ones, and the getcert variants then read the certificate from that same signer.
 */
package cn.com.talvevo.mctk.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.mctk.process.PKCS7Signer;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

/**
 * A JUnit 3 style AndroidTestCase: the runner calls setUp before each test-prefixed method, and
 * getContext() returns the context the instrumentation runner supplies.
 */
public class PKCS7KeySignerTest extends AndroidTestCase{

	/**
	 * Null until setUp assigns it from getContext(); it is only used to obtain the client.
	 */
	private Context context=null;
	/**
	 * Obtained in setUp from PNXClientContext.getInstance. It is the factory for every PKCS7Signer
	 * in these tests and holds the hardware password set in setUp.
	 */
	private PNXClientContext pnxclient=null;
	/**
	 * Every test logs its Base64 signature, its verify result or its certificate fields under this
	 * tag, so filtering the log by it shows the test output.
	 */
	private final String TAG="PKCS7KeySignerTest";
	/**
	 * The same value is used twice: as the hardware password handed to the client in setUp, and as
	 * the certificate password each sign test gives its signer. Changing the card's PIN means
	 * changing only this constant.
	 */
	private final String PIN="66666666";
	/**
	 * "dd" encodes to two bytes, 0x64 0x64, under any ASCII-compatible default charset. Sign tests
	 * sign these bytes, and detached verify tests pass them as the external content. The detached
	 * blobs can only verify while this value matches the content they were made over.
	 */
	private final byte[] PLANDATA="dd".getBytes();
	
	/**
	 * A new handler is created and initialized in every setUp. The p_ sign tests take their key
	 * alias from its key list.
	 */
	private HardCardHandler hard = null;                     //声明硬件句柄
	
	/*
	 * (non-Javadoc)
	 * @see android.test.AndroidTestCase#setUp()
	 * 初始化句柄，设置PIN码，初始化硬件句柄
	 */
	protected void setUp() throws Exception {
		// Runs the base class setup first, so the test case is prepared before getContext() is
		// used below.
		super.setUp();
		context=getContext();
		// Every signer created in a test comes from the client obtained here.
		pnxclient=PNXClientContext.getInstance(context, "");
		// Set before any signer exists, so the password is already in place when a p_ test signs
		// through the hardware.
		pnxclient.setJHardPassword(PIN);         //设置密码
		
		/*
		 * 硬件操作
		 */
		hard = new HardCardHandler();
		// Initialization happens here, ahead of every getKeyEntryList() call in the p_ sign tests.
		// An exception thrown here fails the test before its body runs.
		hard.initialize();
	}
	

	/**
	 * Neither sign type nor digest is set on this fresh signer, so whatever defaults
	 * createPKCS7Signer() gives apply. The only check is that sign returned a non-null array.
	 */
	public void d_sign_attach_sha1_Test() throws MCTKException{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		// The certificate password is given to the signer before sign is called.
		pkcs7.setCertPwd(PIN);
		byte[] result=pkcs7.sign(PLANDATA);
		// Logging the Base64 form lets a produced blob be compared with, or pasted into, the
		// string literals of the verify tests.
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Verifies an attached signature. The content travels inside the blob, so null is passed as
	 * the external data.
	 */
	public void d_vsign_attach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDZAYJKoZIhvcNAQcCoIIDVTCCA1ECAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSg"+
			"ggJQMIICTDCCAbWgAwIBAgIIWV9xOwLhVp8wDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyMzYxMVoXDTE1MTIyNjAy"+
			"MzYxMVowKDELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDELMAkGA1UEBhMCc3cwgZ8wDQYJKoZI"+
			"hvcNAQEBBQADgY0AMIGJAoGBAM3e29VAJ7Bxv4x902CmoOkXpJSsoofbO43lZd6tvUnk83txKKwW"+
			"LTEcr6o1RSqJVjO4OXC2PVjcID/X5hRwY5SHMH0nGvOBJwFP8rP32RnqceMyr5vcgzlSIr0PBKza"+
			"dsF2fhyu0wDJ9QdpoAEEPsydgwbXa/DMc4WkFIq1ymz7AgMBAAGjezB5MB8GA1UdIwQYMBaAFJqU"+
			"JCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBT+fJPZy1o7wq5i9So6pgUnX6O7AjALBgNVHQ8E"+
			"BAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDANBgkqhkiG"+
			"9w0BAQUFAAOBgQBfHmWK4tYhEdJ1W8WJmL5pXML4UcIjWZp80JoDTUAn9rqx0GJAV4QA3MrX5p+4"+
			"bjCSor6OZgbRKAM90SsJC+7YyWQA3fxqFmRSmG7gCIR6pI55QQPlFjYHJ0SwEMIpj4n1GRJOS0Wk"+
			"3ipT3BKjn1vP1pQgQ09hSOgirg9tZJU3ZjGB2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNOMQwwCgYD"+
			"VQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQQIIWV9xOwLhVp8wBwYFKw4DAhowCwYJKoZIhvcNAQEB"+
			"BIGAdCn7ir74XQBRfLS/t5SrIBIumb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15ID"+
			"k9LiEpBOaYaiMcvrf3ruuFxD+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9"+
			"X9POien2o7zDd00mkiOGLPw=";
		// No password is set; none of the verify tests call setCertPwd before verify.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		// Carriage returns and line feeds are stripped before decoding, so a blob pasted across
		// several lines decodes as one string. This literal has none, so the replacements leave it
		// unchanged.
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		Log.i(TAG, String.valueOf(blnresult));
		// Passes only when verify returned true; a false result fails here.
		assertEquals(blnresult, true);
	}
	/**
	 * Runs the same blob and call as d_vsign_attach_sha1_Test, then reads the certificate through
	 * the signer that did the verifying.
	 */
	public void d_getcert_vsign_attach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDZAYJKoZIhvcNAQcCoIIDVTCCA1ECAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSg"+
			"ggJQMIICTDCCAbWgAwIBAgIIWV9xOwLhVp8wDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyMzYxMVoXDTE1MTIyNjAy"+
			"MzYxMVowKDELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDELMAkGA1UEBhMCc3cwgZ8wDQYJKoZI"+
			"hvcNAQEBBQADgY0AMIGJAoGBAM3e29VAJ7Bxv4x902CmoOkXpJSsoofbO43lZd6tvUnk83txKKwW"+
			"LTEcr6o1RSqJVjO4OXC2PVjcID/X5hRwY5SHMH0nGvOBJwFP8rP32RnqceMyr5vcgzlSIr0PBKza"+
			"dsF2fhyu0wDJ9QdpoAEEPsydgwbXa/DMc4WkFIq1ymz7AgMBAAGjezB5MB8GA1UdIwQYMBaAFJqU"+
			"JCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBT+fJPZy1o7wq5i9So6pgUnX6O7AjALBgNVHQ8E"+
			"BAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDANBgkqhkiG"+
			"9w0BAQUFAAOBgQBfHmWK4tYhEdJ1W8WJmL5pXML4UcIjWZp80JoDTUAn9rqx0GJAV4QA3MrX5p+4"+
			"bjCSor6OZgbRKAM90SsJC+7YyWQA3fxqFmRSmG7gCIR6pI55QQPlFjYHJ0SwEMIpj4n1GRJOS0Wk"+
			"3ipT3BKjn1vP1pQgQ09hSOgirg9tZJU3ZjGB2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNOMQwwCgYD"+
			"VQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQQIIWV9xOwLhVp8wBwYFKw4DAhowCwYJKoZIhvcNAQEB"+
			"BIGAdCn7ir74XQBRfLS/t5SrIBIumb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15ID"+
			"k9LiEpBOaYaiMcvrf3ruuFxD+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9"+
			"X9POien2o7zDd00mkiOGLPw=";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		// getCertEntry() is called on the same pkcs7 instance, and only after verify has returned
		// true; the test depends on that order.
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		// Logs the subject, the serial number in string form and the issuer in one line.
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		// Succeeds whenever getCertEntry() returned an object.
		assertNotNull(certEntry);
	}
	/**
	 * Same flow as the attached SHA-1 sign test. The only difference is setDigestAlg("SHA256");
	 * the sign type stays at the signer's default.
	 */
	public void d_sign_attach_sha256_Test() throws MCTKException{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		pkcs7.setCertPwd(PIN);
		// The digest algorithm is chosen by the name string "SHA256".
		pkcs7.setDigestAlg("SHA256");
		byte[] result=pkcs7.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * The signer is not told the digest algorithm. verify is called exactly as in the SHA-1 case,
	 * with null external data because this blob is attached.
	 */
	public void d_vsign_attach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDeQYJKoZIhvcNAQcCoIIDajCCA2YCAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQE"+
			"AmRkoIICXTCCAlkwggHCoAMCAQICCFU1GrbYvFLTMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYT"+
			"AkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjMxMjdaFw0xNTA5"+
			"MTcwMjMxMjdaMDUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxGDAWBgNVBAMMD2FuZHJvaWR0"+
			"ZXN0MDkxNzCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAp0lpaYITzgujSqDXBYOS2ArLDBuJ"+
			"7+q77HUKJ+uwQZqTmPKtNPOqwr766lxdJerytkEfosRllP4gvCkzJLDBc6Esm6dYDokvKCVAQw5+"+
			"PgkLPu2SMwqud0JzhPvERyWJuw/03NbUZ/7FOs9HT1x2UZ2j8Txcv3+jTAYF+WCCfb0CAwEAAaN7"+
			"MHkwHwYDVR0jBBgwFoAUmpQkK19hbjtiobE3zUKksa9h3UEwHQYDVR0OBBYEFJYXTf1P7EhHF98j"+
			"go213++mYbS2MAsGA1UdDwQEAwIE8DAqBgNVHR8EIzAhMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4x"+
			"L2NybDAuY3JsMA0GCSqGSIb3DQEBBQUAA4GBAGqR+qRm1ptDtT3IAUJbeYnVXFt/xS1sQsqP0z3Q"+
			"9trkFChs7ml5I1R0gmQ2mtVNgQP2qqus5bUIg2N9hUX+GT9IjWZpIPgQvQuZ+JD3tW6ExXk3HoUa"+
			"J5tkuvav2pKQe2CjLsFrmQlduWiOVcI9z3wjg4NuUQhXPQPEfOefCzo7MYHdMIHaAgEBMDgwLDEL"+
			"MAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBAghVNRq22LxS0zALBglg"+
			"hkgBZQMEAgEwCwYJKoZIhvcNAQEBBIGAlc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c"+
			"0mtmoiVluQEjTQNiYM9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7"+
			"KYDMoSaryfTn2OUYzIkB7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		
		// A fresh signer with no digest configured is handed the SHA-256 blob, just as the SHA-1
		// tests do.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	/**
	 * The getcert counterpart for the attached SHA-256 blob. The flow matches
	 * d_getcert_vsign_attach_sha1_Test: verify, then getCertEntry on success.
	 */
	public void d_getcert_vsign_attach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDeQYJKoZIhvcNAQcCoIIDajCCA2YCAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQE"+
			"AmRkoIICXTCCAlkwggHCoAMCAQICCFU1GrbYvFLTMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYT"+
			"AkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjMxMjdaFw0xNTA5"+
			"MTcwMjMxMjdaMDUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxGDAWBgNVBAMMD2FuZHJvaWR0"+
			"ZXN0MDkxNzCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAp0lpaYITzgujSqDXBYOS2ArLDBuJ"+
			"7+q77HUKJ+uwQZqTmPKtNPOqwr766lxdJerytkEfosRllP4gvCkzJLDBc6Esm6dYDokvKCVAQw5+"+
			"PgkLPu2SMwqud0JzhPvERyWJuw/03NbUZ/7FOs9HT1x2UZ2j8Txcv3+jTAYF+WCCfb0CAwEAAaN7"+
			"MHkwHwYDVR0jBBgwFoAUmpQkK19hbjtiobE3zUKksa9h3UEwHQYDVR0OBBYEFJYXTf1P7EhHF98j"+
			"go213++mYbS2MAsGA1UdDwQEAwIE8DAqBgNVHR8EIzAhMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4x"+
			"L2NybDAuY3JsMA0GCSqGSIb3DQEBBQUAA4GBAGqR+qRm1ptDtT3IAUJbeYnVXFt/xS1sQsqP0z3Q"+
			"9trkFChs7ml5I1R0gmQ2mtVNgQP2qqus5bUIg2N9hUX+GT9IjWZpIPgQvQuZ+JD3tW6ExXk3HoUa"+
			"J5tkuvav2pKQe2CjLsFrmQlduWiOVcI9z3wjg4NuUQhXPQPEfOefCzo7MYHdMIHaAgEBMDgwLDEL"+
			"MAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBAghVNRq22LxS0zALBglg"+
			"hkgBZQMEAgEwCwYJKoZIhvcNAQEBBIGAlc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c"+
			"0mtmoiVluQEjTQNiYM9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7"+
			"KYDMoSaryfTn2OUYzIkB7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		// The certificate is read only after a successful verify on this same instance.
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	/**
	 * setSignType("DETACH") is added to the default digest. The content is then expected outside
	 * the output, so a matching verify must be given PLANDATA.
	 */
	public void d_sign_detach_sha1_Test() throws MCTKException{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		pkcs7.setCertPwd(PIN);
		// Sign type is given by the string "DETACH", set before sign is called.
		pkcs7.setSignType("DETACH");
		byte[] result=pkcs7.sign(PLANDATA);
		 
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Verifies a detached blob. PLANDATA, the second argument, supplies the content the signature
	 * is checked against.
	 */
	public void d_vsign_detach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDXgYJKoZIhvcNAQcCoIIDTzCCA0sCAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggJQ"+
			"MIICTDCCAbWgAwIBAgIIWV9xOwLhVp8wDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyMzYxMVoXDTE1MTIy"+
			"NjAyMzYxMVowKDELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDELMAkGA1UEBhMCc3cwgZ8w"+
			"DQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAM3e29VAJ7Bxv4x902CmoOkXpJSsoofbO43lZd6t"+
			"vUnk83txKKwWLTEcr6o1RSqJVjO4OXC2PVjcID/X5hRwY5SHMH0nGvOBJwFP8rP32RnqceMy"+
			"r5vcgzlSIr0PBKzadsF2fhyu0wDJ9QdpoAEEPsydgwbXa/DMc4WkFIq1ymz7AgMBAAGjezB5"+
			"MB8GA1UdIwQYMBaAFJqUJCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBT+fJPZy1o7wq5i"+
			"9So6pgUnX6O7AjALBgNVHQ8EBAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4w"+
			"LjAuMS9jcmwwLmNybDANBgkqhkiG9w0BAQUFAAOBgQBfHmWK4tYhEdJ1W8WJmL5pXML4UcIj"+
			"WZp80JoDTUAn9rqx0GJAV4QA3MrX5p+4bjCSor6OZgbRKAM90SsJC+7YyWQA3fxqFmRSmG7g"+
			"CIR6pI55QQPlFjYHJ0SwEMIpj4n1GRJOS0Wk3ipT3BKjn1vP1pQgQ09hSOgirg9tZJU3ZjGB"+
			"2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9D"+
			"QQIIWV9xOwLhVp8wBwYFKw4DAhowCwYJKoZIhvcNAQEBBIGAdCn7ir74XQBRfLS/t5SrIBIu"+
			"mb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15IDk9LiEpBOaYaiMcvrf3ruuFxD"+
			"+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9X9POien2o7zDd00mkiOG"+
			"LPw=";
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		// Unlike the attached tests, the external data is PLANDATA rather than null.
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	/**
	 * The getcert variant for the detached SHA-1 blob. PLANDATA is again supplied as external
	 * content.
	 */
	public void d_getcert_vsign_detach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDXgYJKoZIhvcNAQcCoIIDTzCCA0sCAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggJQ"+
			"MIICTDCCAbWgAwIBAgIIWV9xOwLhVp8wDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyMzYxMVoXDTE1MTIy"+
			"NjAyMzYxMVowKDELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDELMAkGA1UEBhMCc3cwgZ8w"+
			"DQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAM3e29VAJ7Bxv4x902CmoOkXpJSsoofbO43lZd6t"+
			"vUnk83txKKwWLTEcr6o1RSqJVjO4OXC2PVjcID/X5hRwY5SHMH0nGvOBJwFP8rP32RnqceMy"+
			"r5vcgzlSIr0PBKzadsF2fhyu0wDJ9QdpoAEEPsydgwbXa/DMc4WkFIq1ymz7AgMBAAGjezB5"+
			"MB8GA1UdIwQYMBaAFJqUJCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBT+fJPZy1o7wq5i"+
			"9So6pgUnX6O7AjALBgNVHQ8EBAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4w"+
			"LjAuMS9jcmwwLmNybDANBgkqhkiG9w0BAQUFAAOBgQBfHmWK4tYhEdJ1W8WJmL5pXML4UcIj"+
			"WZp80JoDTUAn9rqx0GJAV4QA3MrX5p+4bjCSor6OZgbRKAM90SsJC+7YyWQA3fxqFmRSmG7g"+
			"CIR6pI55QQPlFjYHJ0SwEMIpj4n1GRJOS0Wk3ipT3BKjn1vP1pQgQ09hSOgirg9tZJU3ZjGB"+
			"2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9D"+
			"QQIIWV9xOwLhVp8wBwYFKw4DAhowCwYJKoZIhvcNAQEBBIGAdCn7ir74XQBRfLS/t5SrIBIu"+
			"mb6YzzWWic0Fx1cyzIxkyE2LumNTb4085llcMdnFwfGN15IDk9LiEpBOaYaiMcvrf3ruuFxD"+
			"+170OEP2yp0cf+gsskHk3U4Bbltt0QbSAMp7j51YyEdL5NHu86+9X9POien2o7zDd00mkiOG"+
			"LPw=";
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		// The decoded blob and PLANDATA go in together; the certificate is read below only if this
		// returns true.
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	/**
	 * Uses the createPKCS7Signer("DETACH", "SHA256") overload, which sets sign type and digest at
	 * creation instead of through the two setters. Only the password is set afterwards.
	 */
	public void d_sign_detach_sha256_Test() throws MCTKException{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer("DETACH", "SHA256");
		pkcs7.setCertPwd(PIN);
		byte[] result=pkcs7.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Detached SHA-256 verify: the blob is paired with PLANDATA as external content.
	 */
	public void d_vsign_detach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDcwYJKoZIhvcNAQcCoIIDZDCCA2ACAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC"+
			"XTCCAlkwggHCoAMCAQICCFU1GrbYvFLTMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAkNOMQww"+
			"CgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjMxMjdaFw0xNTA5MTcwMjMx"+
			"MjdaMDUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxGDAWBgNVBAMMD2FuZHJvaWR0ZXN0MDkxN"+
			"zCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAp0lpaYITzgujSqDXBYOS2ArLDBuJ7+q77HUKJ+"+
			"uwQZqTmPKtNPOqwr766lxdJerytkEfosRllP4gvCkzJLDBc6Esm6dYDokvKCVAQw5+PgkLPu2SMw"+
			"qud0JzhPvERyWJuw/03NbUZ/7FOs9HT1x2UZ2j8Txcv3+jTAYF+WCCfb0CAwEAAaN7MHkwHwYDVR"+
			"0jBBgwFoAUmpQkK19hbjtiobE3zUKksa9h3UEwHQYDVR0OBBYEFJYXTf1P7EhHF98jgo213++mYb"+
			"S2MAsGA1UdDwQEAwIE8DAqBgNVHR8EIzAhMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4xL2NybDAuY3"+
			"JsMA0GCSqGSIb3DQEBBQUAA4GBAGqR+qRm1ptDtT3IAUJbeYnVXFt/xS1sQsqP0z3Q9trkFChs7ml"+
			"5I1R0gmQ2mtVNgQP2qqus5bUIg2N9hUX+GT9IjWZpIPgQvQuZ+JD3tW6ExXk3HoUaJ5tkuvav2pKQe"+
			"2CjLsFrmQlduWiOVcI9z3wjg4NuUQhXPQPEfOefCzo7MYHdMIHaAgEBMDgwLDELMAkGA1UEBhMCQ0"+
			"4xDDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBAghVNRq22LxS0zALBglghkgBZQMEAgEwCwYJ"+
			"KoZIhvcNAQEBBIGAlc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c0mtmoiVluQEjTQNiYM"+
			"9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7KYDMoSaryfTn2OUYzIkB"+
			"7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		// A plain createPKCS7Signer() is enough for verifying; the detached setting is not
		// repeated here.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	/**
	 * The getcert variant for the detached SHA-256 blob, with the same verify-then-getCertEntry
	 * order.
	 */
	public void d_getcert_vsign_detach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDcwYJKoZIhvcNAQcCoIIDZDCCA2ACAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC"+
			"XTCCAlkwggHCoAMCAQICCFU1GrbYvFLTMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAkNOMQww"+
			"CgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjMxMjdaFw0xNTA5MTcwMjMx"+
			"MjdaMDUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxGDAWBgNVBAMMD2FuZHJvaWR0ZXN0MDkxN"+
			"zCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAp0lpaYITzgujSqDXBYOS2ArLDBuJ7+q77HUKJ+"+
			"uwQZqTmPKtNPOqwr766lxdJerytkEfosRllP4gvCkzJLDBc6Esm6dYDokvKCVAQw5+PgkLPu2SMw"+
			"qud0JzhPvERyWJuw/03NbUZ/7FOs9HT1x2UZ2j8Txcv3+jTAYF+WCCfb0CAwEAAaN7MHkwHwYDVR"+
			"0jBBgwFoAUmpQkK19hbjtiobE3zUKksa9h3UEwHQYDVR0OBBYEFJYXTf1P7EhHF98jgo213++mYb"+
			"S2MAsGA1UdDwQEAwIE8DAqBgNVHR8EIzAhMB+gHaAbhhlodHRwOi8vMTI3LjAuMC4xL2NybDAuY3"+
			"JsMA0GCSqGSIb3DQEBBQUAA4GBAGqR+qRm1ptDtT3IAUJbeYnVXFt/xS1sQsqP0z3Q9trkFChs7ml"+
			"5I1R0gmQ2mtVNgQP2qqus5bUIg2N9hUX+GT9IjWZpIPgQvQuZ+JD3tW6ExXk3HoUaJ5tkuvav2pKQe"+
			"2CjLsFrmQlduWiOVcI9z3wjg4NuUQhXPQPEfOefCzo7MYHdMIHaAgEBMDgwLDELMAkGA1UEBhMCQ0"+
			"4xDDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBAghVNRq22LxS0zALBglghkgBZQMEAgEwCwYJ"+
			"KoZIhvcNAQEBBIGAlc0VwIhmz/8zYtJuQZWLAeXzBlJbVWJwXe1+6qiYNJ4c0mtmoiVluQEjTQNiYM"+
			"9sBiQhRGJKOGRnozwDhaX+BGz7LbFw9Nw5DpHknDgyBbjqtCv5kH9zTgG7KYDMoSaryfTn2OUYzIkB"+
			"7hCsTs5fEwxDHjGxc9hi726KSXMGHN0=";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	
	/**
	 * Signs through the hardware: the key is picked by alias instead of the one-argument sign used
	 * in the d_ tests. The sign type and digest stay at the signer's defaults.
	 */
	public void p_sign_attach_sha1_Test() throws Exception{
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		pkcs7.setCertPwd(PIN);
		
		 /*
		   * 硬件操作，获取别名，并使用别名进行签名操作
		   */
		  KeyEntry key = hard.getKeyEntryList().get(1);
		  // The alias comes from the entry at index 1, the second one, of hard.getKeyEntryList().
		  // That list needs at least two entries or get throws IndexOutOfBoundsException.
		  // sign(data, alias) picks the key by that alias.
		  byte[] result=pkcs7.sign(PLANDATA,key.getAilas());      //别名，待签数据
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Verifies a stored attached SHA-1 blob in the same way as the d_ verify tests. No hardware
	 * call is made here.
	 */
	public void p_vsign_attach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDagYJKoZIhvcNAQcCoIIDWzCCA1cCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSg"+
			"ggJWMIICUjCCAbugAwIBAgIIUPovYRQ/pvUwDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyNDY1N1oXDTE1MTIyNjAy"+
			"NDY1N1owLjELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDERMA8GA1UEBhMIaml0X3Rlc3QwgZ8w"+
			"DQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAOKY0mNf79LgbsyMjod2syyhQvngwFz4lO0BSARNfz75"+
			"LBpddojeo3UOe3jVSVDRaMNrlTS3W9XUAM3K6zI4zxhwqjiGIRJIxnom/yPkKzITgDysN6jnAxkM"+
			"Sby9kk54mm+PMkLFrH5aPXwxm53OkZWb9BIzdrlUwiFMyACvhxn1AgMBAAGjezB5MB8GA1UdIwQY"+
			"MBaAFJqUJCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBQEgrFWhO5JKgI/GDh4U9LGirDjtTAL"+
			"BgNVHQ8EBAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDAN"+
			"BgkqhkiG9w0BAQUFAAOBgQAzZp0jQ2YPQj4ZjdtHBRVbTM65QXzbOfWZ649VhpRxfxmbiKgg82zh"+
			"rkC2wqPmb7kS6KfvAhtvSGNx+SUYQxfNzgSmkNlTFHGbvTlWEULsPRzcdmbZv8hcB86U8hUpv3Bk"+
			"uUn0thwb+J7eDknEkVztGWmsUiuYZlNi6gprYvvuFTGB2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNO"+
			"MQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQQIIUPovYRQ/pvUwBwYFKw4DAhowCwYJKoZI"+
			"hvcNAQEBBIGAQMT6oiKKy6vDe5RFcd4zbOTVPNFNyC9wKFXc5fQVhwtoFEzaRrGT+161naRLZR4Q"+
			"IqH0V3P1jScU9YFHHV9EWvmtRodY9kQ+5IF4lMI8ZEdcSGV61FA/3KCzbtug82vefHCnsv4E9BY/"+
			"6MbD2qibL+CHBDjdUOZZDG2JI46kDl8=";
		
		// null external data, because this blob is attached.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	
	/**
	 * Verifies the p_ attached SHA-1 blob, then logs the signer certificate's subject, serial
	 * number and issuer.
	 */
	public void p_getcert_vsign_attach_sha1_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDagYJKoZIhvcNAQcCoIIDWzCCA1cCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSg"+
			"ggJWMIICUjCCAbugAwIBAgIIUPovYRQ/pvUwDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCQ04x"+
			"DDAKBgNVBAoMA0pJVDEPMA0GA1UEAwwGRGVtb0NBMB4XDTE0MTIyNjAyNDY1N1oXDTE1MTIyNjAy"+
			"NDY1N1owLjELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDERMA8GA1UEBhMIaml0X3Rlc3QwgZ8w"+
			"DQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAOKY0mNf79LgbsyMjod2syyhQvngwFz4lO0BSARNfz75"+
			"LBpddojeo3UOe3jVSVDRaMNrlTS3W9XUAM3K6zI4zxhwqjiGIRJIxnom/yPkKzITgDysN6jnAxkM"+
			"Sby9kk54mm+PMkLFrH5aPXwxm53OkZWb9BIzdrlUwiFMyACvhxn1AgMBAAGjezB5MB8GA1UdIwQY"+
			"MBaAFJqUJCtfYW47YqGxN81CpLGvYd1BMB0GA1UdDgQWBBQEgrFWhO5JKgI/GDh4U9LGirDjtTAL"+
			"BgNVHQ8EBAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDAN"+
			"BgkqhkiG9w0BAQUFAAOBgQAzZp0jQ2YPQj4ZjdtHBRVbTM65QXzbOfWZ649VhpRxfxmbiKgg82zh"+
			"rkC2wqPmb7kS6KfvAhtvSGNx+SUYQxfNzgSmkNlTFHGbvTlWEULsPRzcdmbZv8hcB86U8hUpv3Bk"+
			"uUn0thwb+J7eDknEkVztGWmsUiuYZlNi6gprYvvuFTGB2TCB1gIBATA4MCwxCzAJBgNVBAYTAkNO"+
			"MQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQQIIUPovYRQ/pvUwBwYFKw4DAhowCwYJKoZI"+
			"hvcNAQEBBIGAQMT6oiKKy6vDe5RFcd4zbOTVPNFNyC9wKFXc5fQVhwtoFEzaRrGT+161naRLZR4Q"+
			"IqH0V3P1jScU9YFHHV9EWvmtRodY9kQ+5IF4lMI8ZEdcSGV61FA/3KCzbtug82vefHCnsv4E9BY/"+
			"6MbD2qibL+CHBDjdUOZZDG2JI46kDl8=";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	
	/**
	 * Hardware alias signing with the digest switched to SHA-256; the sign type stays at the
	 * default.
	 */
	public void p_sign_attach_sha256_Test() throws Exception{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		pkcs7.setCertPwd(PIN);
		pkcs7.setDigestAlg("SHA256");
		
		  // Again the second entry's alias is used, so the same card key signs in every p_ sign
		  // test.
		  KeyEntry key = hard.getKeyEntryList().get(1);
		  byte[] result=pkcs7.sign(PLANDATA,key.getAilas());      //别名，待签数据
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Checks the attached SHA-256 blob with null external data.
	 */
	public void p_vsign_attach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDcgYJKoZIhvcNAQcCoIIDYzCCA18CAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQE"+
			"AmRkoIICVjCCAlIwggG7oAMCAQICCFxN72GOz964MA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYT"+
			"AkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjM5NThaFw0xNTA5"+
			"MTcwMjM5NThaMC4xCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxETAPBgNVBAMMCHRlc3QwOTE3"+
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj/w9M+lvlanQjGnjii0sz42pyKILwqZgNyhtP"+
			"aaWAARp9Nszdo2XDzd/VBeq8KpkvSOM3rdRy3CureGGe0w/imr459wlEOLPNytyf56iBH/hUoU12"+
			"phr+l8o+xugvpA/lQCekRNdsLQXSucCouWDXIWFmdMZHAqNOZFuU3hgrywIDAQABo3sweTAfBgNV"+
			"HSMEGDAWgBSalCQrX2FuO2KhsTfNQqSxr2HdQTAdBgNVHQ4EFgQUQHZxxvd0QsfdyWvTOzH5Y//U"+
			"FngwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5j"+
			"cmwwDQYJKoZIhvcNAQEFBQADgYEACUEIQnjmlRrj8mnIUUtouAvq/5YaY3bpbK2Xo4uIyTcLFqGh"+
			"qa+8gP2DE0OVA3Z4qyGktxpT2pACf/JsQ+v6pyLXqzFEF4LgcpzlcgBEwAhcO6sPjv0Be7jsOF01"+
			"WelFNtDhYiZ5xAGUnsZkrU5IQ2X1DrL6gKfYsEdScRHqUsExgd0wgdoCAQEwODAsMQswCQYDVQQG"+
			"EwJDTjEMMAoGA1UECgwDSklUMQ8wDQYDVQQDDAZEZW1vQ0ECCFxN72GOz964MAsGCWCGSAFlAwQC"+
			"ATALBgkqhkiG9w0BAQEEgYCKSIXNuZxvpPO0gMO9jjEcpWBBj0NKhQHIp7vAG8laG/WZMH6dduMy"+
			"jKeEa2xb3sPaeI8w+J6zw/pBxEcO6t0TWJCINL8x3sCdvSTw5y4xjYQEXNBAe9d1620XOHWVxLoq"+
			"1nMLHBMvEImCZTqqMtdpgAipEspb43DBL/H2Y+905Q==";
		
		// Fresh signer, no password or digest set; verify alone decides the outcome.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	/**
	 * The getcert counterpart for the attached SHA-256 p_ blob.
	 */
	public void p_getcert_vsign_attach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDcgYJKoZIhvcNAQcCoIIDYzCCA18CAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQE"+
			"AmRkoIICVjCCAlIwggG7oAMCAQICCFxN72GOz964MA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYT"+
			"AkNOMQwwCgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjM5NThaFw0xNTA5"+
			"MTcwMjM5NThaMC4xCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxETAPBgNVBAMMCHRlc3QwOTE3"+
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj/w9M+lvlanQjGnjii0sz42pyKILwqZgNyhtP"+
			"aaWAARp9Nszdo2XDzd/VBeq8KpkvSOM3rdRy3CureGGe0w/imr459wlEOLPNytyf56iBH/hUoU12"+
			"phr+l8o+xugvpA/lQCekRNdsLQXSucCouWDXIWFmdMZHAqNOZFuU3hgrywIDAQABo3sweTAfBgNV"+
			"HSMEGDAWgBSalCQrX2FuO2KhsTfNQqSxr2HdQTAdBgNVHQ4EFgQUQHZxxvd0QsfdyWvTOzH5Y//U"+
			"FngwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5j"+
			"cmwwDQYJKoZIhvcNAQEFBQADgYEACUEIQnjmlRrj8mnIUUtouAvq/5YaY3bpbK2Xo4uIyTcLFqGh"+
			"qa+8gP2DE0OVA3Z4qyGktxpT2pACf/JsQ+v6pyLXqzFEF4LgcpzlcgBEwAhcO6sPjv0Be7jsOF01"+
			"WelFNtDhYiZ5xAGUnsZkrU5IQ2X1DrL6gKfYsEdScRHqUsExgd0wgdoCAQEwODAsMQswCQYDVQQG"+
			"EwJDTjEMMAoGA1UECgwDSklUMQ8wDQYDVQQDDAZEZW1vQ0ECCFxN72GOz964MAsGCWCGSAFlAwQC"+
			"ATALBgkqhkiG9w0BAQEEgYCKSIXNuZxvpPO0gMO9jjEcpWBBj0NKhQHIp7vAG8laG/WZMH6dduMy"+
			"jKeEa2xb3sPaeI8w+J6zw/pBxEcO6t0TWJCINL8x3sCdvSTw5y4xjYQEXNBAe9d1620XOHWVxLoq"+
			"1nMLHBMvEImCZTqqMtdpgAipEspb43DBL/H2Y+905Q==";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),null);
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	
	/**
	 * Sets digest and sign type through the setters, both before sign. The result matches what
	 * createPKCS7Signer("DETACH", "SHA256") configures in p_sign_detach_sha256_param_Test.
	 */
	public void p_sign_detach_sha256_Test() throws Exception{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		pkcs7.setCertPwd(PIN);
		pkcs7.setDigestAlg("SHA256");
		pkcs7.setSignType("DETACH");
		// Index 1 requires a card key list with at least two entries.
		KeyEntry key = hard.getKeyEntryList().get(1);
		byte[] result=pkcs7.sign(PLANDATA,key.getAilas());      //别名，待签数据
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}
	/**
	 * Detached SHA-256 check for the hardware-made blob; PLANDATA supplies the content.
	 */
	public void p_vsign_detach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDbAYJKoZIhvcNAQcCoIIDXTCCA1kCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC"+
			"VjCCAlIwggG7oAMCAQICCFxN72GOz964MA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAkNOMQww"+
			"CgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjM5NThaFw0xNTA5MTcwMjM5"+
			"NThaMC4xCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxETAPBgNVBAMMCHRlc3QwOTE3MIGfMA0G"+
			"CSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj/w9M+lvlanQjGnjii0sz42pyKILwqZgNyhtPaaWAARp9"+
			"Nszdo2XDzd/VBeq8KpkvSOM3rdRy3CureGGe0w/imr459wlEOLPNytyf56iBH/hUoU12phr+l8o+"+
			"xugvpA/lQCekRNdsLQXSucCouWDXIWFmdMZHAqNOZFuU3hgrywIDAQABo3sweTAfBgNVHSMEGDAW"+
			"gBSalCQrX2FuO2KhsTfNQqSxr2HdQTAdBgNVHQ4EFgQUQHZxxvd0QsfdyWvTOzH5Y//UFngwCwYD"+
			"VR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJ"+
			"KoZIhvcNAQEFBQADgYEACUEIQnjmlRrj8mnIUUtouAvq/5YaY3bpbK2Xo4uIyTcLFqGhqa+8gP2D"+
			"E0OVA3Z4qyGktxpT2pACf/JsQ+v6pyLXqzFEF4LgcpzlcgBEwAhcO6sPjv0Be7jsOF01WelFNtDh"+
			"YiZ5xAGUnsZkrU5IQ2X1DrL6gKfYsEdScRHqUsExgd0wgdoCAQEwODAsMQswCQYDVQQGEwJDTjEM"+
			"MAoGA1UECgwDSklUMQ8wDQYDVQQDDAZEZW1vQ0ECCFxN72GOz964MAsGCWCGSAFlAwQCATALBgkq"+
			"hkiG9w0BAQEEgYCKSIXNuZxvpPO0gMO9jjEcpWBBj0NKhQHIp7vAG8laG/WZMH6dduMyjKeEa2xb"+
			"3sPaeI8w+J6zw/pBxEcO6t0TWJCINL8x3sCdvSTw5y4xjYQEXNBAe9d1620XOHWVxLoq1nMLHBMv"+
			"EImCZTqqMtdpgAipEspb43DBL/H2Y+905Q==";
		// The external data must equal the bytes that were signed, here the two bytes of PLANDATA.
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		Log.i(TAG, String.valueOf(blnresult));
		assertEquals(blnresult, true);
	}
	/**
	 * The getcert variant of the detached SHA-256 p_ check.
	 */
	public void p_getcert_vsign_detach_sha256_Test() throws MCTKException {
		/*
		 * 验签
		 */
		String plandata="MIIDbAYJKoZIhvcNAQcCoIIDXTCCA1kCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC"+
			"VjCCAlIwggG7oAMCAQICCFxN72GOz964MA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAkNOMQww"+
			"CgYDVQQKDANKSVQxDzANBgNVBAMMBkRlbW9DQTAeFw0xNDA5MTcwMjM5NThaFw0xNTA5MTcwMjM5"+
			"NThaMC4xCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxETAPBgNVBAMMCHRlc3QwOTE3MIGfMA0G"+
			"CSqGSIb3DQEBAQUAA4GNADCBiQKBgQDj/w9M+lvlanQjGnjii0sz42pyKILwqZgNyhtPaaWAARp9"+
			"Nszdo2XDzd/VBeq8KpkvSOM3rdRy3CureGGe0w/imr459wlEOLPNytyf56iBH/hUoU12phr+l8o+"+
			"xugvpA/lQCekRNdsLQXSucCouWDXIWFmdMZHAqNOZFuU3hgrywIDAQABo3sweTAfBgNVHSMEGDAW"+
			"gBSalCQrX2FuO2KhsTfNQqSxr2HdQTAdBgNVHQ4EFgQUQHZxxvd0QsfdyWvTOzH5Y//UFngwCwYD"+
			"VR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJ"+
			"KoZIhvcNAQEFBQADgYEACUEIQnjmlRrj8mnIUUtouAvq/5YaY3bpbK2Xo4uIyTcLFqGhqa+8gP2D"+
			"E0OVA3Z4qyGktxpT2pACf/JsQ+v6pyLXqzFEF4LgcpzlcgBEwAhcO6sPjv0Be7jsOF01WelFNtDh"+
			"YiZ5xAGUnsZkrU5IQ2X1DrL6gKfYsEdScRHqUsExgd0wgdoCAQEwODAsMQswCQYDVQQGEwJDTjEM"+
			"MAoGA1UECgwDSklUMQ8wDQYDVQQDDAZEZW1vQ0ECCFxN72GOz964MAsGCWCGSAFlAwQCATALBgkq"+
			"hkiG9w0BAQEEgYCKSIXNuZxvpPO0gMO9jjEcpWBBj0NKhQHIp7vAG8laG/WZMH6dduMyjKeEa2xb"+
			"3sPaeI8w+J6zw/pBxEcO6t0TWJCINL8x3sCdvSTw5y4xjYQEXNBAe9d1620XOHWVxLoq1nMLHBMv"+
			"EImCZTqqMtdpgAipEspb43DBL/H2Y+905Q==";
		// Stays null unless verify returns true.
		CertEntry certEntry=null;
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer();
		boolean blnresult=pkcs7.verify(Base64.decode(plandata.replaceAll("\r", "").
				replaceAll("\n", "").getBytes()),PLANDATA);
		if(blnresult)
			certEntry=pkcs7.getCertEntry();
		Log.i(TAG,"Subject:"+certEntry.getSubject()+";SerialNumber:"+certEntry.
				getStringSerialNumber()+";Issuer:"+certEntry.getIssuer());
		assertNotNull(certEntry);
	}
	
	/**
	 * Same as p_sign_detach_sha256_Test, but the sign type and digest come from the two-argument
	 * factory.
	 */
	public void p_sign_detach_sha256_param_Test() throws Exception{
		
		PKCS7Signer pkcs7=pnxclient.createPKCS7Signer("DETACH", "SHA256");
		pkcs7.setCertPwd(PIN);
		// Reads the same index-1 alias as the other p_ sign tests.
		KeyEntry key = hard.getKeyEntryList().get(1);
		byte[] result=pkcs7.sign(PLANDATA,key.getAilas());      //别名，待签数据
		Log.i(TAG, new String(Base64.encode(result)));
		assertNotNull(result);
	}

	/** The runner picks up only methods whose names begin with "test". */
	public void testDSignAttachSha1() throws Exception { d_sign_attach_sha1_Test(); }
	/**
	 * Each wrapper only calls its underscored method. Any exception, including an assertion
	 * failure, propagates and fails the wrapper's test.
	 */
	public void testDVsignAttachSha1() throws Exception { d_vsign_attach_sha1_Test(); }
	public void testDGetcertVsignAttachSha1() throws Exception { d_getcert_vsign_attach_sha1_Test(); }
	public void testDSignAttachSha256() throws Exception { d_sign_attach_sha256_Test(); }
	public void testDVsignAttachSha256() throws Exception { d_vsign_attach_sha256_Test(); }
	public void testDGetcertVsignAttachSha256() throws Exception { d_getcert_vsign_attach_sha256_Test(); }
	/**
	 * The detached wrappers start here. Their verify targets pass PLANDATA, so they depend on the
	 * constant keeping its value.
	 */
	public void testDSignDetachSha1() throws Exception { d_sign_detach_sha1_Test(); }
	public void testDVsignDetachSha1() throws Exception { d_vsign_detach_sha1_Test(); }
	public void testDGetcertVsignDetachSha1() throws Exception { d_getcert_vsign_detach_sha1_Test(); }
	public void testDSignDetachSha256() throws Exception { d_sign_detach_sha256_Test(); }
	public void testDVsignDetachSha256() throws Exception { d_vsign_detach_sha256_Test(); }
	public void testDGetcertVsignDetachSha256() throws Exception { d_getcert_vsign_detach_sha256_Test(); }
	/**
	 * From here on the p_ wrappers run. The sign ones need the card handler initialized in setUp
	 * with at least two key entries.
	 */
	public void testPSignAttachSha1() throws Exception { p_sign_attach_sha1_Test(); }
	public void testPVsignAttachSha1() throws Exception { p_vsign_attach_sha1_Test(); }
	public void testPGetcertVsignAttachSha1() throws Exception { p_getcert_vsign_attach_sha1_Test(); }
	public void testPSignAttachSha256() throws Exception { p_sign_attach_sha256_Test(); }
	public void testPVsignAttachSha256() throws Exception { p_vsign_attach_sha256_Test(); }
	public void testPGetcertVsignAttachSha256() throws Exception { p_getcert_vsign_attach_sha256_Test(); }
	/**
	 * Runs the setter-configured detached SHA-256 hardware sign. The factory-configured form is
	 * the final wrapper, testPSignDetachSha256Param.
	 */
	public void testPSignDetachSha256() throws Exception { p_sign_detach_sha256_Test(); }
	public void testPVsignDetachSha256() throws Exception { p_vsign_detach_sha256_Test(); }
	public void testPGetcertVsignDetachSha256() throws Exception { p_getcert_vsign_detach_sha256_Test(); }
	/**
	 * The last wrapper: it exercises the two-argument createPKCS7Signer overload together with
	 * hardware alias signing.
	 */
	public void testPSignDetachSha256Param() throws Exception { p_sign_detach_sha256_param_Test(); }
}
