/*
 * Holds campaign-screen state that travels with the save: one intel record, a flag for the
 * character tab, and the player's control groups. Each piece is created once with the object and
 * handed out by its getter, so callers always get and change the same instances.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.util.DoNotObfuscate;

import java.util.HashMap;
import java.util.Map;

/**
 * The campaign interface's state that is saved with the sector.
 */
public class CampaignUIPersistentData implements DoNotObfuscate {
	/** What the intel screen keeps between visits. */
	public static class IntelData implements IntelDataAPI, DoNotObfuscate {
	}

	/**
	 * Created here and never replaced, so every call to getIntelData returns this one object.
	 */
	private IntelData intelData = new IntelData();
	private boolean openedCharacterTabSinceLevelUp = false;

	/**
	 * Called by the engine every frame. Nothing kept here changes with time, so there is nothing
	 * to do.
	 */
	public void advance(float amount) {
	}

	public IntelDataAPI getIntelData() {
		return intelData;
	}

	/** Whether the player has looked at the character tab since the last level gained. */
	public boolean isOpenedCharacterTabSinceLevelUp() {
		return openedCharacterTabSinceLevelUp;
	}

	public void setOpenedCharacterTabSinceLevelUp(boolean openedCharacterTabSinceLevelUp) {
		this.openedCharacterTabSinceLevelUp = openedCharacterTabSinceLevelUp;
	}

	/**
	 * The player's control groups: fleet members kept under the number keys. Nothing in this
	 * core puts a member in one yet.
	 */
	public static class ControlGroups implements DoNotObfuscate {
		private Map<FleetMember, Integer> groups = new HashMap<FleetMember, Integer>();

		/** The member's group, counted from 0, or -1 when it is in none. */
		public int getGroupIndexForFleetMember(FleetMember member) {
			Integer index = groups.get(member);
			// The null check turns a member with no entry into -1 before unboxing, which would
			// otherwise throw. This includes a null member, which HashMap accepts as a key.
			return index == null ? -1 : index;
		}
	}

	private ControlGroups controlGroups = new ControlGroups();

	public ControlGroups getControlGroups() {
		return controlGroups;
	}
}
