/*
 * Holds SDK settings as string key/value pairs in a HashMap and converts values to a type only
 * when they are read. Each typed getter goes through getString, so a missing key yields null
 * rather than a default. A malformed stored value surfaces as a parse exception at read time.
 */
package com.rennotix.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 以字符串键值对保存的SDK配置参数
 */
public class SDKParams {
	private Map<String, String> configs = new HashMap<String, String>();

	public SDKParams() {
		super();
	}
	/**
	 * Copies each entry through put, so a null map gives empty params.
	 */
	public SDKParams(Map<String, String> map) {
		this();
		if (map != null) {
			for (String k : map.keySet()) {
				put(k, map.get(k));
			}
		}
	}
	public boolean contains(String key) {
		return configs.containsKey(key);
	}
	/**
	 * Matches by prefix in HashMap order, which is unspecified; an empty startKey matches every
	 * key.
	 */
	public List<String> getLikeKeys(String startKey) {
		Set<String> set = configs.keySet();
		List<String> list = new ArrayList<String>();
		for (String s : set) {
			if (s.startsWith(startKey)) {
				list.add(s);
			}
		}
		return list;
	}
	public void put(String key, String value) {
		configs.put(key, value);
	}

	/**
	 * A key stored with a null value also returns null, the same as an absent key.
	 */
	public String getString(String key) {
		if (configs.containsKey(key)) {
			return configs.get(key);
		} else {
			return null;
		}

	}

	public Integer getInt(String key) {
		String s = getString(key);
		// Numeric getters throw NumberFormatException on text such as "12a". getBoolean instead
		// returns false for anything but "true" in any case.
		return s == null ? null : Integer.parseInt(s);
	}

	public Float getFloat(String key) {
		String s = getString(key);
		return s == null ? null : Float.parseFloat(s);
	}

	public Double getDouble(String key) {
		String s = getString(key);
		return s == null ? null : Double.parseDouble(s);
	}

	public Long getLong(String key) {
		String s = getString(key);
		return s == null ? null : Long.parseLong(s);
	}

	public Boolean getBoolean(String key) {
		String s = getString(key);
		return s == null ? null : Boolean.parseBoolean(s);
	}

	public Short getShort(String key) {
		String s = getString(key);
		return s == null ? null : Short.parseShort(s);
	}

	public Byte getByte(String key) {
		String s = getString(key);
		return s == null ? null : Byte.parseByte(s);
	}

	@Override
	public String toString() {
		// Writes one "key=value" line per entry, each ending in a newline; an empty map gives "".
		StringBuilder builder = new StringBuilder();
		for (String key : configs.keySet()) {
			builder.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return builder.toString();
	}

}
