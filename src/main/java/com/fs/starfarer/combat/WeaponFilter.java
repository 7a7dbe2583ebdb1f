/*
 * Filters combat weapons according to two flags, both allowed by default, that rule out strike
 * weapons and weapons with a range over 4000.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.systems.CombatWeapon;

public class WeaponFilter {
	private boolean strikeAllowed = true;
	private boolean longRangeAllowed = true;

	/**
	 * A weapon is rejected if any disabled rule matches it; with both flags true, every weapon
	 * passes.
	 */
	public boolean isAllowed(CombatWeapon w) {
		if (w.hasAIHint(WeaponAPI.AIHints.STRIKE) && !strikeAllowed) return false;
		if (w.getRange() > 4000 && !longRangeAllowed) return false;
		return true;
	}

	public boolean isStrikeAllowed() {
		return strikeAllowed;
	}

	public void setStrikeAllowed(boolean strikeAllowed) {
		this.strikeAllowed = strikeAllowed;
	}

	public boolean isLongRangeAllowed() {
		return longRangeAllowed;
	}

	public void setLongRangeAllowed(boolean longRangeAllowed) {
		this.longRangeAllowed = longRangeAllowed;
	}
}
