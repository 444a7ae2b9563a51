/*
 * Stand-in for javaini 1.1 (org.dtools.ini): reads an INI file (UTF-8) into an IniFile.
 * "[name]" opens a section, "name = value" adds an item to it, lines starting with ';' or '#' are
 * comments; items before the first section and lines without '=' are skipped.
 */
package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class IniFileReader {

	private final IniFile ini;
	private final File file;

	public IniFileReader(IniFile ini, File file) {
		this.ini = ini;
		this.file = file;
	}

	public void read() throws IOException {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			IniSection section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1).trim();
				}
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					section = ini.addSection(line.substring(1, line.length() - 1).trim());
					continue;
				}
				int eq = line.indexOf('=');
				if (section == null || eq < 0) {
					continue;
				}
				section.addItem(new IniItem(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
			}
		}
	}
}
