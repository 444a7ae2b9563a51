/*
 * Instrumented tests that drive a PKCS#7 signer through signing and verifying, for attached and
 * detached output with SHA-1 and SHA-256 digests. setUp builds the client from the test Context,
 * and each case then asks that client for a signer of its own. Sign cases set a password, and
 * sometimes a digest and sign type, before signing a fixed short message. Verify cases decode a
 * stored Base64 blob and assert that verification passes. Some verify cases then read the signer
 * certificate or the recovered plain data from the same signer. The "p_" group also passes an
 * alias to sign and checks its own set of blobs, and the "test"-prefixed wrappers at the end are
 * the methods the runner calls.
 */
package cn.com.talvevo.mctk.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.mctk.process.PKCS7Signer;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

/**
 * Runs as a JUnit 3 style Android test, so setUp runs again before every test method and
 * getContext returns the Context that the runner injected.
 */
public class PKCS7SignerTest extends AndroidTestCase {

	/**
	 * Filled in by setUp and read only there, to build the client. It holds nothing until setUp
	 * has run.
	 */
	private Context context;
	/**
	 * Rebuilt by setUp before each test method. Every test obtains its signer through this field,
	 * so a test body cannot run without it.
	 */
	private PNXClientContext pnxclient;

	/**
	 * 通用参数
	 */
	private final String TAG = "PKCS7SignerTest";
	/**
	 * Given to setCertPwd before each sign call. None of the verify tests set it, so verifying in
	 * these tests goes ahead without any password configured.
	 */
	private final String PWD = "1";// 口令
	/**
	 * The message bytes for every sign test. Detached verify tests pass the same array as verify's
	 * second argument, so it must stay equal to the bytes that were signed when the detached blobs
	 * were made.
	 */
	private final byte[] PLANDATA = "dd".getBytes();// 原文
	/**
	 * Passed only as the second argument of sign(data, alias) in the "p_" group. The "d_" tests
	 * call the one-argument sign and never read it.
	 */
	private final String AILAS = "wCA3imUOQQp+nFUaGU1cELJX7q0=";

	/**
	 * The order matters: base setup first, then the Context is read, then the client is built from
	 * that Context.
	 */
	@Override
	protected void setUp() throws Exception {
		// Lets AndroidTestCase finish its own preparation before this class uses getContext.
		super.setUp();
		context = this.getContext();
		// If getInstance throws, setUp fails, JUnit reports an error and the test method body is
		// never entered.
		pnxclient = PNXClientContext.getInstance(context, "");
	}

