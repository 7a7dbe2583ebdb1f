/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry):
 * lists of values kept by string key.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListMap<V> extends LinkedHashMap<String, List<V>> {
	private static final long serialVersionUID = 1L;

	/** The live list under the key, made empty and stored when there is none. */
	public List<V> getList(String key) {
		List<V> list = get(key);
		if (list == null) {
			list = new ArrayList<V>();
			put(key, list);
		}
		return list;
	}

	public void add(String key, V value) {
		getList(key).add(value);
	}
}
