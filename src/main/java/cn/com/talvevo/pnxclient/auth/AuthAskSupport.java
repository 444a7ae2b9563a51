package cn.com.talvevo.pnxclient.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AuthResult;

/**
 * 提供安全认证功能
 * 
 */
public class AuthAskSupport extends PNXClientSupport<AuthAskManager> {

	/**
	 * Every call on this class is passed to the one AuthAskManager created here, so state such as
	 * the selected app and the last AuthResult is shared by all calls on the same instance.
	 */
	public AuthAskSupport() {
		super(new AuthAskManager());
	}

	public void setSignMechanism(PNXClientSignMechanism rsaSignType,
			PNXClientSignMechanism sm2SignType) {
		pnxManager.setSignMechanism(rsaSignType, sm2SignType);
	}

	/**
	 * 获取原文并添加时间错
	 * 
	 * @param gateway_ip
	 *            认证服务器IP(接入服务器IP)
	 * @param gateway_port
	 *            认证服务器端口
	 * @return 安全认证原文
	 */
	public String authToken(String gateway_ip, int gateway_port) throws PNXClientException {
		return pnxManager.authToken(gateway_ip, gateway_port);
	}
	
	public boolean authLogin(String gateway_ip, int gateway_port, 
			String original, byte[] publicCert, byte[] signedData)  throws PNXClientException {
		return pnxManager.authLogin(gateway_ip, gateway_port, original, publicCert, signedData);
	}
	
	public AuthResult authLoginForResult(String gateway_ip, int gateway_port,
			String cert_alias, String cert_pwd)  throws PNXClientException{
		return pnxManager.authLoginForResult(gateway_ip, gateway_port, cert_alias, cert_pwd);
	}
	/**
	 * 提供安全认证功能
	 * 
	 * @param gateway_ip
	 *            认证服务器IP(接入服务器IP)
	 * @param gateway_port
	 *            认证服务器端口
	 * @param cert_alias
	 *            证书别名
	 * @param cert_pwd
	 *            证书密码
	 * @return 安全认证是否成功
	 */
	public boolean authLogin(String gateway_ip, int gateway_port,
			String cert_alias, String cert_pwd) throws PNXClientException {

		return pnxManager.authLogin(gateway_ip, gateway_port, cert_alias,
				cert_pwd);
	}

	public boolean authLogin(String gateway_ip, int gateway_port,
			 String cert_pwd) throws PNXClientException {

		// Only a password is given here; which certificate is used is left to the manager's
		// default login.
		return pnxManager.authLoginDefault(gateway_ip, gateway_port, cert_pwd);
	}
	
	public AuthResult authLogin(String gateway_ip, int gateway_port,String appid,
			String urlencodeconditions, String cert_alias, String cert_pwd) throws PNXClientException {

		return pnxManager.authLogin(gateway_ip, gateway_port,appid,urlencodeconditions, cert_alias,
				cert_pwd);
	}
	
	public AuthResult authLoginForOAuth(String gateway_ip, int gateway_port,
			String cert_alias, String cert_pwd)  throws PNXClientException{
		return pnxManager.authLoginForOAuth(gateway_ip, gateway_port, cert_alias, cert_pwd);
	}
	
	public String oauthForCode(String gateway_ip, int gateway_port, String token, String client_id, String url)  throws PNXClientException
	{
		return pnxManager.oauthForCode(gateway_ip, gateway_port, token, client_id, url);
	}
	/**
	 * 提供安全认证功能
	 * 
	 * @param gateway_ip
	 *            认证服务器IP(接入服务器IP)
	 * @param gateway_port
	 *            认证服务器端口
	 * @param pfx
	 *            pfx证书
	 * @param cert_pwd
	 *            证书密码
	 * @return 安全认证是否成功
	 */
	public boolean authLoginpfx(String gateway_ip, int gateway_port,
			byte[] pfx, String cert_pwd) throws PNXClientException {

		return pnxManager.authLoginPfx(gateway_ip, gateway_port,
				pfx, cert_pwd);
	}

