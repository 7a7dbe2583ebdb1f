/*
 * Stand-in for the engine library's object repository (outside code, not served by any
 * registry): objects kept in insertion order and fetched by class, subclasses included.
 */
package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

public class ObjectRepository {
	private List<Object> objects = new ArrayList<Object>();

	public void add(Object object) {
		objects.add(object);
	}

	/** Removes the first occurrence; true when there was one. */
	public boolean remove(Object object) {
		return objects.remove(object);
	}

	public void clear() {
		objects.clear();
	}

	/** A new list each call, so the caller may add or remove while walking it. */
	public <T> List<T> getList(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Object object : objects) {
			if (type.isInstance(object)) result.add(type.cast(object));
		}
		return result;
	}

	public boolean contains(Object object) {
		return objects.contains(object);
	}

	public boolean isEmpty() {
		return objects.isEmpty();
	}

	public interface ChangeListener {
	}
}
