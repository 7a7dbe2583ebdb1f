/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a key/value
 * store for rule scripts; keys start with "$".
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.rules;

import org.lwjgl.util.vector.Vector2f;

public interface MemoryAPI {
	/** Stores the value and clears any expiry the key had. */
	void set(String key, Object value);

	/** Stores the value for the given days. */
	void set(String key, Object value, float expire);

	void unset(String key);

	/** Sets the days the key has left; a negative time makes it last. */
	void expire(String key, float expire);

	/** The days the key has left, or -1 when it does not expire. */
	float getExpire(String key);

	boolean contains(String key);

	/** Whether the key is set to the value. */
	boolean is(String key, boolean value);

	Object get(String key);

	/** The value as text, or null when unset. */
	String getString(String key);

	/** The value as a number, 0 when unset. */
	float getFloat(String key);

	int getInt(String key);

	long getLong(String key);

	/** Whether the value reads "true"; false when unset. */
	boolean getBoolean(String key);

	/** The value when it is a vector, else null. */
	Vector2f getVector2f(String key);

	boolean isEmpty();
}
