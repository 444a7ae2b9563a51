/*
 * Runs client-side gateway authentication. Each login entry point gets a challenge ("original"):
 * it asks the gateway for one, takes it from a QR string, or receives it from the caller. It signs
 * the challenge with a certificate key, which comes from the key store by alias, from the
 * session's default key, or from a PKCS#12 blob, or it uses a signature the caller supplies. It
 * packs certificate, signature and algorithm names into an AuthRequest and sends it through the
 * one shared AuthService. The gateway reply is checked by isAuthPass or isOAuthPass, which throw
 * instead of returning false, and the outcome lands in the success flag. The attribute, proxy and
 * result getters near the end depend on a login having left that flag true. In the login methods,
 * failures are logged, stored with setErrorCode and rethrown as PNXClientException.
 */
package cn.com.talvevo.pnxclient.auth;

import android.content.Context;
import android.util.Base64;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.cert.CertSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.net.GwReponseParse;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AuthRequest;
import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.AuthorizeRequest;
import cn.com.talvevo.pnxclient.pojo.AuthorizeResult;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.service.AuthService;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.DeviceUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 向网关询问挑战数
 */
public class AuthAskManager extends BaseManager {

	/**
	 * Written by the login methods and QRAuthorize, and cleared by reset() and by every catch
	 * block in those methods. getAppAttribute and createLocalProxyServer throw C0000503 while it
	 * is false, and getAuthResult and getSelectedAppInfo return null.
	 */
	private	boolean success		= false;
	/**
	 * A single AuthService is held for the manager's lifetime. The gateway address and port that
	 * the QR and OAuth methods set through setStrGWIP and setGwPort are stored on this instance,
	 * not passed with each request.
	 */
	private AuthService authService = new AuthService();

	/**
	 * Package-private, so only classes in this package can create the manager.
	 */
	AuthAskManager() {
	}
	
