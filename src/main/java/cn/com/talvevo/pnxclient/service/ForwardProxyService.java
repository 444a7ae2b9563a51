/*
 * Starts and stops local proxy servers through a SecuritySocket, one handle per server.
 * createProxyServer initialises a handle, passes the token, alias, transport mode, protocol and
 * attributes, then opens a local server toward the gateway and records its address against the
 * handle. closeProxyServer finds the handle by that address, closes the server and releases the
 * handle.
 */
package cn.com.talvevo.pnxclient.service;

import cn.com.talvevo.pnxclient.net.SecuritySocket;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.ProxyServerRequest;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ForwardProxyService {

	private SecuritySocket securitySocket = new SecuritySocket();

	/**
	 * Handle from the most recent create call; errorMsg reads it, so errors refer to the latest
	 * attempt.
	 */
	private long handle;

	private Map<String, Long> map = new HashMap<String, Long>();

	ForwardProxyService() {

	}

	/**
	 * 创建一个代理访问应用的服务
	 * 
	 * @param request
	 *            令牌、网关地址、网关隧道端口及应用信息
	 * @return 服务代理地址
	 */
	public String createProxyServer(ProxyServerRequest request) {
		// A zero handle means initialisation failed; null is returned and nothing is recorded.
		handle = securitySocket.doInit();
		if (handle == 0) {
			return null;
		}

		AppInfo appinfo = request.getAppInfo();

		int isEncrypt = Integer.valueOf(appinfo.getTrans_mode());
		int protocolType = Integer.valueOf(appinfo.getProtocol_type());

		securitySocket.setAppInfo(handle, request.getToken(),
				appinfo.getAlias(), isEncrypt, protocolType);
		securitySocket.setAppAttributes(handle, appinfo.getAttributes());
		
		
		String proxyUrl = securitySocket.createLocalServer(handle,
				request.getGwAddress(), request.getGwProxyPort(),
				appinfo.getAppServerAddress(), appinfo.getAppServerPort());
		
		
		map.put(proxyUrl, handle);

		return proxyUrl;
	}
	
	public String errorMsg(){
		return this.securitySocket.getErrorMsg(handle);
		
	}

	public int closeProxyServer(String strLocalServer) {
		if (CommonUtil.isEmpty(strLocalServer)) {
			return -1;
		}
		// Removing the entry means each address is mapped to its handle only until it is closed.
		long handle = map.remove(strLocalServer);
		int r = securitySocket.closeLocalServer(handle, strLocalServer);
		securitySocket.disInit(handle);
		return r;
	}

}
