/*
 * Keeps every rule in static sets by id, shared by all callers. Matching a command first keeps the
 * rules of the set whose trigger equals the command and whose conditions all hold. getBestMatching
 * then picks among the highest-scoring of these, using a random source that a caller may set for
 * just the next pick.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The dialog rules, in sets by id, and the matching of a command against them.
 */
public class Rules {
	/** Used once, for the next pick among equally good rules, then cleared; null for a new one. */
	public static Random randomForNextRulePick = null;

	/**
	 * Static and linked, so every set keeps the order its rules were added in for as long as the
	 * class is loaded.
	 */
	private static Map<String, List<RuleAPI>> ruleSets = new LinkedHashMap<String, List<RuleAPI>>();

	/** Adds the rule to the end of the set, making the set if needed. */
	public static void addRule(String ruleSetId, RuleAPI rule) {
		List<RuleAPI> rules = ruleSets.get(ruleSetId);
		if (rules == null) {
			rules = new ArrayList<RuleAPI>();
			ruleSets.put(ruleSetId, rules);
		}
		rules.add(rule);
	}

	/**
	 * The rules of the set whose trigger is the command and whose conditions all hold, in the
	 * order they were added. Each condition runs with its rule's id.
	 */
	public static List<RuleAPI> getAllMatching(String ruleSetId, String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		List<RuleAPI> result = new ArrayList<RuleAPI>();
		List<RuleAPI> rules = ruleSets.get(ruleSetId);
		if (rules == null) return result;
		for (RuleAPI rule : rules) {
			// The trigger must equal the command exactly; a null command matches no rule.
			if (!rule.getTrigger().equals(command)) continue;
			boolean holds = true;
			for (ExpressionAPI condition : rule.getConditions()) {
				// Stops at the first failing condition, so the conditions after it do not run for
				// that rule.
				if (!condition.execute(rule.getId(), dialog, memoryMap)) {
					holds = false;
					break;
				}
			}
			if (holds) result.add(rule);
		}
		return result;
	}

	/**
	 * The matching rule with the highest score, its number of conditions plus its score bonus;
	 * equal scores are picked among at random. Null when none matches.
	 */
	public static RuleAPI getBestMatching(String ruleSetId, String command, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Random random = randomForNextRulePick;
		// Cleared before matching, so a generator set by a caller is used for this pick only, even
		// if nothing matches.
		randomForNextRulePick = null;
		if (random == null) random = new Random();

		List<RuleAPI> best = new ArrayList<RuleAPI>();
		// Starting at the lowest int means the first matching rule always sets the best score,
		// even if its bonus is negative.
		int bestScore = Integer.MIN_VALUE;
		for (RuleAPI rule : getAllMatching(ruleSetId, command, dialog, memoryMap)) {
			int score = rule.getConditions().size() + rule.getScoreBonus();
			// With scores 2, 3 and 3, the first rule is dropped when the score reaches 3, and the
			// last two are kept to be picked from.
			if (score > bestScore) {
				best.clear();
				bestScore = score;
			}
			if (score == bestScore) best.add(rule);
		}
		if (best.isEmpty()) return null;
		// Each tied rule is equally likely to be picked.
		return best.get(random.nextInt(best.size()));
	}
}
