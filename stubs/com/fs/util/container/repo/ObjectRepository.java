/*
 * Stand-in for the engine library's object repository (outside code, not served by any
 * registry): objects kept in insertion order and fetched by class, subclasses included. A change
 * listener, when set, is told of each object added and removed.
 */
package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

public class ObjectRepository {
	private List<Object> objects = new ArrayList<Object>();

	public void add(Object object) {
		objects.add(object);
		if (listener != null) listener.objectAdded(object);
	}

	/** Removes the first occurrence; true when there was one, and only then is the listener told. */
	public boolean remove(Object object) {
		boolean removed = objects.remove(object);
		if (removed && listener != null) listener.objectRemoved(object);
		return removed;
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

	/** Told of the repository's changes, after each one. */
	public interface ChangeListener {
		void objectAdded(Object object);

		void objectRemoved(Object object);
	}

	private transient ChangeListener listener;

	/** Not saved; null stops the telling. */
	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}
}
