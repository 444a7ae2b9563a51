/*
 * Stand-in for the toolkit's servers that can't be had: the MCS/CA certificate service (plain
 * HTTP, XML), the WM certificate service (JSON paths of WMCertManager) and the PNX gateway (HTTPS,
 * XML replies, plus its tunnel port for the local proxy). It runs on 127.0.0.1, keeps what it is
 * sent in memory and answers from it: identify codes it "sends by SMS" (kept in an outbox the
 * tests read), certificates it issues from the P10 requests with its test CA (TestCa), originals
 * and QR codes it hands out, and login tokens.
 */
package pkiserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.google.gson.Gson;

/**
 * start builds the test CA, then a plain HTTP listener routed to mcs, a TLS listener routed to
 * gateway (which passes any other path with a body to the same XML services) and a tunnel
 * acceptor, and last points the JVM's default trust store at the CA. Steps are linked through the
 * shared maps: an identify code is removed once a certificate is made or downloaded with it, a
 * GETRANDOM value once CERTUPDATE tries it, and a clientAsk original once clientAuth uses it
 * outside QR mode. The token that clientAuth hands out is then needed for OAuth, QR authorization,
 * logout, GACertDownload and the tunnel.
 */
public class PkiServer {

	public static final String HOST = "127.0.0.1";

	/** A certificate the CA issued, with what it was issued for. */
	public static class Issued {
		public final byte[] cert;
		public final String owner;
		public final String keyType;
		public final Map<String, String> attributes;
		public String status = "1"; // 1 有效, 3 吊销, 6 已更新（旧证书）

		Issued(byte[] cert, String owner, String keyType, Map<String, String> attributes) {
			this.cert = cert;
			this.owner = owner;
			this.keyType = keyType;
			this.attributes = attributes;
		}
	}

	/** An application behind the gateway, reached through its tunnel port. */
	public static class App {
		final String name, alias, host, url, attributes;
		final int port;

		App(String name, String alias, String host, int port, String url, String attributes) {
			this.name = name;
			this.alias = alias;
			this.host = host;
			this.port = port;
			this.url = url;
			this.attributes = attributes;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final TestCa ca;
	private MiniHttp mcs;
	private MiniHttp gateway;
	private ServerSocket tunnel;

	/** 手机号 -> 最近一条短信中的验证码 */
	private final Map<String, String> smsOutbox = new ConcurrentHashMap<String, String>();
	/** 验证码 -> 所有者（手机号/唯一标识） */
	private final Map<String, String> identifiers = new ConcurrentHashMap<String, String>();
	private final Map<BigInteger, Issued> issued = new ConcurrentHashMap<BigInteger, Issued>();
	private final Map<BigInteger, String> randoms = new ConcurrentHashMap<BigInteger, String>();
	private final Map<String, Boolean> originals = new ConcurrentHashMap<String, Boolean>();
	/** 二维码随机数 -> 已授权/已扫描的状态 */
	private final Map<String, String> qrcodes = new ConcurrentHashMap<String, String>();
	/** 令牌 -> 登录证书的序列号 */
	private final Map<String, BigInteger> tokens = new ConcurrentHashMap<String, BigInteger>();
	private final Map<String, String> oauthCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, App> apps = new LinkedHashMap<String, App>();

	private PkiServer() throws Exception {
		ca = new TestCa("C=CN,O=pkiserver,CN=Test CA");
	}

	/** Starts the three listeners on free ports of 127.0.0.1. */
	public static PkiServer start() throws Exception {
		return start(0);
	}

	/**
	 * Starts with the gateway (https, which also serves the MCS services) on the given port, e.g.
	 * 50625 where the client's code fixes the MCS port.
	 */
	public static PkiServer start(int gatewayPort) throws Exception {
		PkiServer s = new PkiServer();
		InetAddress local = InetAddress.getByName(HOST);
		s.mcs = new MiniHttp(new ServerSocket(0, 50, local), s::mcs);
		s.gateway = new MiniHttp(s.tlsContext().getServerSocketFactory().createServerSocket(gatewayPort, 50, local), s::gateway);
		s.tunnel = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		Thread t = new Thread(s::acceptTunnels, "pkiserver-tunnel");
		t.setDaemon(true);
		t.start();
		s.trustCa();
		return s;
	}

	/**
	 * The client checks the gateway's certificate against the platform's default trust store, so
	 * that store is pointed at one that holds this server's test CA.
	 */
	private void trustCa() throws Exception {
		KeyStore ts = KeyStore.getInstance("JKS");
		ts.load(null, null);
		ts.setCertificateEntry("pkiserver-ca", ca.getCaX509());
		File f = File.createTempFile("pkiserver-trust", ".jks");
		f.deleteOnExit();
		try (OutputStream out = new FileOutputStream(f)) {
			ts.store(out, "pkiserver".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", f.getPath());
		System.setProperty("javax.net.ssl.trustStoreType", "JKS");
		System.setProperty("javax.net.ssl.trustStorePassword", "pkiserver");
	}

	public void stop() {
		mcs.stop();
		gateway.stop();
		try {
			tunnel.close();
		} catch (IOException e) {
		}
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStoreType");
		System.clearProperty("javax.net.ssl.trustStorePassword");
	}

	public int getMcsPort() {
		return mcs.getPort();
	}

	public int getGatewayPort() {
		return gateway.getPort();
	}

	public int getTunnelPort() {
		return tunnel.getLocalPort();
	}

	/** The WM certificate service base URL (WMCertManager's certService). */
	public String getCertServiceUrl() {
		return "http://" + HOST + ":" + getMcsPort();
	}

	public byte[] getCaCert() {
		return ca.getCaCert();
	}

	/** The identify code last "sent by SMS" to this phone number. */
	public String getSms(String phoneNo) {
		return smsOutbox.get(phoneNo);
	}

	/** An authorization code for the owner, as the operator's back office would hand out. */
	public String issueCode(String owner) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		identifiers.put(code, owner);
		return code;
	}

	public Issued getIssued(BigInteger serial) {
		return issued.get(serial);
	}

	public List<Issued> getIssued() {
		return new ArrayList<Issued>(issued.values());
	}

	public void registerApp(String name, String alias, String host, int port, String url, Map<String, String> attributes) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if (sb.length() > 0) sb.append("\r\n");
			sb.append(e.getKey()).append(':').append(e.getValue());
		}
		synchronized (apps) {
			apps.put(alias, new App(name, alias, host, port, url, sb.toString()));
		}
	}

