/*
 * Mutable holder with public fields: a fleet total item, null until set, and a skill-level list
 * that starts empty.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.characters.FleetTotalItem;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

import java.util.ArrayList;
import java.util.List;

public class AutofitCharacterState {
	public FleetTotalItem fleetTotal;
	public List<MutableCharacterStatsAPI.SkillLevelAPI> skillLevels = new ArrayList<MutableCharacterStatsAPI.SkillLevelAPI>();
}
