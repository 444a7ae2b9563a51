/*
 * Turns the server's XML reply to an authorization request into a code and a message. fromXML
 * decodes the bytes as UTF-8, parses them with SimpleDOMParser and reads the root's result child;
 * isSuccess then checks the stored code.
 */
package cn.com.talvevo.pnxclient.pojo;

import cn.com.talvevo.pnxclient.util.SimpleDOMParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
* 授权码结果
*/
public class AuthorizeResult {
	private String code;
	private String message;

	/**
	 * Returns null for null or empty input, and also when the root has no child list; when the
	 * parser returns no root, the result comes back with both fields null.
	 */
	public static AuthorizeResult fromXML(byte[] xmlByte) throws IOException {
		if (xmlByte == null || xmlByte.length < 1) {
			return null;
		}

		AuthorizeResult result = new AuthorizeResult();

		SimpleDOMParser parser = new SimpleDOMParser();
		Reader  reader = new StringReader( new String(xmlByte,"UTF-8") );
		SimpleElement root = parser.parse(reader);
		
		if (root != null) {
			Object[] list = root.getChildElements();
			if (list == null) {
				return null;
			}

			for (int i = 0; i < list.length; i++) {
				SimpleElement node = (SimpleElement) list[i];

				// Each child named result, compared in any case, sets code from its errorcode
				// attribute and message from the text of its first child element; if several
				// result elements appear, the last one wins.
				if (node.getTagName().equalsIgnoreCase("result")) {
					result.setCode(node.getAttribute("errorcode"));
					SimpleElement ndMsg = (SimpleElement) node.getChildElements()[0];
					result.setMessage(ndMsg.getText());
				}
			}
		}

		return result;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Only an exact "0" counts as success; for example a code of " 0", "00" or null all give
	 * false.
	 */
	public boolean isSuccess() {
		return "0".equals(this.code);
	}

}
