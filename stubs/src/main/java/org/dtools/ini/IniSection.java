/*
 * Stand-in for javaini 1.1 (org.dtools.ini): one [section] of an INI file, its items by name.
 */
package org.dtools.ini;

import java.util.LinkedHashMap;
import java.util.Map;

public class IniSection {

	private final String name;
	private final Map<String, IniItem> items = new LinkedHashMap<>();

	IniSection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The item of that name, or null when the section has none. */
	public IniItem getItem(String name) {
		return items.get(name);
	}

	void addItem(IniItem item) {
		items.put(item.getName(), item);
	}
}
