/*
 * Parses one ini asset entirely inside the constructor into a map from section name to key/value
 * map. Afterwards get and getSections only read that map, and the asset is never read again.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads one .ini file from the assets root ([section] then key=value lines; ';' and '#' start a
 * comment). A missing or unreadable file leaves it empty, so every get returns null.
 */
public class InIReader {
	/**
	 * Sections keep file order. A repeated header swaps in a fresh map, which drops the keys read
	 * under the earlier header.
	 */
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public InIReader(Resources rs) {
		this(rs, "pkitool.ini");
	}

	public InIReader(Resources rs, String iniName) {
		BufferedReader reader = null;
		try {
			InputStream is = rs.getAssets().open(iniName);
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Map<String, String> current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				// Some lines fall through both branches and are ignored: lines before the first
				// header, lines without '=', and lines that start with '='.
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new HashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), current);
				} else if (current != null && line.indexOf('=') > 0) {
					// Only the first '=' splits the line, so "a = b=c" gives key "a" and value
					// "b=c".
					int i = line.indexOf('=');
					current.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		} catch (IOException e) {
			// Sections parsed before a read error are kept.
			Log.e("InIReader", "file:" + iniName + " is not exist and read....");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String get(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}

	public Set<String> getSections() {
		return sections.keySet();
	}
}
