/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a command or
 * condition of a rule.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

import java.util.Map;

public interface ExpressionAPI {
	/** Runs the expression for the rule; a condition returns whether it holds. */
	boolean execute(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