	/** A QR code as the gateway's login page shows it: "gatewayIp,random,appFlag,milliseconds". */
	public String newQrCode(String appFlag) {
		String r = hex(16);
		qrcodes.put(r, "new");
		return HOST + "," + r + "," + appFlag + "," + System.currentTimeMillis();
	}

	/** "new", "scanned", "authenticated" (logged in with it) or "authorized". */
	public String getQrState(String random) {
		return qrcodes.get(random);
	}

	public boolean isTokenValid(String token) {
		return token != null && tokens.containsKey(token);
	}

	// ------------------------------------------------------------------ MCS / CA / WM service

	private String[] mcs(MiniHttp.Request r) {
		try {
			if (r.path.endsWith(".json")) {
				return new String[] { "application/json", wmJson(r.path, new String(r.body, "UTF-8")) };
			}
			return new String[] { "text/xml; charset=UTF-8", mcsXml(r.path, r.body) };
		} catch (Exception e) {
			return new String[] { "text/xml; charset=UTF-8", head(r.path, "9999", String.valueOf(e.getMessage()), "") };
		}
	}

	private String mcsXml(String path, byte[] body) throws Exception {
		Element req = parse(body);
		String type = text(req, "serviceType");
		String identifier = text(req, "identifier");
		// the WM certificate service answers with transactionID first in head
		boolean wm = "APPLYUSERCERT".equals(type) || req.getElementsByTagName("transactionID").getLength() > 0;
		path = wm ? "cert/" : "";
		if ("ACHIEVEIDENTIFIER".equals(type)) {
			String phone = text(req, "phoneNo");
			if (phone.length() == 0) {
				return head(path, "1001", "phone number is empty", "");
			}
			String code = issueCode(phone + "/" + text(req, "uniqueSign"));
			smsOutbox.put(phone, code);
			return head(path, "0", "success", "");
		}
		if ("CERTMAKEBYIDENTIFIER".equals(type) || "APPLYUSERCERT".equals(type)) {
			String owner = identifiers.remove(identifier);
			if (owner == null) {
				return head(path, "1002", "identifier is invalid", "");
			}
			byte[] cert = ca.issue(Base64.getMimeDecoder().decode(text(req, "p10")), text(req, "subject"), 365);
			record(cert, owner, text(req, "keyType"), attributes(req));
			return head(path, "0", "success", tag("p7b", b64(TestCa.p7b(cert))));
		}
		if ("CERTDOWNLOADBYIDENTIFIER".equals(type)) {
			String owner = identifiers.remove(identifier);
			if (owner == null) {
				return head(path, "1002", "identifier is invalid", "");
			}
			String keyType = text(req, "keyType").toUpperCase();
			String subject = "C=CN,CN=" + owner.replace(",", " ");
			String pwd = hex(4);
			byte[] pfx;
			if ("SM2".equals(keyType)) {
				AsymmetricCipherKeyPair kp = TestCa.sm2KeyPair(random);
				byte[] cert = ca.issue(TestCa.sm2Spki(kp), subject, 365);
				record(cert, owner, keyType, attributes(req));
				pfx = ca.pkcs12Sm2(kp, cert, pwd.toCharArray(), random);
			} else if ("RSA".equals(keyType)) {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(2048);
				KeyPair kp = kpg.generateKeyPair();
				byte[] cert = ca.issue(SubjectPublicKeyInfo.getInstance(TestCa.readDer(kp.getPublic().getEncoded())), subject, 365);
				record(cert, owner, keyType, attributes(req));
				pfx = ca.pkcs12(kp.getPrivate(), cert, pwd.toCharArray());
			} else {
				return head(path, "1003", "only RSA and SM2 keys are made by this service", "");
			}
			return head(path, "0", "success", tag("PfxB64", b64(pfx)) + tag("CertPass", pwd) + tag("algo", keyType));
		}
		if ("UNBINDINGBYIDENTIFIER".equals(type)) {
			String owner = identifiers.get(identifier);
			if (owner == null) {
				return head(path, "1002", "identifier is invalid", "");
			}
			for (Issued i : issued.values()) {
				if (owner.equals(i.owner)) i.status = "3";
			}
			return head(path, "0", "success", "");
		}
		if ("GETRANDOM".equals(type)) {
			BigInteger sn = new BigInteger(text(req, "certSn"), 16);
			Issued old = issued.get(sn);
			if (old == null || !"1".equals(old.status)) {
				return head(path, "1004", "certificate is not valid", "");
			}
			String r = hex(16);
			randoms.put(sn, r);
			return head(path, "0", "success", tag("random", r));
		}
		if ("CERTUPDATE".equals(type)) {
			BigInteger sn = new BigInteger(text(req, "certSn"), 16);
			Issued old = issued.get(sn);
			String r = randoms.remove(sn);
			if (old == null || r == null || !r.equals(text(req, "random"))) {
				return head(path, "1005", "random is invalid", "");
			}
			if (!verify(old.cert, r.getBytes("UTF-8"), Base64.getMimeDecoder().decode(text(req, "signData")))) {
				return head(path, "1006", "signature of the random does not verify", "");
			}
			byte[] cert = ca.issue(Base64.getMimeDecoder().decode(text(req, "p10")), TestCa.subjectOf(old.cert), 365);
			old.status = "6";
			record(cert, old.owner, old.keyType, old.attributes);
			return head(path, "0", "success", tag("p7b", b64(TestCa.p7b(cert))) + tag("oldCertSn", sn.toString(16)));
		}
		return head(path, "1000", "unknown service type: " + type, "");
	}

