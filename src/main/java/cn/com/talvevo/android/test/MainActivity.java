/*
 * An Android test screen that drives a USB-key PKI test helper (Test_SessionDLL_USBKEY) from one
 * button per operation. onCreate builds the helper around the application context and binds each
 * button to a click listener. Each listener calls one helper method and catches its exception;
 * most of them then show a result dialog or write log lines. PIN prompts and key-type choices
 * block the UI thread by running a nested message loop until a dialog button posts a message whose
 * handler throws to end that loop. onDestroy calls the helper's testend to end the test.
 */
package cn.com.talvevo.android.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.talvevo.android.ida.util.ini.InIReader;
import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.log.JITLOG;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.pnxclient.demo.MessageBox;
import cn.udesk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every handler runs on the UI thread, and the dialog helpers block inside it, so each operation
 * runs to completion before the next click is processed.
 */
public class MainActivity extends Activity {

	/**
	 * Holds the application context, not the activity; it is handed to the helper and to
	 * InIReader, while dialogs use MainActivity.this.
	 */
	private Context selfcontext = null;
	/**
	 * Created once in onCreate and shared by every listener; onDestroy calls testend on the same
	 * instance.
	 */
	private Test_SessionDLL_USBKEY test_SessionDll = null;
	/**
	 * References kept for the buttons whose listeners are stored as fields below; the other
	 * buttons are only local variables in onCreate.
	 */
	private Button btnLoadSKF,btnImpsm2doubleCert,btnImpsm2singleCert,btnSm2Sign,btnEnvCert,btnTestP7,btnrsacryp,btnqrycertAndEnc,btnsm1enc,btnsm4enc,btncertrsaenc,btncertsm2enc,
	               btn_nocertsm2Sign;

