/*
 * Holds the player character's lasting state: a Person carrying the display name and portrait, the
 * iron-mode flag, known ability and hull mod ids, skills ever made elite, a custom key-value map,
 * administrators and an honorific. Ability changes are mirrored onto the campaign player fleet,
 * and adding or removing an administrator moves that person between the player and independent
 * factions. Memory is created lazily; getMemory has every registered campaign plugin refresh
 * player facts in it before returning it, while getMemoryWithoutUpdate skips that step.
 * readResolve rebuilds a missing Person and empty collections after loading.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CharacterDataAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AdminData;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerCharacterData implements DoNotObfuscate, CharacterDataAPI {
	
	public static String SAVEFILE_VERSION_0951a = "0.95.1a";
	
	private String name = "Default";
	/**
	 * Kept apart from the Person so readResolve can reapply it to the sprite after loading;
	 * setPortraitName updates both together.
	 */
	private String portraitName = "graphics/portraits/portrait_hegemony01.png";
	
	private Person person;
	private boolean isIronMode = false;
	private Set<String> abilities = new HashSet<String>();
	private Set<String> hullMods = new HashSet<String>();
	private Set<String> skillsEverMadeElite = new HashSet<String>();
	private Map<String, Object> custom = new HashMap<String, Object>();
	
	private List<AdminData> admins = new ArrayList<AdminData>();

	private String honorific;
	
	private String savefileVersion = SAVEFILE_VERSION_0951a;

	
	public PlayerCharacterData() {
		person = new Person("steady");
		person.setPortraitSprite(portraitName);
	}
	
	public String getSavefileVersion() {
		return savefileVersion;
	}

	public void setSavefileVersion(String savefileVersion) {
		this.savefileVersion = savefileVersion;
	}

	@Override
	public List<AdminData> getAdmins() {
		return admins;
	}
	
	/**
	 * Removing first keeps at most one AdminData per person, so adding the same person twice
	 * leaves a single entry, and that person ends up in the player faction.
	 */
	public void addAdmin(PersonAPI admin) {
		removeAdmin(admin);
		
		AdminData curr = new AdminData(admin);
		admin.setFaction("player");
		admins.add(curr);
	}
	
	@Override
	public void removeAdmin(PersonAPI admin) {
		// Iterates over a copy because entries are removed inside the loop; matching is by
		// reference, and each match is switched to the independent faction before removal.
		for (AdminData curr : new ArrayList<AdminData>(admins)) {
			if (curr.getPerson() == admin) {
				curr.getPerson().setFaction("independent");
				admins.remove(curr);
			}
		}
	}
	
	public Set<String> getAbilities() {
		return abilities;
	}
	/**
	 * Needs the campaign engine to already have a player fleet, since the id is pushed to it
	 * straight away.
	 */
	public void addAbility(String id) {
		abilities.add(id);
		CampaignEngine.getInstance().getPlayerFleet().addAbility(id);
	}
	public void removeAbility(String id) {
		abilities.remove(id);
		CampaignEngine.getInstance().getPlayerFleet().removeAbility(id);
	}
	
	@Override
	public boolean knowsHullMod(String modId) {
		// Answers from the campaign UI, not from the hullMods set kept here.
		return CampaignEngine.getInstance().getCampaignUI().isHullModAvailable(modId);
	}
	public Set<String> getHullMods() {
		return hullMods;
	}
	public void addHullMod(String id) {
		hullMods.add(id);
	}
	public void removeHullMod(String id) {
		hullMods.remove(id);
	}
	
	private Memory memory;
	@Override
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		// Runs on every call, so callers that only read stored facts can use
		// getMemoryWithoutUpdate to skip the plugin pass.
		for (CampaignPlugin plugin : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			plugin.updatePlayerFacts(memory);
		}
		
		return memory;
	}
	
	@Override
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}

	 /**
	  * Runs after deserialization: fields absent from the saved data come back null, so each is
	  * replaced with a fresh default, and the sprite is always reset from portraitName so it
	  * matches the stored path.
	  */
	 Object readResolve(){
		if (person == null) {
			person = new Person("steady");
			person.setPortraitSprite(portraitName);
		}
		person.setPortraitSprite(portraitName);
		
		if (hullMods == null) {
			hullMods = new HashSet<String>();
		}

		if (admins == null) {
			admins = new ArrayList<AdminData>();
		}
		
		 if (skillsEverMadeElite == null) {
			 skillsEverMadeElite = new HashSet<String>();
		 }
		return this;
	 }

	public Set<String> getSkillsEverMadeElite() {
		return skillsEverMadeElite;
	}

	@Override
	public Person getPerson() {
		return person;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		setName(name, FullName.Gender.ANY);
	}
	/**
	 * Throws on a null name at trim. Example: "  Ada Mae Cole " is stored as "Ada Mae Cole",
	 * giving first "Ada" and last "Mae Cole"; a name with no space gets an empty last name.
	 */
	public void setName(String name, FullName.Gender gender) {
		name = name.trim();
		this.name = name;
		String first = name;
		String last = "";
		if (name.contains(" ")) {
			first = name.split(" ")[0];
			last = name.substring(name.indexOf(' ') + 1);
		}
		person.setName(new FullName(first, last, gender));
	}

	/**
	 * Reads the sprite from the Person, not from the portraitName field.
	 */
	public String getPortraitName() {
		return person.getPortraitSprite();
	}
	public void setPortraitName(String portraitName) {
		this.portraitName = portraitName;
		person.setPortraitSprite(portraitName);
	}

	public boolean isIronMode() {
		return isIronMode;
	}

	public void setIronMode(boolean isIronMode) {
		this.isIronMode = isIronMode;
	}

	public Map<String, Object> getCustom() {
		return custom;
	}

	public void setCustom(Map<String, Object> custom) {
		this.custom = custom;
	}



	public String getHonorific() {
		return honorific;
	}



	public void setHonorific(String honorific) {
		this.honorific = honorific;
	}
}
