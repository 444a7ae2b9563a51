/*
 * Drives a client session against a gateway. askGWServer fetches a challenge text, the two auth
 * methods post credentials as headers and keep the parsed AuthResult, and later calls reuse that
 * result's token, proxy port and app list. Gateway address and port are stored fields, set by the
 * constructor, the setters or askGWServer, and every request is a ConnectParam sent through the
 * "httpclient" connector. qrAuthorize and logout check for a token before sending, while the app
 * lookups and proxy creation read authResult directly, so a login must come first. The last
 * matched app is cached, and proxies are handed to a lazily created ForwardProxyService.
 */
package cn.com.talvevo.pnxclient.service;

import android.text.TextUtils;

import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.net.GwReponseParse;
import cn.com.talvevo.pnxclient.pojo.AppAddress;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AskInfo;
import cn.com.talvevo.pnxclient.pojo.AuthRequest;
import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.AuthorizeRequest;
import cn.com.talvevo.pnxclient.pojo.AuthorizeResult;
import cn.com.talvevo.pnxclient.pojo.CertPlugin;
import cn.com.talvevo.pnxclient.pojo.GA.CertDownloadRequest;
import cn.com.talvevo.pnxclient.pojo.GA.CertDownloadResponse;
import cn.com.talvevo.pnxclient.pojo.IpAddress;
import cn.com.talvevo.pnxclient.pojo.PortScope;
import cn.com.talvevo.pnxclient.pojo.ProxyServerRequest;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthService {

	/**
	 * Defaults to 443 when the no-argument constructor is used; askGWServer and setGwPort
	 * overwrite it.
	 */
	private int gwPort = 443;

	private String strGWIP;

	private ForwardProxyService proxyService;

	/**
	 * Cache of the last app found by findApp, reused when the same address and port are asked for
	 * again.
	 */
	private AppInfo selectedAppInfo = null;

	/**
	 * Set by authGWServer or authGWServerForOAuth; its token, proxy port and app list feed every
	 * later session call.
	 */
	private AuthResult authResult;
	
	private AuthorizeResult authorizeResult = null;
	
	/**
	 * Holds the result of the most recent downloadCert call.
	 */
	CertDownloadResponse cdResponse;

	public AuthService() {

	}

	public AuthService(String strGWIP, int gwPort) {
		this.strGWIP = strGWIP;
		this.gwPort = gwPort;
	}

	/**
	 * 向GW询问，获取认证原文
	 * 
	 * @return 原文
	 * @throws Exception
	 */
	public String askGWServer(String strGWIP, int gwPort) throws Exception {

		// Start time, used only for the elapsed-time log before returning.
		long beginTime = System.currentTimeMillis();
		// Stores the gateway address and port so that every later request in this service targets
		// the same gateway.
		this.strGWIP = strGWIP;
		this.gwPort = gwPort;

		Log.d("AskGWServer INPARAM: ", "gw_ip=" + strGWIP + ", gw_port=" + gwPort);

		ConnectParam param = new ConnectParam(strGWIP, gwPort, "/clientAsk",
				1);
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "clientAskService");
		param.setHeaderParams(headerParams);
		param.setAbort(false);
		byte[] ret = ConnectFactory.getConnect("httpclient").connServer(param);
		Log.d("AskGWServer OUTPARAM: ", new String(ret,"UTF-8"));
		AskInfo ask = GwReponseParse.getAskInfo(ret);
		// A response that cannot be parsed is reported with the same code as a gateway-side error.
		if (ask == null) {
			throw new PNXClientException("C0000501");
		}

		// Any error code other than "0" is a rejection; the code and message are joined as "[code]
		// message" in the exception.
		if (!"0".equals(ask.getErrorcode())) {
			String g_msg = "[" + ask.getErrorcode() + "] " + ask.getErrormsg();
			throw new PNXClientException("C0000501", g_msg);
		}

		Log.d("askGWServer END Time", ""
				+ (System.currentTimeMillis() - beginTime));

		// fetchOriginal throws if the response has no cert plugin or an empty original, so a
		// returned value is never empty.
		return fetchOriginal(ask);
	}

	/***
	 * 发送验证证书请求
	 * 
	 * @param authreq
	 * @return
	 * @throws Exception
	 */
	public AuthResult authGWServer(AuthRequest authreq) throws Exception {
		long beginTime = System.currentTimeMillis();

		// Every request field travels as an HTTP header rather than in the body.
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "clientLoginService");
		headerParams.put("authmode", authreq.getAuthmode());
		headerParams.put("ALGID", authreq.getALGID());
		headerParams.put("SIGNALGID", authreq.getSIGNALGID());
		headerParams.put("CERTB64", authreq.getCERTB64());
		headerParams.put("SIGNDATA", authreq.getSINGDATA());
		headerParams.put("ORIGINAL", authreq.getORIGINAL());
		headerParams.put("clientip", authreq.getClientip());
		headerParams.put("CustomAttributes", authreq.getCustomAttributes());

		// hardwarefinger is added only when non-empty; the other fields are put even when their
		// getters return null.
		if (!TextUtils.isEmpty(authreq.getHardwarefinger())) {
			headerParams.put("hardwarefinger", authreq.getHardwarefinger());
		}
		
		// Uses the stored gateway address and port, so the constructor, the setters or askGWServer
		// must have set them.
		ConnectParam param = new ConnectParam(strGWIP , gwPort, "/clientAuth",1);
		param.setHeaderParams(headerParams);

		byte[] retauth = ConnectFactory.getConnect("httpclient").connServer(param);
		Log.d("AuthGWServer OUTPARAM: ", new String(retauth,"UTF-8"));
		
		if (retauth == null) {
			return null;
		}
		// Kept in authResult so qrAuthorize, logout and the app lookups can use its token and app
		// list.
		authResult = GwReponseParse.parseAuthXml(retauth);
		Log.d("authGWServer END Time", ""+ (System.currentTimeMillis() - beginTime));

		return authResult;
	}
	/**
	 * 发送验证证书请求
	 * 
	 * @param authreq
	 * @return
	 * @throws Exception
	 */
	public AuthResult authGWServerForOAuth(AuthRequest authreq)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Same headers as authGWServer plus client_id and redirect_uri, without hardwarefinger;
		// the reply goes through the OAuth parser.
		headerParams.put("Service-Type", "clientLoginService");
		headerParams.put("authmode", authreq.getAuthmode());
		headerParams.put("ALGID", authreq.getALGID());
		headerParams.put("SIGNALGID", authreq.getSIGNALGID());
		headerParams.put("CERTB64", authreq.getCERTB64());
		headerParams.put("SIGNDATA", authreq.getSINGDATA());
		headerParams.put("ORIGINAL", authreq.getORIGINAL());
		headerParams.put("clientip", authreq.getClientip());
		headerParams.put("client_id", authreq.getClient_id());
		headerParams.put("redirect_uri", authreq.getRedirect_uri());		
		headerParams.put("CustomAttributes", authreq.getCustomAttributes());

		ConnectParam param = new ConnectParam(strGWIP , gwPort, "/clientAuth",1);
		param.setHeaderParams(headerParams);

		byte[] retauth = ConnectFactory.getConnect("httpclient").connServer(param);
		Log.d("AuthGWServer OUTPARAM: ", new String(retauth,"UTF-8"));
		
		if (retauth == null) {
			return null;
		}

		authResult = GwReponseParse.parseOAuthXml(retauth);

		Log.d("authGWServerForOAuth END Time", ""+ (System.currentTimeMillis() - beginTime));
		return authResult;
	}
	/**
	 * 获取授权码
	 * 
	 * @param authreq
	 * @return
	 * @throws Exception
	 */
	public AuthResult oauthForCode(AuthRequest authreq) throws Exception {
		long beginTime = System.currentTimeMillis();

		// The path starts empty and is replaced below by a query string built by plain
		// concatenation, so the values are inserted as given.
		ConnectParam param = new ConnectParam(strGWIP, gwPort, "", 1);
		param.setPath("jit_oauth_authorization?service_token="
				+ authreq.getServer_token()
				+ "&response_type=code&display=mobile&client_id="
				+ authreq.getClient_id()
				+ "&redirect_uri="
				+ authreq.getRedirect_uri());

		byte[] retxml = ConnectFactory.getConnect("httpclient").connServer(param);

		if (retxml == null) {
			return null;
		}
		Log.d("oauthForCode OUTPARAM: ", new String(retxml,"UTF-8"));
		// Unlike the two login methods, this result is returned but not stored in authResult.
		AuthResult authinfo = GwReponseParse.parseOAuthXml(retxml);

		Log.e("oauthForCode END Time", ""
				+ (System.currentTimeMillis() - beginTime));
		return authinfo;
	}

	public AuthorizeResult qrAuthorize(AuthorizeRequest request)
			throws Exception {
		// Requires a prior login; without a token it fails with C0000503 before any request is
		// sent.
		if (null == authResult || null == authResult.getToken()) {
			throw new PNXClientException("C0000503");
		}

		Map<String, String> mpHeader = new HashMap<String, String>();
		mpHeader.put("Service-Type", "qr_authorization");

		ConnectParam param = new ConnectParam(strGWIP, gwPort,"qr_authorization", 1);
		param.setHeaderParams(mpHeader);
		// The session token is copied into the caller's request before that request is serialized
		// as the XML body.
		request.setToken(authResult.getToken());
		param.setBodyParams(request.generateXML());

		byte[] retauth = ConnectFactory.getConnect("httpclient").connServer(param);

		return AuthorizeResult.fromXML(retauth);
		
	}

	/**
	 * 注销
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	public boolean logout() throws PNXClientException {
		// Same login check as qrAuthorize: no result or no token raises C0000503 without
		// contacting the gateway.
		if (authResult == null || authResult.getToken() == null) {
			Log.e("logout", "authResult:" + authResult);
			throw new PNXClientException("C0000503");
		}

		Map<String, String>  headerParams = new HashMap<String, String>();
		headerParams.put("token", authResult.getToken());

		ConnectParam param = new ConnectParam(strGWIP , gwPort,
				"/jit_client/logoutService", 1);
		param.setHeaderParams(headerParams);

		// Any Throwable from the request becomes C0000501; once the call completes, true is
		// returned whatever the gateway answered.
		try {
			ConnectFactory.getConnect("httpclient").connServer(param);
		} catch (Throwable e) {
			Log.e("logout exception: ", e.getMessage());
			throw new PNXClientException("C0000501");
		}

		return true;
	}

	/**
	 * Pulls the challenge text from the ask response's cert plugin; a missing plugin and an empty
	 * text both end in C0000501.
	 */
	private String fetchOriginal(AskInfo askInfo) throws PNXClientException {
		CertPlugin plugin = askInfo.getCertplugin();
		String original = null;
		if (plugin != null) {
			original = plugin.getOriginal();
		}
		if (CommonUtil.isEmpty(original)) {
			throw new PNXClientException("C0000501");
		}

		return original;
	}

	/**
	 * 获取应用服务器属性信息
	 * 
	 * @param strServerAddress
	 * @param serverPort
	 * @param strAttributeKey
	 * @return
	 * @throws PNXClientException
	 */
	public byte[] getAppAttribute(String strServerAddress, int serverPort,
			String strAttributeKey) throws PNXClientException {
		// Also replaces selectedAppInfo, so getSelectedAppInfo afterwards returns this app.
		selectedAppInfo = findApp(strServerAddress, serverPort);

		if (selectedAppInfo == null) {
			throw new PNXClientException("C0000602");
		}

		// An absent key yields null rather than an exception; a present value is encoded with the
		// platform default charset.
		String value = selectedAppInfo.getAttributeMap().get(strAttributeKey);
		if (value == null) {
			return null;
		}

		return value.getBytes();
	}

	/***
	 * 获取最后一次访问的应用信息
	 * 
	 * @return
	 */
	public AppInfo getSelectedAppInfo() {
		return selectedAppInfo;
	}

	/***
	 * 获取登录结果信息
	 * 
	 * @return
	 */
	public AuthResult getAuthResult() {
		return authResult;
	}

	/**
	 * Checks the cached app first, otherwise scans the login result's apps in order and returns
	 * the first one selectApp accepts. The match is stamped with the requested address and port,
	 * which the proxy later uses as its target.
	 */
	private AppInfo findApp(String appAddress, int appPort) {

		if (selectedAppInfo != null
				&& selectedAppInfo.getAppServerAddress().equals(appAddress)
				&& selectedAppInfo.getAppServerPort().equals(appPort)) {
			return selectedAppInfo;
		}

		AppInfo[] appinfos = authResult.getAppinfos();
		for (int i = 0; i < appinfos.length; i++) {
			AppInfo app = appinfos[i];
			if (selectApp(app, appAddress, appPort)) {
				app.setAppServerAddress(appAddress);
				app.setAppServerPort(appPort + "");
				return app;
			}
		}

		return null;

	}

	/**
	 * Only access type "1" is evaluated; for any other type both flags stay false and the app
	 * never matches.
	 */
	private boolean selectApp(AppInfo app, String appAddress, int appPort) {

		boolean isMatching_ip = false;
		boolean isMatching_port = false;

		if ("1".equals(app.getAccess_type())) {
			AppAddress address = app.getAppAddress();
			List<IpAddress> ipList = address.getIpList();
			for (IpAddress ipadd_temp : ipList) {

				isMatching_ip = matchIpAddress(ipadd_temp, appAddress);
				if (isMatching_ip) {
					break;
				}
			}

			// Ranges are inclusive at both ends: a range of 8000 to 8080 accepts both 8000 and
			// 8080.
			List<PortScope> portScopes = address.getTcpPorts();
			for (PortScope portscope : portScopes) {
				int beginPort = Integer.valueOf(portscope.getStartPort());
				int endPort = Integer.valueOf(portscope.getEndPort());
				if (appPort >= beginPort && appPort <= endPort) {
					isMatching_port = true;
					break;
				}
			}

		} else if ("2".equals(app.getAccess_type())) {
		}

		return isMatching_ip && isMatching_port;

	}

	private boolean matchIpAddress(IpAddress ipadd, String appAddress) {
		final String begin_ip = ipadd.getStartAddre();
		final String end_ip = ipadd.getEndAddre();

		if (CommonUtil.isEmpty(begin_ip)) {
			return false;
		}

		if (begin_ip.equals(appAddress) || end_ip.equals(appAddress)) {
			return true;
		}

		/**
		 * 配置为范围ip,我们这边只允许在最后一节做范围约束，其它皆相当于配置为一个固定IP, 因此最后一个点的前面内容是相同的
		 */
		// 如果是域名，跳过这部分判断
		if ("0".equals(ipadd.getIsdomain())) {
			// 找到最后一个点点位置
			int lastPointIndex = begin_ip.lastIndexOf(".");
			// Because appAddress must start with this prefix plus a dot, the same index also
			// splits off appAddress's last part below.
			final String tempFix_ip = begin_ip.substring(0, lastPointIndex);
			if (appAddress.startsWith(tempFix_ip + ".")) {

				int appIp = Integer.valueOf(appAddress
						.substring(lastPointIndex + 1));

				int beginIp = Integer
						.valueOf(begin_ip.substring(lastPointIndex + 1));

				int endIp = Integer
						.valueOf(end_ip.substring(lastPointIndex + 1));

				// 约定，请求的ip的最后一节必须大于等于beginIp，小于发等于endIp
				if (appIp > beginIp && appIp < endIp) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Builds the proxy request from the gateway address, the login's proxy port and token, and the
	 * resolved app, then returns the local proxy address. An empty result is raised as C0000603
	 * with the proxy's own error text.
	 */
	public String createAppProxyService(String appServerAddress, int appServerPort) throws PNXClientException {

		if (proxyService == null) {
			proxyService = new ForwardProxyService();
		}
		selectedAppInfo = findApp(appServerAddress, appServerPort);

		if (selectedAppInfo == null) {
			throw new PNXClientException("C0000602");
		}

		ProxyServerRequest request = new ProxyServerRequest();

		request.setGwAddress(strGWIP);
		request.setGwProxyPort(authResult.getProxyPort());
		request.setToken(authResult.getToken());
		request.setAppInfo(selectedAppInfo);

		String proxyUrl = proxyService.createProxyServer(request);

		if (CommonUtil.isEmpty(proxyUrl)) {
			throw new PNXClientException("C0000603", proxyService.errorMsg());
		}

		return proxyUrl;
	}
		
	/**
	 * GA证书下载
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public CertDownloadResponse downloadCert(CertDownloadRequest request)throws Exception{
		
		// Token and public certificate are sent as headers; the parsed reply is stored in
		// cdResponse as well as returned.
		Map<String, String>  headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "GACertDownload");
		headerParams.put("Token", request.getToken());
		headerParams.put("Public_Cert", request.getPublicCert());
		
		ConnectParam param = new ConnectParam(strGWIP, gwPort, "/GACertDownload",1);
		param.setHeaderParams(headerParams);
		
		byte[] certDownloadMsg = ConnectFactory.getConnect("httpclient").connServer(param);
		if(certDownloadMsg == null){
			cdResponse =  null;
		}
		cdResponse = GwReponseParse.parseCertDwonloadMsg(certDownloadMsg);
		return cdResponse;
	}

	public int closeAppProxyService(String proxyUrl) throws PNXClientException {

		// Closing before any proxy was created in this service fails with C0000601.
		if (proxyService == null) {
			throw new PNXClientException("C0000601");
		}
		return proxyService.closeProxyServer(proxyUrl);
	}

	public String getStrGWIP() {
		return strGWIP;
	}

	public void setStrGWIP(String strGWIP) {
		this.strGWIP = strGWIP;
	}

	public int getGwPort() {
		return gwPort;
	}

	public void setGwPort(int gwPort) {
		this.gwPort = gwPort;
	}
	
	

}
