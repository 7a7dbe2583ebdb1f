/*
 * Keeps campaign listeners in two repositories that are looked up by class. One is saved with its
 * owner; the other is a transient field and is not. readResolve rebuilds any repository that comes
 * back null after loading. Queries and removals always check both repositories. getListeners
 * returns a new list with the persistent matches first and the transient ones after.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager implements ListenerManagerAPI, DoNotObfuscate {

	private ObjectRepository listeners = new ObjectRepository();
	private transient ObjectRepository transientListeners = new ObjectRepository();
	
	/**
	 * Recreates any repository left null after loading, so later calls never meet a null field.
	 */
	protected Object readResolve() {
		if (transientListeners == null) transientListeners = new ObjectRepository();
		if (listeners == null) listeners = new ObjectRepository();
		return this;
	}

	public void addListener(Object listener) {
		addListener(listener, false);
	}

	/**
	 * transientOnly picks the unsaved repository. Such listeners disappear after a save and load,
	 * while the others come back.
	 */
	public void addListener(Object listener, boolean transientOnly) {
		if (transientOnly) {
			transientListeners.add(listener);
		} else {
			listeners.add(listener);
		}
	}

	public boolean hasListener(Object listener) {
		if (listeners.contains(listener)) return true;
		if (transientListeners.contains(listener)) return true;
		return false;
	}
	
	public void removeListener(Object listener) {
		listeners.remove(listener);
		transientListeners.remove(listener);
	}

	public void removeListenerOfClass(Class<?> c) {
		// Iterates over a copy, because removing from a repository while walking its own list
		// could disturb the iteration.
		for (Object o : new ArrayList(listeners.getList(c))) {
			listeners.remove(o);
		}
		for (Object o : new ArrayList(transientListeners.getList(c))) {
			transientListeners.remove(o);
		}
	}

	public boolean hasListenerOfClass(Class<?> c) {
		if (listeners.getList(c).isEmpty() && transientListeners.getList(c).isEmpty()) return false;
		return true;
	}

	/**
	 * Builds a fresh list each call, so callers may change it without affecting the manager.
	 */
	public <T> List<T> getListeners(Class<T> c) {
		List<T> result = new ArrayList(listeners.getList(c));
		result.addAll(transientListeners.getList(c));
		return result;
	}
}