	private void record(byte[] cert, String owner, String keyType, Map<String, String> attrs) throws Exception {
		issued.put(TestCa.serialOf(cert), new Issued(cert, owner, keyType, attrs));
	}

	/** The WM service reads errCode from the second child of head; the MCS ones from the first. */
	private static String head(String path, String code, String desc, String payload) {
		// path "cert/": a WM answer
		String wm = path.startsWith("cert/") ? "<transactionID></transactionID>" : "";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><head>" + wm + tag("errCode", code)
				+ tag("errDesc", desc) + "</head>" + payload + "</response>";
	}

	private String wmJson(String path, String json) throws Exception {
		Gson gson = new Gson();
		Map<?, ?> p = gson.fromJson(json, Map.class);
		Map<String, String> r = new HashMap<String, String>();
		if (path.equals("certstatus/query.json")) {
			Issued i = issued.get(new BigInteger(String.valueOf(p.get("certSN")), 16));
			String status = i == null ? "6" : i.status;
			if (i != null && "1".equals(status) && TestCa.notAfterOf(i.cert).before(new Date())) status = "2";
			r.put("resultCode", "0");
			r.put("certStatus", status);
		} else if (path.equals("certentity/user/query.json")) {
			Issued found = null;
			for (Issued i : issued.values()) {
				if ("1".equals(i.status) && String.valueOf(p.get("deviceSN")).equals(i.attributes.get("deviceID"))) found = i;
			}
			r.put("resultCode", found == null ? "1" : "0");
			if (found != null) r.put("cert", b64(found.cert));
		} else {
			r.put("resultCode", "404");
		}
		return gson.toJson(r);
	}

	// ------------------------------------------------------------------ gateway