	/**
	 * Calls testend after the framework teardown and swallows any failure, so a helper error
	 * cannot interrupt destruction.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			test_SessionDll.testend();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button listeners stored in fields are created by field initializers when the activity is
	 * constructed, so they already exist when onCreate assigns them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the rest of onCreate runs, so the path is in place before the helper is
		// constructed or any PKI call is made.
		System.setProperty("PKIToolConfig", "/sdcard/pkitool.ini");
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main2);
		selfcontext = getApplicationContext();
		JITLOG.isLog = true;
		// The helper is built before any listener is attached, so every click handler can use
		// test_SessionDll without a null check.
		test_SessionDll = new Test_SessionDLL_USBKEY(selfcontext);
		
		// 加载key
		btnLoadSKF = (Button) findViewById(R.id.btnLoadSKF);
		// Each findViewById result is used right away; a layout without one of these IDs would
		// fail here with a NullPointerException.
		btnLoadSKF.setOnClickListener(btnLoadSKFClick);
		// 导入sm2单证
		btnImpsm2singleCert = (Button) findViewById(R.id.btnImpsm2singleCert);
		btnImpsm2singleCert.setOnClickListener(btnLsm2signleClick);
		// 导入sm2双证
		btnImpsm2doubleCert = (Button) findViewById(R.id.btnImpsm2doubleCert);
		btnImpsm2doubleCert.setOnClickListener(btnLsm2doubleClick);
		// 签名与验证
		btnSm2Sign = (Button) findViewById(R.id.btnSm2Sign);
		btnSm2Sign.setOnClickListener(btnSm2SignClick);
		// 获取加密证书
		btnEnvCert = (Button) findViewById(R.id.btnEnvCert);
		btnEnvCert.setOnClickListener(btn_getEnvCertClick);
		// P7加密
		btnTestP7 = (Button) findViewById(R.id.btnTestP7);
		btnTestP7.setOnClickListener(btn_btnTestP7Click);
		// rsa加解密
		btnrsacryp = (Button) findViewById(R.id.btnrsaing);
		btnrsacryp.setOnClickListener(btn_rsacrypClick);
		// 查询证书并加解密
		btnqrycertAndEnc = (Button) findViewById(R.id.btnqrycertAndEnc);
		btnqrycertAndEnc.setOnClickListener(btn_qrycertAndEncClick);
		// sm1加解密
		btnsm1enc = (Button) findViewById(R.id.btnsm1enc);
		btnsm1enc.setOnClickListener(btn_sm1encClick);
		// sm4加解密
		btnsm4enc = (Button) findViewById(R.id.btnsm4enc);
		btnsm4enc.setOnClickListener(btn_sm4encClick);
		// rsa 证书加解密
		btncertrsaenc = (Button) findViewById(R.id.btncertrsaenc);
		btncertrsaenc.setOnClickListener(btn_certrsaencClick);
		// sm2 证书加解密
		btncertsm2enc = (Button) findViewById(R.id.btncertsm2enc);
		btncertsm2enc.setOnClickListener(btn_certsm2encClick);
		// 简化版签名验证
		btn_nocertsm2Sign = (Button) findViewById(R.id.btn_nocertsm2Sign);
		btn_nocertsm2Sign.setOnClickListener(btn_nocertsm2SignClick);
		
		// 软件签名验签
		Button btnLogin = (Button) findViewById(R.id.btnTestLogin);
		// Software check that runs entirely in memory: it signs with a key embedded in the code
		// and verifies with the public key of an embedded certificate, without using the PIN or
		// the key-type prompts.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				try {
					JCrypto jcrypto = JCrypto.getInstance();

					// The key is built from DER bytes that are Base64-decoded in place and tagged
					// with the type string the JKey constructor expects.
					JKey privateKey = new JKey(
							"RSA_Private",
							Base64.decode("MIIChwIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEGLgXLSS1CO3ZrLoBWu3/fc8QSTyvDUPUO6/6RR+cXBguyL3VetaeFNgOPxhGP7ffdFdPk2AlTmi5vJmn/5nAv1GR8IEk0fi9zKxbfJTzcAhCi1jVam+9dJZnTbIdOHsNJQO7bJYpvJmMoxbkDVmZrsUmcPDfIP/NnZGDSFBmaRNrQ0+T8IfJRFKRDuCUFsSgcd4oPLN7i5Khqrr5IzJBFm7jAC2n3jbjjcmSTGn6F0jIpBqgA08rWWWPLCCrRn6gFtWo+gocsU0JMQiiZrJu6C/MMR+ok2P9Vp5s8JWP2UHskjhD58cLmnV56j11mph7IoFq+7V8Q5NM1Ktt1uY+8hb5gJRzrbJ9eum8k+WdOMWXfewIs0ZYVQa8Mw+4P5RWUkmqFyVPIRNfYp66W0EQwCxoaknP9WGRjxjJYcY5o8/UaGHq+tGQowQkbMRo1COlnMbHZ5Co1peCiOM7n5+qNgZ3CkITJS5i0NeM41Bc2XLcIFRplny3SDJkpIVXOdK1BPPknXxVm4wUE0sp5Y4RkNTqahdARR5enTXL1xbUaRTipVi70EGqbdVYBKFtHNHzB6lVOtyyBcrmZI1We7lqhPDaPcOSNMVGwp2XRvDVIprnFpsgOpCOQVVWMjNofE3ZvmQj50n/9hl0ZCvu2+zfC4QToI3bcUr/1R63SlNjUnmdYJac/pLdtYxN/T5UPV3R8vwCdyXoaArfXPQPJdfLwn/UihknB+vXTEJAXglKe/8biz3BRgnookD56s9DleLns5ghaA0b8gWiGbCy5oV0ZPnc5VSBtpiW8MmIGfP8aWuDRET0USFXLTjHL"));

					// The certificate only supplies the public key for verification; its validity
					// dates and chain are not checked here.
					X509Cert x509cert = new X509Cert(
							Base64.decode("MIICdjCCAd+gAwIBAgIIRTUCMF6AR3kwDQYJKoZIhvcNAQEFBQAwLDEPMA0GA1UEAxMGRGVtb0NBMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMB4XDTA1MDIyMjA5MjQ1OVoXDTE1MDIyMDA5MjQ1OVowTjEPMA0GA1UEAxMGbm9ybWFsMSAwHgYJKoZIhvcNAQkBFhFub3JtYWxAaml0LmNvbS5jbjEMMAoGA1UEChMDaml0MQswCQYDVQQGEwJjbjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA3dQLYlofNdmzT/KXUE9mrNBdUQ3X/skr5wEimOQ/xOGeeJEe4dRq9MfyxuAR5XHkjFmjLuplzL/Z9aHcgH0YbPfGzaALGKZFSm8m8Sfx1SG37XAheRh5W0U6AANcXmokF6hec7LGbERnEhqdiFtFGcoz86NA1ZFA9y9FSYH343UCAwEAAaN/MH0wHwYDVR0jBBgwFoAUdsXVe5XOMJnisd+HHGGmks4jrNkwLgYDVR0fBCcwJTAjoCGgH4YdaHR0cDovLzE5Mi4xNjguOS4xNDAvY3JsMS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBQjg4s/NfDWvy9vxxtnadm9yrMdPzANBgkqhkiG9w0BAQUFAAOBgQAVmjt09ohVynM72qeT0ZSyA+L8AGXPzwoF8nKn9+AqBGpijfyyhaXLqEVfXkVIDjJ7dgqce4a9TThIaDxCE5JUgDoS9gzfZ5w7IX0931QXHhkvml2dYTYuxXMOrlbB2iIh2l+FCZUQoeb1IkgjUXktUYwmnpf17uTA26b0tThXeA=="));


					// The provider must be initialized before openSession is called with the same
					// name, because the session is looked up under that name.
					jcrypto.initialize("JHARD_ANDROID", null);
					// 打开session
					Session session_soft = jcrypto.openSession("JHARD_ANDROID");

					// One Mechanism object is used for both sign and verifySign, so the digest and
					// padding match on both sides.
					Mechanism cryptoM = new Mechanism("SHA1withRSAEncryption");
					byte[] srcContent = Base64.decode("dGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3NzdGVzdHNzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Rlc3Rzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3N0ZXN0c3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzc3Nzcw==");
					// The signature covers the full decoded buffer; verifySign must get the same
					// srcContent bytes or the check fails.
					byte[] signedData = session_soft.sign(cryptoM, privateKey,
							srcContent);

					// A false result becomes a PKIException, but the empty catch below swallows
					// it, so the user sees no dialog either way; only standard output shows the
					// result.
					if (!session_soft.verifySign(cryptoM,
							x509cert.getPublicKey(), srcContent, signedData)) {
						System.out.println("verify sign error");
						throw new PKIException("verify sign err !");
					} else {
						System.out.println("verify sign ok");
					}

				} catch (Exception e) {

				}
			}
		});

		// 测试初始化key
		Button btn_initkey = (Button) findViewById(R.id.btn_testinitkey);
		// Lets the user build a comma-separated list of key types from the ini sections, choose
		// P11 or SKF, and then start the helper with both.
		btn_initkey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strret = "测试初始化key成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试初始化key开始......");

				// 读取ini文件
				InIReader iniReader = new InIReader(
						selfcontext.getResources());
				// Each section name in the ini resources is a choice in the key-type dialog.
				Set<String> keytypes = iniReader.getSections();

				// 取得返回结果
				List<String> keyTypeList = new ArrayList<String>();
				String KeyType;
				// Repeats the blocking list dialog; each pick is appended, so picking the same
				// type twice adds it twice, and Cancel, which yields "", ends the loop.
				while (true) {
					// 显示所有keytype供选择，取消时结束选择
					KeyType = ShowListDialog("请选择key类型",
							keytypes);
					// Cancel is the only way out of the loop, because a real selection always
					// returns a non-empty item.
					if (KeyType.length() <= 0) {
						break;
					}
					keyTypeList.add(KeyType);
				}
				// If the user cancels at once, the list is empty and KeyType becomes "", which is
				// still passed on to testbegin.
				KeyType = listToString(keyTypeList, ',');

				// A HashSet has no defined order, so P11 and SKF may appear in either order in the
				// dialog.
				Set<String> intefaceSet = new HashSet<String>();
				intefaceSet.add("P11");
				intefaceSet.add("SKF");
				String KeyInteface = ShowListDialog("请选择key接口类型",
						intefaceSet);
				// Cancelling the interface choice abandons the test without calling testbegin and
				// without writing the end log lines.
				if (KeyInteface.length() <= 0) {
					return;
				}
				// testbegin receives "" as its first argument, the joined key types and the chosen
				// interface; any exception changes the result text to the failure message.
				try {
					// 初始化KEY
					test_SessionDll.testbegin("", KeyType,
							KeyInteface);
				} catch (Exception e) {
					strret = "测试初始化key失败!";
				}
				// This test reports only to standard output and the log, not to a dialog.
				System.out.println("strret===============>" + strret);
				JITLOG.LOG("测试初始化key结束 ：{0}", strret);
				JITLOG.LOG("--------------------------------------------------------------------------------------------------------------------------------------------");
			}
		});

		// 导入信任证书
		Button btn_importtcert = (Button) findViewById(R.id.btn_importtcert);
		btn_importtcert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试导入信任证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试导入信任证书开始......");
				String keypin = ShowInputDialog("请输入key密码");
				// Cancel or an empty PIN returns before any key access, so no result dialog or end
				// log line appears.
				if (keypin.length() <= 0) {
					return;
				}
				try {
					// 信任证书
					test_SessionDll.Test_USBKEY_importTrustCert(keypin);
				} catch (Exception e) {
					strret = "测试导入信任证书失败!";
				}
				// The dialog shows the success text unless the helper threw, because strret is
				// changed only in the catch block.
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试导入信任证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});

		// 删除信任证书
		Button btn_deltcert = (Button) findViewById(R.id.btn_deltcert);
		// No PIN is requested, so the helper has to delete the trust certificate without one from
		// this screen.
		btn_deltcert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试删除信任证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试删除信任证书开始......");
				try {
					// 删除信任证书
					test_SessionDll.Test_USBKEY_DeleteTrustCert();
				} catch (Exception e) {
					strret = "测试删除信任证书失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试删除信任证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});

		// 导入证书
		Button btn_importpfxcert = (Button) findViewById(R.id.btn_importpfxcert);
		// Also runs without a PIN prompt; the helper receives no arguments.
		btn_importpfxcert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试导入证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试导入证书开始......");
				try {
					test_SessionDll.Test_USBKEY_importpfx();
				} catch (Exception e) {
					strret = "测试导入证书失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试导入证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});

		// 产生证书
		Button btn_gencert = (Button) findViewById(R.id.btn_gencert);
		btn_gencert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试产生证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试产生证书开始......");
				// An empty PIN ends the handler early, the same as for trust-certificate import.
				String keypin = ShowInputDialog("请输入key密码");
				if (keypin.length() <= 0) {
					return;
				}
				try {
					test_SessionDll.Test_USBKEY_MakeCert(keypin);
				} catch (Exception e) {
					strret = "测试产生证书失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试产生证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});

		// 签名验签
		Button btn_signverfiy = (Button) findViewById(R.id.btn_signverfiy);
		btn_signverfiy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试签名验签证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试签名验签证书开始......");
				String keypin = ShowInputDialog("请输入key密码");
				if (keypin.length() <= 0) {
					return;
				}
				// On failure the stack trace and message go to standard output before the dialog
				// shows the failure text.
				try {
					test_SessionDll.Test_USBKEY_GetCerts_Sign_VerifySign(keypin);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("测试签名验证签名异常=====>" + e.getMessage());
					System.out.println("测试签名验证签名异常=====>" + e.toString());
					strret = "测试签名验签证书失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试签名验签证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}
		});

		// 删除证书
		Button btn_delcert = (Button) findViewById(R.id.btn_delcert);
		// Runs without a PIN prompt, like the trust-certificate deletion.
		btn_delcert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试删除证书成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试删除证书开始......");
				try {
					test_SessionDll.Test_USBKEY_delcert();
				} catch (Exception e) {
					strret = "测试删除证书失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试删除证书结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});

		// 修改密码
		Button btn_changpw = (Button) findViewById(R.id.btn_changpw);
		btn_changpw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageBox msgbox = new MessageBox();
				String strret = "测试修改key密码成功";
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
				JITLOG.LOG("测试修改key密码开始......");
				// Both prompts block in turn; their results are not checked for length here, so an
				// empty or cancelled entry reaches Test_ChangePin as "".
				String keyoldpw = ShowInputDialog("请输入key原密码");
				String keynewpw = ShowInputDialog("请输入key新密码");
				try {
					test_SessionDll.Test_ChangePin(keyoldpw, keynewpw);
				} catch (Exception e) {
					strret = "测试修改key密码失败!";
				}
				msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
				JITLOG.LOG("测试修改key密码结束：{0}", strret);
				JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			}

		});
	}

	/**
	 * Sets the Android context, key type and PIN in PKIConstant first and then runs the helper's
	 * test_envoping; the success flag chooses the message shown.
	 */
	private View.OnClickListener btnLoadSKFClick = new View.OnClickListener() {
		public void onClick(View v) {
			final String keytype = "龙脉TF_SKF";
			
			// The activity itself is passed rather than the application context held in
			// selfcontext.
			PKIConstant.setAndroidContext(MainActivity.this);
			//设置keytype
			PKIConstant.setJHardType(keytype);
			//设置keypin
			String keypin = "888888";
			PKIConstant.setJHardPassword(keypin);
			MessageBox msgbox = new MessageBox();
			// Stays false if test_envoping throws, so an exception shows the same failure dialog
			// as a false return.
			boolean isSucess = false;
			try {
				isSucess = test_SessionDll.test_envoping();
			} catch (Exception e) {
				Log.e("TestAction",e.toString());
			}
			if(isSucess)
				msgbox.ShowDialog(MainActivity.this, "test result", "加密成功");
			else
				msgbox.ShowDialog(MainActivity.this, "test result", "加密失败");
		}
	};
	
