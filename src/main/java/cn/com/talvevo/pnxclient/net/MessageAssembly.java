/*
 * Builds the authentication request XML by plain string concatenation, with version 1.0 as the
 * default. Values are inserted as given, so signData must already be XML-safe text such as Base64.
 */
package cn.com.talvevo.pnxclient.net;

/**
 * 组装提交给应用服务器的认证凭证（XML），内含Base64编码的P7附原文签名和应用ID。
 */
public class MessageAssembly {

	private static final String DEFAULT_VERSION = "1.0";

	public static String createAttachRequest(String signData, String appId) {
		return createAttachRequest(signData, appId, DEFAULT_VERSION);
	}

	public static String createAttachRequest(String signData, String appId, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<authreq version=\"").append(version).append("\">");
		// A null appId becomes an empty element, while a null signData is written as the text
		// null.
		sb.append("<appid>").append(appId == null ? "" : appId).append("</appid>");
		sb.append("<attach>").append(signData).append("</attach>");
		sb.append("</authreq>");
		return sb.toString();
	}
}
