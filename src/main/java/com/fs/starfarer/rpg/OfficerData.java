/*
 * Keeps the officer-specific state for one Person: whether the officer is active, how XP gains are
 * applied and reported, and which skills are offered for the next level-up. The level-up plugin is
 * read from settings on every call, and it sets the maximum level and XP thresholds. addXP updates
 * the person's stats, trims any XP beyond the cap, and posts messages for player-fleet officers.
 * If a level-up is then possible and no picks exist, it fills skillPicks. levelUp spends one level
 * on a skill, discards the old picks, and picks again if another level is already earned.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.impl.campaign.plog.OfficerSkillGainRecord;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.api.plugins.OfficerLevelupPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OfficerData implements DoNotObfuscate, OfficerDataAPI {
	private Person person;
	/**
	 * Memory key on the person. When the key is absent the officer counts as active, so officers
	 * that were never deactivated need no memory entry.
	 */
	public static String INACTIVE = "$inactive";
	
	/**
	 * Skill choices offered for the next level. madePicks keeps addXP from rerolling them on every
	 * gain, and only levelUp resets it.
	 */
	private List<String> skillPicks = new ArrayList<String>();
	private boolean madePicks = false;
	
	public OfficerData(Person person) {
		this.person = person;
	}
	
	/**
	 * Gives a deserialized instance an empty list when its saved data has none, so later clear and
	 * addAll calls do not fail.
	 */
	Object readResolve() {
		if (skillPicks == null) {
			skillPicks = new ArrayList<String>();
		}
		return this;
	}

	
	public void setActivated(boolean activated) {
		person.getMemoryWithoutUpdate().set(INACTIVE, !activated);
	}
	public boolean isActivated() {
		if (!person.getMemoryWithoutUpdate().contains(INACTIVE)) return true;
		return !person.getMemoryWithoutUpdate().getBoolean(INACTIVE);
	}


	public Person getPerson() {
		return person;
	}
	public void setPerson(PersonAPI person) {
		this.person = (Person) person;
	}

	public void addXP(long xp) {
		addXP(xp, null);
	}
	public void addXP(long xp, TextPanelAPI textPanel) {
		addXP(xp, textPanel, true);
	}
	
	public void addXP(long xp, TextPanelAPI textPanel, boolean capAtMaxLevel) {
		// Mercenaries gain no XP through this path: no stats change, no messages and no skill
		// picks.
		if (Misc.isMercenary(person)) return;
		
		OfficerLevelupPlugin plugin = (OfficerLevelupPlugin) StarfarerSettings.getSettingObject("officerLevelUp");
		
		int maxLevel = plugin.getMaxLevel(person);
		// At or above the maximum level, XP is pinned to the maximum level's threshold and the
		// method returns. Nothing is reported and no picks are made.
		if (capAtMaxLevel && person.getStats().getLevel() >= maxLevel) {
			person.getStats().setXP(plugin.getXPForLevel(maxLevel));
			return;
		}
		
		// bonusChange is how much of the bonus XP pool this gain used up. For example, a pool that
		// goes from 500 to 300 gives bonusChange 200.
		long bonusBefore = person.getStats().getBonusXp();
		person.getStats().addXP(xp, null, false, true, false);
		long bonusChange = bonusBefore - person.getStats().getBonusXp();
		
		long xpForMaxLevel = plugin.getXPForLevel(maxLevel);
		// Trims XP beyond the maximum level's threshold. The excess is taken first from the bonus
		// used, then from the base xp. Example: xp 1000, bonusChange 200, excess 500 gives
		// bonusChange -300, so xp becomes 700 and bonusChange 0. The reported total is then 700.
		if (capAtMaxLevel && person.getStats().getXP() > xpForMaxLevel) {
			long excess = person.getStats().getXP() - xpForMaxLevel;
			person.getStats().setXP(xpForMaxLevel);
			
			bonusChange -= excess; // bonus was already added to person stats, need to undo that
			if (bonusChange < 0) {
				xp += bonusChange; // undo total xp gained by the excess
				bonusChange = 0;
			}
			if (xp < 0) xp = 0;
		}
		
		CampaignFleet pf = CampaignEngine.getInstance().getPlayerFleet();
		// Messages go only to officers in the player fleet, and only when the gain after trimming
		// is still positive.
		if (pf != null && pf.getFleetData().getOfficers().contains(this) && xp > 0) {
			// The reported total adds the bonus used to the base gain, so 1000 base with 200 bonus
			// reads as 1200.
			String xpWithDGS = Misc.getWithDGS(xp + bonusChange);
			String bonusWithDGS = Misc.getWithDGS(bonusChange);

			String str;
			if (bonusChange > 0) {
				str = person.getName().getFullName() + " 获得了 " + xpWithDGS + " 经验 [消耗了 " + bonusWithDGS + " 点 额外经验] ";
				if (textPanel != null) {
					textPanel.addParagraph(str, UIColors.LIGHT_CYAN_UI);
					textPanel.highlightInLastPara(new String [] {xpWithDGS, bonusWithDGS});
					textPanel.setHighlightColorsInLastPara(new Color [] {UIColors.BUTTON_SHORTCUT, 
		    				   Misc.getStoryOptionColor()});
				} else {
					MessageIntel intel = new MessageIntel(str, 
							Misc.getBasePlayerColor(),
							new String [] {xpWithDGS, bonusWithDGS},
							new Color [] {Misc.getHighlightColor(),
							   Misc.getStoryOptionColor()});
					Global.getSector().getCampaignUI().addMessage(intel);
				}
			} else {
				str = person.getName().getFullName() + " 获得了 " + xpWithDGS + " 经验";
				if (textPanel != null) {
					textPanel.addParagraph(str, UIColors.LIGHT_CYAN_UI);
					textPanel.highlightLastInLastPara(xpWithDGS + "", UIColors.BUTTON_SHORTCUT);
				} else {
					MessageIntel intel = new MessageIntel(str, 
							Misc.getBasePlayerColor(),
							new String [] {xpWithDGS + ""},
							new Color [] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(intel);
				}
			}
			
			if (canLevelUp()) {
				str = person.getName().getFullName() + " 已经准备好提升等级";
				if (textPanel != null) {
					textPanel.addParagraph(str, UIColors.TEXT_FRIEND);
				} else {
					MessageIntel intel = new MessageIntel(str, 
							Misc.getBasePlayerColor());
					intel.setIcon(person.getPortraitSprite());
					Global.getSector().getCampaignUI().addMessage(intel);
				}
			}
		}
		
		// This runs for any officer, in the player fleet or not, so picks are ready as soon as a
		// level is earned.
		if (canLevelUp() && !madePicks) {
			makeSkillPicks();
		}
	}


	public void makeSkillPicks() {
		makeSkillPicks(null);
	}
	public void makeSkillPicks(Random random) {
		OfficerLevelupPlugin plugin = (OfficerLevelupPlugin) StarfarerSettings.getSettingObject("officerLevelUp");
		skillPicks.clear();
		skillPicks.addAll(plugin.pickLevelupSkills(person, random));
		madePicks = true;
	}


	/**
	 * Needs both enough XP for the next level and that level within the cap. Example: at level 5
	 * with a maximum of 5, nextLevel 6 fails whatever the XP is.
	 */
	public boolean canLevelUp() {
		OfficerLevelupPlugin plugin = (OfficerLevelupPlugin) StarfarerSettings.getSettingObject("officerLevelUp");
		int nextLevel = person.getStats().getLevel() + 1;
		if (plugin.getXPForLevel(nextLevel) <= person.getStats().getXP() &&
				nextLevel <= plugin.getMaxLevel(person)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same test as canLevelUp(), but passing true skips the maximum-level check and tests XP
	 * alone.
	 */
	public boolean canLevelUp(boolean ignoreMaxLevel) {
		OfficerLevelupPlugin plugin = (OfficerLevelupPlugin) StarfarerSettings.getSettingObject("officerLevelUp");
		int nextLevel = person.getStats().getLevel() + 1;
		if (plugin.getXPForLevel(nextLevel) <= person.getStats().getXP() &&
				(ignoreMaxLevel || nextLevel <= plugin.getMaxLevel(person))) {
			return true;
		}
		return false;
	}
	
	
	public void levelUp(String skill) {
		levelUp(skill, null);
	}
	
	/**
	 * Does not check canLevelUp, so the caller must. The level rises by one and the given skill is
	 * increased. If XP already covers another level, new picks are made with the supplied random.
	 */
	public void levelUp(String skill, Random random) {
		CharacterStats stats = person.getStats();
		stats.setLevel(person.getStats().getLevel() + 1);
		stats.increaseSkill(skill);
		
		skillPicks.clear();
		madePicks = false;
		if (canLevelUp()) {
			makeSkillPicks(random);
		}
		
		CampaignFleet pf = CampaignEngine.getInstance().getPlayerFleet();
		if (pf != null && pf.getFleetData().getOfficers().contains(this)) {
			OfficerSkillGainRecord r = new OfficerSkillGainRecord(person.getId(), skill, 
					stats.getSkillLevel(skill) >= 2);
			PlaythroughLog.getInstance().addOfficerSkillRecord(r);
		}
	}



	/**
	 * Returns the live list, so changes made by the caller change the stored picks.
	 */
	public List<String> getSkillPicks() {
		return skillPicks;
	}
	
	
	public boolean isMadePicks() {
		return madePicks;
	}

}