	/**
	 * Runs the helper's single SM2 certificate routine with no PIN prompt and reports success
	 * unless it throws.
	 */
	private View.OnClickListener btnLsm2signleClick = new View.OnClickListener() {

		public void onClick(View v) {
			MessageBox msgbox = new MessageBox();
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			System.out.println("测试导入sm2单证开始");
			String result = "导入单证成功";
			try {
				test_SessionDll.Test_USBKEY_MakeCert_singleSM2();
			} catch (Exception e) {
				result = "导入单证失败!";
			}
			msgbox.ShowDialog(MainActivity.this, "test 结果", result);
			System.out.println("测试导入sm2单证结束");
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");

		}
	};

	/**
	 * Same flow as the single-certificate handler, but calls the double SM2 certificate routine.
	 */
	private View.OnClickListener btnLsm2doubleClick = new View.OnClickListener() {

		public void onClick(View v) {
			MessageBox msgbox = new MessageBox();
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			System.out.println("测试导入sm2双证开始");
			String result = "导入双证成功";
			try {
				test_SessionDll.Test_USBKEY_MakeCert_DoubleSM2();
			} catch (Exception e) {
				result = "导入双证失败!";
			}
			msgbox.ShowDialog(MainActivity.this, "test 结果", result);
			System.out.println("测试导入sm2双证结束");
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
		}
	};

