package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.util.DoNotObfuscate;

/**
 * The campaign interface's state that is saved with the sector.
 */
public class CampaignUIPersistentData implements DoNotObfuscate {
	/** What the intel screen keeps between visits. */
	public static class IntelData implements IntelDataAPI, DoNotObfuscate {
	}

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
}