	private String[] gateway(MiniHttp.Request r) {
		String reply;
		try {
			reply = gatewayXml(r.path, r, r.query, r.body);
		} catch (Exception e) {
			reply = result("A00F0000", String.valueOf(e.getMessage()));
		}
		return new String[] { "text/xml; charset=UTF-8", reply };
	}

	private String gatewayXml(String path, MiniHttp.Request request, Map<String, String> query, byte[] body) throws Exception {
		if (path.equals("clientAsk")) {
			String original = b64(randomBytes(24));
			originals.put(original, Boolean.TRUE);
			String config = "<config><settings><original val=\"" + original + "\"/></settings></config>";
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><authresp><version>1.0</version><gateway_name>pkiserver</gateway_name>"
					+ "<result errorcode=\"0\"/><authplugins><plugin authmode=\"2\" typeid=\"1\"><pluginconfig>"
					+ b64(config.getBytes("UTF-8")) + "</pluginconfig></plugin></authplugins></authresp>";
		}
		if (path.equals("clientAuth")) {
			return clientAuth(request);
		}
		if (path.equals("jit_oauth_authorization")) {
			if (!isTokenValid(query.get("service_token"))) {
				return oauth("A00F0D09", "token is invalid", null, null);
			}
			String code = hex(8);
			oauthCodes.put(code, query.get("client_id") + " " + query.get("redirect_uri"));
			return oauth("00000000", "success", code, query.get("service_token"));
		}
		if (path.equals("jit_qrcode_scanning")) {
			String r = query.get("jit_qrcode");
			if (r == null || !qrcodes.containsKey(r)) {
				return result("A00F0E01", "qrcode is unknown");
			}
			qrcodes.put(r, "scanned");
			return result("0", null);
		}
		if (path.equals("qr_authorization")) {
			Element req = parse(body);
			String token = text(req, "token");
			String r = text(req, "qrcode");
			if (!isTokenValid(token)) {
				return result("A00F0D09", "token is invalid");
			}
			if (!qrcodes.containsKey(r)) {
				return result("A00F0E01", "qrcode is unknown");
			}
			qrcodes.put(r, "authorized");
			return result("0", "授权成功");
		}
		if (path.equals("jit_client/logoutService")) {
			String token = request.header("token");
			if (token == null || tokens.remove(token) == null) {
				return result("A00F0D09", "token is invalid");
			}
			return result("0", null);
		}
		if (path.equals("GACertDownload")) {
			String token = request.header("Token");
			if (!isTokenValid(token)) {
				return head(path, "A00F0D09", "token is invalid", "");
			}
			byte[] pub = Base64.getMimeDecoder().decode(request.header("Public_Cert"));
			Issued login = issued.get(tokens.get(token));
			byte[] cert = ca.issue(TestCa.spkiOf(pub), TestCa.subjectOf(login.cert), 365);
			record(cert, login.owner, login.keyType, login.attributes);
			return head(path, "0", "success", tag("sign_certificate_base64", b64(cert)) + tag("certificate_pwd", ""));
		}
		if (body.length > 0) {
			// the MCS services are reached through the gateway's port too
			return mcsXml(path, body);
		}
		return result("A00F0404", "unknown path " + path);
	}

	private String clientAuth(MiniHttp.Request h) throws Exception {
		String original = h.header("ORIGINAL");
		String authmode = h.header("authmode");
		boolean qr = "11".equals(authmode);
		boolean oauth = h.header("client_id") != null;
		if (original == null || (qr ? !qrcodes.containsKey(original) : originals.remove(original) == null)) {
			return authFail(oauth, "A00F0D02", "original is unknown");
		}
		byte[] cert = Base64.getMimeDecoder().decode(h.header("CERTB64"));
		Issued i = ca.isIssuedHere(cert) ? issued.get(TestCa.serialOf(cert)) : null;
		if (i == null || !"1".equals(i.status)) {
			return authFail(oauth, "A00F0D03", "certificate is not valid");
		}
		byte[] signed = Base64.getMimeDecoder().decode(original);
		if (!verify(cert, signed, Base64.getMimeDecoder().decode(h.header("SIGNDATA")))) {
			return authFail(oauth, "A00F0D04", "signature does not verify");
		}
		String token = hex(16);
		tokens.put(token, TestCa.serialOf(cert));
		if (qr) {
			qrcodes.put(original, "authenticated");
		}
		if (oauth) {
			String code = hex(8);
			oauthCodes.put(code, h.header("client_id") + " " + h.header("redirect_uri"));
			return oauth("00000000", "success", code, token);
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><authresp><result errorcode=\"0\"/>");
		sb.append("<jit_settings><token val=\"").append(token).append("\"/><gateway_addr><proxyport port=\"")
				.append(getTunnelPort()).append("\"/></gateway_addr></jit_settings><applist>");
		synchronized (apps) {
			for (App a : apps.values()) {
				sb.append("<application appname=\"").append(a.name).append("\" appflag=\"").append(a.alias)
						.append("\" alias=\"").append(a.alias).append("\" url=\"").append(a.url)
						.append("\" access_type=\"1\" trans_mode=\"0\" protocol_type=\"0\"><attributes>")
						.append(b64(a.attributes.getBytes("UTF-8"))).append("</attributes><appaddress><ip start=\"")
						.append(a.host).append("\" end=\"").append(a.host).append("\" isdomain=\"0\" realip=\"")
						.append(a.host).append("\"/><tcpports><port start=\"").append(a.port).append("\" end=\"")
						.append(a.port).append("\"/></tcpports></appaddress></application>");
			}
		}
		return sb.append("</applist></authresp>").toString();
	}

