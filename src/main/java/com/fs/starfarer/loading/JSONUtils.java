/*
 * Static helpers that move values between JSON objects and Java types. serializeFields reads named
 * transient fields by reflection and writes them under positional keys, storing colors and vectors
 * as arrays through the put helpers. deserializeFields reads the same keys back, telling colors
 * and vectors apart by array length and passing them to the get helpers. Both calls must get the
 * same field names in the same order, since values are matched by position. The other methods read
 * colors, vectors, string lists, enums and float maps from loaded JSON, with defaults or errors
 * for absent keys.
 */
package com.fs.starfarer.loading;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class JSONUtils {
	/**
	 * Per-class cache of reflected fields, filled lazily by getTransientField and shared by every
	 * caller.
	 */
	private static Map<Class, Map<String,Field>> fieldCache = new HashMap<Class, Map<String,Field>>();
	/**
	 * Finds a field declared directly on clazz, so inherited fields are not found. It rejects
	 * non-transient fields with a RuntimeException, makes the field accessible and caches it, so
	 * later calls for the same class and name skip reflection. A missing field throws
	 * NoSuchFieldException, though the empty per-class map is still created.
	 */
	public static Field getTransientField(Class clazz, String name) throws NoSuchFieldException {
		Map<String,Field> fields = fieldCache.get(clazz);
		if (fields == null) {
			fields = new HashMap<String, Field>();
			fieldCache.put(clazz, fields);
		}
		
		Field field = fields.get(name);
		if (field == null) {
			field = clazz.getDeclaredField(name);
			if (!Modifier.isTransient(field.getModifiers())) {
				throw new RuntimeException("Trying to convert non-transient field [" + name + "] to JSON");
			}
			field.setAccessible(true);
			fields.put(name, field);
		}
		return field;
	}
	// values are stored under positional keys f0, f1, ... in the order the fields are given
	public static String serializeFields(Object o, Class clazz, String... fields) {
		try {
			if (fields == null) return null;
			if (o == null) return null;
			JSONObject obj = new JSONObject();
			boolean wroteField = false;
			int current = 0;
			for (String name : fields) {
				// The counter advances even for skipped values, so each name keeps its position
				// key whichever earlier values were written.
				String fieldName = "f" + current++;
				Field field = getTransientField(clazz, name);
				Object value = field.get(o);
				// Null values leave no key; deserializeFields sets reference fields without a key
				// back to null.
				if (value == null) continue;
				if (value instanceof Color) {
					putColor(obj, fieldName, (Color)value);
				} else if (value instanceof Vector2f) {
					putVector2f(obj, fieldName, (Vector2f)value);
				} else if (value instanceof Vector3f) {
					putVector3f(obj, fieldName, (Vector3f)value);
				} else {
					Class valueClass = field.getType();
					if (valueClass == int.class || valueClass == float.class || valueClass == double.class || valueClass == long.class) {
						if (value.equals(0)) continue;
					}
					// False booleans are left out; deserializeFields reads a missing boolean key
					// back as false.
					if (valueClass == boolean.class) {
						if (value.equals(false)) continue;
					}
					obj.put(fieldName, value);
				}
				wroteField = true;
			}
			if (!wroteField) return null;
			return obj.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Reverses serializeFields: for each name, in order, it reads key f0, f1, ... and sets the
	 * field, resetting fields whose key is absent to zero, false or null. It looks fields up with
	 * getDeclaredField directly, without the cache or the transient check. A null data, fields or
	 * object returns with nothing changed.
	 */
	public static void deserializeFields(Object o, Class clazz, String data, String... fields) {
		try {
			if (data == null) return;
			if (fields == null) return;
			if (o == null) return;
			JSONObject obj = new JSONObject(data);
			int currentField = 0;
			for (String name : fields) {
				String fieldName = "f" + currentField++;
				Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				// An absent key means the value was a default when written; short, byte and char
				// fields keep their current value.
				if (!obj.has(fieldName)) {
					Class valueClass = field.getType();
					if (valueClass == int.class || valueClass == float.class || valueClass == long.class || valueClass == double.class) {
						field.set(o, 0);
					} else if (valueClass == boolean.class) {
						field.set(o, false);
					} else if (!valueClass.isPrimitive()){
						field.set(o, null);
					}
				} else {
					Object value = obj.get(fieldName);
					if (value == null || value.equals("null")) {
						field.set(o, null);
						continue;
					}
					// array length tells the stored type: color, 3d or 2d vector
					if (value instanceof JSONArray) {
						JSONArray array = (JSONArray)value;
						if (array.length() == 4) {
							field.set(o, getColor(obj, fieldName));
						} else if (array.length() == 3) {
							field.set(o, getVector3f(obj, fieldName));
						} else if (array.length() == 2) {
							field.set(o, getVector2f(obj, fieldName));
						}
					} else if (value instanceof Number && field.getType() == Float.class) {
						field.set(o, ((Number)value).floatValue());
					} else if (value instanceof Number && field.getType() == Double.class) {
						field.set(o, ((Number)value).doubleValue());
					} else if (value instanceof Number && field.getType() == Long.class) {
						field.set(o, ((Number)value).longValue());
					} else if (value instanceof Double && field.getType() == Float.TYPE) {
						field.set(o, ((Double)value).floatValue());
					} else {
						// Everything else is set as-is, relying on Field.set to unbox and widen,
						// e.g. an Integer into a long field.
						field.set(o, value);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws JSONException when the key is missing or doesn't hold an array.
	 */
	public static List<String> getStringList(JSONObject obj, String fieldName) throws JSONException {
		List<String> result = new ArrayList<String>();
		JSONArray array = obj.getJSONArray(fieldName);
		for (int index = 0; index < array.length(); index++) {
			String token = array.getString(index);
			result.add(token);
		}
		return result;
	}
	
	
	/**
	 * Reads the [r, g, b, a] array written by putColor; a missing key yields white and a shorter
	 * array throws. Components outside 0-255 make the Color constructor throw.
	 */
	public static Color getColor(JSONObject obj, String fieldName) throws JSONException {
		if (!obj.has(fieldName)) {
			return Color.white;
		}
		JSONArray array = obj.getJSONArray(fieldName);
		if (array.length() < 4) {
			throw new RuntimeException("Color array with id [" + fieldName + "] has less than 4 elements");
		}
		return new Color(array.getInt(0), array.getInt(1), array.getInt(2), array.getInt(3));
	}
	
	/**
	 * The four-element length is what deserializeFields uses to recognise a color.
	 */
	public static void putColor(JSONObject obj, String fieldName, Color color) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(color.getRed());
		array.put(color.getGreen());
		array.put(color.getBlue());
		array.put(color.getAlpha());
		obj.put(fieldName, array);
	}
	
	public static void putVector2f(JSONObject obj, String fieldName, Vector2f vec) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(vec.x);
		array.put(vec.y);
		obj.put(fieldName, array);
	}

	public static void putVector3f(JSONObject obj, String fieldName, Vector3f vec) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(vec.x);
		array.put(vec.y);
		array.put(vec.z);
		obj.put(fieldName, array);
	}

	/**
	 * Like getColor, but returns defaultColor for a missing key and has no length check, so a
	 * short array fails inside getInt with a JSONException.
	 */
	public static Color optColor(JSONObject obj, String fieldName, Color defaultColor) throws JSONException {
		if (!obj.has(fieldName)) {
			return defaultColor;
		}
		JSONArray array = obj.getJSONArray(fieldName);
		return new Color(array.getInt(0), array.getInt(1), array.getInt(2), array.getInt(3));
	}
	
	/**
	 * Returns defaultDimension itself, not a copy, when the key is absent.
	 */
	public static Vector2f optVector2f(JSONObject obj, String fieldName, Vector2f defaultDimension) throws JSONException {
		if (!obj.has(fieldName)) {
			return defaultDimension;
		}
		return getVector2f(obj, fieldName);
	}

	/**
	 * Reads the first two elements as doubles narrowed to float; extra elements are ignored.
	 */
	public static Vector2f getVector2f(JSONObject obj, String fieldName) throws JSONException {
		Vector2f dim = new Vector2f();
		JSONArray array = obj.getJSONArray(fieldName);
		dim.set((float)array.getDouble(0), (float)array.getDouble(1));
		return dim;
	}

	public static Vector3f getVector3f(JSONObject obj, String fieldName) throws JSONException {
		Vector3f dim = new Vector3f();
		JSONArray array = obj.getJSONArray(fieldName);
		dim.set((float)array.getDouble(0), (float)array.getDouble(1), (float)array.getDouble(2));
		return dim;
	}

	/**
	 * Returns null when the key is missing or isn't an array, since optJSONArray gives null in
	 * both cases.
	 */
	public static Vector2f optVector2fOrNull(JSONObject obj, String fieldName) throws JSONException {
		Vector2f dim = new Vector2f();
		JSONArray array = obj.optJSONArray(fieldName);
		if (array == null) return null;
		dim.set((float)array.getDouble(0), (float)array.getDouble(1));
		return dim;
	}

	/**
	 * A missing or non-array key yields a new zero vector rather than null.
	 */
	public static Vector3f optVector3f(JSONObject obj, String fieldName) throws JSONException {
		Vector3f dim = new Vector3f();
		JSONArray array = obj.optJSONArray(fieldName);
		if (array == null) return new Vector3f();
		dim.set((float)array.getDouble(0), (float)array.getDouble(1), (float)array.getDouble(2));
		return dim;
	}

	/**
	 * Treats the array as flat x, y pairs: offset 2 on [x0, y0, x1, y1, x2, y2] reads elements 4
	 * and 5.
	 */
	public static Vector2f getVector2fAt(JSONObject obj, String fieldName, int offset) throws JSONException {
		Vector2f dim = new Vector2f();
		JSONArray array = obj.getJSONArray(fieldName);
		dim.set((float)array.getDouble((offset * 2) + 0), (float)array.getDouble((offset * 2) + 1));
		return dim;
	}
	
	/**
	 * Null in gives null out. Each string must match a constant name exactly or Enum.valueOf
	 * throws IllegalArgumentException; duplicates collapse in the set.
	 */
	public static <T extends Enum<T>> EnumSet<T> toEnumSet(JSONArray arr, Class<T> enumClass) throws JSONException {
		if (arr == null) return null;
		EnumSet<T> set = EnumSet.noneOf(enumClass);
		for (int i = 0; i < arr.length(); i++) {
			set.add(Enum.valueOf(enumClass, arr.getString(i)));
		}
		return set;
	}
	
	/**
	 * Same as toEnumSet but keeps array order and duplicates.
	 */
	public static <T extends Enum<T>> List<T> toEnumList(JSONArray arr, Class<T> enumClass) throws JSONException {
		if (arr == null) return null;
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(Enum.valueOf(enumClass, arr.getString(i)));
		}
		return list;
	}
	
	/**
	 * Splits on commas and trims, skipping empty pieces: " A, ,B" gives {A, B}.
	 */
	public static <T extends Enum<T>> EnumSet<T> parseEnumSet(String str, Class<T> enumClass) throws JSONException {
		if (str == null) return null;
		EnumSet<T> set = EnumSet.noneOf(enumClass);
		String[] p = str.split(",");
		for (String val : p) {
			val = val.trim();
			if (val.equals("")) continue;
			set.add(Enum.valueOf(enumClass, val));
		}
		return set;
	}
	
	/**
	 * optString gives an empty string for a missing key, so absent and empty both fall to the
	 * default, and a null default makes the key required. An unknown name throws with the whole
	 * object in the message.
	 */
	public static <T extends Enum<T>> T getEnumValue(JSONObject obj, String name, Class<T> enumClass, T defaultValue) throws JSONException {
		String e = obj.optString(name);
		if (e != null && !e.equals("")) {
			try {
				return Enum.valueOf(enumClass, e);
			} catch (IllegalArgumentException iae) {
				throw new RuntimeException("Key [" + name + "] has invalid value [" + e + "] in [" + obj.toString() + "]");
			}
		} else {
			if (defaultValue == null) {
				throw new RuntimeException("Key [" + name + "] is required");
			} else {
				return defaultValue;
			}
		}
	}
	
	/**
	 * A missing key gives an empty map; getNames returns null for an empty object, hence the
	 * check. Values that aren't numbers become 0 through optDouble.
	 */
	public static Map<String,Float> getFloatMap(JSONObject obj, String name) throws JSONException {
		Map<String,Float> result = new HashMap<String, Float>();
		if (!obj.has(name)) {
			return result;
		}
		JSONObject jobj = obj.getJSONObject(name);
		String[] keys = JSONObject.getNames(jobj);
		if (keys != null) {
			for (String key : keys) {
				float value = (float)jobj.optDouble(key,0);
				result.put(key, value);
			}
		}
		return result;
	}
	
	
	public static void ignore(String[] names) {}
}
