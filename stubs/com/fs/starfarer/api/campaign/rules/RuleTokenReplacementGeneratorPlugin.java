/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a source of the
 * tokens replaced in rule texts.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.Map;

public interface RuleTokenReplacementGeneratorPlugin {
	/** The values of the tokens this plugin knows, by token, for the rule and the entity. */
	Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken entity, Map<String, MemoryAPI> memoryMap);
}
