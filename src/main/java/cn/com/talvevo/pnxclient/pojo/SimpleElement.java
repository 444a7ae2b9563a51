/*
 * Represents one XML element as a mutable node that a parser creates with a tag name and then
 * fills with attributes, text and children as it reads.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: tag name, attributes, text and child elements in order.
 */
public class SimpleElement {

	private String tagName;
	private String text;
	/**
	 * Keyed by attribute name, so setting the same name twice keeps only the last value.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();
	private List<SimpleElement> childElements = new ArrayList<SimpleElement>();

	public SimpleElement(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	//属性不存在时返回null
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addChildElement(SimpleElement element) {
		childElements.add(element);
	}

	//子元素按文档顺序返回，没有子元素时为空数组
	public Object[] getChildElements() {
		// Returns a new array on each call, so changing it leaves the child list alone; callers
		// must cast each item to SimpleElement.
		return childElements.toArray();
	}
}
