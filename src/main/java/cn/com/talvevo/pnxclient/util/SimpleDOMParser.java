/*
 * Builds an element tree from Android's pull parser. A start tag creates an element and attaches
 * it to the element on top of a stack, text events collect in a buffer, and an end tag pops the
 * stack and stores the trimmed text.
 */
package cn.com.talvevo.pnxclient.util;

import android.util.Xml;

import cn.com.talvevo.pnxclient.pojo.SimpleElement;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 把XML文本解析为 SimpleElement 树，返回根元素；文档为空时返回null。
 */
public class SimpleDOMParser {

	public SimpleElement parse(Reader reader) throws IOException {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(reader);
			SimpleElement root = null;
			Stack<SimpleElement> stack = new Stack<SimpleElement>();
			// Cleared at every tag, so only text after an element's last child survives: in
			// <a>x<b>y</b>z</a>, b gets y, a gets z, and x is lost.
			StringBuilder text = new StringBuilder();
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					SimpleElement element = new SimpleElement(xpp.getName());
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						element.setAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
					}
					if (stack.isEmpty()) {
						root = element;
					} else {
						stack.peek().addChildElement(element);
					}
					stack.push(element);
					text.setLength(0);
					break;
				case XmlPullParser.TEXT:
					text.append(xpp.getText());
					break;
				case XmlPullParser.END_TAG:
					SimpleElement done = stack.pop();
					String value = text.toString().trim();
					// Whitespace-only text does not overwrite, so the text stays null when only
					// indentation appears.
					done.setText(value.length() > 0 ? value : done.getText());
					text.setLength(0);
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
			return root;
		} catch (XmlPullParserException e) {
			// Parser errors become IOException with the message only.
			throw new IOException(e.getMessage());
		}
	}
}
