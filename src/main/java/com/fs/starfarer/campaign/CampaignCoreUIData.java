/*
 * Feeds the core screens with campaign data by reading the engine's current instance on every
 * call, so it holds no state and always sees the current player fleet. The list getters build new
 * lists each time: fleet members are cast from the fleet's member copy, and variants are looked up
 * one by one from the registry's ids. The flags tell the core screens they are running in the
 * campaign, with ship names editable and refit changes saved automatically.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.CoreUIData;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The core screens' data in the campaign: the player's fleet, its cargo and the player's
 * character, read from the campaign engine each time they are asked for.
 */
public class CampaignCoreUIData implements CoreUIData {

	public List<HullModSpec> getAvailableHullMods() {
		return SpecStore.getAllHullMods();
	}

	public CargoAPI getCargo() {
		return getPlayerFleet().getCargo();
	}

	public List<FleetMember> getFleetMembers() {
		List<FleetMember> result = new ArrayList<FleetMember>();
		for (FleetMemberAPI member : getFleetData().getMembersListCopy()) {
			// Each member is cast to the concrete FleetMember, so any other FleetMemberAPI class
			// here would throw ClassCastException.
			result.add((FleetMember) member);
		}
		return result;
	}

	public FleetData getFleetData() {
		return getPlayerFleet().getFleetData();
	}

	public CampaignFleet getPlayerFleet() {
		return CampaignEngine.getInstance().getPlayerFleet();
	}

	public CharacterStats getPlayerStats() {
		return CampaignEngine.getInstance().getPlayerStats();
	}

	/** A ship changed in the campaign is saved with the fleet; nothing more to do. */
	public void notifyFleetMemberChanged(RefitContext context, FleetMember member) {
	}

	public List<HullVariantSpec> getAvailableVariants() {
		List<HullVariantSpec> result = new ArrayList<HullVariantSpec>();
		// One variant per registered id, in the order the registry gives the ids.
		for (String id : HullVariantRegistry.getVariantIds()) {
			result.add(HullVariantRegistry.getVariant(id));
		}
		return result;
	}

	public boolean areShipNamesEditable() {
		return true;
	}

	public void notifyCoreUIDismissed() {
	}

	public boolean autoSaveRefitChanges() {
		return true;
	}

	public boolean isCampaign() {
		return true;
	}

	public boolean isStockVariantEditor() {
		return false;
	}

	public SavedVariantData getSavedVariantData() {
		return CampaignEngine.getInstance().getSavedVariantData();
	}
}