	/**
	 * 参数说明： 原文，口令，attach,sha1
	 * 
	 * @throws MCTKException
	 */
	public void d_sign_attach_sha1_Test() throws MCTKException {
		// A new signer per test keeps settings made in one test out of the others, because no test
		// shares a signer through a field.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// The password must be set before sign, because sign is where the signer needs it.
		pkcs7Signer.setCertPwd(PWD);
		// Neither setDigestAlg nor setSignType is called here, so sign uses the signer's starting
		// settings. The name marks this as the attached SHA-1 case.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA);
		// Logs the result as Base64, the same form as the literals that the verify tests decode.
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only checks that sign returned something. It does not check the content; the verify
		// tests cover that separately.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void d_vsign_attach_sha1_Test() throws MCTKException {
		// No password is set. Verification works from the blob alone, plus the content in detached
		// cases.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// CR and LF are stripped before decoding, so only Base64 characters are turned into the
		// bytes handed to verify. The second argument is null because this is the attached case,
		// where no separate content is supplied.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEGgYJKoZIhvcNAQcCoIIECzCCBAcCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		// Logs "true" or "false" so that a failure run still shows the verify outcome.
		Log.i(TAG, String.valueOf(verifyResult));
		// The test passes only when verify returns true. A false result or an MCTKException thrown
		// from verify fails it.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void d_getcert_vsign_attach_sha1_Test() throws MCTKException {
		// Its own signer, because the certificate is read back from this instance after verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Uses the same attached SHA-1 blob as the plain verify test, so both tests exercise
		// identical input.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEGgYJKoZIhvcNAQcCoIIECzCCBAcCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);

		// Starts as null and is assigned only inside the branch below.
		CertEntry cert = null;
		// The certificate is requested only when verify returned true, so getCertEntry always
		// follows a successful verify on this signer.
		if (verifyResult) {
			// Read from the same signer that ran verify. A different signer instance would not
			// have been through this verify call.
			cert = pkcs7Signer.getCertEntry();
		}
		// Logs subject, serial number as a string, and issuer on one line, separated by
		// semicolons.
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Passes when getCertEntry gave back a non-null entry after a successful verify.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，attach TODO 后面需要确定下原文的编码方式
	 * 
	 * @throws MCTKException
	 */
	public void d_getplandata_vsign_attach_sha1_Test() throws MCTKException {
		// Reading the plain data depends on the verify call below running on this same instance.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Same attached SHA-1 blob and null content argument as the other attached SHA-1 verify
		// tests.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEGgYJKoZIhvcNAQcCoIIECzCCBAcCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);

		// Keeps its empty value when verify returns false. The log then reads "plandata:" with
		// nothing after it.
		String plandata = "";
		if (verifyResult) {
			// Called only after verify returned true, on the signer that verified the blob.
			byte[] buff = pkcs7Signer.getPlainDta();
			// Decodes with the platform default charset. Bytes outside that charset come out as
			// replacement characters in the log.
			plandata = new String(buff);
		}
		// This case only logs; it makes no assertion, so it fails only if an exception is thrown.
		Log.i(TAG, "plandata:" + plandata);
	}

	/**
	 * 参数说明： 原文，口令，attach,sha256
	 * 
	 * @throws MCTKException
	 */
	public void d_sign_attach_sha256_Test() throws MCTKException {
		// Fresh signer, so the digest set below applies to this test alone.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		pkcs7Signer.setCertPwd(PWD);
		// Must come before sign. Setting it afterwards would have no effect on the data already
		// returned.
		pkcs7Signer.setDigestAlg("SHA256");
		// Type is still at its starting setting, so only the digest differs from the attached
		// SHA-1 sign test.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA);
		// Logged as Base64 in the same form used by the SHA-256 verify literals.
		Log.i(TAG, new String(Base64.encode(signeddata)));
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void d_vsign_attach_sha256_Test() throws MCTKException {
		// No digest is set on this signer. Only the blob differs from the attached SHA-1 verify
		// case.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Attached case again, so the content argument is null.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEIgYJKoZIhvcNAQcCoIIEEzCCBA8CAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		Log.i(TAG, String.valueOf(verifyResult));
		// A false result or an MCTKException fails the test.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void d_getcert_vsign_attach_sha256_Test() throws MCTKException {
		// Same pattern as the attached SHA-1 certificate test, with the SHA-256 attached blob.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEIgYJKoZIhvcNAQcCoIIEEzCCBA8CAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		// Stays null unless verify succeeds.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the instance that just verified.
			cert = pkcs7Signer.getCertEntry();
		}
		// The same log layout as the other certificate tests, so runs can be compared line by
		// line.
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Checks that a certificate entry came back.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void d_getplandata_vsign_attach_sha256_Test() throws MCTKException {
		// Same pattern as the attached SHA-1 plain data test, with the SHA-256 blob.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEIgYJKoZIhvcNAQcCoIIEEzCCBA8CAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);

		// Empty when verify fails, so the log shows "plandata:" alone.
		String plandata = "";
		if (verifyResult) {
			// Called only after a true verify result on this signer.
			byte[] buff = pkcs7Signer.getPlainDta();
			// Default charset decoding, as in the other plain data tests.
			plandata = new String(buff);
		}
		// Logged only; no assertion follows.
		Log.i(TAG, "plandata:" + plandata);

	}

	/**
	 * 参数说明： 原文，口令，detach,sha1
	 * 
	 * @throws MCTKException
	 */
	public void d_sign_detach_sha1_Test() throws MCTKException {
		// Fresh signer, so the DETACH type set below does not reach other tests.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		pkcs7Signer.setCertPwd(PWD);
		// Switches the sign type before sign runs. The digest is left at its starting setting,
		// which the name marks as SHA-1.
		pkcs7Signer.setSignType("DETACH");
		// Same message bytes as the attached tests; only the sign type differs.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，detach
	 * 
	 * @throws MCTKException
	 */
	public void d_vsign_detach_sha1_Test() throws MCTKException {
		// No password or type is set for verifying.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Detached case, so the message bytes go to verify as the second argument instead of null.
		// Changing PLANDATA would change what this check is run against.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEFAYJKoZIhvcNAQcCoIIEBTCCBAECAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		Log.i(TAG, String.valueOf(verifyResult));
		// The test passes only when verify returns true for this blob together with PLANDATA.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，detach
	 * 
	 * @throws MCTKException
	 */
	public void d_getcert_vsign_detach_sha1_Test() throws MCTKException {
		// Certificate lookup after a detached verify, on the same signer.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// PLANDATA again supplies the content for the detached blob.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEFAYJKoZIhvcNAQcCoIIEBTCCBAECAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Assigned only when verify succeeds.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the signer that verified the blob with the separately supplied content.
			cert = pkcs7Signer.getCertEntry();
		}
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Checks that a certificate entry came back.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，detach 原文怎么才能取出来
	 * 
	 * @throws MCTKException
	 */
	public void d_getplandata_vsign_detach_sha1_Test() throws MCTKException {
		// Reads plain data back after a detached verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Same detached SHA-1 blob and PLANDATA content as the neighbouring detached tests.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEFAYJKoZIhvcNAQcCoIIEBTCCBAECAQExCTAHBgUrDgMCGjALBgkqhkiG9w0BBwGgggLlMIIC4TCCAkqgAwIBAgIQd6Xyae0yDarj/bgBwnVQETANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTEyMTAxNzA3NTgwNFoXDTIyMTAxNTA3NTgwNFowUDELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEhMB8GCSqGSIb3DQEJARYSYmluX2xpdUBqaXQuY29tLmNuMRAwDgYDVQQDEwdiaW5fbGl1MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKqEhiKP75kTuDDkUG8NS3xxW8AAEOOZtL2l7cztP6YFZu1U3J98o9Nd2Zl3ZvRE/RkgLufSzg1LKewlNwq9JdGXQyec25AntEfsbOsWjDqbkVHkUtULv8PRSlvyrQJjacDtCz8769JBX4TSDNUHZOwhJjB8tMI+hOSEFPCWgEJwIDAQABo4HGMIHDMB8GA1UdIwQYMBaAFM9WtbT/16v2W6Ri0i6bi6EfLNAHMHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBGNybDUwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmw1LmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFADco4D0ZAmAn4+1wtvDbZflsiORMA0GCSqGSIb3DQEBBQUAA4GBAFDM+xGmMui6mrMplpms/Drwk7Lr/t52eg3xiBJimZCNCAJ5OxXXEo/eyht1BdxwVoI2iA3rq5R4Si9JN1BoRXP7hKHDCdGWXKhiYQ94rtY41G3C3EwiVvne6pxBp+wfjsOz4kU5uIFmXRRq4Dd8hQL6YgpVv5xPO9nLXrbNE9ZfMYH6MIH3AgEBMFkwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQQIQd6Xyae0yDarj/bgBwnVQETAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYCxZKX29q1EOOQZtPzMaczLLxHDhOBb3zOVdkD6+Ff0ZdSvOMEnllKPxPJcKIcC42IkEYcIdrRUwhGCw2znrgUus5RQQPNRetQw26P0zjZR/PRdMGurbqAkvbXVPDKlNFu4QVJWzpnSreVVkL01D1ylYuDOAsQX2zfFDo4/L4upKw=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Empty when verify fails.
		String plandata = "";
		if (verifyResult) {
			// What getPlainDta returns after a detached verify is up to the signer. This test only
			// prints it.
			byte[] buff = pkcs7Signer.getPlainDta();
			plandata = new String(buff);
		}
		// No assertion; the outcome is visible only in the log.
		Log.i(TAG, "plandata:" + plandata);
	}

	/**
	 * 参数说明： 原文，口令，detach,sha256
	 * 
	 * @throws MCTKException
	 */
	public void d_sign_detach_sha256_Test() throws MCTKException {
		// The two-argument factory sets sign type and digest at creation, using the same strings
		// that other tests pass to setSignType and setDigestAlg.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer("DETACH",
				"SHA256");
		// Only the password is left to set after creation, and it still has to come before sign.
		pkcs7Signer.setCertPwd(PWD);
		// Signs PLANDATA with the settings fixed by the factory call.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA);
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，detach sha256
	 * 
	 * @throws MCTKException
	 */
	public void d_vsign_detach_sha256_Test() throws MCTKException {
		// Plain factory call; verifying is not told the type or digest.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Detached SHA-256 blob, checked against PLANDATA as the separate content.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIEHAYJKoZIhvcNAQcCoIIEDTCCBAkCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		Log.i(TAG, String.valueOf(verifyResult));
		// Fails on a false result or a thrown MCTKException.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，detach
	 * 
	 * @throws MCTKException
	 */
	public void d_getcert_vsign_detach_sha256_Test() throws MCTKException {
		// Certificate lookup after a detached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// The literal is wrapped across more lines than in other tests, but the decoded bytes come
		// from the same string after stripping CR and LF.
		boolean verifyResult = pkcs7Signer
				.verify(
						Base64
								.decode(
										"MIIEHAYJKoZIhvcNAQcCoIIEDTCCBAkCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Null unless verify succeeds.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the signer that just verified.
			cert = pkcs7Signer.getCertEntry();
		}
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Passes on a non-null certificate entry.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，detach 原文怎么才能取出来
	 * 
	 * @throws MCTKException
	 */
	public void d_getplandata_vsign_detach_sha256_Test() throws MCTKException {
		// Plain data lookup after a detached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Same blob and PLANDATA content as the detached SHA-256 verify test.
		boolean verifyResult = pkcs7Signer
				.verify(
						Base64
								.decode(
										"MIIEHAYJKoZIhvcNAQcCoIIEDTCCBAkCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIC5TCCAuEwggJKoAMCAQICEHel8mntMg2q4/24AcJ1UBEwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjEwMTcwNzU4MDRaFw0yMjEwMTUwNzU4MDRaMFAxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxITAfBgkqhkiG9w0BCQEWEmJpbl9saXVAaml0LmNvbS5jbjEQMA4GA1UEAxMHYmluX2xpdTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyqhIYij++ZE7gw5FBvDUt8cVvAABDjmbS9pe3M7T+mBWbtVNyffKPTXdmZd2b0RP0ZIC7n0s4NSynsJTcKvSXRl0MnnNuQJ7RH7GzrFow6m5FR5FLVC7/D0Upb8q0CY2nA7Qs/O+vSQV+E0gzVB2TsISYwfLTCPoTkhBTwloBCcCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQA3KOA9GQJgJ+PtcLbw22X5bIjkTANBgkqhkiG9w0BAQUFAAOBgQBQzPsRpjLoupqzKZaZrPw68JOy6/7ednoN8YgSYpmQjQgCeTsV1xKP3sobdQXccFaCNogN66uUeEovSTdQaEVz+4ShwwnRllyoYmEPeK7WONRtwtxMIlb53uqcQafsH47Ds+JFObiBZl0UauA3fIUC+mIKVb+cTzvZy162zRPWXzGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHel8mntMg2q4/24AcJ1UBEwCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgHWcGOBceC/wVvc4ZHF0Sjae/t6aLRAGPYwLsI7FU0gC9GJTURHM0igL8+QeAEMBYjdejOrNQNXvCwxIubvt36/D5f+14a5bdOH8Ucl7TvSrGg5lb/Q8W7EFfiSnuaVBHRQxVkxez6CVFqo3gWIOPDLVLy2UPgMglp2lj4Ok4a6v"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Empty when verify fails.
		String plandata = "";
		if (verifyResult) {
			// Called only after verify succeeds on this instance.
			byte[] buff = pkcs7Signer.getPlainDta();
			plandata = new String(buff);
		}
		// Logged only.
		Log.i(TAG, "plandata:" + plandata);
	}

	/************** P10 **************/

	/**
	 * 参数说明： 原文，口令，attach,sha1,传别名。
	 * 
	 * @throws MCTKException
	 */
	public void p_sign_attach_sha1_Test() throws MCTKException {
		// Begins the "p_" group. These sign calls add AILAS as a second argument.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Password first, as in every sign test.
		pkcs7Signer.setCertPwd(PWD);
		// The two-argument sign takes the message and AILAS. The digest and type stay at their
		// starting settings.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA, AILAS);
		// Base64 output, the form used by the "p_" verify literals.
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void p_vsign_attach_sha1_Test() throws MCTKException {
		// The "p_" verify tests decode their own blobs rather than the "d_" ones.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Attached case, so the content argument is null.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDbAYJKoZIhvcNAQcCoIIDXTCCA1kCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggJYMIICVDCCAb2gAwIBAgIIOmYQbOSw+0swDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBMB4XDTEzMDIyODA1MDM1MFoXDTIzMDIyNjA1MDM1MFowMjELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDEVMBMGA1UEAwwM5rWL6K+V6K+B5LmmMIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDLMLflsgr9Le3PbT0TyL6R5RH+8uVTrBBTDcpy5F7mymjORJkH1hpOY3fwV0a2aPtMmWDXlEOLaHYxoOLIODFeocFmNcdtHBAw9IMCkHvrueZo78kG5vGlj04J00Il7CjRwJXH0WAJPGc6XXwg7csFgv3AaXSvYv1d9aNaPvlZjwIBA6N7MHkwHwYDVR0jBBgwFoAULq1okA8pAET5Ogt7N5a9mYfFXbIwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFJPMclC0UXF1EF/24mkHqzpCwk42MA0GCSqGSIb3DQEBBQUAA4GBAC8ew31OJSeouRu2zMWYAlpWWcbXzzqjBL5InXrTjkoCJjy7k5K8cWRyk+r1M/lsIPQFTaxymIPZSKVqjS2xRK0q17qqpyGeaLxjewUKT/PbWvP6UrfQgilLW9/Ocm6jIMPoPfH2l5mr1siQzncNqOu7Y53LX+etJpulvIKKK4/SMYHZMIHWAgEBMDgwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBAgg6ZhBs5LD7SzAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYChlrtGECeuIPcnbd2DJ3rEYR6gXryGAxUyl1Mj3XQB6L0BmOB4hcpeVYvW9VOi5C/1/avPBv9MuSEkcloxsX2sOtL9A+C+1QQeEjB5SEzSKa2U1sMzJ7TXMySny5/5/4wCumX4FDkFj9/TOts0FATGSN4fxhvPm1kTO2EQiMe7NA=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		// Logs the outcome before asserting.
		Log.i(TAG, String.valueOf(verifyResult));
		// Fails unless verify returns true.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void p_getcert_vsign_attach_sha1_Test() throws MCTKException {
		// Certificate lookup after verifying the "p_" attached SHA-1 blob.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// The same blob as the "p_" attached SHA-1 verify test.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDbAYJKoZIhvcNAQcCoIIDXTCCA1kCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggJYMIICVDCCAb2gAwIBAgIIOmYQbOSw+0swDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBMB4XDTEzMDIyODA1MDM1MFoXDTIzMDIyNjA1MDM1MFowMjELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDEVMBMGA1UEAwwM5rWL6K+V6K+B5LmmMIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDLMLflsgr9Le3PbT0TyL6R5RH+8uVTrBBTDcpy5F7mymjORJkH1hpOY3fwV0a2aPtMmWDXlEOLaHYxoOLIODFeocFmNcdtHBAw9IMCkHvrueZo78kG5vGlj04J00Il7CjRwJXH0WAJPGc6XXwg7csFgv3AaXSvYv1d9aNaPvlZjwIBA6N7MHkwHwYDVR0jBBgwFoAULq1okA8pAET5Ogt7N5a9mYfFXbIwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFJPMclC0UXF1EF/24mkHqzpCwk42MA0GCSqGSIb3DQEBBQUAA4GBAC8ew31OJSeouRu2zMWYAlpWWcbXzzqjBL5InXrTjkoCJjy7k5K8cWRyk+r1M/lsIPQFTaxymIPZSKVqjS2xRK0q17qqpyGeaLxjewUKT/PbWvP6UrfQgilLW9/Ocm6jIMPoPfH2l5mr1siQzncNqOu7Y53LX+etJpulvIKKK4/SMYHZMIHWAgEBMDgwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBAgg6ZhBs5LD7SzAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYChlrtGECeuIPcnbd2DJ3rEYR6gXryGAxUyl1Mj3XQB6L0BmOB4hcpeVYvW9VOi5C/1/avPBv9MuSEkcloxsX2sOtL9A+C+1QQeEjB5SEzSKa2U1sMzJ7TXMySny5/5/4wCumX4FDkFj9/TOts0FATGSN4fxhvPm1kTO2EQiMe7NA=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		// Assigned only on success.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the signer that ran verify.
			cert = pkcs7Signer.getCertEntry();
		}
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Passes on a non-null certificate entry.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，attach TODO 后面需要确定下原文的编码方式
	 * 
	 * @throws MCTKException
	 */
	public void p_getplandata_vsign_attach_sha1_Test() throws MCTKException {
		// Plain data lookup after the "p_" attached SHA-1 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Null content argument, attached case.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDbAYJKoZIhvcNAQcCoIIDXTCCA1kCAQExCTAHBgUrDgMCGjARBgkqhkiG9w0BBwGgBAQCZGSgggJYMIICVDCCAb2gAwIBAgIIOmYQbOSw+0swDQYJKoZIhvcNAQEFBQAwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBMB4XDTEzMDIyODA1MDM1MFoXDTIzMDIyNjA1MDM1MFowMjELMAkGA1UEBhMCQ04xDDAKBgNVBAoMA0pJVDEVMBMGA1UEAwwM5rWL6K+V6K+B5LmmMIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDLMLflsgr9Le3PbT0TyL6R5RH+8uVTrBBTDcpy5F7mymjORJkH1hpOY3fwV0a2aPtMmWDXlEOLaHYxoOLIODFeocFmNcdtHBAw9IMCkHvrueZo78kG5vGlj04J00Il7CjRwJXH0WAJPGc6XXwg7csFgv3AaXSvYv1d9aNaPvlZjwIBA6N7MHkwHwYDVR0jBBgwFoAULq1okA8pAET5Ogt7N5a9mYfFXbIwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFJPMclC0UXF1EF/24mkHqzpCwk42MA0GCSqGSIb3DQEBBQUAA4GBAC8ew31OJSeouRu2zMWYAlpWWcbXzzqjBL5InXrTjkoCJjy7k5K8cWRyk+r1M/lsIPQFTaxymIPZSKVqjS2xRK0q17qqpyGeaLxjewUKT/PbWvP6UrfQgilLW9/Ocm6jIMPoPfH2l5mr1siQzncNqOu7Y53LX+etJpulvIKKK4/SMYHZMIHWAgEBMDgwLDELMAkGA1UEBhMCY24xDDAKBgNVBAoMA2ppdDEPMA0GA1UEAwwGRGVtb0NBAgg6ZhBs5LD7SzAHBgUrDgMCGjALBgkqhkiG9w0BAQEEgYChlrtGECeuIPcnbd2DJ3rEYR6gXryGAxUyl1Mj3XQB6L0BmOB4hcpeVYvW9VOi5C/1/avPBv9MuSEkcloxsX2sOtL9A+C+1QQeEjB5SEzSKa2U1sMzJ7TXMySny5/5/4wCumX4FDkFj9/TOts0FATGSN4fxhvPm1kTO2EQiMe7NA=="
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);

		// Remains empty if verify returns false.
		String plandata = "";
		if (verifyResult) {
			// Called only after a successful verify.
			byte[] buff = pkcs7Signer.getPlainDta();
			plandata = new String(buff);
		}
		// Logged only; no assertion.
		Log.i(TAG, "plandata:" + plandata);
	}

	/**
	 * 参数说明： 原文，口令，attach,sha256，传别名
	 * 
	 * @throws MCTKException
	 */
	public void p_sign_attach_sha256_Test() throws MCTKException {
		// "p_" attached SHA-256 signing.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Password before the digest and the sign call.
		pkcs7Signer.setCertPwd(PWD);
		// The digest is set before sign so that it applies to this call.
		pkcs7Signer.setDigestAlg("SHA256");
		// Signs with AILAS as the second argument.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA, AILAS);
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void p_vsign_attach_sha256_Test() throws MCTKException {
		// Verifies the "p_" attached SHA-256 blob with no digest set on the signer.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Attached case, so null content.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDdAYJKoZIhvcNAQcCoIIDZTCCA2ECAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		Log.i(TAG, String.valueOf(verifyResult));
		// Fails unless verify returns true.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void p_getcert_vsign_attach_sha256_Test() throws MCTKException {
		// Certificate lookup after the "p_" attached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDdAYJKoZIhvcNAQcCoIIDZTCCA2ECAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);
		// Null unless verify succeeds.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the same signer.
			cert = pkcs7Signer.getCertEntry();
		}
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Passes on a non-null entry.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，attach
	 * 
	 * @throws MCTKException
	 */
	public void p_getplandata_vsign_attach_sha256_Test() throws MCTKException {
		// Plain data lookup after the "p_" attached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDdAYJKoZIhvcNAQcCoIIDZTCCA2ECAQExDTALBglghkgBZQMEAgEwEQYJKoZIhvcNAQcBoAQEAmRkoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), null);

		// Empty when verify fails.
		String plandata = "";
		if (verifyResult) {
			// Called only after success.
			byte[] buff = pkcs7Signer.getPlainDta();
			plandata = new String(buff);
		}
		// Logged only.
		Log.i(TAG, "plandata:" + plandata);
	}

	/**
	 * 参数说明： 原文，口令，detach,sha256，传别名
	 * 
	 * @throws MCTKException
	 */
	public void p_sign_detach_sha256_Test() throws MCTKException {
		// Both setters are used here, unlike p_sign_detach_sha256_param_Test, which sets the same
		// two values through the factory.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Password first.
		pkcs7Signer.setCertPwd(PWD);
		// The digest is set before sign.
		pkcs7Signer.setDigestAlg("SHA256");
		// The type is set before sign. Either setter order works, as long as both come before
		// sign.
		pkcs7Signer.setSignType("DETACH");
		// Signs PLANDATA with AILAS under the detached SHA-256 settings.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA, AILAS);
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/**
	 * 参数说明： 签名值，detach sha256
	 * 
	 * @throws MCTKException
	 */
	public void p_vsign_detach_sha256_Test() throws MCTKException {
		// Verifies the "p_" detached SHA-256 blob.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Detached case, so PLANDATA is supplied as the content argument.
		boolean verifyResult = pkcs7Signer
				.verify(Base64
						.decode("MIIDbgYJKoZIhvcNAQcCoIIDXzCCA1sCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		Log.i(TAG, String.valueOf(verifyResult));
		// Fails unless verify returns true.
		assertEquals(verifyResult, true);
	}

	/**
	 * 参数说明： 签名值，detach
	 * 
	 * @throws MCTKException
	 */
	public void p_getcert_vsign_detach_sha256_Test() throws MCTKException {
		// Certificate lookup after the "p_" detached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// Same blob and PLANDATA content as the "p_" detached verify test.
		boolean verifyResult = pkcs7Signer
				.verify(
						Base64
								.decode(
										"MIIDbgYJKoZIhvcNAQcCoIIDXzCCA1sCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Null unless verify succeeds.
		CertEntry cert = null;
		if (verifyResult) {
			// Read from the signer that verified.
			cert = pkcs7Signer.getCertEntry();
		}
		Log.i(TAG, "Subject:" + cert.getSubject() + ";SerialNumber:"
				+ cert.getStringSerialNumber() + ";Issuer:" + cert.getIssuer());
		// Passes on a non-null entry.
		assertNotNull(cert);

	}

	/**
	 * 参数说明： 签名值，detach
	 * 
	 * @throws MCTKException
	 */
	public void p_getplandata_vsign_detach_sha256_Test() throws MCTKException {
		// Plain data lookup after the "p_" detached SHA-256 verify.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer();
		// PLANDATA is again passed as the separate content.
		boolean verifyResult = pkcs7Signer
				.verify(
						Base64
								.decode(
										"MIIDbgYJKoZIhvcNAQcCoIIDXzCCA1sCAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIICWDCCAlQwggG9oAMCAQICCDpmEGzksPtLMA0GCSqGSIb3DQEBBQUAMCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQTAeFw0xMzAyMjgwNTAzNTBaFw0yMzAyMjYwNTAzNTBaMDIxCzAJBgNVBAYTAkNOMQwwCgYDVQQKDANKSVQxFTATBgNVBAMMDOa1i+ivleivgeS5pjCBnTANBgkqhkiG9w0BAQEFAAOBiwAwgYcCgYEAyzC35bIK/S3tz209E8i+keUR/vLlU6wQUw3KcuRe5spozkSZB9YaTmN38FdGtmj7TJlg15RDi2h2MaDiyDgxXqHBZjXHbRwQMPSDApB767nmaO/JBubxpY9OCdNCJewo0cCVx9FgCTxnOl18IO3LBYL9wGl0r2L9XfWjWj75WY8CAQOjezB5MB8GA1UdIwQYMBaAFC6taJAPKQBE+ToLezeWvZmHxV2yMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBSTzHJQtFFxdRBf9uJpB6s6QsJONjANBgkqhkiG9w0BAQUFAAOBgQAvHsN9TiUnqLkbtszFmAJaVlnG1886owS+SJ16045KAiY8u5OSvHFkcpPq9TP5bCD0BU2scpiD2Uilao0tsUStKte6qqchnmi8Y3sFCk/z21rz+lK30IIpS1vfznJuoyDD6D3x9peZq9bIkM53Dajru2Ody1/nrSabpbyCiiuP0jGB3TCB2gIBATA4MCwxCzAJBgNVBAYTAmNuMQwwCgYDVQQKDANqaXQxDzANBgNVBAMMBkRlbW9DQQIIOmYQbOSw+0swCwYJYIZIAWUDBAIBMAsGCSqGSIb3DQEBAQSBgBE3MbSLTlUGdiBYwnwxpNbuBwhJsk6kjN+vYc8stfIJlKSsGaclezua8RdGpSmocF7hz2CcoaadNAp5ZZqd71+iZM1ha3uWIxyJFFv0DbAtPGdi6GaD0YPbPKvO6fAJH7ZjP0wzkPrE1YnPSrVaguda0EyqxwqOgkZDggndPYMf"
								.replaceAll("\r", "").replaceAll("\n", "")
								.getBytes()), PLANDATA);
		// Empty when verify fails.
		String plandata = "";
		if (verifyResult) {
			// Called only after success. Its result for detached input is only logged.
			byte[] buff = pkcs7Signer.getPlainDta();
			plandata = new String(buff);
		}
		// No assertion follows.
		Log.i(TAG, "plandata:" + plandata);
	}

	/**
	 * 参数说明： 原文，口令，detach,sha256,传别名
	 * 
	 * @throws MCTKException
	 */
	public void p_sign_detach_sha256_param_Test() throws MCTKException {
		// Detached SHA-256 set through the two-argument factory, as in d_sign_detach_sha256_Test,
		// but this test signs with AILAS.
		PKCS7Signer pkcs7Signer = pnxclient.createPKCS7Signer("DETACH",
				"SHA256");
		// Password must still be set before sign.
		pkcs7Signer.setCertPwd(PWD);
		// The alias form of sign under the settings fixed at creation.
		byte[] signeddata = pkcs7Signer.sign(PLANDATA, AILAS);
		Log.i(TAG, new String(Base64.encode(signeddata)));
		// Only non-null is checked.
		assertNotNull(signeddata);

	}

	/** The runner picks up only methods whose names begin with "test". */
	public void testDSignAttachSha1() throws Exception { d_sign_attach_sha1_Test(); }
	/**
	 * Each wrapper only delegates. Any exception or assertion failure propagates and is reported
	 * under the wrapper's name.
	 */
	public void testDVsignAttachSha1() throws Exception { d_vsign_attach_sha1_Test(); }
	public void testDGetcertVsignAttachSha1() throws Exception { d_getcert_vsign_attach_sha1_Test(); }
	public void testDGetplandataVsignAttachSha1() throws Exception { d_getplandata_vsign_attach_sha1_Test(); }
	/**
	 * The attached SHA-256 group runs through the same delegation.
	 */
	public void testDSignAttachSha256() throws Exception { d_sign_attach_sha256_Test(); }
	public void testDVsignAttachSha256() throws Exception { d_vsign_attach_sha256_Test(); }
	public void testDGetcertVsignAttachSha256() throws Exception { d_getcert_vsign_attach_sha256_Test(); }
	public void testDGetplandataVsignAttachSha256() throws Exception { d_getplandata_vsign_attach_sha256_Test(); }
	/**
	 * The detached SHA-1 "d_" cases start here.
	 */
	public void testDSignDetachSha1() throws Exception { d_sign_detach_sha1_Test(); }
	public void testDVsignDetachSha1() throws Exception { d_vsign_detach_sha1_Test(); }
	public void testDGetcertVsignDetachSha1() throws Exception { d_getcert_vsign_detach_sha1_Test(); }
	public void testDGetplandataVsignDetachSha1() throws Exception { d_getplandata_vsign_detach_sha1_Test(); }
	/**
	 * The detached SHA-256 "d_" cases start here; the first one uses the two-argument factory.
	 */
	public void testDSignDetachSha256() throws Exception { d_sign_detach_sha256_Test(); }
	public void testDVsignDetachSha256() throws Exception { d_vsign_detach_sha256_Test(); }
	public void testDGetcertVsignDetachSha256() throws Exception { d_getcert_vsign_detach_sha256_Test(); }
	public void testDGetplandataVsignDetachSha256() throws Exception { d_getplandata_vsign_detach_sha256_Test(); }
	/**
	 * The "p_" group starts here. Its sign cases pass AILAS.
	 */
	public void testPSignAttachSha1() throws Exception { p_sign_attach_sha1_Test(); }
	public void testPVsignAttachSha1() throws Exception { p_vsign_attach_sha1_Test(); }
	public void testPGetcertVsignAttachSha1() throws Exception { p_getcert_vsign_attach_sha1_Test(); }
	public void testPGetplandataVsignAttachSha1() throws Exception { p_getplandata_vsign_attach_sha1_Test(); }
	/**
	 * "p_" attached SHA-256 cases.
	 */
	public void testPSignAttachSha256() throws Exception { p_sign_attach_sha256_Test(); }
	public void testPVsignAttachSha256() throws Exception { p_vsign_attach_sha256_Test(); }
	public void testPGetcertVsignAttachSha256() throws Exception { p_getcert_vsign_attach_sha256_Test(); }
	public void testPGetplandataVsignAttachSha256() throws Exception { p_getplandata_vsign_attach_sha256_Test(); }
	/**
	 * "p_" detached SHA-256 cases, set up through setters.
	 */
	public void testPSignDetachSha256() throws Exception { p_sign_detach_sha256_Test(); }
	public void testPVsignDetachSha256() throws Exception { p_vsign_detach_sha256_Test(); }
	public void testPGetcertVsignDetachSha256() throws Exception { p_getcert_vsign_detach_sha256_Test(); }
	public void testPGetplandataVsignDetachSha256() throws Exception { p_getplandata_vsign_detach_sha256_Test(); }
	/**
	 * The same detached SHA-256 signing with AILAS, configured through the factory arguments
	 * instead.
	 */
	public void testPSignDetachSha256Param() throws Exception { p_sign_detach_sha256_param_Test(); }
}
