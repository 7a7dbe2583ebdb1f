/*
 * A Toggleable that is always enabled and never locked, with a public label for callers to set.
 */
package com.fs.starfarer.campaign.rules;

public class DefaultToggleable implements Toggleable {
	public String label;
	
	public DefaultToggleable() {
		
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	@Override
	public boolean isLocked() {
		return false;
	}
}
