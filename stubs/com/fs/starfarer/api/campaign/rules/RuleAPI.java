/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a rule of the
 * campaign's dialogs, matched by its trigger and conditions.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.rules;

import java.util.List;

public interface RuleAPI {
	String getId();

	/** The command the rule answers. */
	String getTrigger();

	/** The conditions that must all hold for the rule to match. */
	List<? extends ExpressionAPI> getConditions();

	/** Added to the number of conditions to rank matching rules. */
	int getScoreBonus();
}
