/*
 * Picks an IConnect by type: "httpclient" yields HttpConnect.getInstance(); any other value, null
 * included, yields SocketConnect.getInstance().
 */
package cn.com.talvevo.pnxclient.net;

public class ConnectFactory {
	public static IConnect getConnect(String connType) {
		if ("socket".equals(connType))
			return SocketConnect.getInstance();
		else if ("httpclient".equals(connType))
			return HttpConnect.getInstance();
		else
			return SocketConnect.getInstance();
	}
}