	/**
	 * 向网关询问挑战数
	 * @param gateway_ip
	 * @param gateway_port
	 * @return String
	 * @throws PNXClientException
	 */
	protected String authToken(String gateway_ip, int gateway_port)throws PNXClientException{
		// The overridden reset() below clears success in addition to whatever the base class
		// resets, so a failed earlier attempt leaves no stale state.
		reset();
		long beginTime = System.currentTimeMillis();
		String original;
		try {
			// The returned challenge is what the signing helpers later Base64-decode and sign.
			// With the soft-certificate authLogin overload, the caller passes it back together
			// with its own signature.
			original = authService.askGWServer(gateway_ip, gateway_port);
		} catch (Exception e) {
			// Every failure here, timeouts included, is reported as C0000501, unlike the login
			// methods, which give timeouts their own code.
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authToken END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return original;
	}
	
	/**
	 * 使用软证书进行登录
	 * @param gateway_ip
	 * @param gateway_port
	 * @param original
	 * @param cert
	 * @param signedData
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean authLogin(String gateway_ip, int gateway_port, String original, byte[] cert, byte[] signedData) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			// genSignData does not sign anything. It only Base64-encodes the caller's certificate
			// and signature and picks RSA or SM2 mechanism names from the certificate type.
			String[] result = genSignData(cert, signedData);
			// Certificate logins use authmode "2" and QR logins use "11". Here customAttributes is
			// empty, so createAuthRequest encodes an empty string.
			AuthRequest request = createAuthRequest(result, original, "2","");
			AuthResult authinfo = authService.authGWServer(request);
			// isAuthPass either returns true or throws. Success therefore becomes true whenever
			// this line completes, and a gateway rejection ends up in the PNXClientException
			// catch.
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 使用硬证书进行登录
	 * @param gateway_ip
	 * @param gateway_port
	 * @param cert_alias
	 * @param cert_pwd
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean authLogin(String gateway_ip, int gateway_port, String cert_alias, String cert_pwd) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			// This overload fetches its own challenge, so the challenge and the signature always
			// belong to the same request.
			String original = authService.askGWServer(gateway_ip, gateway_port);
			// Looks up the key entry by alias and password, Base64-decodes the challenge and signs
			// the raw bytes.
			String[] result = genCertSignData(cert_alias, original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			// Only this overload and authLoginForResult attach the device information as the
			// hardware fingerprint.
			request.setHardwarefinger(DeviceUtil.getInstance(context).getDeviceInfo());
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	/**
	 * 使用默认证书进行登陆
	 * @param gateway_ip
	 * @param gateway_port
	 * @param cert_pwd
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean authLoginDefault(String gateway_ip, int gateway_port, String cert_pwd) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			String original = authService.askGWServer(gateway_ip, gateway_port);
			// The two-argument genCertSignData signs with the session's default key after setting
			// the password; no alias is involved.
			String[] result = genCertSignData(original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLoginDefault exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLoginDefault exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLoginDefault exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLoginDefault END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 使用硬证书进行OAuth2的登录
	 * @param gateway_ip
	 * @param gateway_port
	 * @param appid
	 * @param url  
	 * @param cert_alias
	 * @param cert_pwd
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult authLogin(String gateway_ip, int gateway_port,String appid,String url, String cert_alias, String cert_pwd) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			String original = authService.askGWServer(gateway_ip, gateway_port);
			String[] result = genCertSignData(cert_alias, original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			// The OAuth variant adds the client id and redirect URI, sends through
			// authGWServerForOAuth and hands the whole AuthResult back to the caller.
			request.setClient_id(appid);
			request.setRedirect_uri(url);
			
			AuthResult authinfo = authService.authGWServerForOAuth(request);
			success = isAuthPass(authinfo);
			// The return sits inside try, and the finally block below logs the elapsed time on
			// both the success and the failure path.
			return authinfo;
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}finally{
			Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		}
		
	}
	
	/**
	 * 使用token认证方式，对oauth2授权进行登录
	 * @param ip
	 * @param gateway_port
	 * @param token
	 * @param client_id
	 * @param url
	 * @return
	 * @throws PNXClientException
	 */
	protected String oauthForCode(String ip,int gateway_port,String token,String client_id,String url) throws PNXClientException{
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			// A null or empty ip, or a port of 0, leaves the address or port already stored on the
			// shared AuthService unchanged.
			if(ip!= null && !ip.isEmpty()) 
				authService.setStrGWIP(ip);
			if(gateway_port != 0)
				authService.setGwPort(gateway_port);
			// The request carries only the client id, redirect URI and server token; no
			// certificate or signature is involved in this flow.
			AuthRequest request = new AuthRequest();
			request.setClient_id(client_id);
			request.setRedirect_uri(url);
			request.setServer_token(token);
			AuthResult authinfo = authService.oauthForCode(request);
			// isOAuthPass throws on a null reply or a non-zero code. Gateway code A00F0D09 becomes
			// C0000503, and every other non-zero code becomes C0000501.
			success = isOAuthPass(authinfo);
			if(!success){
				return null;
			}
			// Returns the authorization-code field of the gateway reply.
			return authinfo.getAuthorizationCode();
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("oauthForCode exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("oauthForCode exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("oauthForCode exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}finally{
			Log.d("oauthForCode END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		}
		
	}
	
	/**
	 * 使用硬证书进行登录
	 * @param gateway_ip
	 * @param gateway_port
	 * @param cert_alias
	 * @param cert_pwd
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult authLoginForOAuth(String gateway_ip, int gateway_port, String cert_alias, String cert_pwd) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		AuthResult authinfo;
		try {
			String original = authService.askGWServer(gateway_ip, gateway_port);
			String[] result = genCertSignData(cert_alias, original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			// Differs from the OAuth authLogin overload: it uses authGWServer with no client id or
			// redirect URI and attaches no hardware fingerprint.
			authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLoginForOAuth exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLoginForOAuth exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLoginForOAuth exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLoginForOAuth END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return authinfo;
	}
	
	/**
	 * 使用本地第一张证书及保存的证书密码进行登录
	 * @param context
	 * @param gateway_ip
	 * @param gateway_port
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean authLogin(Context context, String gateway_ip, int gateway_port) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			// Always takes the first certificate in the list. An empty list throws
			// IndexOutOfBoundsException, which the general catch reports as C0000501.
			CertSupport certSupport	= PNXClientContext.getInstance(context, "").createCertSupport();
			String cert_alias 		= certSupport.getCertList().get(0).getAilas();
			// The password comes from the private preferences file "SP" under "certpassword". When
			// no such entry exists, an empty string is passed on to the signer.
			String cert_pwd			= context.getSharedPreferences("SP",Context.MODE_PRIVATE)
												.getString("certpassword", "");
			String original			= authService.askGWServer(gateway_ip, gateway_port);
			String[] result			= genCertSignData(cert_alias, original, cert_pwd);
			AuthRequest request		= createAuthRequest(result, original, "2","");
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 使用默认证书生成认证凭据并向应用发起登陆
	 * @param context
	 * @param app_id
	 * @param app_url
	 * @return String
	 * @throws PNXClientException
	 */
	protected String messageLogin(Context context, String app_id, String app_url) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		String jsonstr;
		try {
			CertSupport certSupport	= PNXClientContext.getInstance(context, "").createCertSupport();
			String cert_alias 		= certSupport.getCertList().get(0).getAilas();
			String cert_pwd			= context.getSharedPreferences("SP",Context.MODE_PRIVATE).getString("certpassword", "");
			AuthenticationSupport authenticationSupport = PNXClientContext.getInstance(context, "").createAuthenticationSupport();
			// The credential for app_id is built by AuthenticationSupport from the first
			// certificate. No gateway challenge is fetched in this flow.
			String message = authenticationSupport.createAuthCredential(cert_alias, cert_pwd, app_id);
			
			// Allows 10 s to obtain a pooled connection, 30 s to connect and 30 s for each socket
			// read.
			HttpParams httpParams = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParams, 1000 * 10);
			HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 30);
			HttpConnectionParams.setSoTimeout(httpParams, 1000 * 30);

			// 使用ssl安全加密传输协议
			SchemeRegistry schReg = new SchemeRegistry();
			// Plain HTTP is registered on port 80 and HTTPS on 443 with the default
			// SSLSocketFactory, so app_url may use either scheme.
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// 多线程同时执行请求
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
			// 使用http get 传输 xml数据包
			DefaultHttpClient client = new DefaultHttpClient(conMgr, httpParams);
			
			// The message bytes are Base64-encoded with Base64.DEFAULT, which wraps lines at 76
			// characters. URL encoding then escapes the newlines along with '+', '/' and '='. For
			// example, "abc" becomes "YWJj\n" and then "YWJj%0A", which is sent as the query value
			// xml.
			String base64Str = URLEncoder.encode(Base64.encodeToString(message.getBytes(), Base64.DEFAULT),"UTF-8");
			// "?xml=" is appended directly, so app_url must not already carry a query string.
			String url = app_url+"?xml="+base64Str;
			// Only the base URL is logged, not the credential-bearing query.
			android.util.Log.i("url", app_url);
			HttpGet request = new HttpGet(url);

			HttpResponse response = client.execute(request);

			int httpStatusCode = response.getStatusLine().getStatusCode();
			// Only HTTP 200 counts as success. Any other status is thrown as HttpException and
			// reaches the general catch as C0000501.
			if (httpStatusCode == HttpStatus.SC_OK) {
				// 读取服务器返回过来的字符串数据
				jsonstr = EntityUtils.toString(response.getEntity());
			} else {
				throw new HttpException("Error Response:" + response.getStatusLine().toString());
			}
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return jsonstr;
	}
	
	/**
	 * Both certificate and private key come from the PKCS#12 bytes, decoded with cert_pwd, instead
	 * of from the key store.
	 */
	protected boolean authLoginPfx(String gateway_ip, int gateway_port, byte[] cert, String cert_pwd) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			String original = authService.askGWServer(gateway_ip, gateway_port);
			String[] result = genCertSignDataPfx(cert, original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 使用二维码登录
	 * @param QRStr
	 * @param ip
	 * @param port
	 * @param CertId
	 * @param CertPwd
	 * @param customAttributes
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean QRAuth(String QRStr,String ip,int port,String CertId, String CertPwd,String customAttributes) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			// The QR text is comma-separated: field 0 is the gateway address and field 1 the
			// challenge. For example, "hostA,Q2hhbA==" yields gateway "hostA" and original
			// "Q2hhbA==". A string with fewer than two fields is rejected with C1000000.
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String gateway_ip	= qrcode[0];
			String original = qrcode[1];
			// A non-empty ip overrides the address taken from the QR text. The port is always set,
			// even when it is 0.
			if((ip!=null) && !"".equals(ip)){
				gateway_ip = ip;//如果指定了网关ip，则优先使用
			}
			authService.setStrGWIP(gateway_ip);
			authService.setGwPort(port);
			String[] result = genCertSignData(CertId, original, CertPwd);
			// createAuthRequest URL-encodes customAttributes as UTF-8 before putting it in the
			// request.
			AuthRequest request = createAuthRequest(result, original, "11",customAttributes);
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 使用二维码登录
	 * @param QRStr
	 * @param ip
	 * @param port
	 * @param pfx
	 * @param password
	 * @param customAttributes
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean QRAuth(String QRStr,String ip,int port,byte[] pfx, String password,String customAttributes) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String gateway_ip	= qrcode[0];
			String original = qrcode[1];
			if((ip!=null) && !"".equals(ip)){
				gateway_ip = ip;//如果指定了网关ip，则优先使用
			}
			authService.setStrGWIP(gateway_ip);
			authService.setGwPort(port);
			// Same flow as the alias-based QRAuth, except that the signature is made with the
			// PKCS#12 key and certificate.
			String[] result = genCertSignDataPfx(pfx, original, password);
			AuthRequest request = createAuthRequest(result, original, "11",customAttributes);
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * 通过二维码登录，使用二维码中的网关ip
	 * @param QRStr
	 * @param CertId
	 * @param CertPwd
	 * @param customAttributes
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean QRAuth(String QRStr, String CertId, String CertPwd,String customAttributes) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		try {
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String gateway_ip	= qrcode[0];
			String original = qrcode[1];
			// Only the gateway address from the QR text is set. The port stays at whatever the
			// shared AuthService already holds.
			authService.setStrGWIP(gateway_ip);
			String[] result = genCertSignData(CertId, original, CertPwd);
			AuthRequest request = createAuthRequest(result, original, "11",customAttributes);
			AuthResult authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	/**
	 * 通知网关二维码已被扫描
	 * @param QRStr
	 * @param port
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean ScanedQRcode(String QRStr,int port) throws PNXClientException {
		// Passing a null ip means the gateway address inside the QR text is used.
		return ScanedQRcode(QRStr, port,null);
	}

	/**
	 * 通知网关二维码已被扫描
	 * @param QRStr
	 * @param port
	 * @param ip
	 * @return boolean
	 * @throws PNXClientException
	 */
	protected boolean ScanedQRcode(String QRStr,int port,String ip) throws PNXClientException {
		reset();
		long beginTime = System.currentTimeMillis();
		boolean equals;
		try {
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String gateway_ip	= qrcode[0];
			String original = qrcode[1];
			if((ip!=null) && !ip.isEmpty()){
				gateway_ip = ip;//用户指定ip优先使用
			}

			// Unlike the login calls, this bypasses AuthService and asks the "httpclient"
			// connection for the scanning path, carrying the challenge as jit_qrcode.
			ConnectParam param = new ConnectParam(gateway_ip, port, "", 1);
			param.setPath("jit_qrcode_scanning?jit_qrcode="+original);
			byte []retxml=ConnectFactory.getConnect("httpclient").connServer(param);
			
			// A null reply returns false without setting an error code.
			if(retxml == null){
				return false;
			}
			AuthResult authinfo = GwReponseParse.parseAuthXml(retxml);
			// True only when the gateway error code is "0". If getErrorcode() returns null, the
			// resulting NullPointerException is reported as C0000501.
			equals = authinfo.getErrorcode().equals("0");
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		if(equals){
			return true;
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return false;
	}
	
	/**
	 * Passing a null ip and port 0 keeps the QR gateway address and the port already held by
	 * AuthService.
	 */
	protected boolean QRAuthorize(String QRStr,String customAttributes) throws PNXClientException {
		return QRAuthorize(QRStr, customAttributes, null, 0);
	}

	/**
	 * Unlike the login methods, this does not call reset() first; success is overwritten below
	 * instead.
	 */
	protected boolean QRAuthorize(String QRStr,String customAttributes,String ip,int port) throws PNXClientException {
		long beginTime = System.currentTimeMillis();
		try {
			// Three fields are read: address, random value and app flag. A two-field string passes
			// the length check, but the index-2 read then ends in the general catch as C0000501
			// rather than C1000000.
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String gateway_ip	= qrcode[0];
			String random = qrcode[1];
			String appFlag = qrcode[2];
			if(ip!= null && !ip.isEmpty()) 
				gateway_ip=ip;//如果指定了网关ip，则优先使用
			authService.setStrGWIP(gateway_ip);
			if(port != 0)
				authService.setGwPort(port);
			AuthorizeRequest request = new AuthorizeRequest(random,appFlag,customAttributes);
			AuthorizeResult result = authService.qrAuthorize(request);
			// A false result is turned into a PNXClientException that carries the gateway's own
			// code and message, which the catch then stores as the error code.
			success = result.isSuccess();
			if(!success){
				throw new PNXClientException(result.getCode(),result.getMessage());
			}
			
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return success;
	}
	
	/**
	 * Builds the authorize XML with the token and returns it Base64-encoded without encryption.
	 * The only catch is Exception, so even the C1000000 format error comes out as C0000129.
	 */
	protected String getQRAuthorizeXml(String token, String QRStr, String customAttributes) throws PNXClientException {
		try {
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String random = qrcode[1];
			String appFlag = qrcode[2];
			AuthorizeRequest request = new AuthorizeRequest(random,appFlag,customAttributes);
			request.setToken(token);

			// request.generateXML().getBytes() uses the platform default charset.
			return new String(org.bouncycastle.util.encoders.Base64.encode(request.generateXML().getBytes()));
		} catch (Exception e) {
			Log.e("getQRAuthorizeXml exception", e.toString(), e);
			throw new PNXClientException("C0000129", e);
		}
	}
	
	/**
	 * This variant seals the same XML in a PKCS#7 envelope addressed to the public key of certData
	 * before Base64-encoding it.
	 */
	protected String getQRAuthorizeXml(String token, String QRStr, String customAttributes, byte[] certData) throws PNXClientException {
		try {
			//base64解码证书数据
			if(Parser.isBase64Encode(certData)){
				certData = Parser.convertBase64(certData);
				certData = org.bouncycastle.util.encoders.Base64.decode(certData);
			}
			String[] qrcode = QRStr.split(",");
			if(qrcode.length <=1)
				throw new PNXClientException("C1000000",new Exception("二维码格式有误"));
			String random = qrcode[1];
			String appFlag = qrcode[2];
			AuthorizeRequest request = new AuthorizeRequest(random,appFlag,customAttributes);
			request.setToken(token);

			X509Cert cert = new X509Cert(certData);
			
			//使用证书公钥制作数字信封
			PKCS7 pkcs7 = new PKCS7(keyStoreHandler.getSession());
			P7Param param = new P7Param();
			X509Cert[] x509Certs = {cert};
			String alg = cert.getPublicKey().getKeyType();
			JKey symmetricsKey;
			Mechanism symmetricsAlgorithm;
			Mechanism asymmetricAlgorithm[] = new Mechanism[1];
			// The algorithms are chosen by key type. An SM2 key gets a 16-byte SM4 key from the
			// JSOFT_LIB session, SM4_ECB content encryption, SM2_RAW key wrapping and the SM
			// PKCS#7 flag. Any other key gets a 24-byte DESede key in CBC mode with PKCS7 padding
			// and RSA PKCS#1 key transport.
			if ("SM2_Public".equals(alg)) {
				JCrypto jcrypto = JCrypto.getInstance();
				Session sessionsoft = jcrypto.openSession("JSOFT_LIB",null);
				Mechanism keyGen = new Mechanism("SM4");
				// 16 bytes give a 128-bit SM4 content key.
				symmetricsKey = sessionsoft.generateKey(keyGen,16);
				symmetricsAlgorithm = new Mechanism("SM4_ECB");
				
				asymmetricAlgorithm[0] = new Mechanism("SM2_RAW");
				
				pkcs7.setIsSMP7(true);
			} else {
				// 产生对称算法的密钥信息
				symmetricsKey 		= new JKey("DESede",generateKey(24));

				// 产生对称算法信息
				symmetricsAlgorithm = new Mechanism("DESede/CBC/PKCS7Padding");
				
				//初始化对称算法的初始化向量
				SecureRandom sRandom = new SecureRandom();
				// The 8-byte IV matches the DES block size required by CBC mode.
				byte iv[] = new byte[8];
				sRandom.nextBytes(iv);
				
				CBCParam cbc = new CBCParam();
				cbc.setIv(iv);
				
				symmetricsAlgorithm.setParam(cbc);
				
				asymmetricAlgorithm[0] = new Mechanism("RSA/ECB/PKCS1PADDING");
			}
			// The recipient array and the key-wrap array run in parallel, one certificate paired
			// with one mechanism.
			param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Certs, asymmetricAlgorithm);

			//加密
			String srcxml = request.generateXML();
			// Only the XML length is logged, never its content.
			android.util.Log.i("AuthAskManager", "xml length:"+srcxml.length());
			return new String(org.bouncycastle.util.encoders.Base64.encode(pkcs7.genP7_Env(srcxml.getBytes(), param)));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getQRAuthorizeXml exception", e.toString(), e);
			// Every failure, parsing and envelope errors included, is reported as C0000129.
			throw new PNXClientException("C0000129", e);
		}
	}
	
	/**
	 * Returns field 2 of the QR text. A string with fewer than three fields, or a null string, is
	 * reported as C1000000.
	 */
	public String GetAppNameFromQRStr(String QRStr) throws PNXClientException {
		try {
			String[] qrcode = QRStr.split(",");

			return qrcode[2];
		} catch (Exception e) {
			this.setErrorCode("C1000000");
			throw new PNXClientException("C1000000", e);
		}
	}
	
	public boolean logout() throws PNXClientException{
		return authService.logout();
	}
	
	/**
	 * Field 3 of the QR text goes through timeStamp2Date with the default pattern. Missing fields
	 * or non-numeric values are reported as C1000000.
	 */
	public String GetQRTimeFromQRStr(String QRStr) throws PNXClientException {
		try {
			String[] qrcode = QRStr.split(",");
			return timeStamp2Date(qrcode[3], null);
		} catch (Exception e) {
			this.setErrorCode("C1000000");
			throw new PNXClientException("C1000000", e);
		}
	}
	
	/**
	 * Null, empty or the literal "null" returns "". Otherwise the value is read as milliseconds
	 * since the epoch (despite the parameter name) and formatted in the default time zone, with
	 * "yyyy-MM-dd HH:mm:ss" when no format is given. Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if(seconds == null ||seconds.isEmpty() || seconds.equals("null")) return "";
		 if(format == null || format.isEmpty()) {
			 format = "yyyy-MM-dd HH:mm:ss";
		 }
		 SimpleDateFormat sdf = new SimpleDateFormat(format);
		 return sdf.format(new Date(Long.valueOf(seconds)));
    }
	
	/**
	 * Any failure is only printed, and "" is returned. This method neither resets nor records an
	 * error code.
	 */
	public String getOriginal(String gatewayIp,int gatewayPort){
		String original = "";
		try {
			original 	= authService.askGWServer(gatewayIp,gatewayPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return original;
	}

	/**
	 * 使用硬证书进行登录
	 * @param gateway_ip
	 * @param gateway_port
	 * @param cert_alias
	 * @param cert_pwd
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult authLoginForResult(String gateway_ip, int gateway_port, String cert_alias, String cert_pwd) throws PNXClientException {
		// Follows the hardware-certificate authLogin, fingerprint included, but returns the
		// gateway's AuthResult instead of a boolean.
		reset();
		long beginTime = System.currentTimeMillis();
		AuthResult authinfo;
		try {
			String original = authService.askGWServer(gateway_ip, gateway_port);
			String[] result = genCertSignData(cert_alias, original, cert_pwd);
			AuthRequest request = createAuthRequest(result, original, "2","");
			request.setHardwarefinger(DeviceUtil.getInstance(context).getDeviceInfo());
			authinfo = authService.authGWServer(request);
			success = isAuthPass(authinfo);
		} catch (SocketTimeoutException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000502");
			throw new PNXClientException("C0000502", e);
		} catch (PNXClientException e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			this.setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		Log.d("authLogin END Time",String.valueOf(System.currentTimeMillis()-beginTime));
		return authinfo;
	}

	/**
	 * 签名数据 非单独验证
	 * @param cert
	 * @param signedData
	 * @return
	 * @throws PNXClientException
	 */
	private String[] genSignData(byte[] cert, byte[] signedData) throws PNXClientException{
		// Starts with the RSA mechanism names from the inherited rsaSignType and switches to
		// sm2SignType for SM2 certificates. The array order is: certificate Base64, signature
		// Base64, encryption name, digest name. createAuthRequest reads it by index.
		long beginTime = System.currentTimeMillis();
		String signalGid = rsaSignType.getEncrptyMechanism();
		String algid = rsaSignType.getDigestMechanism();
		try {
			// The certificate is parsed only to detect its type. An unparseable certificate is
			// reported as C0000703.
			X509Cert x509 = new X509Cert(cert);
			if (CommonUtil.isSM2Cert(x509)) {
				signalGid = sm2SignType.getEncrptyMechanism();
				algid = sm2SignType.getDigestMechanism();
			}
			String[] result = { new String(org.bouncycastle.util.encoders.Base64.encode(cert)),new String(org.bouncycastle.util.encoders.Base64.encode(signedData)), signalGid, algid };
			Log.d("getCertSingData END Time",String.valueOf(System.currentTimeMillis()-beginTime));
			return result;
		} catch (Exception e) {
			String errorcode = "C0000703";//证书导入错误
			throw new PNXClientException(errorcode, e);
		}
	}
	/**
	 * 签名数据
	 * @param alias
	 * @param original
	 * @param pwd
	 * @return
	 * @throws PNXClientException
	 */
	private String[] genCertSignData (String alias,String original,String pwd) throws PNXClientException{
		long beginTime = System.currentTimeMillis();
		// The signing mechanism is used locally. The encryption and digest names are only reported
		// to the gateway.
		String mechanismType = rsaSignType.getSignMechanism();
		String signalGid = rsaSignType.getEncrptyMechanism();
		String algid = rsaSignType.getDigestMechanism();
		try {
			
			// A PNXClientException from queryKeyEntry, such as a wrong password, passes through
			// unchanged at the first catch.
			KeyEntry keyEntry = queryKeyEntry(alias,pwd);
			X509Cert cert = keyEntry.getCert();
			if (CommonUtil.isSM2Cert(cert)) {
				mechanismType = sm2SignType.getSignMechanism();
				signalGid = sm2SignType.getEncrptyMechanism();
				algid = sm2SignType.getDigestMechanism();
			}
			
			// The challenge is Base64 text, and the decoded bytes are what gets signed. For
			// example, "Q2hhbA==" signs the five bytes of "Chal".
			byte[] srcByte	 = org.bouncycastle.util.encoders.Base64.decode(original);//原文之前进行过base64编码
			//签名
			Session session  = keyStoreHandler.getSession();
			byte[] signedData = session.sign(new Mechanism(mechanismType), keyEntry.getKey(), srcByte);
			String[] result = { new String(org.bouncycastle.util.encoders.Base64.encode(keyEntry.getCert().getEncoded())),new String(org.bouncycastle.util.encoders.Base64.encode(signedData)), signalGid, algid };
			Log.d("getCertSingData END Time",String.valueOf(System.currentTimeMillis()-beginTime));
			return result;
		} catch (PNXClientException e) {
			throw e;
		}catch (IOException e) {
			throw new PNXClientException("C0000001", e);
		} catch (Exception e) {
			String errorcode = isHardCard() ? "C0000701" : "C0000202";
			throw new PNXClientException(errorcode, e);
		}
	}
	/**
	 * 签名数据 免输密码版
	 * @param original
	 * @param pwd
	 * @return String[]
	 * @throws PNXClientException
	 */
	private String[] genCertSignData(String original, String pwd) throws PNXClientException{
		long beginTime = System.currentTimeMillis();
		// Fixed SM2 names are used with no certificate check, because defaultSign supplies the
		// certificate itself: signature at index 0, certificate at index 1.
		String signalGid = sm2SignType.getEncrptyMechanism();
		String algid = sm2SignType.getDigestMechanism();
		try {
			
			byte[] srcByte	 = org.bouncycastle.util.encoders.Base64.decode(original);//原文之前进行过base64编码
			//签名
			keyStoreHandler.setPrivateKeyPassWord(pwd);
			JExtCardLib deviceSession  = (JExtCardLib)keyStoreHandler.getSession();
			List<byte[]> signList = deviceSession.defaultSign(null, null, srcByte);
			byte [] signedData = signList.get(0);
			byte [] certedData = signList.get(1);
			String[] result = { new String(org.bouncycastle.util.encoders.Base64.encode(certedData)),new String(org.bouncycastle.util.encoders.Base64.encode(signedData)), signalGid, algid };
			Log.d("genCertSignData END Time", String.valueOf(System.currentTimeMillis() - beginTime));
			return result;
		} catch (PNXClientException e) {
			throw e;
		}  catch (Exception e) {
			String errorcode = isHardCard() ? "C0000701" : "C0000202";
			throw new PNXClientException(errorcode, e);
		}
	}
	
	/**
	 * 获取签名数据pfx
	 * @param input
	 * @param original
	 * @param pwd
	 * @return
	 * @throws PNXClientException
	 */
	private String[] genCertSignDataPfx(byte[] input,String original,String pwd) throws PNXClientException{
		long begintime = System.currentTimeMillis();
		String mechanismType = rsaSignType.getSignMechanism();
		String signalGid = rsaSignType.getEncrptyMechanism();
		String algid = rsaSignType.getDigestMechanism();
		try {
			
			// The key entry is read from the PKCS#12 bytes, but the signing below still runs on
			// the key-store handler's session.
			KeyEntry keyEntry = FileUtil.loadP12File(input, pwd.toCharArray());
			X509Cert cert = keyEntry.getCert();
			if (CommonUtil.isSM2Cert(cert)) {
				mechanismType = sm2SignType.getSignMechanism();
				signalGid = sm2SignType.getEncrptyMechanism();
				algid = sm2SignType.getDigestMechanism();
			}
			byte[] srcByte = org.bouncycastle.util.encoders.Base64.decode(original);//原文之前进行过base64编码
			//签名
			Session session  = keyStoreHandler.getSession();
			byte[] signedData = session.sign(new Mechanism(mechanismType), keyEntry.getKey(), srcByte);
			String[] result = { new String(org.bouncycastle.util.encoders.Base64.encode(keyEntry.getCert().getEncoded())),new String(org.bouncycastle.util.encoders.Base64.encode(signedData)), signalGid, algid };
			Log.d("getCertSingData END Time",String.valueOf(System.currentTimeMillis()-begintime));
			return result;
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			String errorcode = isHardCard() ? "C0000701" : "C0000202";
			throw new PNXClientException(errorcode, e);
		}
	}
	
	/**
	 * 生成authrequest
	 * @param certSingData
	 * @param original
	 * @param authmode
	 * @param customAttributes
	 * @return
	 */
	
	private AuthRequest createAuthRequest(String[] certSingData,String original,String authmode,String customAttributes){
			// The indices follow the order built by the signing helpers: 0 certificate, 1
			// signature, 2 encryption mechanism, 3 digest mechanism.
			AuthRequest authreq = new AuthRequest();
		authreq.setAuthmode(authmode);
		authreq.setCERTB64(certSingData[0]);
		authreq.setSINGDATA(certSingData[1]);
		authreq.setSIGNALGID(certSingData[2]);
		authreq.setALGID(certSingData[3]);
		authreq.setORIGINAL(original);
		try {
			// For example, "a b&c" becomes "a+b%26c". UTF-8 is always available in Java, so the
			// catch is not reached for that reason.
			authreq.setCustomAttributes(URLEncoder.encode(customAttributes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		authreq.setClientip("10.0.2.2");
		return authreq;
	}
	/**
	 * 网关返回错误码和错误码描述
	 * @param authinfo
	 * @return
	 * @throws PNXClientException
	 */
	private boolean isAuthPass(AuthResult authinfo) throws PNXClientException{
		// Returns true or throws. A null reply throws C0000501 with no message. A non-zero code
		// throws C0000501 with "[code] message"; for example, code "12" with message "bad" gives
		// "[12] bad".
		boolean isPass = true;
		if(authinfo == null){
			throw new PNXClientException("C0000501");
		}else if(!"0".equals(authinfo.getErrorcode())){
			String g_msg = CommonUtil.buildString("[",authinfo.getErrorcode(),"] ",authinfo.getErrormsg());
			throw new PNXClientException("C0000501",g_msg);
		}
		return isPass;
	}
	
	/**
	 * oauth2验证
	 * @param authinfo
	 * @return
	 * @throws PNXClientException
	 */
	private boolean isOAuthPass(AuthResult authinfo) throws PNXClientException{
		// Same contract as isAuthPass, except that gateway code A00F0D09 is reported as C0000503.
		boolean isPass = true;
		if(authinfo == null){
			throw new PNXClientException("C0000501");
		}else if("A00F0D09".equals(authinfo.getErrorcode())){
			String g_msg = CommonUtil.buildString("[",authinfo.getErrorcode(),"] ",authinfo.getErrormsg());
			throw new PNXClientException("C0000503",g_msg);
		}else if(!"0".equals(authinfo.getErrorcode())){
			String g_msg = CommonUtil.buildString("[",authinfo.getErrorcode(),"] ",authinfo.getErrormsg());
			throw new PNXClientException("C0000501",g_msg);
		}
		return isPass;
	}
	/**
	 * 生成指定字节数的密钥
	 * @param sum
	 * @return
	 */
	private byte[] generateKey(int sum){
		// Fills sum bytes from SecureRandom. getQRAuthorizeXml uses it for the 24-byte DESede key.
		byte[] encrypt = new byte[sum];
		Random roll = new SecureRandom();
		roll.nextBytes(encrypt);
		return encrypt;
	}
	
	/**
	 * 获取应用特定属性
	 * @param strServerAddress　服务器地址
	 * @param serverPort 服务器端口
	 * @param strAttributeKey 属性名称
	 * @return 对应应用属性值(字节数组)
	 * @throws PNXClientException
	 */
	protected byte[] getAppAttribute(String strServerAddress, int serverPort, String strAttributeKey) throws PNXClientException{
		// Requires an earlier login in this manager to have left success true; otherwise throws
		// C0000503.
		if(!this.success)
			throw new PNXClientException("C0000503");
		return authService.getAppAttribute(strServerAddress, serverPort, strAttributeKey);
	}
	
	/**
	 * 建立本地代理服务器
	 * @param appServerAddress 应用服务器IP
	 * @param appServerPort 应用服务器端口
	 * @return 代理服务器地址
	 * @throws PNXClientException
	 */
	protected String createLocalProxyServer(String appServerAddress, int appServerPort) throws PNXClientException{
		if(!this.success)
			throw new PNXClientException("C0000503");
		return authService.createAppProxyService(appServerAddress, appServerPort);
	}
	
	/**
	 * 返回认证结果
	 * @return
	 */
	protected AuthResult getAuthResult(){
		// Null until a login succeeds, and again after any reset or failure.
		if(!this.success)
			return null;
		return authService.getAuthResult();
	}
	
	/**
	 * 返回应用信息
	 * @return
	 */
	protected AppInfo getSelectedAppInfo(){
		if(!this.success)
			return null;
		return authService.getSelectedAppInfo();
	}
	
	/**
	 * 关闭代理服务
	 * @param strLocalServer
	 * @return
	 */
	protected int closeLocalProxyServer(String strLocalServer) throws PNXClientException{
		// No success check here, so a proxy can be closed after a later login attempt has failed.
		return authService.closeAppProxyService(strLocalServer);
	}
	
	@Override
	protected void reset(){
		// The base reset runs first, then success is cleared, so every method that calls reset()
		// starts with success false.
		super.reset();
		this.success = false;
	}
}
