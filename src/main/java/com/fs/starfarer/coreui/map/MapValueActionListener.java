/*
 * Receives a named map action together with an arbitrary value.
 */
package com.fs.starfarer.coreui.map;

public interface MapValueActionListener {
	public void onValueAction(String action, Object value);
}