	/**
	 * Calls the SM2 sign-and-verify routine without a PIN prompt; only an exception changes the
	 * dialog to failure.
	 */
	private View.OnClickListener btnSm2SignClick = new View.OnClickListener() {

		public void onClick(View v) {
			MessageBox msgbox = new MessageBox();
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
			System.out.println("测试sm2签名开始");
			String result = "签名成功";
			try {
				test_SessionDll.Test_USBKEY_SM2_GetCerts_Sign_VerifySign();
			} catch (Exception e) {
				result = "签名失败!";
			}
			msgbox.ShowDialog(MainActivity.this, "test 结果", result);
			System.out.println("测试sm2签名结束");
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
		}
	};

	private View.OnClickListener btn_getEnvCertClick = new View.OnClickListener() {

		public void onClick(View v) {
			MessageBox msgbox = new MessageBox();
			// Unlike most handlers, the result dialog depends on the returned boolean, so a false
			// return and an exception both show the failure text.
			boolean result = false;
			try {
				result = test_SessionDll.test_getEnvCert();
				System.out.println("====获取加密证书成功====");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
				System.out.println("====获取加密证书失败====");
			}
			String msg = "";
			if (result) {
				msg = "成功";
				msgbox.ShowDialog(MainActivity.this, "test 结果", msg);
			} else {
				msg = "失败";
				msgbox.ShowDialog(MainActivity.this, "test 结果", msg);
			}

		}
	};

