/*
 * Reads a UTF-8 INI file into an ordered map from section name to ordered key/value map. load
 * fills the map, and getValue and getKeys only read it.
 */
package cn.com.talvevo.ida.util.ini;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI配置文件读取类
 * <br>
 * 格式: [节名] 开始一节, 其后每行 键=值; 以 ; 或 # 开头的行为注释
 */
public class ProFile {
	/**
	 * Sections and keys both keep file order. A repeated header merges into the earlier section,
	 * and a repeated key keeps the last value.
	 */
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public ProFile() {
	}

	/**
	 * 载入配置文件, 已载入的内容被替换
	 * 
	 * @param path
	 *            文件路径
	 */
	public void load(String path) throws PKIException {
		// Cleared before opening, so a failed load leaves the profile empty or partly filled.
		sections.clear();
		Map<String, String> current = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim();
					current = sections.get(name);
					if (current == null) {
						current = new LinkedHashMap<String, String>();
						sections.put(name, current);
					}
					continue;
				}
				// Only the first '=' splits the line. A line with '=' at position 0 is kept, with
				// an empty key.
				int pos = line.indexOf('=');
				if (current == null || pos < 0) {
					continue;
				}
				current.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		} catch (IOException ex) {
			throw new PKIException("8599", "读取配置文件失败 " + path, ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 得到某节中键的值, 节或键不存在时返回null
	 */
	public String getValue(String section, String key) {
		Map<String, String> sec = sections.get(section);
		return sec == null ? null : sec.get(key);
	}

	/**
	 * 得到某节的所有键, 节不存在时返回null
	 */
	public String[] getKeys(String section) {
		Map<String, String> sec = sections.get(section);
		// Returns a new array in file order. An existing section with no keys gives an empty
		// array, not null.
		return sec == null ? null : sec.keySet().toArray(new String[0]);
	}
}
