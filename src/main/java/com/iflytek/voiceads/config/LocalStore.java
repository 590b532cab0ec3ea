package com.iflytek.voiceads.config;

import java.util.HashMap;

/**
 * 广告view的请求参数，仅保存在内存中
 */
public class LocalStore {

	/**
	 * Strings and ints live in separate maps, so one name can hold one of each. Neither map is
	 * synchronized.
	 */
	private HashMap<String, String> strings = new HashMap<String, String>();

	private HashMap<String, Integer> ints = new HashMap<String, Integer>();

	public void putString(String name, String value) {
		strings.put(name, value);
	}

	/**
	 * Returns null for a name that was never put.
	 */
	public String getString(String name) {
		return strings.get(name);
	}

	public void putInt(String name, int value) {
		ints.put(name, value);
	}

	/**
	 * Returns 0 for a name that was never put.
	 */
	public int getInt(String name) {
		Integer value = ints.get(name);
		return value == null ? 0 : value;
	}
}