	private View.OnClickListener btn_btnTestP7Click = new View.OnClickListener() {

		public void onClick(View v) {
		}
	};

	/**
	 * This handler and the next five only call a helper routine and print any exception; none of
	 * them shows a dialog or writes JITLOG lines.
	 */
	private View.OnClickListener btn_rsacrypClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.test_Rsa_env_dec();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};

	/**
	 * Calls the helper's certificate read with encrypt and decrypt; failures go only to standard
	 * output.
	 */
	private View.OnClickListener btn_qrycertAndEncClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.test_readCertEncDec();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};

	/**
	 * Calls the helper's SM1 routine; nothing is shown to the user.
	 */
	private View.OnClickListener btn_sm1encClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.test_sm1_enc();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};

	/**
	 * Calls the helper's SM4 routine; nothing is shown to the user.
	 */
	private View.OnClickListener btn_sm4encClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.test_sm4_enc();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};

	/**
	 * Calls the helper's RSA certificate envelope routine; failures go only to standard output.
	 */
	private View.OnClickListener btn_certrsaencClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.test_rsa_envoping_wangxind();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};
	/**
	 * Calls the helper's SM2 certificate encrypt and decrypt routine; failures go only to standard
	 * output.
	 */
	private View.OnClickListener btn_certsm2encClick = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				test_SessionDll.Test_USBKEY_GetCerts_sm2_enc_dec();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
		}
	};
	
	/**
	 * Same prompt, result text and logging as the certificate sign-and-verify handler in onCreate,
	 * but calls the helper's routine that signs without certificates.
	 */
	private View.OnClickListener btn_nocertsm2SignClick = new View.OnClickListener() {

		public void onClick(View v) {
			MessageBox msgbox = new MessageBox();
			String strret = "测试签名验签证书成功";
			String keypin = ShowInputDialog("请输入key密码");
			if (keypin.length() <= 0) {
				return;
			}
			try {
				test_SessionDll.Test_USBKEY_GetNoCerts_Sign_VerifySign(keypin);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("测试签名验证签名异常=====>" + e.getMessage());
				System.out.println("测试签名验证签名异常=====>" + e.toString());
				strret = "测试签名验签证书失败!";
			}
			msgbox.ShowDialog(MainActivity.this, "test 结果", strret);
			JITLOG.LOG("测试签名验签证书结束：{0}", strret);
			JITLOG.LOG("----------------------------------------------------------------------------------------------------------------------------------------------");
		}
	};
	
	
	/**
	 * Appends every element followed by the separator and then removes the last character. For
	 * ["A","B"] with ',' the builder holds "A,B," and the result is "A,B"; an empty list gives "".
	 */
	public String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		// The trimming after the loop assumes the separator is one character, which matches the
		// char parameter.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(separator);
		}

		// 去掉末尾的分隔符
		String KeyType = sb.length() > 0 ? sb.toString().substring(0,
				sb.toString().length() - 1) : "";
		Log.i("listToString", "KeyType===>" + KeyType);
		return KeyType;
	}
	
	/**
	 * Runs the string as a process through Runtime.exec and collects each line of its standard
	 * output; on an IOException the list is cleared and returned empty.
	 */
	public ArrayList<String> exec(String cmd){
		String ret = cmd;
	        BufferedReader br=null;
	        String line=null;
	        ArrayList<String> con = new ArrayList<String>();
	        try {
	            Process p = Runtime.getRuntime().exec(ret);
	            br = new BufferedReader(new InputStreamReader(
	                    p.getInputStream()));
	            // Reads until end of stream, so it returns only after the process closes its
	            // standard output; standard error is not read.
	            while((line = br.readLine()) != null ){
	                con.add( line );
	            }
	            return con;
	        } catch (IOException e) {
	            e.printStackTrace();
	            // Clearing drops any lines read before the failure, so callers get either all
	            // output or an empty list.
	            con.clear();
	        }
	        return con;
	    }

	/**
	 * Returning true makes the inflated menu visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Shows a single-choice dialog and blocks until the user picks or cancels, then returns the
	 * chosen item or "" on cancel. It must be called on the main thread, because the handler and
	 * Looper.loop() both bind to the calling thread.
	 */
	private String ShowListDialog(String Title, Set<String> data) {
		// 接收message
		mHandler = new Handler() {
			public void handleMessage(Message mesg) {
				throw new RuntimeException();
			}
		};
		// The array order follows the Set's iterator, so the `which` index in the click callback
		// maps back to the same item.
		final String[] chooseItems = new String[data.size()];
		data.toArray(chooseItems);
		// Item 0 is shown pre-checked, but TempInputString is set only when an item is actually
		// tapped.
		int chooseIndex = 0;
		// setCancelable(false) blocks back-button dismissal, which would otherwise close the
		// dialog without calling Close and leave the nested loop running.
		new AlertDialog.Builder(this)
				.setTitle(Title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(chooseItems, chooseIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Stores the choice before Close, so the value is in place when
								// the nested loop ends and the method returns.
								TempInputString = chooseItems[which];
								dialog.dismiss();
								Close();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel stores "", which callers treat as the end of the selection or as an
					// abort.
					public void onClick(DialogInterface dialog, int which) {
						TempInputString = "";
						dialog.dismiss();
						Close();
					}
				}).setCancelable(false).show();
		// 启动消息循环
		try {
			Looper.getMainLooper();
			// Runs a nested loop that keeps the UI responsive while this call waits; it ends only
			// when the handler's RuntimeException propagates out and is caught below.
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		// Reads the shared field written by whichever dialog button ended the loop.
		return TempInputString;
	}

	// 关闭消息循环
	private void Close() {
		// 退出阻塞的msg
		Message m = mHandler.obtainMessage();
		// Posts to the handler created by the most recent dialog call; its handleMessage throws,
		// which unwinds the nested Looper.loop() for that dialog.
		mHandler.sendMessage(m);
	}

	/**
	 * Shared between both dialog helpers and their button callbacks; each button writes it before
	 * Close, and the helper returns it after the loop ends.
	 */
	private String TempInputString = "";// 用于存放对话框返回的值
	/**
	 * Replaced on each dialog call, so only one blocking dialog can be open at a time; a second
	 * one would redirect Close to the newer loop.
	 */
	private Handler mHandler;

	// 显示输入消息窗口
	private String ShowInputDialog(String Title) {
		// Starts with an empty text field.
		return ShowInputDialog(Title, "");
	}

	// 显示输入消息窗口
	private String ShowInputDialog(String Title, String value) {
		// 接收message
		mHandler = new Handler() {
			// Throwing from handleMessage is what breaks out of the nested loop started below.
			public void handleMessage(Message mesg) {
				throw new RuntimeException();
			}
		};
		// The inflated layout must contain CommonTextInput, or the next lookup returns null and
		// setText fails.
		View view = LayoutInflater.from(this).inflate(R.layout.common_inputbox,null);
		final EditText commonTextInput = (EditText) view
				.findViewById(R.id.CommonTextInput);
		commonTextInput.setText(value);
		new AlertDialog.Builder(this)
				.setTitle(Title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Captures the text before hiding the keyboard and dismissing the dialog,
						// while the view is still attached.
						TempInputString = commonTextInput.getText().toString();
						// Hides the soft keyboard, using the input field's window token, before
						// the dialog closes.
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								commonTextInput.getWindowToken(), 0);
						dialog.dismiss();
						Close();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel returns "", the same value as an OK with an empty field, so
						// callers cannot tell the two apart.
						TempInputString = "";
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								commonTextInput.getWindowToken(), 0);
						dialog.dismiss();
						Close();
					}
				}).setCancelable(false).show();
		// 启动消息循环
		try {
			Looper.getMainLooper();
			// Blocks here in a nested loop until OK or Cancel calls Close; the RuntimeException
			// from the handler is caught and the method continues.
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		// Returns the text written by the OK or Cancel callback, never null, because both
		// callbacks assign a String.
		return TempInputString;
	}
	
	}
