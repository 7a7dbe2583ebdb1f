/*
 * Holds a session state and declares an empty callback interface.
 */
package com.fs.starfarer.coreui;

public class CoreUISession {
	public static interface Callback {
		
	}
	
	private SessionState session;
	
}
