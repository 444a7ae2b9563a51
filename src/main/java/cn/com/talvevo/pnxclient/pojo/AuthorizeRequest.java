/*
 * Builds the XML body of a QR authorization request. Callers set token, qrcode, appFlag and
 * customAttr (the three-argument constructor sets all but token), then generateXML writes them
 * after a fixed head whose requestType is SERVICE_TYPE. Three of the values pass through
 * escapeXml, while appFlag is sent as Base64 of its UTF-8 bytes instead.
 */
package cn.com.talvevo.pnxclient.pojo;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
* 授权码业务请求
*/
public class AuthorizeRequest {
	private String token;
	private String qrcode;
	private String appFlag;
	private String customAttr;

	/**
	 * Written into the requestType element of every document that generateXML produces.
	 */
	public static final String SERVICE_TYPE = "qr_authorization";

	public AuthorizeRequest() {
	}

	public AuthorizeRequest(String qrcode, String appFlag, String customAttr) {
		super();
		this.qrcode = qrcode;
		this.appFlag = appFlag;
		this.customAttr = customAttr;
	}

	/**
	 * Builds the request by string concatenation; token, qrcode and customAttr are XML-escaped
	 * before they are appended.
	 */
	public String generateXML() {
		StringBuilder xml = new StringBuilder();

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<AuthorizationRequest>");
		xml.append("<head>");
		xml.append("<requestType>");
		xml.append(SERVICE_TYPE);
		xml.append("</requestType>");
		xml.append("</head>");
		xml.append("<token>");
		xml.append(escapeXml(token));
		xml.append("</token>");
		xml.append("<qrcode>");
		xml.append(escapeXml(qrcode));
		xml.append("</qrcode>");
		// The catch is required because getBytes(String) declares UnsupportedEncodingException;
		// UTF-8 is a charset every Java platform must support.
		try {
			xml.append("<appFlag>");
			// android.util.Base64 with DEFAULT wraps output at 76 characters and ends it with a
			// line break, so the appFlag element's text includes newlines.
			xml.append(Base64.encodeToString(appFlag.getBytes("UTF-8"), Base64.DEFAULT));
			xml.append("</appFlag>");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		xml.append("<customAttr>");
		xml.append(escapeXml(customAttr));
		xml.append("</customAttr>");
		xml.append("</AuthorizationRequest>");

		return xml.toString();
	}

	/**
	 * Replaces each of the five XML special characters with its entity and copies every other
	 * character unchanged; for example a&b<c becomes a&amp;b&lt;c, and null input returns null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the appFlag
	 */
	public String getAppFlag() {
		return appFlag;
	}

	/**
	 * @param appFlag
	 *            the appFlag to set
	 */
	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	/**
	 * @return the customAttr
	 */
	public String getCustomAttr() {
		return customAttr;
	}

	/**
	 * @param customAttr
	 *            the customAttr to set
	 */
	public void setCustomAttr(String customAttr) {
		this.customAttr = customAttr;
	}

	/**
	 * @return the qrcode
	 */
	public String getQrcode() {
		return qrcode;
	}

	/**
	 * @param qrcode
	 *            the qrcode to set
	 */
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

}
