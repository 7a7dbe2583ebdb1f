/*
 * Holds a campaign character: id, name, portrait, faction, rank and post ids, personality, stats,
 * memory, relationship to the player, tags, importance and voice. Memory, stats, the player
 * relationship and the tag set are created on demand. readResolve refills missing fields after
 * loading, including the transient personality, which it looks up again from personalityId.
 * writeReplace drops a near-zero relationship before saving. getMemory runs each campaign plugin's
 * updatePersonFacts before returning, while getMemoryWithoutUpdate skips that step.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.FullName.Gender;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.PersonalityAPI;
import com.fs.starfarer.api.characters.RelationshipAPI;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.loading.ContactTagSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.Relationship;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Person implements PersonAPI, DoNotObfuscate {

	private String id;
	/**
	 * Only personalityId is saved. Both setPersonality overloads update the two fields together so
	 * that readResolve rebuilds the same spec.
	 */
	private transient Personality personality;
	private String personalityId;
	
	private FullName name;
	private String portraitSprite;
	
	private String rankId = Ranks.SPACE_COMMANDER;
	private String postId = Ranks.POST_FLEET_COMMANDER;
	
	private Memory memory;
	private CharacterStats stats;
	/**
	 * Counts the open reasons to contact the player. Any value above zero means the person wants
	 * contact, and decrementing never takes it below zero.
	 */
	private int wantsToContactReasonsCount = 0;
	private float contactWeight = 1f;
	private String factionId;
	private String aiCoreId = null;
	
	private Relationship relToPlayer = null;
	private boolean advanced = false;
	
	private CampaignFleetAPI fleet = null;
	private MarketAPI market = null;
	
	private PersonImportance importance = PersonImportance.MEDIUM;
	
	
	/**
	 * Stays null while empty. removeTag and clearTags set it back to null, and getTags then
	 * returns a new empty set, so adding to that set stores nothing.
	 */
	private HashSet<String> tags = null;
	
	public Person() {
		this("steady");
	}
	
	public Person(String personality) {
		// Ids are "p_" followed by a generated UID. Faction, name and portrait start at fixed
		// defaults that setters can replace.
		id = "p_" + Misc.genUID();
		stats = new CharacterStats();
		factionId = "neutral";
		this.personalityId = personality;
		this.personality = SpecStore.getSpec(Personality.class, personality);
		name = new FullName("", "", Gender.ANY);
		portraitSprite = StarfarerSettings.getSpriteName("misc", "default_portrait");
	}
	
	public String getHimOrHer() {
		// Every gender other than MALE, including ANY, gets the female form. The same holds for
		// the other pronoun helpers.
		if (getGender() == Gender.MALE) return "him";
		return "her";
	}
	public String getHisOrHer() {
		if (getGender() == Gender.MALE) return "his";
		return "her";
	}
	public String getHeOrShe() {
		if (getGender() == Gender.MALE) return "he";
		return "she";
	}
	
	public String getManOrWoman() {
		if (getGender() == Gender.MALE) return "man";
		return "女人";
	}
	
	
	
	public CampaignFleetAPI getFleet() {
		return fleet;
	}
	public void setFleet(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}
	
	
	public MarketAPI getMarket() {
		return market;
	}
	public void setMarket(MarketAPI market) {
		this.market = market;
	}
	
	public MutableCharacterStatsAPI getFleetCommanderStats() {
		if (fleet == null) return null;
		return fleet.getCommanderStats();
	}

	public String getAICoreId() {
		return aiCoreId;
	}
	public void setAICoreId(String aiCoreId) {
		this.aiCoreId = aiCoreId;
	}
	public boolean isAICore() {
		if (aiCoreId != null) return true;
		return false;
	}

	public boolean isDefault() {
		// A person counts as default only while the portrait equals the configured default sprite.
		if (portraitSprite != null && portraitSprite.equals(StarfarerSettings.getSpriteName("misc", "default_portrait"))) {
			return true;
		}
		return false;
	}
	
	public boolean isPlayer() {
		// Without a campaign engine this returns false instead of failing.
		if (CampaignEngine.hasInstance()) {
			if (CampaignEngine.getInstance().getPlayerPerson() == this) {
				return true;
			}
		}
		return false;
	}
	
	
	Object readResolve() {
		if (stats == null) {
			stats = new CharacterStats();
		}
		if (portraitSprite == null) {
			portraitSprite = StarfarerSettings.getSpriteName("misc", "default_portrait");
		}
		if (name == null) {
			name = new FullName("", "", Gender.ANY);
		}
		if (personality == null) {
			personality = SpecStore.getSpec(Personality.class, personalityId);
		}
		// Loaded data with no importance falls back to VERY_LOW, while new persons start at
		// MEDIUM.
		if (importance == null) {
			importance = PersonImportance.VERY_LOW;
		}
		return this;
	}
	
	/**
	 * A relationship of absolute value below 0.0005, such as 0.0003, is cleared before saving.
	 * getRelToPlayer creates a new one the next time it is asked.
	 */
	Object writeReplace() {
		// a near-zero relationship is not worth saving
		if (relToPlayer != null && Math.abs(relToPlayer.getRel()) < 0.0005f) {
			relToPlayer = null;
		}
		return this;
	}
	
	public Faction getFaction() {
		return CampaignEngine.getInstance().getFaction(factionId);
	}
	
	public void setFaction(String factionId) {
		this.factionId = factionId;
	}

	public Relationship getRelToPlayer() {
		// Creates a relationship aimed at the player the first time it is needed.
		if (relToPlayer == null) {
			relToPlayer = new Relationship(new RelationshipAPI.RelationshipTarget(RelationshipAPI.RelationshipTargetType.PLAYER)); 
		}
		return relToPlayer;
	}
	
	
	public void advance(float amount) {
		// Memory is advanced only if it already exists. The advanced flag is set even when it does
		// not.
		if (memory != null) memory.advance(amount);
		advanced = true;
	}
	public boolean isAdvanced() {
		return advanced;
	}
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public Memory getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		// Every plugin is called on every getMemory call. Use getMemoryWithoutUpdate where fresh
		// facts are not needed.
		for (CampaignPlugin p : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			p.updatePersonFacts(this, memory);
		}
		return memory;
	}
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}

	public CharacterStats getStats() {
		if (stats == null) {
			stats = new CharacterStats();
		}
		return stats;
	}
	public void setStats(MutableCharacterStatsAPI stats) {
		this.stats = (CharacterStats) stats;
	}


	public Personality getPersonality() {
		return personality;
	}
	public PersonalityAPI getPersonalityAPI() {
		return personality;
	}

	/**
	 * The spec must be non-null, because its id is read to keep personalityId in sync.
	 */
	public void setPersonality(Personality spec) {
		personality = spec;
		personalityId = spec.getId();
	}
	public void setPersonality(String personality) {
		this.personalityId = personality;
		this.personality = SpecStore.getSpec(Personality.class, personality);
	}
	
	public FullName getName() {
		return name;
	}
	public String getNameString() {
		return name.getFullName();
	}
	
	public void setName(FullName name) {
		this.name = name;
	}
	
	public String getPortraitSprite() {
		return portraitSprite;
	}

	public void setPortraitSprite(String portraitSprite) {
		this.portraitSprite = portraitSprite;
	}

	public String getRank() {
		if (rankId == null) return null;
		// Rank and post names are looked up through the current faction, so factionId must resolve
		// to a faction.
		return getFaction().getRank(rankId);
	}
	public String getRankArticle() {
		if (getRank() == null) return "a";
		// The vowel test uses the rank's first character as returned, while getPostArticle
		// lowercases it first. For example, a post "Admiral" gives "an".
		char c = getRank().charAt(0);
		if (c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u') return "an";
		return "a";
	}
	
	public void setRankId(String rankId) {
		this.rankId = rankId;
	}

	public String getPost() {
		if (postId == null) return null;
		return getFaction().getPost(postId);
	}
	public String getPostArticle() {
		if (getPost() == null) return "a";
		char c = getPost().toLowerCase().charAt(0);
		if (c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u') return "an";
		return "a";
	}
	
	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public String getRankId() {
		return rankId;
	}
	public String getPostId() {
		return postId;
	}

	public FullName.Gender getGender() {
		return name.getGender();
	}
	public void setGender(FullName.Gender gender) {
		name.setGender(gender);
	}
	public boolean isMale() {
		if (name.getGender() == Gender.MALE) return true;
		return false;
	}
	
	public boolean isFemale() {
		if (name.getGender() == Gender.FEMALE) return true;
		return false;
	}

	
	public boolean wantsToContactPlayer() {
		if (wantsToContactReasonsCount > 0) return true;
		return false;
	}
	
	

	public void incrWantsToContactReasons() {
		wantsToContactReasonsCount++;
	}
	
	public void decrWantsToContactReasons() {
		wantsToContactReasonsCount--;
		// Extra decrements are absorbed: the count stays at zero.
		if (wantsToContactReasonsCount < 0) wantsToContactReasonsCount = 0;
	}
	
	public float getContactWeight() {
		return contactWeight;
	}
	
	public void setContactWeight(float weight) {
		this.contactWeight = weight;
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	
	public void addTag(String tag) {
		if (tags == null) tags = new HashSet<String>();
		tags.add(tag);
	}
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}
	
	public Set<String> getTags() {
		if (tags == null) return new HashSet<String>();
		return tags;
	}

	public void clearTags() {
		if (tags != null) tags.clear();
		tags = null;
	}
	
	public List<ContactTagSpec> getSortedContactTags() {
		List<ContactTagSpec> specs = new ArrayList<ContactTagSpec>();
		for (String id : getTags()) {
			// Tags with no matching contact tag spec are left out of the result.
			ContactTagSpec spec = SpecStore.findSpec(ContactTagSpec.class, id, true);
			if (spec != null) {
				specs.add(spec);
			}
		}
		Collections.sort(specs, new Comparator<ContactTagSpec> () {
			public int compare(ContactTagSpec t0, ContactTagSpec t1) {
				// The signum keeps small fractional gaps meaningful. A difference of 0.3 gives 1,
				// where a plain int cast would give 0.
				return (int) Math.signum(t0.getSort() - t1.getSort());
			}
		});
		return specs;
	}
	
	public List<String> getSortedContactTagStrings() {
		List<String> strings = new ArrayList<String>();
		for (ContactTagSpec spec : getSortedContactTags()) {
			strings.add(spec.getName());
		}
		return strings;
	}
	
	
	@Override
	public PersonImportance getImportance() {
		return importance;
	}
	public void setImportance(PersonImportance importance) {
		this.importance = importance;
	}
	public void setImportanceAndVoice(PersonImportance importance, Random random) {
		// A faction voice is picked only if no voice was set explicitly. voiceOverride is reset
		// afterwards, so a later call may pick a new faction voice. A null pick clears the voice.
		if (voiceOverride == null) {
			setVoice(getFaction().pickVoice(importance, random));
			voiceOverride = null;
		}
		this.importance = importance;
	}

	/**
	 * True after setVoice stores a voice, and null when none is stored or after a faction pick.
	 */
	protected Boolean voiceOverride = null;
	public void setVoice(String voice) {
		if (voice != null) {
			getMemoryWithoutUpdate().set("$voice", voice);
			voiceOverride = true;
		} else {
			getMemoryWithoutUpdate().unset("$voice");
			voiceOverride = null;
		}
	}
	public String getVoice() {
		return getMemoryWithoutUpdate().getString("$voice");
	}
	
	@Override
	public String toString() {
		// Formats the person as name, post id and the tags in brackets.
		return getNameString() + ", " + getPostId() + " [" + Misc.getAndJoined(new ArrayList<String>(getTags())) + "]";
	}
	
}