	private String authFail(boolean oauth, String code, String msg) {
		return oauth ? oauth(code, msg, null, null) : result(code, msg);
	}

	private static String result(String code, String msg) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><authresp><result errorcode=\"" + code + "\">"
				+ (msg == null ? "" : tag("msg", msg)) + "</result></authresp>";
	}

	private static String oauth(String code, String msg, String authCode, String token) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><oauthresp>" + tag("returnCode", code) + tag("returnMessage", msg)
				+ (authCode == null ? "" : tag("authorizationCode", authCode) + tag("tokenId", token)) + "</oauthresp>";
	}

	/** Verifies a signature made with the certificate's key: RSA by the JDK, SM2 by SM2Verifier. */
	private boolean verify(byte[] cert, byte[] data, byte[] sig) throws Exception {
		SubjectPublicKeyInfo spki = TestCa.spkiOf(cert);
		if (TestCa.isSm2(spki)) {
			return SM2Verifier.verify(spki, data, sig);
		}
		for (String alg : new String[] { "SHA256withRSA", "SHA1withRSA" }) {
			Signature s = Signature.getInstance(alg);
			s.initVerify(TestCa.toX509(cert).getPublicKey());
			s.update(data);
			if (s.verify(sig)) return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ tunnel

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				final Socket client = tunnel.accept();
				new Thread(() -> serveTunnel(client)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serveTunnel(Socket client) {
		Socket app = null;
		try {
			InputStream in = client.getInputStream();
			String[] line = MiniHttp.readLine(in).split(" ");
			OutputStream out = client.getOutputStream();
			App a;
			synchronized (apps) {
				a = line.length == 5 ? apps.get(line[2]) : null;
			}
			if (!"TUNNEL".equals(line[0]) || !isTokenValid(line.length > 1 ? line[1] : null) || a == null
					|| !a.host.equals(line[3]) || a.port != Integer.parseInt(line[4])) {
				out.write("DENIED\r\n".getBytes("UTF-8"));
				return;
			}
			app = new Socket(a.host, a.port);
			out.write("OK\r\n".getBytes("UTF-8"));
			out.flush();
			final Socket ap = app;
			Thread up = new Thread(() -> pipe(client, ap));
			up.start();
			pipe(app, client);
			up.join();
		} catch (Exception e) {
			// connection dropped
		} finally {
			closeQuietly(client);
			closeQuietly(app);
		}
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
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}

	private static void closeQuietly(Socket s) {
		if (s == null) return;
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	// ------------------------------------------------------------------ helpers

	private SSLContext tlsContext() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		byte[] cert = ca.issue(SubjectPublicKeyInfo.getInstance(TestCa.readDer(kp.getPublic().getEncoded())), "CN=" + HOST, 365);
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(null, null);
		char[] pw = "pkiserver".toCharArray();
		ks.setKeyEntry("gw", kp.getPrivate(), pw, new Certificate[] { TestCa.toX509(cert), ca.getCaX509() });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static Map<String, String> attributes(Element req) {
		Map<String, String> m = new HashMap<String, String>();
		NodeList nl = req.getElementsByTagName("attribute");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			m.put(e.getAttribute("name"), e.getTextContent());
		}
		return m;
	}

	private static Element parse(byte[] xml) throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		return d.getDocumentElement();
	}

	private static String text(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		Node n = nl.getLength() == 0 ? null : nl.item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;")) + "</" + name + ">";
	}

	private byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private String hex(int n) {
		return new BigInteger(1, randomBytes(n)).toString(16);
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}
}
