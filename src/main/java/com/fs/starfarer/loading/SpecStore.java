package com.fs.starfarer.loading;

import com.fs.starfarer.launcher.ModManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every loaded spec, by its class and id.
 */
public class SpecStore {
	private static Map<Class<?>, Map<String, Object>> specs = new LinkedHashMap<Class<?>, Map<String, Object>>();

	public static void putSpec(Class<?> type, String id, Object spec) {
		Map<String, Object> byId = specs.get(type);
		if (byId == null) {
			byId = new LinkedHashMap<String, Object>();
			specs.put(type, byId);
		}
		byId.put(id, spec);
	}

	/**
	 * The spec with this id stored under the class, or else under any class of that type. A
	 * missing spec is an error.
	 */
	public static <T> T getSpec(Class<T> type, String id) {
		Map<String, Object> byId = specs.get(type);
		if (byId != null && byId.containsKey(id)) return type.cast(byId.get(id));
		for (Map.Entry<Class<?>, Map<String, Object>> e : specs.entrySet()) {
			if (type.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id)) {
				return type.cast(e.getValue().get(id));
			}
		}
		throw new RuntimeException("Spec of class [" + type.getSimpleName() + "] with id [" + id + "] not found");
	}

	/**
	 * The enabled mod a row came from, by the source LoadingUtils tags it with; null for the
	 * core data.
	 */
	public static ModManager.ModSpec getModSpec(String rowSource) {
		if (rowSource == null) return null;
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			if (rowSource.startsWith(mod.getPath() + "/")) return mod;
		}
		return null;
	}

	/** Encoded data files are not read by this build. */
	public static String decodeCsv(String text) {
		throw new UnsupportedOperationException("Encoded data files are not supported");
	}
}
