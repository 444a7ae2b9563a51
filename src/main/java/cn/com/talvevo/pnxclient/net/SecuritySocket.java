/*
 * Runs loopback TCP proxies keyed by numeric handles held in a static map, so every instance in
 * the process shares the handles. doInit creates a handle, setAppInfo supplies the token, alias
 * and TLS choice, and createLocalServer binds a port and starts a daemon acceptor thread. Each
 * accepted connection gets its own thread, which opens the gateway tunnel and then copies bytes
 * both ways. closeLocalServer only stops new connections; open tunnels run until either side ends.
 */
package cn.com.talvevo.pnxclient.net;

import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ssl.SSLContextFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全隧道：在本机开一个代理端口，每个连进来的连接经网关隧道端口转发到应用服务器。
 * 隧道建立时先向网关发送一行 "TUNNEL 令牌 应用别名 应用地址 应用端口"，网关答 "OK" 后双向转发数据；
 * 应用的传输模式为 1 时隧道走 SSL。每个句柄对应一个本地代理。
 */
public class SecuritySocket {

	private static final String TAG = "SecuritySocket";

	/**
	 * Per-handle state. errorMsg holds the latest failure from any of the handle's connections and
	 * overwrites earlier ones.
	 */
	private static class Tunnel {
		String token;
		String alias;
		int isEncrypt;
		int protocolType;
		String attributes;
		String errorMsg = "";
		ServerSocket server;
	}

	/**
	 * Handles start at 1 and are never reused; both statics are guarded by the tunnels lock.
	 */
	private static long nextHandle = 1;
	private static final Map<Long, Tunnel> tunnels = new HashMap<Long, Tunnel>();

	public long doInit() {
		synchronized (tunnels) {
			long handle = nextHandle++;
			tunnels.put(handle, new Tunnel());
			return handle;
		}
	}

	/**
	 * Call closeLocalServer first. Once the handle is gone, that call returns -1 and the acceptor
	 * keeps running.
	 */
	public void disInit(long handle) {
		synchronized (tunnels) {
			tunnels.remove(handle);
		}
	}

	private Tunnel get(long handle) {
		synchronized (tunnels) {
			return tunnels.get(handle);
		}
	}

	public void setAppInfo(long handle, String token, String alias, int isEncrypt, int protocolType) {
		Tunnel t = get(handle);
		if (t == null) return;
		t.token = token;
		t.alias = alias;
		t.isEncrypt = isEncrypt;
		t.protocolType = protocolType;
	}

	public void setAppAttributes(long handle, String attributes) {
		Tunnel t = get(handle);
		if (t != null) t.attributes = attributes;
	}

	/**
	 * @return 本地代理地址 "127.0.0.1:端口"，失败时为null（getErrorMsg 取原因）
	 */
	public String createLocalServer(long handle, final String gwAddress, final String gwProxyPort,
			final String appServerAddress, final String appServerPort) {
		final Tunnel t = get(handle);
		if (t == null) return null;
		final int gwPort;
		try {
			// The port is parsed before binding, so a bad value such as 8o sets errorMsg without
			// leaving a socket open.
			gwPort = Integer.parseInt(gwProxyPort);
		} catch (NumberFormatException e) {
			t.errorMsg = "gateway proxy port error:" + gwProxyPort;
			return null;
		}
		try {
			// Port 0 lets the system pick a free port, and binding to loopback keeps other hosts
			// out.
			t.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			t.errorMsg = "create local server error:" + e.getMessage();
			return null;
		}
		final ServerSocket server = t.server;
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				// closeLocalServer ends this loop: accept throws, isClosed is then true, and that
				// exit is not logged.
				while (!server.isClosed()) {
					try {
						final Socket local = server.accept();
						new Thread(new Runnable() {
							public void run() {
								forward(t, local, gwAddress, gwPort, appServerAddress, appServerPort);
							}
						}).start();
					} catch (IOException e) {
						if (!server.isClosed()) Log.e(TAG, "accept error", e);
					}
				}
			}
		}, "SecuritySocket-" + handle);
		acceptor.setDaemon(true);
		acceptor.start();
		// closeLocalServer compares its argument exactly against this string.
		return "127.0.0.1:" + server.getLocalPort();
	}

	private void forward(Tunnel t, Socket local, String gwAddress, int gwPort, String appAddress,
			String appPort) {
		Socket remote = null;
		try {
			// isEncrypt 1 uses TLS to the gateway, verified against the system trust store.
			if (t.isEncrypt == 1) {
				remote = SSLContextFactory.getSSLContextInstance(false, null).getSocketFactory().createSocket();
			} else {
				remote = new Socket();
			}
			remote.connect(new InetSocketAddress(gwAddress, gwPort), 15000);
			OutputStream gwOut = remote.getOutputStream();
			// The fields are space-separated; token t1, alias app, host h and port 443 give TUNNEL
			// t1 app h 443.
			gwOut.write(("TUNNEL " + t.token + " " + t.alias + " " + appAddress + " " + appPort + "\r\n").getBytes("UTF-8"));
			gwOut.flush();
			String answer = readLine(remote.getInputStream());
			// Any other answer, including an empty line at end of stream, closes both sockets
			// through finally.
			if (!"OK".equals(answer)) {
				t.errorMsg = "gateway refused tunnel:" + answer;
				Log.e(TAG, t.errorMsg);
				return;
			}
			final Socket r = remote;
			final Socket l = local;
			Thread up = new Thread(new Runnable() {
				public void run() {
					pipe(l, r);
				}
			});
			up.start();
			// This thread copies from the gateway to the local side. join waits for the other
			// direction before finally closes both sockets.
			pipe(remote, local);
			up.join();
		} catch (Exception e) {
			t.errorMsg = "tunnel error:" + e.getMessage();
			Log.e(TAG, "forward error", e);
		} finally {
			close(local);
			close(remote);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		// Reads one byte at a time so that nothing past the answer line is buffered away from the
		// piping that follows. Carriage returns are dropped.
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') sb.append((char) b);
		}
		return sb.toString();
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
			// The half-close passes end of stream on while the other direction continues.
			// SSLSocket does not support shutdownOutput, so TLS sockets stay open until finally
			// closes them.
			if (!(to instanceof javax.net.ssl.SSLSocket)) to.shutdownOutput();
		} catch (IOException e) {
			// 对端关闭
		}
	}

	private static void close(Socket s) {
		if (s == null) return;
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	public String getErrorMsg(long handle) {
		Tunnel t = get(handle);
		return t == null ? "invalid handle" : t.errorMsg;
	}

	/**
	 * @return 0 成功；-1 句柄或地址不对
	 */
	public int closeLocalServer(long handle, String localServer) {
		Tunnel t = get(handle);
		if (t == null || t.server == null || !localServer.equals("127.0.0.1:" + t.server.getLocalPort())) {
			return -1;
		}
		try {
			t.server.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}
}
