/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a stack of cargo.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.specs.HullModSpec;

public interface CargoStackAPI {
	boolean isWeaponStack();

	boolean isModSpecStack();

	boolean isFighterWingStack();

	boolean isPersonnelStack();

	boolean isCommodityStack();

	String getCommodityId();

	HullModSpec getHullModSpecIfHullMod();

	FighterWingSpecAPI getFighterWingSpecIfWing();

	ResourceSpec getResourceIfResource();

	SpecialItemSpecAPI getSpecialItemSpecIfSpecial();

	SpecialItemData getSpecialDataIfSpecial();

	boolean isNull();

	float getSize();

	CargoItemType getType();

	Object getData();

	int getBaseValuePerUnit();

	boolean isBlueprintStack();

	String getDisplayName();

	void setCargo(CargoAPI cargo);
}
