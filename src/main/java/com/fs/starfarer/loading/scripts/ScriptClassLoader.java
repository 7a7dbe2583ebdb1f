/*
 * A class loader with a parent and no overrides, so every class request follows the standard
 * parent-first delegation.
 */
package com.fs.starfarer.loading.scripts;

/**
 * The class loader under which scripts and mod jars are loaded; it hands every class on to the
 * game's own loader.
 */
public class ScriptClassLoader extends ClassLoader {
	public ScriptClassLoader(ClassLoader parent) {
		super(parent);
	}
}
