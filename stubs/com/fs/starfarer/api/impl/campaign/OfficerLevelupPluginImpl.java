/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the default
 * officer level-up plugin. Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.plugins.OfficerLevelupPlugin;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Officers reach level 5 at most; each level past the first costs 1000 XP more than the one
 * before (level 2 at 1000, 3 at 3000, 4 at 6000, 5 at 10000). At a level-up they are offered two
 * of the skills they can still raise (a skill once, an elite skill twice).
 */
public class OfficerLevelupPluginImpl implements OfficerLevelupPlugin {
	public static final int MAX_LEVEL = 5;
	public static final int NUM_PICKS = 2;

	public int getMaxLevel(PersonAPI person) {
		return MAX_LEVEL;
	}

	public long getXPForLevel(int level) {
		if (level <= 1) return 0;
		return 1000L * (level - 1) * level / 2;
	}

	public List<String> pickLevelupSkills(PersonAPI person, Random random) {
		List<String> open = new ArrayList<String>();
		for (SkillSpec skill : SpecStore.getAll(SkillSpec.class)) {
			float max = skill.isElite() ? 2 : 1;
			if (((Person) person).getStats().getSkillLevel(skill.getId()) < max) open.add(skill.getId());
		}
		Collections.shuffle(open, random == null ? new Random() : random);
		return new ArrayList<String>(open.subList(0, Math.min(NUM_PICKS, open.size())));
	}
}
