package com.galribex;

import java.util.HashMap;

/**
 * Stand-in for the mediation host's adapter registry (not the host itself): adapters register
 * their class under a key such as "84_banner", and the host looks it up to create the adapter.
 */
public class AdViewAdRegistry {

	private HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();

	public void registerClass(String key, Class<?> adapterClass) {
		classes.put(key, adapterClass);
	}

	/** The class registered under key, or null. */
	public Class<?> getAdapterClass(String key) {
		return classes.get(key);
	}
}
