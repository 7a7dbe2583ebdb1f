/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

import java.util.ArrayList;
import java.util.List;

/**
 * A weapon group of a variant: the slots it fires together, how it fires them, and whether it
 * starts on autofire.
 */
public class WeaponGroupSpec implements Cloneable {
	private WeaponGroupType type = WeaponGroupType.LINKED;
	private boolean autofireOnByDefault = false;
	private List<String> slots = new ArrayList<String>();

	public WeaponGroupSpec(WeaponGroupType type) {
		this.type = type;
	}

	public WeaponGroupType getType() {
		return type;
	}

	public boolean isAutofireOnByDefault() {
		return autofireOnByDefault;
	}

	public void setAutofireOnByDefault(boolean autofireOnByDefault) {
		this.autofireOnByDefault = autofireOnByDefault;
	}

	public List<String> getSlots() {
		return slots;
	}

	public void addSlot(String slotId) {
		slots.add(slotId);
	}

	/** A copy with its own slot list. */
	@Override
	public WeaponGroupSpec clone() {
		try {
			WeaponGroupSpec copy = (WeaponGroupSpec) super.clone();
			copy.slots = new ArrayList<String>(slots);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
