/*
 * Lets the manager ask each plugin, for any kind of params object, how eagerly it would handle it.
 */
package com.fs.starfarer.campaign;

/**
 * A plugin the sector's generic plugin manager holds. For each thing to handle it tells how much
 * it wants to: the plugin with the highest priority of 0 or more is picked, and a negative
 * priority means it never handles that thing.
 */
public interface GenericPlugin {
	int getHandlingPriority(Object params);
}
