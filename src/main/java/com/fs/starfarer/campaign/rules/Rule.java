/*
 * Holds one dialog rule: its id, trigger and condition source text, plus text variants, condition
 * and script commands, and options, which callers fill through the returned live lists. pickText
 * chooses one text variant at random, and runScript executes the script commands in order against
 * the dialog and the memory map.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.ExpressionAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rule implements RuleAPI {
	private String ruleId;
	private String trigger;
	private List<String> text = new ArrayList<String>();
	private List<ScriptCommand> conditions = new ArrayList<ScriptCommand>();
	private List<ScriptCommand> script = new ArrayList<ScriptCommand>();
	private List<Option> options = new ArrayList<Option>();
	private int scoreBonus = 0;
	private String conditionsText;
	
	public Rule(String ruleId, String trigger, String conditionsText) {
		this.ruleId = ruleId;
		this.trigger = trigger;
		this.conditionsText = conditionsText;
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the rule; the commands
	 * themselves are shared.
	 */
	public List<ExpressionAPI> getScriptCopy() {
		List<ExpressionAPI> result = new ArrayList<ExpressionAPI>();
		result.addAll(script);
		return result;
	}
	
	public String getConditionsText() {
		return conditionsText;
	}
	
	public List<ScriptCommand> getConditions() {
		return conditions;
	}
	public List<String> getText() {
		return text;
	}
	public String pickText() {
		// Every variant is added without an explicit weight.
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>();
		for (String text:text) {
			picker.add(text);
		}
		return picker.pick();
	}

	public String getId() {
		return ruleId;
	}
	public String getTrigger() {
		return trigger;
	}
	public List<Option> getOptions() {
		return options;
	}
	public List<ScriptCommand> getScript() {
		return script;
	}
	
	public void runScript(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		for (ScriptCommand s:script) {
			// Commands that report they add options are not run here.
			if (s.doesCommandAddOptions()) continue;
			
			s.execute(ruleId, dialog, memoryMap);
		}
	}

	public int getScoreBonus() {
		return scoreBonus;
	}
	public void setScoreBonus(int scoreBonus) {
		this.scoreBonus = scoreBonus;
	}
	
}
