/*
 * Stand-in for the game's modding API (outside code, not served by any registry): one variant of
 * a ship role, with its weight. Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public interface RoleEntryAPI {
	String getVariantId();

	float getWeight();

	boolean isFighterWing();

	float getFPCost();
}
