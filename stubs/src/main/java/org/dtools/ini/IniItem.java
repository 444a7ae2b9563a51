/*
 * Stand-in for javaini 1.1 (org.dtools.ini): one "name = value" line of a section.
 */
package org.dtools.ini;

public class IniItem {

	private final String name;
	private final String value;

	IniItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
