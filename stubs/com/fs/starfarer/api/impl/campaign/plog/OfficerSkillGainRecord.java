/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an officer's
 * skill gain as the playthrough log keeps it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.plog;

public class OfficerSkillGainRecord {
	private String personId;
	private String skillId;
	private boolean elite;

	/** elite tells whether the gain made the skill elite. */
	public OfficerSkillGainRecord(String personId, String skillId, boolean elite) {
		this.personId = personId;
		this.skillId = skillId;
		this.elite = elite;
	}

	public String getPersonId() {
		return personId;
	}

	public String getSkillId() {
		return skillId;
	}

	public boolean isElite() {
		return elite;
	}
}
