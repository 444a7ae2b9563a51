/*
 * Stand-in for javaini 1.1 (org.dtools.ini, SourceForge only): an INI file held as named sections
 * of items. Only the members the project calls.
 */
package org.dtools.ini;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IniFile {

	private final Map<String, IniSection> sections = new LinkedHashMap<>();

	/** The section of that name, or null when the file has none. */
	public IniSection getSection(String name) {
		return sections.get(name);
	}

	/** The section of that name, made empty the first time it is asked for. */
	IniSection addSection(String name) {
		IniSection section = sections.get(name);
		if (section == null) {
			section = new IniSection(name);
			sections.put(name, section);
		}
		return section;
	}
}
