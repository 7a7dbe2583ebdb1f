/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the campaign's
 * dialog rules and the tokens replaced in their texts.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.List;
import java.util.Map;
import java.util.Random;

public interface RulesAPI {
	/** The random source of the next pick among equally good rules only. */
	void setRandomForNextRulePick(Random random);

	/** The best rule of the set that matches the command, or null. */
	RuleAPI getBestMatching(String ruleSetId, String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);

	/** Every rule of the set that matches the command. */
	List<RuleAPI> getAllMatching(String ruleSetId, String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);

	void addTokenReplacementGenerator(RuleTokenReplacementGeneratorPlugin generator);

	/** Every generator's tokens for the rule and the entity, together. */
	Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);

	/**
	 * The text with every token replaced, longest tokens first, then the memory tokens; a null
	 * value is written as "null".
	 */
	String performTokenReplacement(String ruleId, String text, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
}
