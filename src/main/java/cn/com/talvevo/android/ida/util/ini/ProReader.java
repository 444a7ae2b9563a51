/*
 * Loads a properties file from the app's assets into an in-memory map and offers lookups on it.
 * The constructor first uses setIsRead to check that the name is among the top-level asset
 * entries, then copies every key and value into the map. isReader tells callers whether that load
 * took place.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ProReader {
	private Map<String, String> map = null;
	private boolean isReader = false;

	public ProReader(Resources rs, String proName) {

		map = new HashMap<String, String>();
		try {
			// 判断该文件是否存在
			setIsRead(rs, proName);
			if (isReader) {
				Properties pro = new Properties();
				InputStream is = rs.getAssets().open(proName);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is));
				pro.load(bufferedReader);
				Set<Object> keys = pro.keySet();
				for (Object k : keys) {
					String key = (String) k;
					String value = (String) pro.get(k);
					map.put(key, value);
				}
			}
		} catch (IOException e) {
			Log.e("ProReader", "strut method =>" + e.toString());
			isReader = false;
		} finally {
			printReader(proName);
		}

	}

	public ProReader(Resources rs) {
		this(rs, "keyalg.properties");
	}

	private void printReader(String proName) {

		if (isReader)
			System.out.println("file:" + proName + " is exist and read....");
		else
			System.out
					.println("file:" + proName + " is not exist and read....");
	}

	/**
	 * Matches only names listed at the asset root, so a name with a folder part never matches;
	 * this method can set isReader to true but never back to false.
	 */
	public void setIsRead(Resources rs, String proName) throws IOException {

		String[] files = rs.getAssets().list("");

		for (String file : files) {
			if (file.equals(proName)) {
				isReader = true;
				break;
			}
		}
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void add(String key, String value) {
		map.put(key, value);
	}

	public Map<String, String> getSuffixMap(String keyName, String action) {
		if (keyName == null || action == null) {
			return null;
		} else {
			Map<String, String> keyNameMap = new HashMap<String, String>();

			// For keyName RSA and action enc the pattern is RSA.enc., so a key RSA.enc.mode yields
			// mode; the pattern may sit anywhere in the key, and every occurrence of it is
			// removed.
			String keyAction = new StringBuffer().append(keyName).append(".")
					.append(action).append(".").toString();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (entry.getKey().indexOf(keyAction) != -1) {
						keyNameMap.put(
								entry.getKey().replace(keyAction, ""),
								entry.getValue());
					}
				}
			}
			return keyNameMap;
		}
	}
	
	public boolean isReader(){
		return isReader;
	}

}
