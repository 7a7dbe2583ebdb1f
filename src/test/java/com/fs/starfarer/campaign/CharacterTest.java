/*
 * Exercises the player's character stats and data on a fresh campaign that Sector builds for each
 * test. The areas covered are XP, bonus XP, story points and levels; the name, admins and
 * abilities kept for the player; and a skill whose effects reach both the character's stats and
 * the player fleet. Each test takes the engine's player stats or character data, drives them
 * through their public calls and checks the numbers that result.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.AbilitySpec;
import com.fs.starfarer.rpg.Person;

import java.util.EnumSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CharacterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Sector sector;

	/**
	 * Runs before every test, so each one starts from a new engine over its own temporary data
	 * folder.
	 */
	@Before
	public void sector() throws Exception {
		sector = new Sector(folder.getRoot());
	}

	/**
	 * Through the shipped level-up plugin: three levels at 0, 1000 and 1,000,000 XP, the one past
	 * the last at 1,500,000; 5 story points a level.
	 */
	@Test
	public void thePlayerGainsXPWithBonusStoryPointsAndLevelsUpToTheCap() {
		CharacterStats stats = sector.engine.getPlayerStats();
		stats.setBonusXp(300);
		// The 300 of bonus XP is used up alongside the 500 earned: 500 + 300 gives the 800, and no
		// bonus is left.
		stats.addXP(500);
		assertEquals(800, stats.getXP());
		assertEquals(0, stats.getBonusXp());
		// A point every 200 in the first level: at 200, 400, 600 and 800.
		assertEquals(600, stats.getXPThresholdForNextStoryPoint(450));
		assertEquals(4, stats.getStoryPoints());
		// Level 1 spans 0 to 1000, so 800 XP is still inside it.
		assertEquals(1, stats.getLevel());

		// A point covers 0.4 of a level from 0.8: 200 of this one and 199,800 of the next, half granted.
		stats.spendStoryPoints(1, false, null, false, 1f, null);
		assertEquals(3, stats.getStoryPoints());
		// 200 + 199,800 is 200,000, and half of it is the 100,000 of bonus XP now waiting.
		assertEquals(100000, stats.getBonusXp());

		// Brings the total to 1,700,000, past the last level at 1,000,000.
		stats.addXP(1700000 - 800, null, false, false);
		assertEquals(3, stats.getLevel());
		// Two skill points, one each for levels 2 and 3.
		assertEquals(2, stats.getPoints());
		// At the cap the XP is wound back by the last span; the points keep coming every 100,000.
		assertEquals(1200000, stats.getXP());
		// 3 held, 1 finishing the first level at 1000, 5 across the second level, and 7 for the
		// 700,000 past 1,000,000 at one per 100,000.
		assertEquals(3 + 1 + 5 + 7, stats.getStoryPoints());
	}

	/** An ability that does nothing. */
	public static class Burn implements AbilityPlugin {
		/**
		 * Holds the id passed to init, so getId returns whatever id the ability was created under.
		 */
		String id;
		public void init(String id, SectorEntityToken entity) { this.id = id; }
		public String getId() { return id; }
		public boolean isActiveOrInProgress() { return false; }
		public void cleanup() {}
		public void fleetOpenedMarket(MarketAPI market) {}
		public EnumSet<CampaignEngineLayers> getActiveLayers() { return null; }
		public void render(CampaignEngineLayers layer, ViewportAPI viewport) {}
	}

	@Test
	public void thePlayersNameSplitsAtTheFirstSpaceAndAbilitiesFollowTheFleet() {
		PlayerCharacterData data = sector.engine.getCharacterData();
		// Leading and trailing spaces are dropped before the name is stored and split.
		data.setName(" Jane Q Doe ");
		assertEquals("Jane Q Doe", data.getName());
		assertEquals("Jane", data.getPerson().getName().getFirst());
		assertEquals("Q Doe", data.getPerson().getName().getLast());

		Person admin = (Person) sector.engine.createPerson();
		data.addAdmin(admin);
		// Adding the same person twice keeps a single entry.
		data.addAdmin(admin);
		assertEquals(1, data.getAdmins().size());
		// Becoming an admin puts the person in the player faction; removal sets it to independent.
		assertEquals("player", admin.getFaction().getId());
		data.removeAdmin(admin);
		assertEquals("independent", admin.getFaction().getId());

		// Registers the spec so addAbility can find "burn" and make its plugin from the class
		// name.
		SpecStore.putSpec(AbilitySpec.class, "burn", new AbilitySpec("burn", Burn.class.getName()));
		data.addAbility("burn");
		// The added ability is checked on the player fleet itself.
		assertTrue(sector.player.hasAbility("burn"));
		data.removeAbility("burn");
		assertFalse(sector.player.hasAbility("burn"));
	}

	@Test
	public void aSkillAppliesItsEffectsToTheCharacterAndItsFleetUntilItIsLost() {
		SkillSpec skill = new SkillSpec("command");
		// A character effect adding 2 × level officers, which is +2 at level 1.
		skill.getEffects().add(new SkillSpec.SkillEffectSpec(skill, SkillEffectType.CHARACTER_STATS, 1, new CharacterStatsSkillEffect() {
			public void apply(MutableCharacterStatsAPI stats, String id, float level) { stats.getOfficerNumber().modifyFlat(id, 2 * level); }
			public void unapply(MutableCharacterStatsAPI stats, String id) { stats.getOfficerNumber().unmodify(id); }
		}));
		// A fleet effect doubling acceleration; unapply takes the modifier off by the same id.
		skill.getEffects().add(new SkillSpec.SkillEffectSpec(skill, SkillEffectType.FLEET, 1, new FleetStatsSkillEffect() {
			public void apply(MutableFleetStatsAPI stats, String id, float level) { stats.getAccelerationMult().modifyMult(id, 2); }
			public void unapply(MutableFleetStatsAPI stats, String id) { stats.getAccelerationMult().unmodify(id); }
		}));
		SpecStore.putSpec(SkillSpec.class, "command", skill);
		// The effects are listed once, from the skills loaded at the start; this one comes later.
		CharacterStats.getEffectCache().clear();
		CharacterStats stats = sector.engine.getPlayerStats();
		// Baseline read after the cache is cleared, so the checks below count only what this skill
		// adds.
		float officers = stats.getOfficerNumber().getModifiedValue();

		// A skill that is not elite stops at level 1.
		stats.increaseSkill("command");
		stats.increaseSkill("command");
		assertEquals(1f, stats.getSkillLevel("command"), 0f);
		// +2 from 2 × level 1.
		assertEquals(officers + 2, stats.getOfficerNumber().getModifiedValue(), 0f);
		// The acceleration mult starts at 1, and the fleet effect doubles it.
		assertEquals(2f, sector.player.getStats().getAccelerationMult().getModifiedValue(), 0f);
		// A save keeps the skill's level, and loading applies its effects again.
		CharacterStats loaded = (CharacterStats) ((CharacterStats) stats.writeReplace()).readResolve();
		// loaded comes from calling writeReplace and then readResolve directly, with no byte
		// stream between them.
		assertEquals(1f, loaded.getSkillLevel("command"), 0f);
		assertEquals(officers + 2, loaded.getOfficerNumber().getModifiedValue(), 0f);
		// Dropping from level 1 removes the skill and unapplies both effects, back to the baseline
		// and a mult of 1.
		stats.decreaseSkill("command");
		assertFalse(stats.hasSkill("command"));
		assertEquals(officers, stats.getOfficerNumber().getModifiedValue(), 0f);
		assertEquals(1f, sector.player.getStats().getAccelerationMult().getModifiedValue(), 0f);
	}
}

