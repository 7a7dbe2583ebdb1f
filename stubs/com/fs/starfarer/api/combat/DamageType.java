/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the kinds of damage.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public enum DamageType {
	KINETIC,
	HIGH_EXPLOSIVE,
	FRAGMENTATION,
	ENERGY,
	OTHER,
	;

	/** The name shown in the interface. */
	public String getDisplayName() {
		switch (this) {
			case KINETIC: return "动能";
			case HIGH_EXPLOSIVE: return "高爆";
			case FRAGMENTATION: return "破片";
			case ENERGY: return "能量";
			default: return "其他";
		}
	}
}