	/**
	 * 扫码认证第二步调用方法
	 * 
	 * @param QRStr
	 *            二维码中的原始请求信息
	 * @param CertId
	 *            证书ID
	 * @param CertPwd
	 *            证书密码
	 * @param customAttributes
	 *            自定义属性
	 */
	public void QRAuth(String QRStr, String CertId, String CertPwd,
			String customAttributes) throws PNXClientException {
		pnxManager.QRAuth(QRStr, CertId, CertPwd, customAttributes);
		return;
	}
	
	public void QRAuth(String QRStr, String ip, int port, String CertId, String CertPwd,
			String customAttributes) throws PNXClientException {
		pnxManager.QRAuth(QRStr, ip, port, CertId, CertPwd, customAttributes);
		return;
	}


	public void QRAuth(String QRStr, String ip, int port, byte[] pfx, String password,
			String customAttributes) throws PNXClientException {
		pnxManager.QRAuth(QRStr, ip, port, pfx, password,
				customAttributes);
		return;
	}


	/**
	 * 提供安全认证功能，默认接入服务器监听端口为443。
	 * 
	 * @param gateway_ip
	 *            认证服务器IP(接入服务器IP)
	 * @param cert_alias
	 *            证书别名
	 * @param cert_pwd
	 *            证书密码
	 * @return 安全认证是否成功
	 */
	public boolean authLogin(String gateway_ip, String cert_alias,
			String cert_pwd) throws PNXClientException {
		// Same as the four-argument alias login with the default PNX server port (443).
		return authLogin(gateway_ip, PNXConfigConstant.getPNXServerPort(), cert_alias, cert_pwd);
	}

	/**
	 * 通过url认证功能，默认接入服务器监听端口为443。
	 * 
	 * @param context
	 *            调用程序上下文
	 * @param gateway_ip
	 *            认证服务器IP(接入服务器IP)
	 * @return 安全认证是否成功
	 */
	public boolean authLogin(final Context context, String gateway_ip) throws PNXClientException {
		// The context form of the login always uses the default PNX server port (443); no other
		// port can be chosen through this class.
		return pnxManager.authLogin(context, gateway_ip, PNXConfigConstant.getPNXServerPort());
	}

	public String messageLogin(final Context context,String app_url) throws PNXClientException
	{
		// An empty app id is passed when the caller gives none, so this equals
		// messageLogin(context, "", app_url).
		return pnxManager.messageLogin(context, "", app_url);
	}

	public String messageLogin(final Context context, String app_id, String app_url) throws PNXClientException
	{
		return pnxManager.messageLogin(context, app_id, app_url);
	}

	/**
	 * 扫码认证第一步调用方法
	 * 
	 * @param QRStr
	 *            二维码中的原始请求信息
	 */
	public void ScanedQRcode(String QRStr) throws PNXClientException {
		// Only the default PNX server port (443) is passed here, with no address; the three-argument
		// form also supplies the address.
		pnxManager.ScanedQRcode(QRStr,PNXConfigConstant.getPNXServerPort());
		return;
	}

	public void ScanedQRcode(String QRStr, String ip, int port) throws PNXClientException {
		// The manager takes the port before the address, the reverse of this method's own
		// parameter order, so keep the arguments swapped if either signature changes.
		pnxManager.ScanedQRcode(QRStr, port, ip);
		return;
	}
	
	public String GetAppNameFromQRStr(String QRStr) throws PNXClientException{
		return pnxManager.GetAppNameFromQRStr(QRStr);
	}

	public String GetQRTimeFromQRStr(String QRStr) throws PNXClientException{
		return pnxManager.GetQRTimeFromQRStr(QRStr);
	}

