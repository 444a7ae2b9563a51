/*
 * Part of the CA/gateway stand-in: a small HTTP/1.1 server on a (TLS) server socket. The toolkit's
 * clients send request targets such as "//clientAsk", which the JDK's HttpServer refuses, so the
 * stand-in reads requests itself: request line, headers, a Content-Length body; one answer per
 * connection.
 */
package pkiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * An acceptor thread gives each connection its own thread, which parses one request, calls the
 * Handler and writes its {contentType, body} back as a 200 answer; stop closes the listener, which
 * ends the acceptor loop.
 */
class MiniHttp {

	static class Request {
		String method;
		/** The path without leading slashes. */
		String path;
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		byte[] body;

		String header(String name) {
			return headers.get(name);
		}
	}

	interface Handler {
		/** Returns {contentType, body}. */
		String[] handle(Request r) throws Exception;
	}

	private final ServerSocket server;

	MiniHttp(ServerSocket server, final Handler handler) {
		this.server = server;
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					new Thread(() -> serve(s, handler)).start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "pkiserver-http");
		t.setDaemon(true);
		t.start();
	}

	int getPort() {
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	private static void serve(Socket s, Handler handler) {
		try {
			InputStream in = s.getInputStream();
			Request r = new Request();
			String[] line = readLine(in).split(" ");
			r.method = line[0];
			String target = line.length > 1 ? line[1] : "/";
			int q = target.indexOf('?');
			r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "");
			if (q >= 0) {
				for (String kv : target.substring(q + 1).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) r.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
			String h;
			while ((h = readLine(in)).length() > 0) {
				int i = h.indexOf(':');
				if (i > 0) r.headers.put(h.substring(0, i).trim(), h.substring(i + 1).trim());
			}
			// Only Content-Length is read, though HTTP/1.1 also allows chunked bodies; such a body
			// reaches the handler empty.
			int len = r.header("Content-Length") == null ? 0 : Integer.parseInt(r.header("Content-Length"));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (body.size() < len) {
				int n = in.read(buf, 0, Math.min(buf.length, len - body.size()));
				if (n < 0) break;
				body.write(buf, 0, n);
			}
			r.body = body.toByteArray();
			String[] reply = handler.handle(r);
			byte[] b = reply[1].getBytes("UTF-8");
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + reply[0] + "\r\nContent-Length: " + b.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(b);
			out.flush();
		} catch (Exception e) {
			// a dropped or bad request gets no answer
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') sb.append((char) b);
		}
		return sb.toString();
	}
}
