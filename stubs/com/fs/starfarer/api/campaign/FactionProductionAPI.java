/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a faction's
 * custom production queue. Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface FactionProductionAPI {
	public static enum ProductionItemType {
		SHIP,
		FIGHTER,
		WEAPON,
	}

	public static interface ItemInProductionAPI {
		ProductionItemType getType();

		String getSpecId();

		int getQuantity();

		float getBuildDelay();

		int getBaseCost();
	}

	List<ItemInProductionAPI> getCurrent();

	int getTotalCurrentCost();

	void advance(float days);
}