	/**
	 * 获取单个AppServer属性
	 * 
	 * @param appServerAddress
	 *            appServer的地址信息
	 * @param appServerPort
	 *            appServer的端口
	 * @param appAttributeKey
	 *            需要获取的服务器配置信息
	 * @throws PNXClientException
	 */
	public byte[] fetchAppAttribute(String appServerAddress, int appServerPort,
			String appAttributeKey) throws PNXClientException {
		return pnxManager.getAppAttribute(appServerAddress, appServerPort,
				appAttributeKey);
	}

	/**
	 * 获取本地代理
	 * 
	 * @param appServerAddress
	 *            appServer的地址信息
	 * @param appServerPort
	 *            appServer的端口
	 * @return 本地代理地址
	 * @throws PNXClientException
	 */
	public String createProxyServer(String appServerAddress, int appServerPort)
			throws PNXClientException {
		return pnxManager
				.createLocalProxyServer(appServerAddress, appServerPort);
	}

	/**
	 * 获取app信息
	 */
	public AppInfo getSelectedAppInfo() {
		return pnxManager.getSelectedAppInfo();
	}

	/**
	 * 获取authresult
	 */
	public AuthResult getAuthResult() {
		return pnxManager.getAuthResult();
	}

	/**
	 * 关闭本地代理
	 * 
	 * @param strLocalServer
	 *            代理地址
	 * @return 关闭结果
	 * @throws PNXClientException
	 */
	public int closeProxyServer(String strLocalServer)
			throws PNXClientException {
		return pnxManager.closeLocalProxyServer(strLocalServer);
	}
	
	/**
	 * 扫码登录第二步调用方法
	 * @param QRStr 二维码中的原始请求信息
	 * @param customAttributes 自定义属性
	 */
	public void qrAuthorize(String QRStr, String customAttributes) throws PNXClientException
	{
		pnxManager.QRAuthorize(QRStr, customAttributes);
	}

	public void qrAuthorize(String QRStr, String customAttributes, String ip, int port) throws PNXClientException
	{
		pnxManager.QRAuthorize(QRStr, customAttributes, ip, port);
	}
	/**
	 * 获取授权信息
	 * 
	 * @param token
	 *            令牌信息
	 * @param qrStr
	 *            二维码串内容
	 * @return 授权XML
	 */
	public String getAuthorizeXml(String token, String qrStr)
			throws PNXClientException {
		// A token-only request is the same as the three-string form with an empty custom
		// attribute.
		return getAuthorizeXml(token, qrStr, "");
	}
	
	/**
	 * 获取授权信息
	 * 
	 * @param originalSign
	 *            原文+签名
	 * @param qrStr
	 *            二维码串内容
	 * @param certData
	 *            证书数据
	 * @return 授权XML
	 */
	public String getAuthorizeXml(String originalSign,String qrStr,byte[] certData)
			throws PNXClientException {
		// Without certificate data this falls back to the string form with an empty custom
		// attribute; only non-null certificate data reaches the four-argument manager call.
		if(certData==null){
			return getAuthorizeXml(originalSign,qrStr, "");
		}else{
			return pnxManager.getQRAuthorizeXml(originalSign,qrStr, "",certData);
		}
	}

	/**
	 * 获取授权信息
	 * 
	 * @param originalSign
	 *            原文+签名
	 * @param qrStr
	 *            二维码串内容
	 * @param customAttribute
	 *            自定义属性
	 * @return 授权XML
	 */
	public String getAuthorizeXml(String originalSign, String qrStr,
			String customAttribute) throws PNXClientException {
		
		// Null and empty are both turned into "", so the manager never receives a null custom
		// attribute from this method.
		if (TextUtils.isEmpty(customAttribute)) {
			customAttribute = "";
		}
		return pnxManager.getQRAuthorizeXml(originalSign, qrStr,
				customAttribute);
	}

	/**
	 * 获取原文
	 * @param appServerAddress appServer的地址信息
	 * @param appServerPort appServer的端口
	 */
	public String getOriginal(String appServerAddress, int appServerPort) {
		
		return pnxManager.getOriginal(appServerAddress, appServerPort);
	}

	public boolean logout() throws PNXClientException {
		return pnxManager.logout();
	}
}
