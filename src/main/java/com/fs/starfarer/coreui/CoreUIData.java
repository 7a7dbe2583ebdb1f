/*
 * Supplies a core UI screen with the player's fleet, members, stats and cargo, the hull mods and
 * variants on offer, and saved variant data. Flag methods give the mode and what may be edited,
 * and two callbacks report a changed member and dismissal back to the source.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.List;

public interface CoreUIData {
	List<HullModSpec> getAvailableHullMods();
	CargoAPI getCargo();
	List<FleetMember> getFleetMembers();
	FleetData getFleetData();
	CampaignFleet getPlayerFleet();
	CharacterStats getPlayerStats();
	void notifyFleetMemberChanged(RefitContext context, FleetMember member);
	List<HullVariantSpec> getAvailableVariants();
	boolean areShipNamesEditable();
	void notifyCoreUIDismissed();
	boolean autoSaveRefitChanges();
	boolean isCampaign();
	boolean isStockVariantEditor();
	SavedVariantData getSavedVariantData();
}
