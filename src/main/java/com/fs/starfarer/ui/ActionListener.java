/*
 * Callback that takes the acting component and its data as plain Objects, so implementers cast
 * them as needed.
 */
package com.fs.starfarer.ui;

/**
 * Told when a component it listens to acts, such as a button being pressed: the component that
 * acted and the data it carries.
 */
public interface ActionListener {
	void actionPerformed(Object source, Object data);
}
