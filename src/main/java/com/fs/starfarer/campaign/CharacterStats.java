/*
 * Tracks one character's progression, meaning XP, bonus and deferred bonus XP, level, skill and
 * story points, and aptitude and skill levels, together with the character-wide stats that skill
 * effects modify. Skill changes call refreshCharacterStatsEffects, which strips every cached
 * character and fleet effect key and reapplies those the current levels qualify for, plus market
 * effects for the player. addXP may draw on bonus XP before levelUpIfNeeded awards story points,
 * levels and skill points. spendStoryPoints turns spent points into immediate and deferred bonus
 * XP from the LevelupPlugin curve. Effects are applied and removed under keys joining skill id, a
 * type tag and effect index.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.FleetTotalItem;
import com.fs.starfarer.api.characters.FleetTotalSource;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.api.plugins.LevelupPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.coreui.refit.auto.AutofitCharacterState;
import com.fs.starfarer.loading.AptitudeSpec;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SkillSpec.SkillEffectSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.DynamicStats;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterStats implements DoNotObfuscate, Cloneable, MutableCharacterStatsAPI{
	/**
	 * Shared by every instance and filled lazily. Each refresh method stores, under its own name,
	 * entries for the effects of every skill spec of the types it manages; the list is built once
	 * from SpecStore and reused on later calls.
	 */
	private static Map<String, List<SkillEffectEntry>> effectCache = null;
			
	/**
	 * Transient: saved through the JSON string in a and rebuilt by readResolve, which also sorts
	 * it by aptitude order.
	 */
	private transient List<AptitudeLevel> aptitudes = new ArrayList<AptitudeLevel>();
	/**
	 * Transient like aptitudes and saved through s. Entries may sit at level 0, and lookups treat
	 * a missing entry as level 0.
	 */
	private transient List<SkillLevel> skills = new ArrayList<SkillLevel>();
	// aptitude levels saved as JSON (id -> level)
	private String a;
	// skill levels saved as JSON (id -> level)
	private String s;
	
	/**
	 * XP value at which the last story point was awarded. levelUpIfNeeded searches for the next
	 * threshold from here, and lowers this together with xp when XP is wound back at max level.
	 */
	private long xpAtLastStoryPointGain = 0l;
	private long xp = 0l;
	/**
	 * Pool drawn by addXP, which adds the drawn amount on top of the earned XP. With a use
	 * multiplier of 1, a gain of 100 draws up to 100 more from here.
	 */
	private long bonusXp = 0l;
	/**
	 * Bonus XP earned by spending story points below max level but held back; levelUpIfNeeded adds
	 * it to bonusXp when the player reaches max level.
	 */
	private long deferredBonusXp = 0l;
	private int level = 1;
	/**
	 * Unspent skill points. levelUpIfNeeded adds getPointsAtLevel for each level gained, and
	 * addPoints clamps the total at 0.
	 */
	private int points = 0;
	private int storyPoints = 0;
	
	private CampaignFleetAPI fleet;
	
	/**
	 * writeReplace may set this to null when nothing in it is modified, so read it through
	 * getDynamic, which recreates it.
	 */
	private DynamicStats dynamic = new DynamicStats();
	
	/**
	 * Base value taken from settings; readResolve rebuilds it from the same setting.
	 */
	private MutableStat adminNumber = new MutableStat(StarfarerSettings.getFloat("baseMaxAdmins"));
	private MutableStat outpostNumber = new MutableStat(StarfarerSettings.getFloat("baseMaxOutposts"));

	private MutableStat weaponOPCostMult = new MutableStat(1.0f);
	private StatBonus smallWeaponOPCost = new StatBonus();
	private StatBonus mediumWeaponOPCost = new StatBonus();
	private StatBonus largeWeaponOPCost = new StatBonus();
	private StatBonus shipOrdnancePointBonus = new StatBonus();
	
	private MutableStat repairRateMult = new MutableStat(1f);
	private MutableStat commandPoints = new MutableStat(StarfarerSettings.getBaseCommandPoints());
	
	private MutableStat marineEffectivnessMult = new MutableStat(1f);
	private StatBonus combatDeploymentCost = new StatBonus();
	private StatBonus maxCapacitorsBonus = new StatBonus();
	private StatBonus maxVentsBonus = new StatBonus();
	
	private StatBonus travelSpeedBonus = new StatBonus();
	
	private MutableStat officerNumber = new MutableStat(StarfarerSettings.getBaseOfficerNumber());
	/**
	 * Text appended to the bonus XP message in addBonusXP; it is transient, so it is not saved.
	 */
	private transient String bonusXPGainReason = null;
	/**
	 * When set, spendStoryPoints leaves the story point count and the spent message alone but
	 * still grants bonus XP. It is transient like the reason.
	 */
	private transient boolean onlyAddBonusXPDoNotSpendStoryPoints = false;
	
	/**
	 * While true, refreshCharacterStatsEffects returns at once. The constructor sets it so that
	 * seeding each aptitude does not trigger a full refresh per skill.
	 */
	private transient boolean skipRefresh = false;
	
	public long getDeferredBonusXp() {
		return deferredBonusXp;
	}

	public void setDeferredBonusXp(long deferredBonusXp) {
		this.deferredBonusXp = deferredBonusXp;
	}



	/**
	 * super.clone copies primitives and shares references such as fleet and the a and s strings.
	 * The lists and every stat object are then replaced with per-item copies, so changing
	 * modifiers on the clone leaves this instance untouched. When dynamic is null the clone keeps
	 * null.
	 */
	@Override
	public CharacterStats clone() {
		try {
			CharacterStats stats = (CharacterStats) super.clone();
			
			stats.aptitudes = new ArrayList<AptitudeLevel>();
			for (AptitudeLevel p : aptitudes) {
				stats.aptitudes.add(p.clone());
			}

			stats.skills = new ArrayList<SkillLevel>();
			for (SkillLevel p : skills) {
				stats.skills.add(p.clone());
			}
			
			stats.officerNumber = officerNumber.createCopy();

			stats.adminNumber = adminNumber.createCopy();
			
			stats.weaponOPCostMult = weaponOPCostMult.createCopy();
			stats.smallWeaponOPCost = smallWeaponOPCost.createCopy();
			stats.mediumWeaponOPCost = mediumWeaponOPCost.createCopy();
			stats.largeWeaponOPCost = largeWeaponOPCost.createCopy();
			stats.shipOrdnancePointBonus = shipOrdnancePointBonus.createCopy();
			
			stats.marineEffectivnessMult = marineEffectivnessMult.createCopy();
			stats.commandPoints = commandPoints.createCopy();
			stats.combatDeploymentCost = combatDeploymentCost.createCopy();
			
			stats.maxCapacitorsBonus = maxCapacitorsBonus.createCopy();
			stats.maxVentsBonus = maxVentsBonus.createCopy();
			
			stats.travelSpeedBonus = travelSpeedBonus.createCopy();
			stats.outpostNumber = outpostNumber.createCopy();
			stats.repairRateMult = repairRateMult.createCopy();
			
			if (dynamic != null) {
				stats.dynamic = new DynamicStats();
				for (String key : dynamic.getStats().keySet()) {
					MutableStat stat = dynamic.getStats().get(key);
					stats.dynamic.getStats().put(key, stat.createCopy());
				}
				for (String key : dynamic.getMods().keySet()) {
					StatBonus stat = dynamic.getMods().get(key);
					stats.dynamic.getMods().put(key, stat.createCopy());
				}
				
			}
			
			return stats;
		} catch (CloneNotSupportedException e) {
			// Not reachable in practice, because the class implements Cloneable and Object.clone
			// only throws when it does not.
			return null;
		}
	}

	/**
	 * Returns true if the passed-in stats have the same skill points, story points
	 * and skill levels as this one.
	 * @param stats
	 * @return
	 */
	public boolean sameAs(CharacterStats stats) {
		// Skill lists are compared in both directions because a skill held in only one list reads
		// as 0 from the other through getSkillLevel. An entry at level 0 on one side and no entry
		// on the other therefore count as equal. XP, level and aptitudes are not compared.
		if (stats == null) return false;
		if (stats.points != points) return false;
		if (stats.storyPoints != storyPoints) return false;
		for (SkillLevel s : skills) {
			if (s.level != stats.getSkillLevel(s.getSkill())) return false;
		}
		for (SkillLevel s : stats.skills) {
			if (s.level != getSkillLevel(s.getSkill())) return false;
		}
		return true;
	}

	public static Map<String, List<SkillEffectEntry>> getEffectCache() {
		if (effectCache == null) {
			effectCache = new HashMap<String, List<SkillEffectEntry>>();
		}
		return effectCache;
	}

	public long getBonusXp() {
		return bonusXp;
	}

	public void setBonusXp(long bonusXp) {
		this.bonusXp = bonusXp;
	}

	/**
	 * Non-positive gains are ignored. The pool grows for any character, but only the player's
	 * stats show a message. It goes to the message display when showAsMessage is set with no
	 * panel, to the text panel when one is given, and otherwise to an intel message.
	 */
	public void addBonusXP(long xpGain, boolean showMessage, TextPanelAPI text, boolean showAsMessage) {
		if (xpGain <= 0) return;
		bonusXp += xpGain;
		if (CampaignEngine.getInstance().getPlayerStats() != this) return;
		if (showMessage) {
			String gained = Misc.getWithDGS(xpGain);
			
			String gainStr = "\u83b7\u5f97\u4e86 " + gained + " \u70b9 \u989d\u5916\u7ecf\u9a8c";
			if (bonusXPGainReason != null) gainStr += " " + bonusXPGainReason;

			if (showAsMessage && text == null) {
				Global.getSector().getCampaignUI().getMessageDisplay().addMessage(gainStr, gained, UIColors.BUTTON_SHORTCUT);
			} else if (text != null) {
				text.setFontSmallInsignia();
				text.addParagraph(gainStr, Misc.getStoryOptionColor());
				text.highlightLastInLastPara(gained + " \u70b9 \u989d\u5916\u7ecf\u9a8c", Misc.getStoryOptionColor());
				text.setFontInsignia();
			} else {
				MessageIntel messageIntel = new MessageIntel(gainStr, Misc.getBasePlayerColor(),
						new String [] {gained}, new Color [] {Misc.getHighlightColor()});
				Global.getSector().getCampaignUI().addMessage(messageIntel);
			}
		}
	}
	
	/**
	 * Spends story points without granting any bonus XP.
	 * @param storyPointsSpent
	 * @param showMessage
	 * @param text
	 * @param showAsMessage
	 * @param logMessage
	 */
	public void spendStoryPoints(int storyPointsSpent, boolean showMessage, TextPanelAPI text, 
							boolean showAsMessage, String logMessage) {
		// A multiplier of 0 makes both rounded per-point amounts 0, so no bonus XP is added and
		// deferredBonusXp grows by max(0, 0 - 0) = 0.
		spendStoryPoints(storyPointsSpent, showMessage, text, showAsMessage, 0f, logMessage);
	}

	@Override
	public void setOnlyAddBonusXPDoNotSpendStoryPoints(
			boolean onlyAddBonusXPDoNotSpendStoryPoints) {
		this.onlyAddBonusXPDoNotSpendStoryPoints = onlyAddBonusXPDoNotSpendStoryPoints;
	}
	public void setBonusXPGainReason(String bonusXPGainReason) {
		this.bonusXPGainReason = bonusXPGainReason;
	}

	/**
	 * Story points are deducted unless onlyAddBonusXPDoNotSpendStoryPoints is set. Stats other
	 * than the player's stop right after the deduction, with no log entry, message or bonus XP.
	 */
	@Override
	public void spendStoryPoints(int amountSpent, boolean showMessage, TextPanelAPI text, 
								boolean showAsMessage, float bonusXPMult, String logMessage) {
		if (!onlyAddBonusXPDoNotSpendStoryPoints) {
			storyPoints -= amountSpent;
		}
		// The clamp also runs when nothing was deducted, which pulls a negative count set through
		// setStoryPoints back to 0.
		if (storyPoints < 0) storyPoints = 0;
		
		if (CampaignEngine.getInstance().getPlayerStats() != this) return;
		if (logMessage != null) { 
			PlaythroughLog.getInstance().addEntry(logMessage);
		}
		
		if (showMessage) {
			if (!onlyAddBonusXPDoNotSpendStoryPoints) {
				String num = "" + amountSpent;
				String pts = "\u70b9";
				// The alternative text is used only when exactly one point is spent; any other
				// count, including 0, uses "points".
				if (amountSpent != 1) pts = "points";
				String message = "\u82b1\u8d39\u4e86 " + num + " " + Misc.STORY + " " + pts;

				if (showAsMessage && text == null) {
					Global.getSector().getCampaignUI().getMessageDisplay().addMessage(
							message, num, UIColors.BUTTON_SHORTCUT);
				} else if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(message, Misc.getStoryOptionColor());
					text.highlightLastInLastPara(num + " " + Misc.STORY + " " + pts, Misc.getStoryOptionColor());
					text.setFontInsignia();
				} else {
					MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
							new String [] {num}, new Color [] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(messageIntel);
				}
			}
		}

		float bonusXPGain = 0f;
		// Every point computes the same two amounts, because xp and bonusXp do not change inside
		// the loop. The total is the per-point span at max level and bonusXP is the immediate
		// share; whatever the immediate share does not cover is deferred. With a total of 1000, an
		// immediate share of 400, multiplier 1 and 2 points, 800 is granted now and
		// deferredBonusXp grows by 1200.
		for (int i = 0; i < amountSpent; i++) {
			float totalBonusXP = Math.round(getTotalBonusAndDeferredXPForStoryPoint() * bonusXPMult);
			
			float bonusXP = Math.round(getBonusXPForSpendingStoryPointBeforeSpendingIt() * bonusXPMult);
			
			// at max level the full amount is granted as bonus XP right away
			LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
			int maxLevel = plugin.getMaxLevel();
			boolean atMaxLevel =  level >= maxLevel;
			
			if (atMaxLevel) bonusXP = totalBonusXP;
			
			bonusXPGain += bonusXP;
			// Math.max keeps an immediate share larger than the total from lowering the deferred
			// amount.
			deferredBonusXp += Math.max(0f, totalBonusXP - bonusXP);
		}
		// The whole gain is added in one call, so a single message covers all the points spent;
		// the float sum is rounded to a long first.
		if (bonusXPGain > 0) {
			addBonusXP(Math.round(bonusXPGain), showMessage, text, showAsMessage);
		}
		
		
	}
	
	/**
	 * Returns the first story point threshold strictly above the given XP. Thresholds start at the
	 * XP for the current level and step by that level's span divided by storyPointsPerLevel. Every
	 * storyPointsPerLevel steps, the step moves to the next level's span, except past max level.
	 * For example, XP 0 for this level, 1000 for the next and 4 points per level give steps of
	 * 250, so xp 600 returns 750.
	 */
	public long getXPThresholdForNextStoryPoint(long xp) {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		int maxLevel = plugin.getMaxLevel();
		
		long prevLevelXP = plugin.getXPForLevel(level);
		long nextLevelXP = plugin.getXPForLevel(level + 1);
		long delta = (nextLevelXP - prevLevelXP) / storyPointsPerLevel;
		// A zero or negative span would keep the loop from ever passing xp, so a fixed step of
		// 100000 is used instead.
		if (delta <= 0) delta = 100000l;
		
		long xpToReach = prevLevelXP;
		int nextLevel = level + 1;
		int points = storyPointsPerLevel;
		// The loop has no bound of its own; it ends only when a threshold exceeds xp.
		for (int i = 1; ; i++) {
			xpToReach += delta;
			
			if (xpToReach > xp) break;
			
			if (i % points == 0) {
				// nextLevel starts at level + 1. A character already at max level therefore never
				// advances and keeps the step from the span between max level and the level above
				// it.
				if (nextLevel >= maxLevel + 1) continue;
				
				nextLevel++;
				prevLevelXP = nextLevelXP;
				nextLevelXP = plugin.getXPForLevel(nextLevel);
				delta = (nextLevelXP - prevLevelXP) / storyPointsPerLevel;
			}
		}
		return xpToReach;
	}
	
	/**
	 * Ignores this character's state. The amount is the XP span from max level to the level above
	 * it, divided by storyPointsPerLevel; for example, a span of 20000 with 4 points per level
	 * gives 5000.
	 */
	public long getTotalBonusAndDeferredXPForStoryPoint() {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		int curr = plugin.getMaxLevel() + 1;
		long prevLevelXP = plugin.getXPForLevel(curr - 1);
		long nextLevelXP = plugin.getXPForLevel(curr);
		long delta = (nextLevelXP - prevLevelXP) / storyPointsPerLevel;
		
		return delta;
	}
	
	/**
	 * Estimates the bonus XP granted at once for one story point. usableXP counts each bonus point
	 * twice because addXP adds drawn bonus on top of earned XP. The loop finds the level i that
	 * usable XP has reached, capped at max level. Below max level minus one, the point covers 2 /
	 * storyPointsPerLevel of a level span from the current position, split across the current and
	 * next spans; otherwise the span above the stored level divided by storyPointsPerLevel is
	 * returned.
	 */
	public long getBonusXPForSpendingStoryPointBeforeSpendingIt() {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
		int storyPointsPerLevel = plugin.getStoryPointsPerLevel();
		long usableXP = xp + bonusXp * 2;

		int i = 1;
		do {
			long xpLevelPlus = plugin.getXPForLevel(i + 1);
			if (xpLevelPlus > usableXP) break;
			i++;
		} while (i < plugin.getMaxLevel());
		
		if (i < plugin.getMaxLevel() - 1) {
			long currPrevLevelXP = plugin.getXPForLevel(i);
			long currNextLevelXP = plugin.getXPForLevel(i + 1);
			long currDelta = (currNextLevelXP - currPrevLevelXP);
			long nextPrevLevelXP = currNextLevelXP;
			long nextNextLevelXP = plugin.getXPForLevel(i + 2);
			long nextDelta = (nextNextLevelXP - nextPrevLevelXP);
			// Worked example: spans of 0 to 1000 and 1000 to 2000, usableXP 900 and 4 points per
			// level give currRemaining 0.9 and spentXpFrac 1.4. That covers 0.1 of the current
			// span and 0.4 of the next, so 100 + 400 = 500, halved to 250.
			float currRemaining = (usableXP - currPrevLevelXP) / (float) currDelta;
			
			float spentBonusFraction = 2f / (float) storyPointsPerLevel;
			float spentXpFrac = currRemaining + spentBonusFraction;
			float currFracRemaining = Math.max(0, Math.min(1f, spentXpFrac) - currRemaining);
			float nextFracRemaining = Math.max(0, spentXpFrac - 1f);
			float bonusXP = currDelta * currFracRemaining + nextDelta * nextFracRemaining;
			// only half of the XP covered by the story point is granted as bonus XP
			bonusXP = Math.round(bonusXP * 0.5f);
			return Math.round(bonusXP);
		} else {
			// This branch uses the stored level rather than i. The clamp keeps the span read from
			// running past the level above max.
			int currentLevel = Math.min(level + 1, plugin.getMaxLevel() + 1);
			long prevLevelXP = plugin.getXPForLevel(currentLevel - 1);
			long nextLevelXP = plugin.getXPForLevel(currentLevel);
			return (nextLevelXP - prevLevelXP) / storyPointsPerLevel;
		}
	}

	@Override
	public int getStoryPoints() {
		return storyPoints;
	}

	public void setStoryPoints(int storyPoints) {
		this.storyPoints = storyPoints;
	}

	/**
	 * Negative gains are allowed and the result is clamped at 0; no sound or message is produced.
	 */
	public void addStoryPoints(int gain) {
		storyPoints += gain;
		if (storyPoints < 0) storyPoints = 0;
	}
	
	/**
	 * Unlike addBonusXP, the sound and message play whichever character these stats belong to,
	 * with the player's portrait as the icon. showAsMessage does not choose the route here. It
	 * only clears the flag recording that the character tab was opened since the last level-up.
	 */
	public void addStoryPoints(int gain, TextPanelAPI text, boolean showAsMessage) {
		addStoryPoints(gain);
		
		SoundPlayer.playSound("ui_char_gained_story_point", 1f, 1f);
		String pts = "points";
		if (gain == 1) pts = "\u70b9";
		String message = "\u83b7\u5f97\u4e86 " + gain + " " + Misc.STORY + " " + pts;
		if (text != null) {
			text.setFontSmallInsignia();
			text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
			text.highlightLastInLastPara(gain + " " + Misc.STORY + " " + pts, Misc.getStoryOptionColor());
			text.setFontInsignia();
		} else {
			MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
					new String [] {gain + " " + Misc.STORY + " " + pts}, new Color [] {Misc.getStoryOptionColor()});
			messageIntel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
			Global.getSector().getCampaignUI().addMessage(messageIntel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);
		}
		if (showAsMessage) {
			CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
		}
	}
	
	
	@Override
	public MutableStat getAdminNumber() {
		return adminNumber;
	}

	public MutableStat getOutpostNumber() {
		return outpostNumber;
	}

	/**
	 * Recreates the holder that writeReplace may have set to null, so callers always receive a
	 * non-null DynamicStats.
	 */
	@Override
	public DynamicStats getDynamic() {
		if (dynamic == null) {
			dynamic = new DynamicStats();
		}
		return dynamic;
	}

	/**
	 * Seeds a level 0 entry for every aptitude spec. setAptitudeLevel also sets each linked skill
	 * through setSkillLevel, which would refresh each time without skipRefresh, so no refresh runs
	 * during construction.
	 */
	public CharacterStats() {
		skipRefresh = true;
		for (AptitudeSpec aptSpec : SpecStore.getAptitudeSpecs()) {
			setAptitudeLevel(aptSpec.getId(), 0f);
		}
		skipRefresh = false;
	}

	@Override
	public CampaignFleetAPI getFleet() {
		return fleet;
	}


	public void setFleet(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}
	
	/**
	 * Load hook. The lists are rebuilt from the saved JSON, and the skill-driven stat objects are
	 * created fresh from base values, since the refresh at the end reapplies skill effects to
	 * them. repairRateMult and commandPoints are replaced only when they were saved as null.
	 * Aptitude specs with no saved entry get a level 0 entry, so every spec has one after loading.
	 */
	Object readResolve() {
		aptitudes = new ArrayList<AptitudeLevel>();
		skills = new ArrayList<SkillLevel>();
		
		weaponOPCostMult = new MutableStat(1f);
		smallWeaponOPCost = new StatBonus();
		mediumWeaponOPCost = new StatBonus();
		largeWeaponOPCost = new StatBonus();
		
		marineEffectivnessMult = new MutableStat(1f);
		combatDeploymentCost = new StatBonus();
		maxCapacitorsBonus = new StatBonus();
		maxVentsBonus = new StatBonus();
		
		travelSpeedBonus = new StatBonus();
		shipOrdnancePointBonus = new StatBonus();
		officerNumber = new MutableStat(StarfarerSettings.getBaseOfficerNumber());
		
		adminNumber = new MutableStat(StarfarerSettings.getFloat("baseMaxAdmins"));
		outpostNumber = new MutableStat(StarfarerSettings.getFloat("baseMaxOutposts"));
		
		if (repairRateMult == null) {
			repairRateMult = new MutableStat(1f);
		}
		if (commandPoints == null) {
			commandPoints = new MutableStat(StarfarerSettings.getBaseCommandPoints());
		}
		
		if (a != null) {
			try {
				JSONObject json = new JSONObject(a);
				String [] names = JSONObject.getNames(json);
				if (names != null) {
					for (String key : names) {
						AptitudeLevel level = new AptitudeLevel(key);
						// JSON numbers come back as doubles and are narrowed to float. A
						// non-numeric value throws JSONException, which is rethrown as a
						// RuntimeException.
						level.level = (float) json.getDouble(key);
						aptitudes.add(level);
					}
					// JSONObject does not keep key order, so aptitudes are re-sorted by spec
					// order; skills are left in parse order.
					Collections.sort(aptitudes, new Comparator<AptitudeLevel>() {
						@Override
						public int compare(AptitudeLevel o1, AptitudeLevel o2) {
							return o1.aptitude.getOrder() - o2.aptitude.getOrder();
						}
					});
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		
		if (s != null) {
			try {
				JSONObject json = new JSONObject(s);
				String [] names = JSONObject.getNames(json);
				if (names != null) {
					for (String key : names) {
						SkillLevel level = new SkillLevel(key);
						level.level = (float) json.getDouble(key);
						skills.add(level);
					}
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		// Each entry added here also sets its linked skill through setAptitudeLevel, which runs a
		// refresh before the final one.
		for (AptitudeSpec aptSpec : SpecStore.getAptitudeSpecs()) {
			if (getAptitudeLevelAsLevel(aptSpec.getId()) == null) {
				setAptitudeLevel(aptSpec.getId(), 0f);
			}
		}
		
		refreshCharacterStatsEffects();
		
		return this;
	}
	
	/**
	 * Save hook. It prunes unmodified entries from dynamic on this live instance and may set it to
	 * null, then works only on a clone, so this object's lists and stats stay as they are. Levels
	 * are written into the clone's a and s strings as JSON, and stat objects are stripped from the
	 * clone as below.
	 */
	Object writeReplace() {
		if (dynamic != null) {
			dynamic.removeUmodified();
			if (dynamic.isEmpty()) dynamic = null;
		}
		
		CharacterStats clone = this.clone();
		
		boolean isPlayerStats = Global.getSector().getCharacterData().getPerson().getStats() == this;
		
		if (!isPlayerStats) {
			// For stats other than the player's, aptitudes at 0 are dropped unless their linked
			// skill is above 0, and every skill at 0 is dropped; both read back as 0 after
			// loading.
			for (Iterator<AptitudeLevel> i = clone.aptitudes.iterator(); i.hasNext();) {
				AptitudeLevel level = i.next();
				if (level.getLevel() <= 0) {
					if (clone.getSkillLevel(level.getAptitude().getLinkedSkill()) <= 0) {
						i.remove();
					}
				}
			}
			
			for (Iterator<SkillLevel> i = clone.skills.iterator(); i.hasNext();) {
				SkillLevel level = i.next();
				if (level.getLevel() <= 0) {
					i.remove();
				}
			}
		}
		
		try {
			JSONObject json = new JSONObject();
			for (AptitudeLevel level : clone.aptitudes) {
				json.put(level.aptitude.getId(), level.level);
			}
			clone.a = json.toString();
			
			JSONObject skillJson = new JSONObject();
			for (SkillLevel level : clone.skills) {
				skillJson.put(level.skill.getId(), level.level);
			}
			clone.s = skillJson.toString();
			
			// getNames returns null for an empty object, so empty maps are saved as null and
			// readResolve skips parsing them.
			if (JSONObject.getNames(json) == null) {
				clone.a = null;
			}
			if (JSONObject.getNames(skillJson) == null) {
				clone.s = null;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		// Stat objects are left out of the save when they carry no modifiers, and always for stats
		// other than the player's. readResolve recreates them, using its null checks for
		// repairRateMult and commandPoints.
		if (isUnmodified(weaponOPCostMult) || !isPlayerStats) {
			clone.weaponOPCostMult = null;
		}
		if (isUnmodified(smallWeaponOPCost) || !isPlayerStats) {
			clone.smallWeaponOPCost = null;
		}
		if (isUnmodified(mediumWeaponOPCost) || !isPlayerStats) {
			clone.mediumWeaponOPCost = null;
		}
		if (isUnmodified(largeWeaponOPCost) || !isPlayerStats) {
			clone.largeWeaponOPCost = null;
		}
		if (isUnmodified(shipOrdnancePointBonus) || !isPlayerStats) {
			clone.shipOrdnancePointBonus = null;
		}
		
		if (isUnmodified(repairRateMult) || !isPlayerStats) {
			clone.repairRateMult = null;
		}
		if (isUnmodified(commandPoints) || !isPlayerStats) {
			clone.commandPoints = null;
		}
		if (isUnmodified(marineEffectivnessMult) || !isPlayerStats) {
			clone.marineEffectivnessMult = null;
		}
		if (isUnmodified(combatDeploymentCost) || !isPlayerStats) {
			clone.combatDeploymentCost = null;
		}
		if (isUnmodified(maxCapacitorsBonus) || !isPlayerStats) {
			clone.maxCapacitorsBonus = null;
		}
		if (isUnmodified(maxVentsBonus) || !isPlayerStats) {
			clone.maxVentsBonus = null;
		}
		
		if (isUnmodified(travelSpeedBonus) || !isPlayerStats) {
			clone.travelSpeedBonus = null;
		}
		
		if (isUnmodified(officerNumber) || !isPlayerStats) {
			clone.officerNumber = null;
		}

		if (isUnmodified(adminNumber) || !isPlayerStats) {
			clone.adminNumber = null;
		}
		if (isUnmodified(outpostNumber) || !isPlayerStats) {
			clone.outpostNumber = null;
		}
		return clone;
	}
	
	/**
	 * Only the modifier maps are checked, not the base value, so a stat with a changed base but no
	 * modifiers still counts as unmodified.
	 */
	private boolean isUnmodified(StatBonus stat) {
		return stat.getFlatBonuses().isEmpty() && 
			   stat.getMultBonuses().isEmpty() && 
			   stat.getPercentBonuses().isEmpty();
	}
	private boolean isUnmodified(MutableStat stat) {
		return stat.getFlatMods().isEmpty() && 
			   stat.getMultMods().isEmpty() && 
			   stat.getPercentMods().isEmpty();
	}
	
	/**
	 * A missing entry is created at 0 before the increment. The level is capped at 1, or 2 for
	 * elite skills, so increasing an elite skill already at 2 leaves it at 2 but still refreshes.
	 */
	public void increaseSkill(String id) {
		SkillLevel skill = getSkillLevelAsLevel(id);
		if (skill == null) {
			SkillSpec spec = SpecStore.getSpec(SkillSpec.class, id);
			skill = new SkillLevel(spec);
			skills.add(skill);
		}
		skill.level += 1f;
		int max = 1;
		if (skill.getSkill().isElite()) 	{
			max = 2;
		}
		if (skill.level > max) skill.level = max;
		
		refreshCharacterStatsEffects();
	}

	
	public boolean isSkipRefresh() {
		return skipRefresh;
	}

	public void setSkipRefresh(boolean skipRefresh) {
		this.skipRefresh = skipRefresh;
	}

	@Override
	public void refreshCharacterStatsEffects() {
		refreshCharacterStatsEffects(true);
	}
	
	/**
	 * @param applyOutpostEffects whether to also refresh the skill effects on the player's markets
	 */
	@Override
	public void refreshCharacterStatsEffects(boolean applyOutpostEffects) {
		// Returns before notifying listeners when skipRefresh is set, so neither listener callback
		// fires.
		if (skipRefresh) return;
		
		ListenerUtil.reportAboutToRefreshCharacterStatEffects();
		
		// The cached entries cover CHARACTER_STATS and FLEET effects of every skill spec, keyed
		// skillId_stats_index, where index counts all of that skill's effects. getStatsEffects and
		// getFleetEffects build the same keys, so the unapply below removes what apply added. A
		// skill whose second effect is CHARACTER_STATS gives the key id_stats_1.
		String cacheKey = "refreshCharacterStatsEffects";
		List<SkillEffectEntry> effectEntries = getEffectCache().get(cacheKey);
		if (effectEntries == null) {
			effectEntries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(cacheKey, effectEntries);
			for (String id : new ArrayList<String>(SpecStore.getSpecIds(SkillSpec.class))) {
				SkillSpec skillSpec = SpecStore.getSpec(SkillSpec.class, id);
				int index = 0;
				for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
					if (effectSpec.getType() == SkillEffectType.CHARACTER_STATS ||
						effectSpec.getType() == SkillEffectType.FLEET) {
						String effectKey = skillSpec.getId() + "_stats_" + index;
						effectEntries.add(new SkillEffectEntry(effectSpec, effectKey));
					}
					index++;
				}
			}
		}
		
		// Unapplying every cached key, including those of skills this character lacks, clears the
		// effects of skills that were lowered or removed since the last refresh. Fleet effects are
		// touched only when a fleet with stats is set.
		for (SkillEffectEntry effectEntry : effectEntries) {
			if (effectEntry.effectSpec.getType() == SkillEffectType.CHARACTER_STATS) { 
				effectEntry.effectSpec.getAsStatsEffect().unapply(this, effectEntry.effectKey);
			} else if (effectEntry.effectSpec.getType() == SkillEffectType.FLEET &&
					fleet != null && fleet.getStats() != null) {
				effectEntry.effectSpec.getAsFleetEffect().unapply(fleet.getStats(), effectEntry.effectKey);
			}
		}
		
		// For each governing aptitude, records the highest tier among skills above level 0 that
		// are not aptitude effects; aptitudes with no such skill get 0.
		Map<String, Integer> tiers = new HashMap<String, Integer>();
		for (SkillLevel level : skills) {
			if (level.getSkill().isAptitudeEffect()) continue;
			
			if (level.getLevel() <= 0) continue;
			String aptitudeId = level.getSkill().getGoverningAptitudeId();
			Integer tier = tiers.get(aptitudeId);
			if (tier == null) tier = 0;
			tiers.put(aptitudeId, Math.max(tier, level.getSkill().getTier()));
		}
		
		for (AptitudeLevel level : aptitudes) {
			Integer tier = tiers.get(level.getAptitude().getId());
			if (tier == null) tier = 0;
			level.setMaxTier(tier);
		}
		
		
		// Reapplies only effects whose governing skill level meets the required level, passing
		// that level to the effect.
		for (SkillEffectEntry effectEntry : getStatsEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsStatsEffect().apply(this, effectEntry.effectKey, level);
		}
		if (fleet != null && fleet.getStats() != null) {
			for (SkillEffectEntry effectEntry : getFleetEffects()) {
				float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
				effectEntry.effectSpec.getAsFleetEffect().apply(fleet.getStats(), effectEntry.effectKey, level);
			}
		}
		
		
		// Only the player's stats refresh market effects, and only when applyOutpostEffects is
		// true; the refreshed-listener callback also fires only for the player.
		if (CampaignEngine.getInstance().getPlayerStats() == this && applyOutpostEffects) {
			refreshAllOutpostsEffectsForPlayerOutposts();
		}
		
		
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			ListenerUtil.reportRefreshedCharacterStatEffects();
		}
	}
	
	/**
	 * A missing entry is created and then removed within the same call. An entry at 0 drops to -1,
	 * is reset to 0 and removed from the list; an entry at 1 stays in the list at 0.
	 */
	public void decreaseSkill(String id) {
		SkillLevel skill = getSkillLevelAsLevel(id);
		if (skill == null) {
			SkillSpec spec = SpecStore.getSpec(SkillSpec.class, id);
			skill = new SkillLevel(spec);
			skills.add(skill);
		}
		skill.level -= 1f;
		if (skill.level < 0) {
			skill.level = 0;
			skills.remove(skill);
		}
		
		refreshCharacterStatsEffects();
	}
	
	/**
	 * Linear search by aptitude id; an unknown id returns 0 rather than failing.
	 */
	public float getAptitudeLevel(String id) {
		for (AptitudeLevel level: aptitudes) {
			if (level.getAptitude().getId().equals(id)) {
				return level.getLevel();
			}
		}
		return 0;
	}

	public AptitudeLevel getAptitudeLevelAsLevel(String id) {
		for (AptitudeLevel level: aptitudes) {
			if (level.getAptitude().getId().equals(id)) {
				return level;
			}
		}
		return null;
	}
	
	public float getSkillLevel(SkillSpec id) {
		return getSkillLevel(id.getId());
	}
	
	/**
	 * Linear search by skill id; a skill with no entry reads as level 0.
	 */
	public float getSkillLevel(String id) {
		for (SkillLevel level: skills) {
			if (level.getSkill().getId().equals(id)) {
				return level.getLevel();
			}
		}
		return 0;
	}

	public SkillLevel getSkillLevelAsLevel(String id) {
		for (SkillLevel level: skills) {
			if (level.getSkill().getId().equals(id)) {
				return level;
			}
		}
		return null;
	}
	
	@Override
	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * The only gate is a governing skill level above 0, not the effect's required level. The
	 * unlocked ids depend on that level, and ids granted by more than one effect appear more than
	 * once.
	 */
	public List<String> getAvailableHullmodIds() {
		List<String> result = new ArrayList<String>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (skillLevel <= 0) continue;
				if (effectSpec.getType() == SkillEffectType.HULLMOD_UNLOCK && effectSpec.getHullModUnlocks() != null) {
					result.addAll(effectSpec.getUnlockedHullMods(skillLevel));
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike hull mod unlocks, abilities require the governing skill to reach the effect's
	 * required level; duplicates are kept.
	 */
	public List<String> getGrantedAbilityIds() {
		List<String> result = new ArrayList<String>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (skillLevel >= effectSpec.getRequiredSkillLevel() &&
					effectSpec.getType() == SkillEffectType.ABILITY_UNLOCK &&
					effectSpec.getAbilityUnlocks() != null) {
					result.addAll(effectSpec.getAbilityUnlocks());
				}
			}
		}
		return result;
	}
	
	/**
	 * Rebuilds the whole unlock list on each call.
	 */
	public boolean isHullModAvailable(String id) {
		return getAvailableHullmodIds().contains(id);
	}
	
	/**
	 * Keys are skillId_ship_index, where index counts all of the skill's effects.
	 * unapplyPersonalToShip and the after-creation methods call this again, so they reach only the
	 * effects that qualify at the time of that call.
	 */
	public List<SkillEffectEntry> getShipEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.SHIP &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_ship_" + index));
				}
				index++;
			}
		}
		return result;
	}
	
	/**
	 * Groups this character's skill levels by the fleet total item their qualifying effects
	 * supply, keyed by label and value. Each state holds the item and the skill levels that
	 * contributed to it. A skill is added once per qualifying effect, so it can appear twice in
	 * one state. States are sorted by the item's sort order, then each state's skill levels by
	 * skill order.
	 */
	public List<AutofitCharacterState> getFleetTotals() {
		List<FleetTotalItem> result = new ArrayList<FleetTotalItem>();
		
		Set<String> dupes = new HashSet<String>();
		Map<String, AutofitCharacterState> charMap = new LinkedHashMap<String, AutofitCharacterState>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (skillLevel < effectSpec.getRequiredSkillLevel()) continue;
				FleetTotalSource source = effectSpec.getAsFleetTotalSource();
				if (source != null) {
					FleetTotalItem item = source.getFleetTotalItem();
					String key = item != null ? item.label + "_" + item.value : "";
					if (item != null && !dupes.contains(key)) {
						result.add(item);
						dupes.add(key);
					}
				}
				if (source != null) {
					FleetTotalItem item = source.getFleetTotalItem();
					String key = item != null ? item.label + "_" + item.value : "";
					AutofitCharacterState state = charMap.get(key);
					if (state == null) {
						state = new AutofitCharacterState();
						state.fleetTotal = item;
						charMap.put(key, state);
					}
					state.skillLevels.add(level);
				}
			}
		}
		
		List<AutofitCharacterState> chars = new ArrayList<AutofitCharacterState>();
		chars.addAll(charMap.values());
		
		Collections.sort(chars, new Comparator<AutofitCharacterState>() {
			@Override
			public int compare(AutofitCharacterState a, AutofitCharacterState b) {
				// Taking the sign of the difference before the int cast keeps a fractional gap
				// such as 0.5 from truncating to 0.
				int signum = (int) Math.signum(a.fleetTotal.sortOrder - b.fleetTotal.sortOrder);
				return signum;
			}
		});
		
		for (AutofitCharacterState state : chars) {
			Collections.sort(state.skillLevels, new Comparator<SkillLevelAPI>() {
				@Override
				public int compare(SkillLevelAPI a, SkillLevelAPI b) {
					int signum = (int) Math.signum(a.getSkill().getOrder() - b.getSkill().getOrder());
					return signum;
				}
			});
		}
		
		return chars;
	}
	
	/**
	 * Keys skillId_GO_index match the cache built in refreshGovernedOutpostEffects, so that method
	 * can unapply what applyGovernedOutpostEffectsToMarket adds.
	 */
	public List<SkillEffectEntry> getOutpostEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.GOVERNED_OUTPOST &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_GO_" + index));
				}
				index++;
			}
		}
		return result;
	}

	/**
	 * Keys skillId_AO_index match the cache built in refreshAllOutpostsEffects.
	 */
	public List<SkillEffectEntry> getAllOutpostEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.ALL_OUTPOSTS &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_AO_" + index));
				}
				index++;
			}
		}
		return result;
	}

	
	/**
	 * Read by both the fleetwide apply and unapply paths; their skillId_ships_index keys agree as
	 * long as skill levels have not changed in between.
	 */
	public List<SkillEffectEntry> getAllShipsInFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.ALL_SHIPS_IN_FLEET &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_ships_" + index));
				}
				index++;
			}
		}
		return result;
	}
	
	/**
	 * Read only by applyAllFightersToStats; the keys use the all_fighters tag.
	 */
	public List<SkillEffectEntry> getAllFightersInFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.ALL_FIGHTERS_IN_FLEET &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_all_fighters_" + index));
				}
				index++;
			}
		}
		return result;
	}
	
	/**
	 * Same pattern for SHIP_FIGHTERS effects, using the ship_fighters tag.
	 */
	public List<SkillEffectEntry> getShipFightersEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.SHIP_FIGHTERS &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_ship_fighters_" + index));
				}
				index++;
			}
		}
		return result;
		
	}
	
	/**
	 * Keys match those cached by refreshCharacterStatsEffects.
	 */
	public List<SkillEffectEntry> getStatsEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.CHARACTER_STATS &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_stats_" + index));
				}
				index++;
			}
		}
		return result;
	}
	
	/**
	 * Uses the _stats_ tag like getStatsEffects. Keys stay distinct because each effect index of a
	 * skill has a single type.
	 */
	public List<SkillEffectEntry> getFleetEffects() {
		List<SkillEffectEntry> result = new ArrayList<SkillEffectEntry>();
		for (SkillLevel level : skills) {
			SkillSpec skillSpec = level.getSkill();
			int index = 0;
			for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
				float skillLevel = getSkillLevel(effectSpec.getGoverningSkill());
				if (effectSpec.getType() == SkillEffectType.FLEET &&
						skillLevel >= effectSpec.getRequiredSkillLevel()) {
					result.add(new SkillEffectEntry(effectSpec, skillSpec.getId() + "_stats_" + index));
				}
				index++;
			}
		}
		return result;
	}
	
	/**
	 * Fighters get no fleetwide effects; both this method and applyFleetwideToStats check for
	 * them.
	 */
	public void applyFleetwideToShip(Ship ship) {
		if (ship.isFighter()) return;
		applyFleetwideToStats(ship.getStats(), ship.getHullSize());
	}
	
	/**
	 * Applies the all-ships-in-fleet skill effects to the given stats; fighters are skipped.
	 * @param shipStats
	 * @param hullSize
	 */
	public void applyFleetwideToStats(MutableShipStats shipStats, ShipAPI.HullSize hullSize) {
		// The hull size check lets callers that hold only stats skip fighters as well.
		if (hullSize == ShipAPI.HullSize.FIGHTER) return;
		
		for (SkillEffectEntry effectEntry : getAllShipsInFleetEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsShipEffect().apply(shipStats, hullSize, effectEntry.effectKey, level);
		}
	}
	
	public void unapplyFleetwideToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry effectEntry : getAllShipsInFleetEffects()) {
			effectEntry.effectSpec.getAsShipEffect().unapply(ship.getMutableStats(), ship.getHullSize(), effectEntry.effectKey);
		}
	}
	
	/**
	 * Each effect is unapplied before it is applied, so calling this again does not stack it. The
	 * ship system and phase cloak then reread their values from stats, since the effects may have
	 * changed them.
	 */
	public void applyFleetwideAfterShipCreationToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry effectEntry : getAllShipsInFleetEffects()) {
			AfterShipCreationSkillEffect afterCreationEffect = effectEntry.effectSpec.getAsAfterShipCreationEffect();
			if (afterCreationEffect == null) continue;
			
			afterCreationEffect.unapplyEffectsAfterShipCreation(ship, effectEntry.effectKey);
			afterCreationEffect.applyEffectsAfterShipCreation(ship, effectEntry.effectKey);
		}
		if (ship.getSystem() != null) {
			ship.getSystem().updateValuesFromStats();
		}
		if (ship.getPhaseCloak() != null) {
			ship.getPhaseCloak().updateValuesFromStats();
		}
	}
	
	/**
	 * Same loop without the reapply; the system and cloak are refreshed afterwards so they drop
	 * values from the removed effects.
	 */
	public void unapplyFleetwideAfterShipCreationToShip(Ship ship) {
		if (ship.isFighter()) return;
		
		for (SkillEffectEntry effectEntry : getAllShipsInFleetEffects()) {
			AfterShipCreationSkillEffect afterCreationEffect = effectEntry.effectSpec.getAsAfterShipCreationEffect();
			if (afterCreationEffect == null) continue;
			
			afterCreationEffect.unapplyEffectsAfterShipCreation(ship, effectEntry.effectKey);
		}
		if (ship.getSystem() != null) {
			ship.getSystem().updateValuesFromStats();
		}
		if (ship.getPhaseCloak() != null) {
			ship.getPhaseCloak().updateValuesFromStats();
		}
	}
	
	/**
	 * Applies this character's ship effects to the ship, then the fleetwide effects
	 * of the ship's fleet commander, if any.
	 * @param ship
	 */
	public void applyPersonalToShip(Ship ship) {
		applyPersonalToStats(ship.getStats(), ship.getHullSize());
		// Personal stat effects go first, then after-creation effects, then the commander's
		// fleetwide effects. When there is no fleet commander, only the personal part runs.
		applyPersonalAfterShipCreationToShip(ship);
		if (ship.getFleetCommander() != null) {
			ship.getFleetCommander().getStats().applyFleetwideToShip(ship);
			ship.getFleetCommander().getStats().applyFleetwideAfterShipCreationToShip(ship);
		}
	}
	
	/**
	 * Mirrors applyPersonalToShip, working on the ship's mutable stats.
	 */
	public void unapplyPersonalToShip(Ship ship) {
		for (SkillEffectEntry effectEntry : getShipEffects()) {
			effectEntry.effectSpec.getAsShipEffect().unapply(ship.getMutableStats(), ship.getHullSize(), effectEntry.effectKey);
		}
		unapplyPersonalAfterShipCreationToShip(ship);
		if (ship.getFleetCommander() != null) {
			ship.getFleetCommander().getStats().unapplyFleetwideToShip(ship);
			ship.getFleetCommander().getStats().unapplyFleetwideAfterShipCreationToShip(ship);
		}
	}
	
	/**
	 * Applies each qualifying SHIP effect with the governing skill's current level.
	 */
	public void applyPersonalToStats(MutableShipStats shipStats, ShipAPI.HullSize hullSize) {
		for (SkillEffectEntry effectEntry : getShipEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsShipEffect().apply(shipStats, hullSize, effectEntry.effectKey, level);
		}
	}
	
	/**
	 * Unapplies before applying so repeated calls do not stack, then refreshes the system and
	 * cloak.
	 */
	public void applyPersonalAfterShipCreationToShip(Ship ship) {
		for (SkillEffectEntry effectEntry : getShipEffects()) {
			AfterShipCreationSkillEffect afterCreationEffect = effectEntry.effectSpec.getAsAfterShipCreationEffect();
			if (afterCreationEffect == null) continue;
			
			afterCreationEffect.unapplyEffectsAfterShipCreation(ship, effectEntry.effectKey);
			afterCreationEffect.applyEffectsAfterShipCreation(ship, effectEntry.effectKey);
		}
		if (ship.getSystem() != null) {
			ship.getSystem().updateValuesFromStats();
		}
		if (ship.getPhaseCloak() != null) {
			ship.getPhaseCloak().updateValuesFromStats();
		}
	}
	
	public void unapplyPersonalAfterShipCreationToShip(Ship ship) {
		for (SkillEffectEntry effectEntry : getShipEffects()) {
			AfterShipCreationSkillEffect afterCreationEffect = effectEntry.effectSpec.getAsAfterShipCreationEffect();
			if (afterCreationEffect == null) continue;
			
			afterCreationEffect.unapplyEffectsAfterShipCreation(ship, effectEntry.effectKey);
		}
		if (ship.getSystem() != null) {
			ship.getSystem().updateValuesFromStats();
		}
		if (ship.getPhaseCloak() != null) {
			ship.getPhaseCloak().updateValuesFromStats();
		}
	}
	
	/**
	 * Applies without unapplying first; refreshGovernedOutpostEffects does the unapply before
	 * calling this.
	 */
	public void applyGovernedOutpostEffectsToMarket(MarketAPI market) {
		for (SkillEffectEntry effectEntry : getOutpostEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsMarketEffect().apply(market, effectEntry.effectKey, level);
		}
	}

	
	public void applyAllOutpostEffectsToMarket(MarketAPI market) {
		for (SkillEffectEntry effectEntry : getAllOutpostEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsMarketEffect().apply(market, effectEntry.effectKey, level);
		}
	}
	
	/**
	 * Removes every governed-outpost key of every skill spec from the market, then applies those
	 * this character qualifies for. Nothing here checks that this character governs the market;
	 * refreshAllOutpostsEffectsForPlayerOutposts calls it only when it does.
	 */
	@Override
	public void refreshGovernedOutpostEffects(MarketAPI market) {
		String cacheKey = "refreshGovernedOutpostEffects";
		List<SkillEffectEntry> effectEntries = getEffectCache().get(cacheKey);
		if (effectEntries == null) {
			effectEntries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(cacheKey, effectEntries);
			for (String id : new ArrayList<String>(SpecStore.getSpecIds(SkillSpec.class))) {
				SkillSpec skillSpec = SpecStore.getSpec(SkillSpec.class, id);
				int index = 0;
				for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
					if (effectSpec.getType() == SkillEffectType.GOVERNED_OUTPOST) {
						String effectKey = skillSpec.getId() + "_GO_" + index;
						effectEntries.add(new SkillEffectEntry(effectSpec, effectKey));
					}
					index++;
				}
			}
		}
		
		for (SkillEffectEntry effectEntry : effectEntries) {
			if (effectEntry.effectSpec.getType() == SkillEffectType.GOVERNED_OUTPOST) {
				effectEntry.effectSpec.getAsMarketEffect().unapply(market, effectEntry.effectKey);
			}
		}
		
		applyGovernedOutpostEffectsToMarket(market);
	}

	/**
	 * Walks a copy of the market list. For each player-owned market it refreshes all-outpost
	 * effects, refreshes governed-outpost effects only when this character is the admin, then
	 * reapplies conditions and industries so they pick up the changed modifiers.
	 */
	public void refreshAllOutpostsEffectsForPlayerOutposts() {
		List<MarketAPI> marketsCopy = Global.getSector().getEconomy().getMarketsCopy();
		for (MarketAPI market : marketsCopy) {
			if (market.isPlayerOwned()) {
				refreshAllOutpostsEffects(market);
				
				if (market.getAdmin().getStats() == this) {
					refreshGovernedOutpostEffects(market);
				}
				
				market.reapplyConditions();
				market.reapplyIndustries();
			}
		}
	}
	

	/**
	 * Unapplies unconditionally but reapplies only to player-owned markets, so a market that is no
	 * longer player-owned ends up with none of these effects.
	 */
	@Override
	public void refreshAllOutpostsEffects(MarketAPI market) {

		String cacheKey = "refreshAllOutpostsEffects";
		List<SkillEffectEntry> effectEntries = getEffectCache().get(cacheKey);
		if (effectEntries == null) {
			effectEntries = new ArrayList<SkillEffectEntry>();
			getEffectCache().put(cacheKey, effectEntries);
			for (String id : new ArrayList<String>(SpecStore.getSpecIds(SkillSpec.class))) {
				SkillSpec skillSpec = SpecStore.getSpec(SkillSpec.class, id);
				int index = 0;
				for (SkillEffectSpec effectSpec : skillSpec.getEffects()) {
					if (effectSpec.getType() == SkillEffectType.ALL_OUTPOSTS) {
						String effectKey = skillSpec.getId() + "_AO_" + index;
						effectEntries.add(new SkillEffectEntry(effectSpec, effectKey));
					}
					index++;
				}
			}
		}
		
		for (SkillEffectEntry effectEntry : effectEntries) {
			if (effectEntry.effectSpec.getType() == SkillEffectType.ALL_OUTPOSTS) {
				effectEntry.effectSpec.getAsMarketEffect().unapply(market, effectEntry.effectKey);
			}
		}
		
		if (market.isPlayerOwned()) {
			applyAllOutpostEffectsToMarket(market);
		}
	}

	
	
	public void applyShipFightersToStats(MutableShipStats shipStats, ShipAPI.HullSize hullSize) {
		for (SkillEffectEntry effectEntry : getShipFightersEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsShipEffect().apply(shipStats, hullSize, effectEntry.effectKey, level);
		}
	}
	
	public void applyAllFightersToStats(MutableShipStats shipStats, ShipAPI.HullSize hullSize) {
		for (SkillEffectEntry effectEntry : getAllFightersInFleetEffects()) {
			float level = getSkillLevel(effectEntry.effectSpec.getGoverningSkill());
			effectEntry.effectSpec.getAsShipEffect().apply(shipStats, hullSize, effectEntry.effectKey, level);
		}
	}
	
	
	/**
	 * Updates the existing entry or appends a new one. Either way, the aptitude's linked skill, if
	 * any, is set to the same level through setSkillLevel, which refreshes unless skipRefresh is
	 * set. New entries are appended unsorted, unlike those loaded by readResolve.
	 */
	public void setAptitudeLevel(String id, float level) {
		for (AptitudeLevel entry : aptitudes) {
			if (entry.getAptitude().getId().equals(id)) {
				entry.setLevel(level);
				SkillSpec governedBy = entry.getAptitude().getSkillSpec();
				if (governedBy != null) {
					setSkillLevel(governedBy.getId(), level);
				}
				return;
			}
		}
		
		AptitudeSpec aptitude = SpecStore.getSpec(AptitudeSpec.class, id);
		AptitudeLevel entry = new AptitudeLevel(aptitude);
		entry.setLevel(level);
		SkillSpec governedBy = aptitude.getSkillSpec();
		if (governedBy != null) {
			setSkillLevel(governedBy.getId(), level);
		}
		aptitudes.add(entry);
	}

	
	/**
	 * Entries are kept at level 0 rather than removed; the refresh runs once, and only when the
	 * list was non-empty.
	 */
	public void resetSkills() {
		boolean set = false;
		for (SkillLevel level : skills) {
			level.setLevel(0);
			set = true;
		}
		if (set) refreshCharacterStatsEffects();
	}
	
	/**
	 * Unlike increaseSkill, no cap is applied, and a refresh runs on every call.
	 */
	public void setSkillLevel(String id, float level) {
		for (SkillLevel entry : skills) {
			if (entry.getSkill().getId().equals(id)) {
				entry.setLevel(level);
				refreshCharacterStatsEffects();
				return;
			}
		}
		
		SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
		SkillLevel entry = new SkillLevel(skill);
		skills.add(entry);
		entry.setLevel(level);
		
		refreshCharacterStatsEffects();
	}

	
	public boolean hasSkill(SkillSpec skill) {
		return hasSkill(skill.getId());
	}
	
	/**
	 * An entry at level 0 counts as not having the skill.
	 */
	public boolean hasSkill(String skillId) {
		for (SkillLevel level : skills) {
			if (level.getSkill().getId().equals(skillId) && level.getLevel() > 0) return true;
		}
		return false;
	}


	/**
	 * Pairs an aptitude spec with its level. The spec is transient and resolved from savedId on
	 * load, and maxTier is recomputed by refreshCharacterStatsEffects.
	 */
	public static class AptitudeLevel implements DoNotObfuscate, Cloneable {
		private transient AptitudeSpec aptitude;
		private float level;
		private int maxTier = 0;

		@Override
		protected AptitudeLevel clone() {
			try {
				AptitudeLevel copy = (AptitudeLevel) super.clone();
				return copy;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		
		public AptitudeLevel(AptitudeSpec aptitude) {
			this.aptitude = aptitude;
			this.level = 0;
		}
		private String savedId = null;
		/**
		 * Resolves the spec right away through readResolve; CharacterStats.readResolve uses this
		 * to rebuild entries from saved ids.
		 */
		public AptitudeLevel(String id) {
			savedId = id;
			this.level = 0;
			readResolve();
		}
		public float getLevel() {
			return level;
		}
		public void setLevel(float level) {
			this.level = level;
		}
		public AptitudeSpec getAptitude() {
			return aptitude;
		}
		
		public int getMaxTier() {
			return maxTier;
		}
		public void setMaxTier(int maxTier) {
			this.maxTier = maxTier;
		}

		Object readResolve() {
			aptitude = SpecStore.getSpec(AptitudeSpec.class, savedId);
			return this;
		}
		/**
		 * Records the id before saving, because the spec itself is not saved.
		 */
		Object writeReplace() {
			savedId = aptitude.getId();
			return this;
		}
	}
	
	public List<AptitudeLevel> getAptitudes() {
		return aptitudes;
	}

	public List<SkillLevel> getSkills() {
		return skills;
	}
	
	/**
	 * Returns a new list, so callers cannot change this object's membership; the entries
	 * themselves are shared.
	 */
	public List<SkillLevelAPI> getSkillsCopy() {
		if (skills == null) return new ArrayList<SkillLevelAPI>();
		return new ArrayList<SkillLevelAPI>(skills);
	}
	
	@Override
	public long getXP() {
		return xp;
	}
	
	public void setXP(long xp) {
		this.xp = xp;
	}
	
	public boolean isPlayerStats() {
		return CampaignEngine.getInstance().getPlayerStats() == this;
	}
	
	public void addXP(long xp) {
		addXP(xp, null);
	}
	public void addXP(long xp, TextPanelAPI text) {
		addXP(xp, text, true);
	}
	@Override
	public void addXP(long xp, TextPanelAPI text, boolean printToPlayer) {
		addXP(xp, text, printToPlayer, true);
	}
	
	/**
	 * The bonus drawn is the smaller of the gain times the multiplier and the pool, and never
	 * negative. The multiplier is 1 except for the player at exactly max level, where the plugin
	 * supplies it. A gain of 100 with 30 in the pool and multiplier 1 draws 30.
	 */
	@Override
	public long getBonusXPUsed(long xp) {
		float mult = 1f;
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);
			if (level == plugin.getMaxLevel()) {
				mult = plugin.getBonusXPUseMultAtMaxLevel();
			}
		}
		
		long used = Math.min((long)(xp * mult), bonusXp);
		if (used < 0) used = 0;
		
		return used;
	}
	
	public void addXP(long xp, TextPanelAPI text, boolean printToPlayer, boolean yesUseBonusXP) {
		addXP(xp, text, printToPlayer, yesUseBonusXP, true);
	}
	/**
	 * The drawn bonus is added to the gain and taken from the pool before xp grows, so a gain of
	 * 100 with 60 in the pool adds 160 and empties the pool. Messages go only to the player and
	 * only when printToPlayer is set; the level check runs for every character unless checkLevelUp
	 * is false.
	 */
	public void addXP(long xp, TextPanelAPI text, boolean printToPlayer, boolean yesUseBonusXP, boolean checkLevelUp) {
		long usedBonusXP = 0;
		if (yesUseBonusXP && bonusXp > 0) {
			usedBonusXP = getBonusXPUsed(xp);
			xp = usedBonusXP + xp;
			bonusXp -= usedBonusXP;
		}
		this.xp += xp;
		if (CampaignEngine.getInstance().getPlayerStats() == this) {
			if (printToPlayer) {
				if (usedBonusXP > 0) {
					String usedStr = Misc.getWithDGS(usedBonusXP);
					String totalStr = Misc.getWithDGS(xp);
					String message = "\u83b7\u5f97\u4e86 " + totalStr + " \u70b9\u7ecf\u9a8c [" + usedStr + " \u70b9 \u989d\u5916\u7ecf\u9a8c] ";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
						text.highlightInLastPara(new String [] {totalStr, usedStr});
						text.setHighlightColorsInLastPara(new Color[] {UIColors.BUTTON_SHORTCUT, Misc.getStoryOptionColor()});
						text.setFontInsignia();
					} else {
						MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(),
								new String [] {totalStr, usedStr}, new Color [] {Misc.getHighlightColor(), Misc.getStoryOptionColor()});
						Global.getSector().getCampaignUI().addMessage(messageIntel);
					}
				} else {
					String gainedStr = Misc.getWithDGS(xp);
					String message = "\u83b7\u5f97\u4e86 " + gainedStr + " \u7ecf\u9a8c";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
						text.highlightLastInLastPara(gainedStr + "", UIColors.BUTTON_SHORTCUT);
						text.setFontInsignia();
					} else {
						MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), new String [] {gainedStr}, new Color [] {Misc.getHighlightColor()});
						Global.getSector().getCampaignUI().addMessage(messageIntel);
					}
				}
			}
		}
	
		if (checkLevelUp) levelUpIfNeeded(text);
	}
	
	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * Negative gains are allowed and clamped to 0.
	 */
	public void addPoints(int gain) {
		points += gain;
		if (points < 0) points = 0;
	}

	public void levelUpIfNeeded() {
		levelUpIfNeeded(null);
	}
		
	/**
	 * Story points come first and only for the player, by walking thresholds from
	 * xpAtLastStoryPointGain until the next one exceeds xp. Levels then rise while xp reaches the
	 * next level's XP, each adding the plugin's points for that level. Other characters level up
	 * too, but get no messages and return early once at max.
	 */
	public void levelUpIfNeeded(TextPanelAPI text) {
		LevelupPlugin plugin = ScriptStore.getScript(LevelupPlugin.class);

		boolean isPlayer = CampaignEngine.getInstance().getPlayerStats() == this;
		
		int maxLevel = plugin.getMaxLevel();
		boolean atMaxLevel =  level >= maxLevel;
		
		if (!isPlayer && atMaxLevel) return;

		
		long prevLevelXP;
		long nextLevelXP;
		long delta;
		boolean printedPts = false;
		
		if (isPlayer) {
			long xpToReach = 0;
			long prev = xpAtLastStoryPointGain;
			// Each pass starts the search from the previous threshold, so a large gain can award
			// several points in one call.
			while ((xpToReach = getXPThresholdForNextStoryPoint(prev)) <= xp) {
				printedPts = true;
				storyPoints++;
				prev = xpToReach;
				xpAtLastStoryPointGain = prev;
			}
		}

		
		boolean printedLevel = false;
		while (!atMaxLevel && getXP() >= plugin.getXPForLevel(level + 1)) {
			printedLevel = true;
			level++;
			atMaxLevel =  level >= maxLevel;
			int pts = plugin.getPointsAtLevel(level);
			points += pts;
			
			if (CampaignEngine.getInstance().getPlayerStats() == this) {
				String num = "" + level;
				String message = "\u4f60\u7684\u7b49\u7ea7\u63d0\u5347\u81f3 " + num;
				
				if (atMaxLevel) message += " [\u6700\u5927\u503c] ";

				if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
					text.highlightLastInLastPara(num, UIColors.BUTTON_SHORTCUT);
					text.setFontInsignia();
				} else {
					MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
							new String [] {num}, new Color [] {Misc.getHighlightColor()});
					Global.getSector().getCampaignUI().addMessage(messageIntel);
				}
				
				// on reaching max level, XP deferred from spent story points becomes bonus XP
				if (deferredBonusXp > 0 && atMaxLevel) {
					String gained = Misc.getWithDGS(deferredBonusXp);
					// This runs only for the player, in the pass that reaches max level.
					bonusXp += deferredBonusXp;

					message = "\u83b7\u5f97\u4e86 " + gained + " \u70b9 \u989d\u5916\u7ecf\u9a8c [\u6765\u81ea\u4e4b\u524d\u82b1\u8d39\u7684" + Misc.STORY + "\u70b9] ";

					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
						text.highlightLastInLastPara(gained + "", UIColors.BUTTON_SHORTCUT);
						text.setFontInsignia();
					} else {
						MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
								new String [] {gained}, new Color [] {Misc.getHighlightColor()});
						Global.getSector().getCampaignUI().addMessage(messageIntel);
					}
				}
			}
		}
		
		// Sounds, messages and the XP wind-back below run only for the player.
		if (isPlayer) {
			// at max level, XP is wound back below the next level's threshold
			if (atMaxLevel) {
				prevLevelXP = plugin.getXPForLevel(level + 0);
				nextLevelXP = plugin.getXPForLevel(level + 1);
				delta = (nextLevelXP - prevLevelXP);
				if (delta <= 0) delta = 100000l;
				
				// Worked example: XP 100000 for max level and 120000 for the level above give
				// delta 20000, so xp 125000 drops to 105000. The story point marker drops by the
				// same amount so it stays aligned with xp.
				while (xp >= nextLevelXP) {
					xp -= delta;
					xpAtLastStoryPointGain -= delta;
				}
			}
			if (printedPts) {
				// A level-up plays its own sound further down, so the story point sound is skipped
				// when both happen.
				if (!printedLevel) SoundPlayer.playSound("ui_char_gained_story_point", 1f, 1f);
				String pts = "points";
				if (storyPoints == 1) pts = "\u70b9";
				String message = "\u4f60\u6709 " + storyPoints + " " + Misc.STORY + " " + pts + " \u53ef\u7528";
				if (text != null) {
					text.setFontSmallInsignia();
					text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
					text.highlightLastInLastPara(storyPoints + " " + Misc.STORY + " " + pts, Misc.getStoryOptionColor());
					text.setFontInsignia();
				} else {
					MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
							new String [] {storyPoints + " " + Misc.STORY + " " + pts}, new Color [] {Misc.getStoryOptionColor()});
					messageIntel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
					Global.getSector().getCampaignUI().addMessage(messageIntel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);
				}
				CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
			}
			if (printedLevel) {
				SoundPlayer.playSound("ui_char_level_up", 1f, 1f);
				// The message shows the total of unspent skill points, not only those gained in
				// this call.
				if (points > 0) {
					String pts = "points";
					if (points == 1) pts = "\u70b9";
					String message = "\u4f60\u6709 " + points + " \u6280\u80fd" + pts + " \u53ef\u7528";
					if (text != null) {
						text.setFontSmallInsignia();
						text.addParagraph(message, UIColors.LIGHT_CYAN_UI);
						text.highlightLastInLastPara(points + " \u6280\u80fd" + pts, UIColors.BUTTON_SHORTCUT);
						text.setFontInsignia();
					} else {
						MessageIntel messageIntel = new MessageIntel(message, Misc.getBasePlayerColor(), 
								new String [] {points + " \u6280\u80fd" + pts}, new Color [] {Misc.getHighlightColor()});
						messageIntel.setIcon(CampaignEngine.getInstance().getPlayerPerson().getPortraitSprite());
						Global.getSector().getCampaignUI().addMessage(messageIntel, CommMessageAPI.MessageClickAction.CHARACTER_TAB);

					}
				}
				CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(false);
			}
		}
	}

	@Override
	public MutableStat getWeaponOPCostMult() {
		return weaponOPCostMult;
	}

	@Override
	public StatBonus getSmallWeaponOPCost() {
		return smallWeaponOPCost;
	}

	@Override
	public StatBonus getMediumWeaponOPCost() {
		return mediumWeaponOPCost;
	}

	@Override
	public StatBonus getLargeWeaponOPCost() {
		return largeWeaponOPCost;
	}

	@Override
	public StatBonus getShipOrdnancePointBonus() {
		return shipOrdnancePointBonus;
	}

	public MutableStat getCommandPoints() {
		return commandPoints;
	}

	public MutableStat getMarineEffectivnessMult() {
		return marineEffectivnessMult;
	}
	
	public StatBonus getCombatDeploymentCost() {
		return combatDeploymentCost;
	}
	public StatBonus getMaxCapacitorsBonus() {
		return maxCapacitorsBonus;
	}
	public StatBonus getMaxVentsBonus() {
		return maxVentsBonus;
	}

	public StatBonus getTravelSpeedBonus() {
		return travelSpeedBonus;
	}

	@Override
	public MutableStat getOfficerNumber() {
		return officerNumber;
	}
	
	/**
	 * Adds one to the aptitude level, starting from 0 if it is absent, and through
	 * setAptitudeLevel sets the linked skill to the same value; no cap is applied.
	 */
	public void increaseAptitude(String id) {
		setAptitudeLevel(id, getAptitudeLevel(id) + 1f);
	}

	public MutableStat getRepairRateMult() {
		return repairRateMult;
	}
	
	/**
	 * Pairs a skill spec with its level; as with AptitudeLevel, the spec is transient and resolved
	 * from savedId.
	 */
	public static class SkillLevel implements DoNotObfuscate, Cloneable, SkillLevelAPI {
		private transient SkillSpec skill;
		private String savedId = null;
		private float level;
		
		@Override
		protected SkillLevel clone() {
			try {
				SkillLevel copy = (SkillLevel) super.clone();

				return copy;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

		public SkillLevel(SkillSpec skill) {
			this.skill = skill;
			this.level = 0;
		}
		public SkillLevel(String skillId) {
			this.savedId = skillId;
			this.level = 0;
			readResolve();
		}
		public float getLevel() {
			return level;
		}
		public void setLevel(float level) {
			this.level = level;
		}
		@Override
		public SkillSpec getSkill() {
			return skill;
		}
		
		Object readResolve() {
			skill = SpecStore.getSpec(SkillSpec.class, savedId);
			return this;
		}
		
		Object writeReplace() {
			savedId = skill.getId();
			return this;
		}
		
		@Override
		public String toString() {
			// Levels are floats, so the text shows them rounded to the nearest whole number.
			return skill.getName() + ": " + Math.round(getLevel());
		}
	}
	
	
	/**
	 * Holds an effect spec with the key it was applied under; unapply must receive the same key to
	 * remove the modifiers that apply added.
	 */
	public static class SkillEffectEntry {
		public SkillEffectSpec effectSpec;
		public String effectKey;
		
		public SkillEffectEntry(SkillEffectSpec effectSpec, String effectKey) {
			this.effectSpec = effectSpec;
			this.effectKey = effectKey;
		}
	}

}
